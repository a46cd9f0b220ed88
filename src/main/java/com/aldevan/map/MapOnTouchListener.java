/*
 * Touch listener that dismisses the given popup when a press lands outside the view it is attached
 * to. It reports every event as consumed.
 */
package com.aldevan.map;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.aldevan.ApplicationResolver;

public class MapOnTouchListener implements View.OnTouchListener {

	private PopupWindow popupWindow;

	public MapOnTouchListener(PopupWindow popupWindow){
		this.popupWindow = popupWindow;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		Point point = new Point();
		ApplicationResolver.getAppFragment().getActivity().getWindowManager().getDefaultDisplay().getSize(point);

		int[] location = new int[2];
		view.getLocationOnScreen(location);

		// Only the press that starts a gesture is tested, so move and release events never dismiss
		// the popup.
		if(motionEvent.getAction() == MotionEvent.ACTION_DOWN && !isTouchedPopup(view, motionEvent, location))
			popupWindow.dismiss();

		return true;
	}

	private boolean isTouchedPopup(View view, MotionEvent motionEvent, int[] location) {
		// Raw coordinates are screen based, so they are compared with the view's on-screen origin;
		// a point exactly on an edge counts as outside.
		return motionEvent.getRawX() > location[0] && motionEvent.getRawX() < location[0] + view.getWidth() && motionEvent.getRawY() > location[1] && motionEvent.getRawY() < location[1] + view.getHeight();
	}

}
