/*
 * Reacts to a task-ending broadcast by showing a toast, vibrating for 350 ms and posting an
 * auto-cancelling notification that opens MainActivity. The notification is titled with the
 * intent's taskName extra. It then flags an external invocation and, if MainActivity is running
 * and the app fragment is attached to it, asks that activity to check for activity switches.
 * Finally it resets MissionList's pending alarms.
 */
package com.aldevan.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.Toast;

import com.aldevan.ApplicationResolver;
import com.aldevan.MainActivity;
import com.aldevan.R;
import com.aldevan.mission.MissionList;

public class TaskEndingNotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Toast.makeText(context, "You've reached your destination, my friend.", Toast.LENGTH_LONG).show();
		Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(350);

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(R.drawable.ic_silhouette,
				"Cartel destination reached", System.currentTimeMillis());
		// The notification is removed once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// A missing extra gives null, which string concatenation renders as "null" in the text.
		String taskName = intent.getStringExtra("taskName");
		// Intent activity to open up when the notification is tapped
		Intent intentAlert = new Intent(
				ApplicationResolver.getAppContext(), MainActivity.class);
		intentAlert
		.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntentAlert = PendingIntent.getActivity(
				ApplicationResolver.getAppContext(), 0,
				intentAlert, 0);
		notification.setLatestEventInfo(context, "Task " + taskName
				+ " ending", "You've reached destination of task  "
				+ taskName + ". There is one last thing to do. Play!", pendingIntentAlert);
		// A fixed id means each new task-ending notification replaces the previous one rather than
		// stacking.
		notificationManager.notify(1337, notification);
		intentAlert
		.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		ApplicationResolver.setExternalInvoke(true);
		// The instanceof test also fails when the fragment has no activity, so the cast below only
		// runs on a MainActivity.
		if (MainActivity.isRunning() && ApplicationResolver
				.getAppFragment().getActivity() instanceof MainActivity)
			((MainActivity) ApplicationResolver
					.getAppFragment().getActivity())
					.checkActivitySwitches();
		MissionList.resetPendingAlarms();
	}
}
