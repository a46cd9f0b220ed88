/*
 * Handles the reply to a registration. On a valid response the last Set-Cookie header is saved as
 * the API token and a toast asks the user to log in; otherwise the ApiException message is shown
 * as a toast. Success, failure and onError all restart the splash activity when it is the current
 * context, then count down REGISTER_SYNC.
 */
package com.aldevan.api;

import android.content.Context;

import com.aldevan.ApplicationResolver;
import com.aldevan.CountDownLatchHelper;
import com.aldevan.Helper;
import com.aldevan.SplashActivity;
import com.turbomanage.httpclient.HttpResponse;

import java.util.List;

public class ApiRegisterCallback extends ApiAsyncCallback {
	
	@Override
	public void onComplete(HttpResponse httpResponse) {
			try {
				this.httpResponse  = httpResponse;
				if (isValidResponse()) {
					
					List<String> cookies = httpResponse.getHeaders().get("Set-Cookie");
					ApiAdapter.setApiToken(cookies.get(cookies.size() - 1));
					
					Helper.showToastLong("Registration successful, please, log in...");
				} else {
					throw new ApiException("Could not register user");
				}
			} catch (ApiException e) {
				// Shows the message the ApiException was built with.
				Helper.showToastLong(e.getMessage());
			} finally { 
				Context context = ApplicationResolver.getAppContext();
				if(context instanceof SplashActivity) {
					((SplashActivity) context).restartActivity();
				}
				
				CountDownLatchHelper.countDown(CountDownLatchHelper.REGISTER_SYNC);
				finishCallback();
			}
		}
	
	@Override
	public void onError(Exception error) {
		Helper.showToastLong("Could not register, remote server error.");
		Context context = ApplicationResolver.getAppContext();
		if(context instanceof SplashActivity) {
			((SplashActivity) context).restartActivity();
		}
		CountDownLatchHelper.countDown(CountDownLatchHelper.REGISTER_SYNC);
		finishCallback();
	}
	
	
}
