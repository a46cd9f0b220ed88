package com.aldevan.api;

import android.os.Build;
import android.widget.ProgressBar;

import com.aldevan.ApplicationResolver;
import com.turbomanage.httpclient.AsyncHttpClient;
import com.turbomanage.httpclient.RequestHandler;
import com.turbomanage.httpclient.android.AsyncTaskFactory;

/**
 * 
 * Basic asynchronous client class that must be used to handle API requests to server. If necessary
 * to parallel multiple requests, CountLatch must be used.
 * 
 * @see com.aldevan.CountDownLatchHelper
 */
class ApiClient extends AsyncHttpClient {

	/**
	 * Read once when the class loads. Setting game.api.url later has no effect here.
	 */
	protected static final String baseUrl = System.getProperty("game.api.url", "http://api-host.example/game");

	public ApiClient() {
		super(new AsyncTaskFactory(), baseUrl);
		this.setMaxRetries(3);
		// Shows the progress bar, which finishCallback hides again. The second constructor does
		// not show it.
		if (ApplicationResolver.getActionBar() != null) {
			ApplicationResolver.getActionBar().setProgressBarVisibility(ProgressBar.VISIBLE);
		}
	}

	public ApiClient(RequestHandler requestHandler) {
		super(new AsyncTaskFactory(), baseUrl, requestHandler);
	}

	static {
		disableConnectionReuseIfNecessary();
	}

	private static void disableConnectionReuseIfNecessary() {
		// Disable HTTP connection reuse before Froyo
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			// This is a JVM-wide property, so it affects every HTTP connection. It is set once,
			// from the static initializer.
			System.setProperty("http.keepAlive", "false");
		}
	}

}
