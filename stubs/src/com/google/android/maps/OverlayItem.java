// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves:
// a marker's place and texts.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {
    private final GeoPoint point;
    private final String title;
    private final String snippet;
    private Drawable marker;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public GeoPoint getPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /**
     * Null keeps the overlay's default marker.
     */
    public void setMarker(Drawable marker) {
        this.marker = marker;
    }

    public Drawable getMarker(int stateBitset) {
        return marker;
    }
}
