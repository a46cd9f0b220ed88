/*
 * Handles the server's answer to a mission take request. On a valid reply it makes the named
 * mission active with its first task, saves it and refreshes the map's mission list; on failure it
 * rolls the local mission state back. Every path counts down the assign latch and hides the
 * progress bar.
 */
package com.aldevan.api;

import android.app.Activity;

import com.aldevan.ApplicationResolver;
import com.aldevan.CountDownLatchHelper;
import com.aldevan.GoogleMapActivity;
import com.aldevan.Helper;
import com.aldevan.mission.Mission;
import com.aldevan.mission.MissionList;
import com.turbomanage.httpclient.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asynchronous callback from server, finished assign request to grab a mission
 * from server.
 *
 */
public class ApiAssignMissionCallback extends ApiAsyncCallback {

	public void onComplete(HttpResponse httpResponse) {
		this.httpResponse = httpResponse;
		try {
			if (!isValidResponse()) {
				// An invalid reply goes to the ApiException branch, which hands the active mission
				// back.
				throw new ApiException();
			}
			updateMission();
		} catch (JSONException e) {
			Helper.showToastLong("Assign mission failed, application error");
			// Here a JSONException can only come from updateMission, possibly after some of its
			// changes were already made, so the mission list backup is restored instead.
			MissionList.restoreBackup();
		} catch (ApiException e) {
			Helper.showToastLong("Assign mission failed, application error");
			giveMissionBack();
		} finally {
			CountDownLatchHelper.countDown(CountDownLatchHelper.ASSIGN_MISSION_SYNC);
			finishCallback();
		}

	}

	private void updateMission() throws JSONException {
		JSONObject missionData = response.getJSONObject("mission");
		int missionId = missionData.getInt("id");

		Mission mission = MissionList.findById(missionId);
		mission.setStatus(Mission.STATUS_ACTIVE);
		// The first entry of the tasks array becomes the active task; an empty array throws
		// JSONException.
		mission.setActiveTask(missionData.getJSONArray("tasks")
				.getJSONObject(0).getInt("id"));
		mission.persist();

		MissionList.setActiveMission(mission);

		Activity activity = (Activity) ApplicationResolver.getAppContext();
		if (activity instanceof GoogleMapActivity) {
			((GoogleMapActivity) activity).updateMissionListView();
		}
	}

	private void validateResponse(final HttpResponse httpResponse) throws JSONException {
		response = new JSONObject(httpResponse.getBodyAsString());
		if (!response.getBoolean("success")) {
			throw new JSONException("Server response not as expected");
		}

	}

	/**
	 * The server did not take the mission: it stops being the active one and can be offered again.
	 */
	private void giveMissionBack() {
		// Acts on whichever mission is active at this moment; when none is set, only the active
		// slot is cleared.
		Mission mission = MissionList.getActiveMission();
		if (mission != null) {
			mission.setStatus(Mission.STATUS_LISTED);
		}
		MissionList.setActiveMission(null);
	}

	@Override
	public void onError(Exception e) {
		Helper.showToastLong("Assign mission failed, server error");
		giveMissionBack();
		CountDownLatchHelper.countDown(CountDownLatchHelper.ASSIGN_MISSION_SYNC);
		finishCallback();
	}

}
