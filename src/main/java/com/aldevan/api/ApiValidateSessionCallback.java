/*
 * Checks a stored session. On a valid response the splash activity finishes if it is current; on
 * an invalid response or in onError a toast is shown and the splash activity, if current, opens
 * its login window. VALIDATE_SESSION is counted down on every path.
 */
package com.aldevan.api;

import android.content.Context;

import com.aldevan.ApplicationResolver;
import com.aldevan.CountDownLatchHelper;
import com.aldevan.Helper;
import com.aldevan.SplashActivity;
import com.turbomanage.httpclient.HttpResponse;

public class ApiValidateSessionCallback extends ApiAsyncCallback {
	
	@Override
	public void onComplete(HttpResponse httpResponse){
		// Read before the try so that the catch branch can use the same context.
		Context context = ApplicationResolver.getAppContext();
		try {
			this.httpResponse  = httpResponse;
			if (isValidResponse()){
				if(context instanceof SplashActivity) {
					((SplashActivity) context).finishActivity();
				}
			}
			else {
				throw new ApiException();
			}
		} catch (ApiException e) {
			Helper.showToastLong("Could not validate session, application error");
			if(context instanceof SplashActivity) {
				((SplashActivity) context).showLoginWindow();
			}
		} finally {
			CountDownLatchHelper.countDown(CountDownLatchHelper.VALIDATE_SESSION);
			finishCallback();
		}
	}
	
	@Override
	public void onError(Exception error) {
		Helper.showToastLong("Could not validate session, server error");
		Context context = ApplicationResolver.getAppContext();
		if(context instanceof SplashActivity) {
			((SplashActivity) context).showLoginWindow();
		}
		CountDownLatchHelper.countDown(CountDownLatchHelper.VALIDATE_SESSION);
		finishCallback();
	}
}
