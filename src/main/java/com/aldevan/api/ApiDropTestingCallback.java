/*
 * Handles the reply to the testing-account drop request. It logs a warning when the server refuses
 * or the body is not JSON, and it releases the drop latch on every path.
 */
package com.aldevan.api;

import com.aldevan.ApplicationResolver;
import com.aldevan.CountDownLatchHelper;
import com.turbomanage.httpclient.HttpResponse;

import java.util.logging.Level;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asynchronous callback from server, finished testing user drop.
 *
 */
public class ApiDropTestingCallback extends ApiAsyncCallback {

	public void onComplete(HttpResponse httpResponse) {

		try {
			// Parses into a local variable and checks only the success flag, not the HTTP status,
			// so the inherited response and httpResponse fields stay unset.
			JSONObject response = new JSONObject(httpResponse.getBodyAsString());
			if (!response.getBoolean("success")) {
				throw new ApiException("Could not drop testing user user");
			}
		} catch (JSONException e) {
			ApplicationResolver.log(Level.WARNING, "Could not drop testing user, application error.");
		} catch (ApiException e) {
			ApplicationResolver.log(Level.WARNING, "Could not drop testing user, application error.");
		} finally {
			CountDownLatchHelper.countDown(CountDownLatchHelper.DROP_TESTING_SYNC);
			finishCallback();
		}
	}

	@Override
	public void onError(Exception e) {
		ApplicationResolver.log(Level.WARNING, "Could not drop testing user, server error.");
		CountDownLatchHelper.countDown(CountDownLatchHelper.DROP_TESTING_SYNC);
		finishCallback();
	}

}
