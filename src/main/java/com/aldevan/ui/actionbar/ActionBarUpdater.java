/*
 * Runs a task at once, then reposts it every updateInterval ms (2000 by default) on the Handler of
 * the thread that created the object. stopUpdates removes the pending repost.
 */
package com.aldevan.ui.actionbar;

import android.os.Handler;

public class ActionBarUpdater {
	private Handler handler = new Handler();
	private int updateInterval = 2000;
	private Runnable statusChecker;
	
	public ActionBarUpdater(final Runnable updater) {
		statusChecker = new Runnable() {
			public void run() {
				updater.run();
				handler.postDelayed(this, updateInterval);
			};
		};
	}
	
	public ActionBarUpdater(Runnable updater, int updateInterval) {
		this(updater);
		// Set after the chained constructor runs. The runnable reads the field on each repost, so
		// the new interval applies from the first repost.
		this.updateInterval = updateInterval;
	}
	
	public void startUpdates() {
		statusChecker.run();
	}
	
	public void stopUpdates() {
		handler.removeCallbacks(statusChecker);
	}
}
