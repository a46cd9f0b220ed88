/*
 * Hosts MissionActivity in a fragment and registers itself with ApplicationResolver whenever the
 * activity class is requested.
 */
package com.aldevan.mission.story;

import android.app.Activity;

import com.aldevan.ApplicationResolver;
import com.aldevan.map.ActivityHostFragment;

public class MissionFragment extends ActivityHostFragment {
	
	@Override
	protected Class<? extends Activity> getActivityClass() {
		ApplicationResolver.setAppFragment(this);
		return MissionActivity.class;
	}
}
