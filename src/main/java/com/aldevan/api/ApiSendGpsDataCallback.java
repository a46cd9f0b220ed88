/*
 * Acknowledges a GPS data upload: Helper.lastApiCallSuccess is set to true only on a valid
 * response and is not reset to false here, while SEND_GPS_SYNC is counted down on every outcome,
 * onError included.
 */
package com.aldevan.api;

import com.aldevan.CountDownLatchHelper;
import com.aldevan.Helper;
import com.turbomanage.httpclient.HttpResponse;

public class ApiSendGpsDataCallback extends ApiAsyncCallback {

	@Override
	public void onComplete(HttpResponse httpResponse) {
		try {
			this.httpResponse = httpResponse;
			if (!isValidResponse()) {
				throw new ApiException("GPS data not accepted by server");
			} else {
				Helper.lastApiCallSuccess = true;
			}
		} catch (ApiException e) {
		} finally {
			CountDownLatchHelper.countDown(CountDownLatchHelper.SEND_GPS_SYNC);
			finishCallback();
		}
	}

	@Override
    public void onError(Exception error) {
		CountDownLatchHelper.countDown(CountDownLatchHelper.SEND_GPS_SYNC);
		finishCallback();
	}
    
}
