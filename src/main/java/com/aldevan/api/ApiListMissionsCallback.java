/*
 * Refreshes the mission list from the server and then updates the current screen. On a valid
 * response extractMissions clears the lists and rebuilds, adds and persists each Mission from
 * JSON; then the map screen shows either the mission list or, with an active mission, its tasks,
 * and the splash screen is finished. With an active mission the main activity's action bar tabs
 * are also rebuilt. LIST_MISSIONS_SYNC is counted down after both the valid and invalid branches.
 */
package com.aldevan.api;

import android.app.Activity;
import android.widget.Toast;

import com.aldevan.ApplicationResolver;
import com.aldevan.CountDownLatchHelper;
import com.aldevan.GoogleMapActivity;
import com.aldevan.Helper;
import com.aldevan.MainActivity;
import com.aldevan.SplashActivity;
import com.aldevan.mission.Mission;
import com.aldevan.mission.MissionList;
import com.turbomanage.httpclient.HttpResponse;

import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiListMissionsCallback extends ApiAsyncCallback {

	@Override
	public void onComplete(HttpResponse httpResponse) {
		this.httpResponse = httpResponse;
		if (isValidResponse()) {
			extractMissions();
			// The cast runs before the instanceof checks, so the app context must be an Activity
			// at this point.
			Activity context = (Activity) ApplicationResolver.getAppContext();
			
			if (context instanceof GoogleMapActivity) {
				// Checked only after extractMissions has rebuilt the lists.
				if (MissionList.getActiveMission() == null) {
					((GoogleMapActivity) context).updateMissionListData();
				} else {
					((GoogleMapActivity) context).updateTaskListData();
				}
			}
			else if(context instanceof SplashActivity) {
				((SplashActivity) context).finishActivity();
			}
			
			// An IllegalStateException from the fragment lookup or the tab rebuild is swallowed,
			// so the countdown below still runs.
			try {
				if (MissionList.getActiveMission() != null) {
					ApplicationResolver.setExternalInvoke(true);
					((MainActivity) ApplicationResolver.getAppFragment().getActivity()).initActionBarTabs();
				}
			} catch (IllegalStateException e) {
				// ignored
			}
			
		} else {
			// An invalid response skips extractMissions, leaving the lists as they were, and the
			// user gets a long toast.
			ApplicationResolver.log(Level.SEVERE,"Could not obtain mission list");
			Toast.makeText(ApplicationResolver.getAppContext(), "Could not download mission list from server, application error",
					Toast.LENGTH_LONG).show();
		}
		
		CountDownLatchHelper.countDown(CountDownLatchHelper.LIST_MISSIONS_SYNC);
		finishCallback();
	}	
	
	@Override
	public void onError(Exception error) {
		Helper.showToastLong("Could not download mission list from server, server error");
		CountDownLatchHelper.countDown(CountDownLatchHelper.LIST_MISSIONS_SYNC);
		finishCallback();
	} 
	
	/**
	 * Required keys (tasks, id, name, description, reward_xp, reward_money, suggested_lvl, status)
	 * abort the whole rebuild through the outer catch; the optional ones (estimated_duration,
	 * reward_item_id, reward_item_count, start_location) each have their own try, so when one is
	 * absent only that field is left unset.
	 */
	private void extractMissions() {
		try {
			JSONArray missions = (JSONArray) response.get("missions");
			
			// false keeps the stored missions; the backup clearLists takes is what restoreBackup in
			// the catch puts back.
			MissionList.clearLists(false);
						
			for (int i = 0; i < missions.length(); i++) {
				JSONObject singleMission = missions.getJSONObject(i);
				Mission mission = new Mission();
				mission.setTasksFromJson(singleMission.getString("tasks"));
				mission.setId(singleMission.getInt("id"));
				
				// current_task_id is optional; has() avoids the JSONException that getInt would
				// throw.
				if (singleMission.has("current_task_id")) {
					mission.setActiveTask(singleMission.getInt("current_task_id"));
				}
				
				mission.setName(singleMission.getString("name"));
				mission.setDescription(singleMission.getString("description"));
				
				try {
					mission.setEstimatedDuration(singleMission.getInt("estimated_duration"));
				} catch (JSONException e) {}
				
				mission.setRewardExperience(singleMission.getInt("reward_xp"));
				mission.setRewardMoney(singleMission.getInt("reward_money"));
				mission.setSuggestedLevel(singleMission.getInt("suggested_lvl"));
				mission.setStatus(singleMission.getInt("status"));
				
				try {
					mission.setRewardItemId(singleMission.getInt("reward_item_id"));
				} catch (JSONException e) {}
				
				try {
					mission.setRewardItemCount(singleMission.getInt("reward_item_count"));
				} catch (JSONException e) {}
				
				// The three start_location fields share one try, so a missing name after position
				// and radius are read leaves those two set and the name unset.
				try {
					JSONObject jsonLocation = singleMission.getJSONObject("start_location");
					mission.setPosition(jsonLocation.getString("position"));
					mission.setAcceptableRadius(jsonLocation.getDouble("acceptable_radius"));
					mission.setLocationName(jsonLocation.getString("name"));
				} catch (JSONException e) {}
				
				// Each mission is added and persisted as soon as it parses, before any later
				// mission that may fail.
				MissionList.addMission(mission);
				
				mission.persist();
			}

		} catch (JSONException e) {
			// Any JSONException from reading the missions array or from a required field of any
			// mission ends up here.
			MissionList.restoreBackup();
		}
	}
}
