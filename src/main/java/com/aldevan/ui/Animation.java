/*
 * Runs chained card-flip animations on a single view by rotating it about the Y axis and switching
 * its alpha. Each public flip method builds its own AnimatorSet, starts it after the current
 * delay, then adds one flip length to that delay. Several flips called in a row therefore run one
 * after another instead of overlapping. resetDelay starts a new chain.
 */
package com.aldevan.ui;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.actionbarsherlock.internal.nineoldandroids.animation.AnimatorSet;
import com.actionbarsherlock.internal.nineoldandroids.animation.ObjectAnimator;

public class Animation {
	private View view;
	/**
	 * Start delay in milliseconds for the next flip. Three calls in a row start at 0, 400 and 800
	 * ms, because each call adds 400 after starting its set.
	 */
	private int delay;
	
	/**
	 * Length of each rotation, and also the step added to delay, so a queued flip starts when the
	 * previous one's rotation ends.
	 */
	private static final long DEFAULT_ANIMATION_DURATION = 400;
	public Animation(View view) {
		this.view = view;
	}
	
	/**
	 * Turns the view from 180 to 0 degrees. The three animators start together, so alpha is set to
	 * 0 and then back to 1 within about 1 ms while the 400 ms rotation runs.
	 */
	public void startCardFlipRightIn() {
		AnimatorSet set = new AnimatorSet();

        set.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0f, 0.0f}).setDuration(0),
                ObjectAnimator.ofFloat(view, "rotationY", new float[]{180.0f, 0.0f}).setDuration(DEFAULT_ANIMATION_DURATION),
                ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0f,1.0f}).setDuration(1)
        );
        
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.setStartDelay(delay);
        set.start();
		// Added only after start(), because setStartDelay has already taken the old value for this
		// set.
		delay += DEFAULT_ANIMATION_DURATION;
	}
	
	/**
	 * Turns the view from 0 to -180 degrees, with alpha going to 0 over 1 ms at the start of the
	 * set.
	 */
	public void startCardFlipRightOut() {
		AnimatorSet set = new AnimatorSet();

        set.playTogether(
                ObjectAnimator.ofFloat(view, "rotationY", new float[]{0.0f, -180.0f}).setDuration(DEFAULT_ANIMATION_DURATION),
                ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0f,0.0f}).setDuration(1)
        );
        
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.setStartDelay(delay);
        set.start();
		delay += DEFAULT_ANIMATION_DURATION;
	}
	
	/**
	 * Same steps as startCardFlipRightIn, but the rotation starts from -180 degrees.
	 */
	public void startCardFlipLeftIn() {
		AnimatorSet set = new AnimatorSet();

        set.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0f, 0.0f}).setDuration(0),
                ObjectAnimator.ofFloat(view, "rotationY", new float[]{-180.0f, 0.0f}).setDuration(DEFAULT_ANIMATION_DURATION),
                ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0f,1.0f}).setDuration(1)
        );
        
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.setStartDelay(delay);
        set.start();
		delay += DEFAULT_ANIMATION_DURATION;
	}
	
	/**
	 * Rotates toward +180 degrees, so it turns the other way from startCardFlipRightOut.
	 */
	public void startCardFlipLeftOut() {
		AnimatorSet set = new AnimatorSet();

        set.playTogether(
                ObjectAnimator.ofFloat(view, "rotationY", new float[]{0.0f, 180.0f}).setDuration(DEFAULT_ANIMATION_DURATION),
                ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0f,0.0f}).setDuration(1)
        );
        
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.setStartDelay(delay);
        set.start();
		delay += DEFAULT_ANIMATION_DURATION;
	}
	
	/**
	 * Call this before a new sequence so that its first flip starts at once and not after the
	 * flips already queued.
	 */
	public void resetDelay() {
		delay = 0;
	}
}
