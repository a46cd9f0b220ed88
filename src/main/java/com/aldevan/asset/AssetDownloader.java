/*
 * Fetches an Asset's remote URI on an AsyncTask and writes the response body into
 * REMOTE_ASSET_FOLDER, named after the last path segment of the URL. On the UI thread it then
 * calls cacheAsset, which caches and persists the asset. A non-200 status, a missing body or any
 * exception yields null, and the asset is then left uncached with no local file.
 */
package com.aldevan.asset;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * Methods to save downloadable images asynchronously.
 *
 */
public class AssetDownloader {
	public void download(Asset asset) {
		AssetDownloaderTask assetDownloaderTask = new AssetDownloaderTask();
		assetDownloaderTask.execute(asset);
	}

	class AssetDownloaderTask extends AsyncTask<Asset, Void, Asset> {
		@Override
		protected Asset doInBackground(Asset... params) {
			// Only the first Asset is downloaded; any further arguments are ignored.
			return downloadAsset(params[0]);
		}

		@Override
		/**
		 * Saves an Asset to local storage
		 *
		 * @param result
		 *            Asset to be persisted
		 * */
		protected void onPostExecute(Asset result) {
			if (result != null) {
				result.cacheAsset();
			}
		}

		protected Asset downloadAsset(Asset asset) {
			AndroidHttpClient client = AndroidHttpClient
					.newInstance("CartelImageDownloader");
			String url = asset.getRemoteUri().toString();
			HttpGet getRequest = new HttpGet(url);

			try {
				HttpResponse response = client.execute(getRequest);
				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode != HttpStatus.SC_OK) {
					return null;
				}

				HttpEntity entity = response.getEntity();
				if (entity != null) {
					try {
						String picName = url
								.substring(url.lastIndexOf("/") + 1);
						String filePath = Asset.REMOTE_ASSET_FOLDER + picName;
						File file = new File(filePath);
						if (!file.getParentFile().exists())
							file.getParentFile().mkdirs();
						file.createNewFile();
						FileOutputStream fos = new FileOutputStream(file);
						try {
							entity.writeTo(fos);
						} finally {
							fos.close();
						}
						// The local path is set only after the body has been fully written and the
						// stream closed.
						asset.setLocalUri(filePath);
					} finally {
						entity.consumeContent();
					}
				} else {
					return null;
				}
			} catch (Exception e) {
				// Aborting the request releases its connection before the client is closed in the
				// finally block.
				getRequest.abort();
				return null;
			} finally {
				if (client != null) {
					client.close();
				}
			}
			return asset;
		}
	}
}
