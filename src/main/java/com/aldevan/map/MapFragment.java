/*
 * Hosts the map activity, and registers itself with ApplicationResolver as the app fragment
 * whenever the host asks for that class.
 */
package com.aldevan.map;

import android.app.Activity;

import com.aldevan.ApplicationResolver;
import com.aldevan.GoogleMapActivity;

public class MapFragment extends ActivityHostFragment {

	@Override
	protected Class<? extends Activity> getActivityClass() {
		ApplicationResolver.setAppFragment(this);
		return GoogleMapActivity.class;
	}
	
}
