/*
 * Turns an incoming-call broadcast into a launch of IncomingCallActivity carrying the same extras,
 * after resetting MissionList's pending alarms.
 */
package com.aldevan.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldevan.IncomingCallActivity;
import com.aldevan.mission.MissionList;

public class IncomingCallNotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		Intent newIntent = new Intent(context, IncomingCallActivity.class);
		newIntent.putExtras(intent.getExtras());
		// A receiver's context is not an activity, so the new-task flag is needed to start an
		// activity from it.
		newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		MissionList.resetPendingAlarms();

		context.startActivity(newIntent);
	}
}
