package com.aldevan.map;

import android.app.LocalActivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A fragment that owns a LocalActivityManager and drives it through its own lifecycle, so the
 * activities it hosts are resumed, paused and destroyed with it.
 */
@SuppressWarnings("deprecation")
public class LocalActivityManagerFragment extends Fragment {

	private static final String KEY_STATE = "localActivityManagerState";

	private LocalActivityManager localActivityManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		localActivityManager = new LocalActivityManager(getActivity(), true);
		localActivityManager.dispatchCreate(savedInstanceState == null ? null : savedInstanceState.getBundle(KEY_STATE));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBundle(KEY_STATE, localActivityManager.saveInstanceState());
	}

	@Override
	public void onResume() {
		super.onResume();
		localActivityManager.dispatchResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		localActivityManager.dispatchPause(getActivity().isFinishing());
	}

	@Override
	public void onStop() {
		super.onStop();
		localActivityManager.dispatchStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		localActivityManager.dispatchDestroy(getActivity().isFinishing());
	}

	public LocalActivityManager getLocalActivityManager() {
		return localActivityManager;
	}
}
