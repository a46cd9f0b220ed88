/*
 * Completes a logout request: the response is checked, but success and failure lead to the same
 * result here, counting down LOGOUT_SYNC and calling finishCallback, which onError does as well.
 */
package com.aldevan.api;

import com.aldevan.CountDownLatchHelper;
import com.turbomanage.httpclient.HttpResponse;

public class ApiLogoutCallback extends ApiAsyncCallback {

	@Override
	public void onComplete(HttpResponse httpResponse) {
		try {
			this.httpResponse = httpResponse;
			if (!isValidResponse()) {
				throw new ApiException("Could not logout user");
			}
		} catch (ApiException e) {
		} finally {
			CountDownLatchHelper.countDown(CountDownLatchHelper.LOGOUT_SYNC);
			finishCallback();
		}
	}

	@Override
    public void onError(Exception error) {
		CountDownLatchHelper.countDown(CountDownLatchHelper.LOGOUT_SYNC);
		finishCallback();
	}

}
