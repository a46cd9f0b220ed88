/*
 * Draws a round shoot button as a white stroked ring with a red arc over it, and the arc's sweep
 * follows a progress value kept between 0 and 1. setProgress clamps the value and invalidates the
 * view so onDraw repaints, and reset empties the ring.
 */
package com.aldevan.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The shoot button: a ring that fills clockwise with the progress of a long press, from 0 (empty)
 * to 1 (full).
 */
public class CircleView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private double progress = 0;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(12);
        ringPaint.setColor(Color.WHITE);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(12);
        progressPaint.setColor(Color.RED);
    }

    /**
     * Values outside 0..1 are held at the nearer end.
     */
    public void setProgress(double progress) {
        // Clamping example: 1.4 becomes 1 and -0.2 becomes 0.
        this.progress = Math.max(0, Math.min(1, progress));
        invalidate();
    }


    public void reset() {
        setProgress(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on the oval's edge, so insetting the bounds by the 12-pixel stroke
        // width keeps the whole ring inside the view.
        float inset = ringPaint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, ringPaint);
        // A start angle of -90 degrees is twelve o'clock, and a positive sweep runs clockwise, so
        // a progress of 0.25 sweeps 90 degrees to three o'clock.
        canvas.drawArc(bounds, -90, (float) (360 * progress), false, progressPaint);
    }
}
