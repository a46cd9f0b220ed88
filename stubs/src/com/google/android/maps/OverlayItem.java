// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves:
// a marker's place and its own marker, if it has one.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {
    private final GeoPoint point;
    private Drawable marker;

    /**
     * Title and snippet are dropped here.
     */
    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
    }

    public GeoPoint getPoint() {
        return point;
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
