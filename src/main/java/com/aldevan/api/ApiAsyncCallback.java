package com.aldevan.api;

import android.widget.ProgressBar;

import com.aldevan.ApplicationResolver;
import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract callback for asynchronous calls, holds some shared methods.
 *
 */
public abstract class ApiAsyncCallback extends AsyncCallback {

	JSONObject response;
	HttpResponse httpResponse;

	/**
	 * Check if response from server is as expected
	 */
	public boolean isValidResponse() {
		// Valid only when the body parses as JSON, the status is 200 and "success" is true. A
		// missing "success" key also gives false.
		boolean isValid = false;
		try {
			// Stored in the field as a side effect, and subclasses read it after this call.
			response = new JSONObject(httpResponse.getBodyAsString());
			if (httpResponse.getStatus() == 200 && response.getBoolean("success")) {
				isValid = true;
			}
		} catch (JSONException e) {
			//Expected when json parse fails
		}
		return isValid;
	}

	/**
	 * Hides the progress bar in the action bar once the request is done
	 */
	public void finishCallback() {
		if (ApplicationResolver.getActionBar() != null) {
			ApplicationResolver.getActionBar().setProgressBarVisibility(ProgressBar.GONE);
		}
	}

}
