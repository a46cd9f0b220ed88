/*
 * Reports the outcome of a photo validation with a long toast, but only while
 * PhotoGoogleMapActivity is the app context. It extends the library AsyncCallback directly with
 * its own isValidResponse, and it counts down no latch and calls no finishCallback.
 */
package com.aldevan.api;

import android.widget.Toast;

import com.aldevan.ApplicationResolver;
import com.aldevan.photoEval.map.PhotoGoogleMapActivity;
import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.HttpResponse;

import org.json.JSONObject;

public class ApiValidatePhotoCallback extends AsyncCallback{
	
	HttpResponse httpResponse;
	JSONObject response;
	JSONObject photoData;

	@Override
	public void onComplete(HttpResponse httpResponse) {
        // Nothing is shown once the app has left the photo map.
        if(!(ApplicationResolver.getAppContext() instanceof PhotoGoogleMapActivity)) {
            return;
        }
		this.httpResponse  = httpResponse;

		// The toast tells whether the server took the validation.
		Toast.makeText(ApplicationResolver.getAppContext(), isValidResponse() ? "Photo successfully validated. Thank you bro."
				: "Could not validate photo, server error", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Parses the body as JSON into response and returns true only when the status is 200 and the
	 * success field is true; any exception, such as a body that is not JSON or lacks a success
	 * key, yields false.
	 */
	private boolean isValidResponse() {
		boolean result = false;

		try {
			response = new JSONObject(httpResponse.getBodyAsString());
			if (httpResponse.getStatus() == 200 && response.getBoolean("success")) {
				result = true;
			}
		} catch (Exception e) {}

		return result;
	}

}
