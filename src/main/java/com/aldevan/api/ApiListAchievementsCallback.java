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
 * Adds each achievement in the response to the current user. Its latch is counted down on every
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
			JSONArray achievements = response.getJSONArray("achievements");
			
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
			// Runs on both success and failure, so a thread waiting on its latch is never left
			// blocked after onComplete.
			CountDownLatchHelper.countDown(CountDownLatchHelper.LIST_ACHIEVEMENTS_SYNC);
			finishCallback();
		}
	}

	@Override
	public void onError(Exception error) {
		Helper.showToastLong("Could not send location visited request, server error");
		CountDownLatchHelper.countDown(CountDownLatchHelper.LIST_ACHIEVEMENTS_SYNC);
		finishCallback();
	}
	
}
