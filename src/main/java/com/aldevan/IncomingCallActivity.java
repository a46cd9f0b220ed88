package com.aldevan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aldevan.incomingcall.CallScreenOnTouchListener;
import com.aldevan.mission.Mission;
import com.aldevan.mission.MissionList;

/**
 * The fake call that offers the mission named by the intent's missionId: dragging accept takes
 * the mission, dragging decline postpones further calls.
 */
public class IncomingCallActivity extends Activity {

	private Mission mission;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_incoming_call);
		ApplicationResolver.setAppContext(this);

		mission = MissionList.getById(getIntent().getIntExtra("missionId", 0));
		if (mission != null) {
			((TextView) findViewById(R.id.incoming_call_mission_info)).setText(mission.getName());
		}

		View accept = findViewById(R.id.incomingAccept);
		View decline = findViewById(R.id.incomingDecline);
		accept.setOnTouchListener(new CallScreenOnTouchListener(CallScreenOnTouchListener.ACCEPT, accept, decline, this));
		decline.setOnTouchListener(new CallScreenOnTouchListener(CallScreenOnTouchListener.DECLINE, decline, accept, this));

		ApplicationResolver.getSoundHandler().playMusic("ringtones/ringtone.mp3", true);
	}

	/**
	 * The touch listener calls this on every move past the target, so only the first call acts.
	 */
	public void acceptCall() {
		if (!isFinishing()) {
			ApplicationResolver.getSoundHandler().stopMusic();
			if (mission != null) {
				mission.assign();
			}
			finish();
		}
	}

	public void declineCall() {
		if (!isFinishing()) {
			ApplicationResolver.getSoundHandler().stopMusic();
			MissionList.postponeAlarms();
			finish();
		}
	}
}
