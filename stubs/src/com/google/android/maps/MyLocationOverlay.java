// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves:
// while enabled it listens to the location manager, as the real overlay does, and draws a dot at
// the last position the location manager knows.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

public class MyLocationOverlay extends Overlay implements LocationListener {
    private final LocationManager locationManager;
    private final MapView mapView;
    private boolean enabled;

    public MyLocationOverlay(Context context, MapView mapView) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.mapView = mapView;
    }

    /**
     * GPS only and always true; the library returns false when it enables no provider.
     */
    public boolean enableMyLocation() {
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        enabled = true;
        return true;
    }

    public void disableMyLocation() {
        locationManager.removeUpdates(this);
        enabled = false;
    }

    @Override
    public void onLocationChanged(Location location) {
        mapView.invalidate();
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        Location last = enabled ? locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
        if (last != null) {
            Point point = mapView.getProjection().toPixels(new GeoPoint((int) (last.getLatitude() * 1E6),
                    (int) (last.getLongitude() * 1E6)), null);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLUE);
            canvas.drawCircle(point.x, point.y, 10, paint);
        }
    }
}
