package com.aldevan.api;

import com.aldevan.ApplicationResolver;
import com.aldevan.CountDownLatchHelper;
import com.aldevan.Helper;
import com.aldevan.user.User;
import com.aldevan.user.career.achievement.Achievement;
import com.turbomanage.httpclient.HttpResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds each achievement in the response to the current user. Latch 13 is counted down on every
 * path, onError included.
 */
public class ApiListAchievementsCallback extends ApiAsyncCallback {

	@Override
	public void onComplete(HttpResponse httpResponse) {
		try {
			this.httpResponse = httpResponse;
			if (!isValidResponse()) {
				throw new ApiException();
			}
			
			User user = ApplicationResolver.getCurrentUser();
			// A missing "achievements" key raises JSONException, which goes to the catch below.
			// Achievements added before a failure stay on the user.
			JSONArray achievements = (JSONArray) response.getJSONArray("achievements");
			
			for (int k = 0; k < achievements.length(); k++) {
				Achievement achievement = new Achievement((JSONObject) achievements.get(k));
				achievement.persist();
				user.addAchievement(achievement);
			}	

		} catch (ApiException e) {
			Helper.showToastLong("Could not send location visited request, application error");
		} catch (JSONException e) {
			Helper.showToastLong("Could not send location visited request, application error");
		} finally {
			// Runs on both success and failure, so a thread waiting on latch 13 is never left
			// blocked after onComplete.
			CountDownLatchHelper.countDown(13);
			finishCallback();
		}
	}

	@Override
	public void onError(Exception error) {
		Helper.showToastLong("Could not send location visited request, server error");
		CountDownLatchHelper.countDown(13);
		finishCallback();
	}
	
}
