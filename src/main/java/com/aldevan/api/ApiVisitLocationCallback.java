/*
 * Applies the server's reply to a location visit: the current user's experience and money are
 * replaced with user_xp and user_money and persisted, then each achievement in the reply is
 * persisted and added to the user. An invalid response or bad JSON shows a toast, and
 * VISIT_LOCATION_SYNC is counted down in every case.
 */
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

public class ApiVisitLocationCallback extends ApiAsyncCallback {

	@Override
	public void onComplete(HttpResponse httpResponse) {
		try {
			this.httpResponse = httpResponse;
			if (!isValidResponse()) {
				throw new ApiException();
			}
			
			User user = ApplicationResolver.getCurrentUser();
			
			// Values are set, not added, so the server's totals replace the local ones; for
			// example, a user_xp of 120 leaves experience at 120 whatever it was before.
			user.setExperience(response.getInt("user_xp")); 
			user.setMoney(response.getInt("user_money"));
			// Persisted before the achievements are read, so a missing achievements key still
			// keeps the new experience and money.
			user.persist();
			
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
			// The latch is counted down on every outcome of onComplete.
			CountDownLatchHelper.countDown(CountDownLatchHelper.VISIT_LOCATION_SYNC);
			finishCallback();
		}
	}
	
	@Override
	public void onError(Exception error) {
		Helper.showToastLong("Could not send location visited request, server error");
		CountDownLatchHelper.countDown(CountDownLatchHelper.VISIT_LOCATION_SYNC);
		finishCallback();
	}

}
