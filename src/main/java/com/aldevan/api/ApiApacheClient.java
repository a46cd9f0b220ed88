package com.aldevan.api;

import android.os.AsyncTask;

import com.aldevan.ApplicationResolver;
import com.aldevan.Helper;
import com.aldevan.mission.photo.Photo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Basic asynchronous client class that must be used to handle Apache API
 * requests to server. If necessary to parallel multiple requests, CountLatch
 * must be used.
 * 
 * @see com.aldevan.CountDownLatchHelper
 */
public class ApiApacheClient extends AsyncTask<Object, Void, Void> {

	/**
	 * Both fields are static and shared by all instances. Each constructor call replaces the URL
	 * and method used by uploads that have not yet run.
	 */
	private static String baseUrl;
	private static String apiMethod;
	private File fileToUpload;
	private Photo photo;

	public ApiApacheClient(String apiMethod) {
		super();
		// The base URL can be overridden with the game.api.url system property.
		baseUrl = System.getProperty("game.api.url", "http://api-host.example/game");
		ApiApacheClient.apiMethod = apiMethod;
	}

	public void setFileToUpload(File file) {
		this.fileToUpload = file;
	}

	/**
	 * The execute() arguments are ignored. fileToUpload and photo must be set before execute().
	 */
	@Override
	protected Void doInBackground(Object... params) {
		try {
			// Failures are only logged. The photo stays not uploaded, so it can be sent again
			// later.
			postMultipartImage();
		} catch (ApiException e) {
			ApplicationResolver.log(Level.WARNING, "Could not upload image to server, application error.");
		}
		return null;
	}

	/**
	 * Uploads the photo file with its task id and coordinates as a multipart
	 * request, then marks the photo as uploaded once the server has taken it.
	 * 
	 * @throws ApiException
	 */
	private void postMultipartImage() throws ApiException {
		HttpClient httpclient = new DefaultHttpClient();

		try {
			HttpPost httppost = new HttpPost(baseUrl + apiMethod);
			FileBody bin = new FileBody(fileToUpload);
			MultipartEntity request = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			request.addPart("photo", bin);
			request.addPart("task_id", new StringBody(Integer.toString(photo.getTaskId())));
			request.addPart("lat", new StringBody(Double.toString(photo.getLatitude())));
			request.addPart("lon", new StringBody(Double.toString(photo.getLongitude())));

			httppost.setEntity(request);
			// The cookie comes from the current user's token, not from ApiAdapter's apiToken.
			httppost.setHeader("Cookie", ApplicationResolver.getCurrentUser().getToken());

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity responseEntity = response.getEntity();
			InputStream responseDataStream = responseEntity.getContent();
			String responseData = Helper.inputStreamToString(responseDataStream);
			System.out.println(responseData);

			// mark photo as uploaded only when the server took it, else it is sent again later
			if (response.getStatusLine().getStatusCode() == 200 && new JSONObject(responseData).getBoolean("success")) {
				photo.setUploaded();
				photo.persist();
			}
		} catch (JSONException e) {
			// Reached when the body is not JSON or has no "success" key. The photo stays not
			// uploaded.
			throw new ApiException("Unexpected answer to the image upload");
		} catch (UnsupportedEncodingException e) {
			throw new ApiException("Unsupported encoding in API call");
		} catch (IOException e) {
			throw new ApiException("Unable to access file to be send");
		} finally {
			try {
				// Runs on every outcome. Exceptions from shutdown are ignored so they cannot
				// replace one thrown from the try block.
				httpclient.getConnectionManager().shutdown();
			} catch (Exception ignore) {
			}
		}
	}

	public void setPhoto(Photo photo) {
		this.photo = photo;
	}

}
