/*
 * Drives a slide-to-answer control. Touching the accept or decline view shows a grey bar and hides
 * the other view. Dragging widens the touched view's left padding (accept) or right padding
 * (decline) by the finger's horizontal travel. Lifting the finger restores the padding and
 * visibility. Once the view is wider than 90% of its parent during a drag, the listener calls
 * acceptCall or declineCall on the context, which must therefore be an IncomingCallActivity. The
 * padding read at construction is the baseline restored on release and the lower limit while
 * dragging.
 */
package com.aldevan.incomingcall;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.aldevan.IncomingCallActivity;
import com.aldevan.R;

public class CallScreenOnTouchListener implements View.OnTouchListener {

	/**
	 * The element type selects which side's padding is read and changed: left for ACCEPT, right
	 * for DECLINE.
	 */
	public static final int ACCEPT = 1;
	public static final int DECLINE = 2;

	/**
	 * The fraction of the parent's width the dragged view must exceed to trigger its action.
	 */
	private static final double ACCEPT_DISTANCE = 0.9;

	private int touchDownPadding;
	private int elementType;
	private View element;
	private View elementToHide;
	private View parentElement;
	private View greybar;
	private int touchDownX;
	private Context context;

	public CallScreenOnTouchListener(int elementType, View element,
			View elementToHide, Context context) {
		this.elementType = elementType;
		this.element = element;
		this.elementToHide = elementToHide;
		// The element must already be attached to a parent that contains background_greybar when
		// the listener is built.
		this.parentElement = (View) element.getParent();
		this.greybar = parentElement
				.findViewById(R.id.background_greybar);
		touchDownPadding = (int) getTouchDownPadding();
		this.context = context;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Raw screen X is used so the drag distance does not shift as the view's own padding
			// changes.
			touchDownX = (int) event.getRawX();
			AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
			fadeIn.setDuration(120);
			fadeIn.setFillAfter(true);
			greybar.startAnimation(fadeIn);
			greybar.setVisibility(View.VISIBLE);
			elementToHide.setVisibility(View.GONE);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			setElementDefaultPadding();
			AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
			fadeOut.setDuration(120);
			fadeOut.setFillAfter(true);
			greybar.startAnimation(fadeOut);
			greybar.setVisibility(View.GONE);
			elementToHide.setVisibility(View.VISIBLE);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			setElementMovingPadding(event);
			// The check runs on every move, so the call action fires again on each further move
			// event while past the threshold.
			if (isTargetReached()) {
				switch (elementType) {
				case ACCEPT:
					((IncomingCallActivity) context).acceptCall();
					break;
				case DECLINE:
					((IncomingCallActivity) context).declineCall();
					break;
				}
			}
			element.invalidate();
		}
		// Returning true consumes ACTION_DOWN, which is what makes Android deliver the later MOVE
		// and UP events to this listener.
		return true;
	}

	private boolean isTargetReached() {
		// With a parent 500 px wide, the threshold is 450, so an element 460 px wide counts as
		// reached.
		return ACCEPT_DISTANCE * parentElement.getWidth() < element
				.getWidth();
	}

	private void setElementDefaultPadding() {
		if (elementType == ACCEPT)
			element.setPadding(touchDownPadding, element.getPaddingTop(),
					element.getPaddingRight(), element.getPaddingBottom());
		else if (elementType == DECLINE)
			element.setPadding(element.getPaddingLeft(), element.getPaddingTop(),
					touchDownPadding, element.getPaddingBottom());
	}

	private void setElementMovingPadding(MotionEvent event) {
		if (elementType == ACCEPT) {
			// With touchDownX 100 and a baseline of 20, rawX 160 gives padding 60, while rawX 110
			// gives 10, which is raised to 20.
			int padding = (int) (event.getRawX() - touchDownX);

			if (padding < touchDownPadding)
				padding = touchDownPadding;
			else if (element.getWidth() > parentElement.getWidth()
					* ACCEPT_DISTANCE)
				padding = element.getPaddingLeft();

			element.setPadding(padding, element.getPaddingTop(),
					element.getPaddingRight(), element.getPaddingBottom());
		} else if (elementType == DECLINE) {
			// Mirrors the accept case: travel is measured leftward and applied to the right
			// padding.
			int padding = (int) (touchDownX - event.getRawX());

			if (padding < touchDownPadding)
				padding = touchDownPadding;
			else if (element.getWidth() > parentElement.getWidth()
					* ACCEPT_DISTANCE)
				padding = element.getPaddingRight();

			element.setPadding(element.getPaddingLeft(), element.getPaddingTop(),
					padding, element.getPaddingBottom());
		}
	}

	/**
	 * Returns 0 for any type other than ACCEPT or DECLINE; the constructor truncates the result to
	 * int.
	 */
	private float getTouchDownPadding() {
		float padding = 0;
		switch (elementType) {
		case ACCEPT:
			padding = element.getPaddingLeft();
			break;
		case DECLINE:
			padding = element.getPaddingRight();
			break;
		}
		return padding;
	}
}
