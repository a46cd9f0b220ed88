// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves:
// draws one marker a item at its point and maps a tap near a marker to onTap(index).
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws each item's marker at its projected point and ignores the shadow flag, where the real
 * overlay also draws marker shadows; a tap inside a marker's offset bounds is passed to
 * onTap(index).
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    protected static Drawable boundCenterBottom(Drawable marker) {
        int width = marker.getIntrinsicWidth();
        int height = marker.getIntrinsicHeight();
        marker.setBounds(-width / 2, -height, width - width / 2, 0);
        return marker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        Point point = new Point();
        for (Item item : items) {
            mapView.getProjection().toPixels(item.getPoint(), point);
            canvas.save();
            canvas.translate(point.x, point.y);
            marker(item).draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTap(GeoPoint tapped, MapView mapView) {
        Point tap = mapView.getProjection().toPixels(tapped, null);
        Point point = new Point();
        for (int i = 0; i < items.size(); i++) {
            mapView.getProjection().toPixels(items.get(i).getPoint(), point);
            Rect bounds = new Rect(marker(items.get(i)).getBounds());
            bounds.offset(point.x, point.y);
            if (bounds.contains(tap.x, tap.y)) {
                return onTap(i);
            }
        }
        return false;
    }

    private Drawable marker(Item item) {
        return item.getMarker(0) == null ? defaultMarker : item.getMarker(0);
    }

    protected boolean onTap(int index) {
        return false;
    }
}
