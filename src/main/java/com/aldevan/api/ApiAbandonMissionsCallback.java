/*
 * Handles the server's reply to a mission abandon request sent by ApiAdapter.abandonMission. It
 * only checks the reply, and logs a warning when the body is not a 200 JSON answer with success
 * set to true.
 */
package com.aldevan.api;

import com.aldevan.ApplicationResolver;
import com.aldevan.CountDownLatchHelper;
import com.turbomanage.httpclient.HttpResponse;

import java.util.logging.Level;

/**
 * Asynchronous callback from server, finished adandon mission request
 *
 */
public class ApiAbandonMissionsCallback extends ApiAsyncCallback {

	public void onComplete(HttpResponse httpResponse) {
		try {
			this.httpResponse = httpResponse;
			if (!isValidResponse()) {
				throw new ApiException("Could not abandon mission");
			}
		} catch (ApiException e) {
			ApplicationResolver.log(Level.WARNING, "Could not drop abandon mission, application error.");
		} finally {
			// Runs on success and on failure, and onError does the same, so a thread waiting on
			// the abandon latch is released whatever the outcome.
			CountDownLatchHelper.countDown(CountDownLatchHelper.ABANDON_MISSION_SYNC);
			finishCallback();
		}
	}

	@Override
	public void onError(Exception e) {
		ApplicationResolver.log(Level.WARNING, "Could not abandon mission user, server error.");
		CountDownLatchHelper.countDown(CountDownLatchHelper.ABANDON_MISSION_SYNC);
		finishCallback();
	}

}
