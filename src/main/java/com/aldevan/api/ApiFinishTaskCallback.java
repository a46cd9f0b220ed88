/*
 * Applies the server's answer to a finished task. A valid reply either completes the active
 * mission or moves it to the next task, then copies the user's experience, money and new
 * achievements and refreshes the action bar tabs and mission list. An invalid reply changes
 * nothing locally, and both paths release the finish latch.
 */
package com.aldevan.api;

import android.app.Activity;

import com.aldevan.ApplicationResolver;
import com.aldevan.CountDownLatchHelper;
import com.aldevan.GoogleMapActivity;
import com.aldevan.Helper;
import com.aldevan.MainActivity;
import com.aldevan.mission.Mission;
import com.aldevan.mission.MissionList;
import com.aldevan.user.User;
import com.aldevan.user.career.achievement.Achievement;
import com.turbomanage.httpclient.HttpResponse;

import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asynchronous callback from server, finished finish request to solve current task
 *
 */
public class ApiFinishTaskCallback extends ApiAsyncCallback {

	public void onComplete(HttpResponse httpResponse) {

		this.httpResponse = httpResponse;
		try {
			// A reply that fails isValidResponse is dropped without any message to the user.
			if (isValidResponse()) {
				updateLocalData();
				ApplicationResolver.setCameraReady(false);
				((MainActivity) ApplicationResolver.getAppFragment().getActivity()).initActionBarTabs();

				if (ApplicationResolver.getAppContext() instanceof GoogleMapActivity) {
					((GoogleMapActivity) ApplicationResolver.getAppContext()).updateMissionListView();
				}

			}
		} catch (JSONException e) {
			Helper.showToastLong("Could not finish mission, application error");
		} finally {
			CountDownLatchHelper.countDown(CountDownLatchHelper.FINISH_MISSION_SYNC);
			finishCallback();
		}
	}

	@Override
	public void onError(Exception e) {
		ApplicationResolver.log(Level.SEVERE, "Could not finish mission, server returned error.");
		CountDownLatchHelper.countDown(CountDownLatchHelper.FINISH_MISSION_SYNC);
		finishCallback();
	}

	private void updateLocalData() throws JSONException {
		int nextTaskId = response.getInt("current_task_id");

		// current_task_id 0 means no task is left, so the whole mission is finished. A value such
		// as 17 instead closes the current task and makes task 17 active.
		if (nextTaskId == 0) {
			MissionList.getActiveMission().finish();

			Activity context = (Activity) ApplicationResolver.getAppContext();
			if (context instanceof GoogleMapActivity) {
				((GoogleMapActivity) context).updateMissionListData();
			}

		} else {
			Mission activeMission = MissionList.getActiveMission();
			activeMission.getActiveTask().finish();
			activeMission.setActiveTask(nextTaskId);
			activeMission.persist();
		}
		// A missing key ends this block quietly. For example, with user_xp present but user_money
		// absent, the new experience is set in memory but user.persist is never reached and no
		// achievements are added.
		try {
			User user = ApplicationResolver.getCurrentUser();
			user.setExperience(response.getInt("user_xp"));
			user.setMoney(response.getInt("user_money"));
			user.persist();
			JSONArray achievements = response.getJSONArray("achievements");
			for (int i = 0; i < achievements.length(); i++) {
				Achievement achievement = new Achievement((JSONObject) achievements.get(i));
				achievement.persist();
				user.addAchievement(achievement);
			}
		} catch (JSONException e) {
			//Do nothing, no updated achievements to show
		}
	}

}
