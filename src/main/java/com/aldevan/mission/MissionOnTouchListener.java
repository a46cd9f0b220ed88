/*
 * Lets the user drag a mission panel vertically and snaps it up or down when the finger lifts.
 * Touch events reach onTouch, which on ACTION_UP slides the panel up if the last scroll step moved
 * it upward and down otherwise. It then passes the event to a GestureDetector, whose onDown and
 * onScroll callbacks track the finger. Every dragged position is clamped between PADDING_TOP and
 * getMinY, which is the container height minus the protrusion height.
 */
package com.aldevan.mission;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class MissionOnTouchListener implements
        GestureDetector.OnGestureListener,
        View.OnTouchListener,
        GestureDetector.OnDoubleTapListener
    {
    private static final float PADDING_TOP = 10;
    private static final int SLIDE_ANIM_DURATION = 1000;

    private GestureDetector gestures;
    private RelativeLayout missionContainer;
    private FrameLayout missionProtrusion;
    /**
     * Raw screen Y of the previous scroll event; 0 means no scroll has happened since the last
     * onDown.
     */
    private float rawY;
    /**
     * Last per-event scroll step in pixels, positive when the finger moved up.
     */
    private float distance;
    private Interpolator animateInterpolator = new DecelerateInterpolator();

    public MissionOnTouchListener(RelativeLayout missionContainer, FrameLayout missionProtrusion) {
        this.missionContainer = missionContainer;
        this.missionProtrusion = missionProtrusion;
        this.gestures = new GestureDetector(this);

        // Clamps an existing offset into range at once, using the same bounds as
        // calculateTranslationY.
        if (missionContainer.getTranslationY() < PADDING_TOP) {
            missionContainer.setTranslationY(PADDING_TOP);
        } else if (missionContainer.getTranslationY() > getMinY()) {
            missionContainer.setTranslationY(getMinY());
        }
    }

    public void onMove(float distanceY) {
        missionContainer.setTranslationY(calculateTranslationY(missionContainer.getTranslationY(), distanceY));
        missionContainer.invalidate();
    }

    /**
     * Animates to the given offset over one second with deceleration; the target is not clamped
     * here.
     */
    public void slideListTo(float translationY) {
        missionContainer.animate()
                .translationY(translationY)
                .setDuration(MissionOnTouchListener.SLIDE_ANIM_DURATION)
                .setInterpolator(this.animateInterpolator);
    }

    private void onAnimateMove(float distanceY, long duration) {
        missionContainer
                .animate()
                .translationY(calculateTranslationY(missionContainer.getTranslationY(), distanceY))
                .setDuration(duration)
                .setInterpolator(this.animateInterpolator);
    }

    /**
     * Subtracts the scroll step and clamps the result. With a container height of 800 and a
     * protrusion of 100, getMinY is 700: translation 650 with step -80 gives 700, and translation
     * 30 with step 40 gives 10.
     */
    private float calculateTranslationY(float translationY, float distanceY) {
        if (translationY - distanceY < PADDING_TOP) {
            return PADDING_TOP;
        }

        if (translationY - distanceY > getMinY()) {
            return getMinY();
        }

        return translationY - distanceY;
    }

    private float getMinY() {
        return missionContainer.getHeight() - missionProtrusion.getHeight();
    }

    public boolean onSingleTapConfirmed(MotionEvent event) {
        return false;
    }

    /**
     * Measures from the previous event's raw screen Y rather than using distanceY; the first
     * scroll after onDown only records its position, because rawY was reset to 0.
     */
    public boolean onScroll(MotionEvent event, MotionEvent event2, float distanceX, float distanceY) {
        if (rawY != 0) {
            this.distance = this.rawY - event2.getRawY();
            this.onMove(this.distance);
        }

        this.rawY = event2.getRawY();
        return true;
    }

    public boolean onFling(MotionEvent event, MotionEvent event2, float velocityX, float velocityY) {
        return false;
    }

    public boolean onTouch(View view, MotionEvent event) {
        // Direction comes from the last scroll step only, so a drag ending with a small upward
        // move snaps up even after a long downward drag; a tap with no scroll leaves distance at 0
        // and slides down.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (this.distance > 0) {
                this.slideListUp();
            } else {
                this.slideListDown();
            }
        }

        return gestures.onTouchEvent(event);
    }

    public void onShowPress(MotionEvent event) {}
    public void onLongPress(MotionEvent event) {}
    public boolean onDoubleTap(MotionEvent event) { return false; }
    public boolean onDoubleTapEvent(MotionEvent e) { return false; }
    /**
     * Resets tracking for a new gesture; returning true lets the detector go on to report scrolls.
     */
    public boolean onDown(MotionEvent event) {
        this.rawY = 0;
        this.distance = 0;
        return true;
    }
    public boolean onSingleTapUp(MotionEvent e) { return false; }

    public void slideListDown() {
        this.slideListTo(this.getMinY());
    }

    public void slideListUp() {
        this.slideListTo(PADDING_TOP);
    }
}
