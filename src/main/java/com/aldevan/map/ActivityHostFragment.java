/*
 * Embeds a whole activity inside a fragment. onCreateView starts the activity class chosen by the
 * subclass through the local activity manager, under one fixed tag. It then detaches that
 * activity's window decor view from any current parent, makes it visible and focusable, and
 * returns it as the fragment's view. getHostedActivity looks the activity up by the same tag, so
 * it finds one only after onCreateView has started it.
 */
package com.aldevan.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

public abstract class ActivityHostFragment extends LocalActivityManagerFragment {

	private static final String ACTIVITY_TAG = "hosted";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View decorView = null;
		Intent intent = new Intent(getActivity(), getActivityClass());
		Window window = getLocalActivityManager().startActivity(ACTIVITY_TAG, intent);

		if (window != null){
			decorView = window.getDecorView();
		}

		if (decorView != null) {
			ViewParent parent = decorView.getParent();
			if (parent != null) {
				ViewGroup parentGroup = (ViewGroup) parent;
	            // A view can have only one parent, so the decor view must be detached before the
	            // fragment's container can add it.
	            parentGroup.removeView(decorView);
	        }
			
            decorView.setVisibility(View.VISIBLE);
            decorView.setFocusableInTouchMode(true);
	        if (decorView instanceof ViewGroup) {
	            ViewGroup decorViewGroup = ((ViewGroup)decorView);
	            decorViewGroup.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
	        }
            
        }
		return decorView;
	}
	
    public Activity getHostedActivity()  {
        return getLocalActivityManager().getActivity(ACTIVITY_TAG);
    }

	protected abstract Class<? extends Activity> getActivityClass();

}
