// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves.
// It draws no tiles: a plain background with its overlays drawn on top, and a tap reaches each
// overlay's onTap with the GeoPoint under it, through the stand-in Projection.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws plain background plus overlays; setBuiltInZoomControls, displayZoomControls and
 * setSatellite do nothing here, unlike the real MapView, which shows zoom buttons and satellite
 * imagery, and dragging never pans, since touches act only as taps on release.
 */
public class MapView extends FrameLayout {
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private final Projection projection = new Projection(this);
    private GeoPoint center = new GeoPoint(0, 0);
    private int zoom = 15;
    private ZoomControls zoomControls;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(226, 222, 210));
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public Projection getProjection() {
        return projection;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    void setCenter(GeoPoint point) {
        center = point;
        invalidate();
    }

    public int getZoomLevel() {
        return zoom;
    }

    int setZoom(int level) {
        zoom = Math.max(1, Math.min(21, level));
        invalidate();
        return zoom;
    }

    public void setBuiltInZoomControls(boolean on) {
    }

    public void displayZoomControls(boolean takeFocus) {
    }

    public void setSatellite(boolean on) {
    }

    public View getZoomControls() {
        if (zoomControls == null) {
            zoomControls = new ZoomControls(getContext());
            zoomControls.setOnZoomInClickListener(new OnClickListener() {
                public void onClick(View v) {
                    setZoom(zoom + 1);
                }
            });
            zoomControls.setOnZoomOutClickListener(new OnClickListener() {
                public void onClick(View v) {
                    setZoom(zoom - 1);
                }
            });
        }
        return zoomControls;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            overlay.draw(canvas, this, false, getDrawingTime());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            GeoPoint point = projection.fromPixels((int) event.getX(), (int) event.getY());
            for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
                if (overlay.onTap(point, this)) {
                    break;
                }
            }
        }
        return true;
    }
}
