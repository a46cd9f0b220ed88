/*
 * Completes a login. On a valid response the last Set-Cookie header becomes the API token, a User
 * built from the user object is stored as the current user and persisted, the network lists are
 * initialised and the splash screen finishes. An invalid response restarts the splash activity,
 * bad JSON shows a toast, and onError shows a toast and restarts the splash activity too.
 * LOGIN_SYNC is counted down on every path.
 */
package com.aldevan.api;

import android.widget.Toast;

import com.aldevan.ApplicationResolver;
import com.aldevan.CountDownLatchHelper;
import com.aldevan.Helper;
import com.aldevan.SplashActivity;
import com.aldevan.user.User;
import com.turbomanage.httpclient.HttpResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiLoginCallback extends ApiAsyncCallback {
	
	SplashActivity context;
	User user;

	@Override
	public void onComplete(HttpResponse httpResponse) {
		try {
			this.httpResponse = httpResponse;
			if (!isValidResponse()) {
				throw new ApiException("Could not login user");
			}

			// With several cookies the last one in the header list is used; of two values, the
			// second becomes the token.
			List<String> cookies = httpResponse.getHeaders().get("Set-Cookie");
			ApiAdapter.setApiToken(cookies.get(cookies.size() - 1));

			// The token must be set first, because getUserFromResponse copies
			// ApiAdapter.getApiToken into the user.
			User user = getUserFromResponse();
			ApplicationResolver.setCurrentUser(user);
			user.persist();
			// Runs only after the user has been stored as current and persisted.
			ApplicationResolver.initNetworkLists();
			
			context = (SplashActivity) ApplicationResolver.getAppContext();
			context.finishActivity();
			

		} catch (ApiException e) {
			context = (SplashActivity) ApplicationResolver.getAppContext();
			context.restartActivity();
		} catch (JSONException e) {
			Toast.makeText(ApplicationResolver.getAppFragment().getActivity(),
					"Could not log in user because of application error", Toast.LENGTH_LONG).show();
		} finally {
			CountDownLatchHelper.countDown(CountDownLatchHelper.LOGIN_SYNC);
			finishCallback();
		}
	}

	/**
	 * Reads nick, email, id, xp, rating and money, storing rating as the user's level; any missing
	 * key throws JSONException. It also assigns the field user.
	 */
	private User getUserFromResponse() throws JSONException {
		JSONObject userData = (JSONObject) response.get("user");
		user = new User(userData.getString("nick"), userData.getString("email"));
		user.setId(userData.getInt("id"));
		user.setExperience(userData.getInt("xp"));
		user.setLevel(userData.getInt("rating"));
		user.setMoney(userData.getInt("money"));
		user.setToken(ApiAdapter.getApiToken());

		return user;
	}

	@Override
	public void onError(Exception error) {
		Helper.showToastLong("Could not login, remote server error.");
		context = (SplashActivity) ApplicationResolver.getAppContext();
		context.restartActivity();
		CountDownLatchHelper.countDown(CountDownLatchHelper.LOGIN_SYNC);
		finishCallback();
	}
}
