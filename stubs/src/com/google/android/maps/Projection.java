// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves:
// a plain Web Mercator projection around the map's centre, so overlays and taps agree on places.
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    private double worldSize() {
        return 256.0 * (1 << mapView.getZoomLevel());
    }

    private static double x(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    private static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public Point toPixels(GeoPoint in, Point out) {
        if (out == null) {
            out = new Point();
        }
        GeoPoint center = mapView.getMapCenter();
        double size = worldSize();
        out.x = (int) Math.round(mapView.getWidth() / 2.0
                + (x(in.getLongitudeE6() / 1E6) - x(center.getLongitudeE6() / 1E6)) * size);
        out.y = (int) Math.round(mapView.getHeight() / 2.0
                + (y(in.getLatitudeE6() / 1E6) - y(center.getLatitudeE6() / 1E6)) * size);
        return out;
    }

    public GeoPoint fromPixels(int px, int py) {
        GeoPoint center = mapView.getMapCenter();
        double size = worldSize();
        double mx = x(center.getLongitudeE6() / 1E6) + (px - mapView.getWidth() / 2.0) / size;
        double my = y(center.getLatitudeE6() / 1E6) + (py - mapView.getHeight() / 2.0) / size;
        double longitude = mx * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new GeoPoint((int) Math.round(latitude * 1E6), (int) Math.round(longitude * 1E6));
    }
}
