// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves:
// moves the centre and zoom of the stand-in MapView at once (no animation).
package com.google.android.maps;

public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void animateTo(GeoPoint point) {
        mapView.setCenter(point);
    }

    public int setZoom(int zoomLevel) {
        return mapView.setZoom(zoomLevel);
    }

    /**
     * Empty, since animateTo never animates.
     */
    public void stopAnimation(boolean jumpToFinish) {
    }
}
