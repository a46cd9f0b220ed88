/*
 * Keeps an in-memory map from remote URI text to Asset records and hands out an Asset for a remote
 * address, starting a background download when no local file backs it. getAsset trusts a cached
 * entry only if its local path exists on disk. Otherwise it builds an Asset holding just the
 * remote URI and passes it to AssetDownloader. When the download succeeds, cacheAsset puts the
 * asset in the map, and persist inserts or updates its provider row and keeps the assigned id.
 * initAssets fills the map from stored rows; until it runs, every lookup misses and triggers a
 * download.
 */
package com.aldevan.asset;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.aldevan.ApplicationResolver;
import com.aldevan.BitmapHandler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Asset {

	/**
	 * Keyed by remoteUri.toString(), so a lookup only matches the exact same URI text that was
	 * stored.
	 */
	private static Map<String, Asset> cache = new HashMap<String, Asset>();
	/**
	 * Zero means the asset has no provider row yet; persist uses this to choose insert over
	 * update.
	 */
	private int id;
	private Uri localUri;
	private Uri remoteUri;

	public static final String REMOTE_ASSET_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cartel/asset/";

	private static final String DEFAULT_ASSET = "default.jpg";

	public static Asset getAsset(Uri remoteUri) {
		return getAsset(remoteUri.toString());
	}
	public static Asset getAsset(String remoteUri) {
		Asset cachedAsset  = cache.get(remoteUri);
		Asset asset;

		//If we know something about this asset locally
		if (cachedAsset != null) {
			// The local URI holds a plain file path, as written by setLocalUri, so its string form
			// is usable as a File path.
			File file = new File(cachedAsset.getLocalUri().toString());
			//If the file we need actually exists locally
			if (file.exists()) {
				asset = cachedAsset;
			} else {
				// The stale entry is dropped and comes back only if the new download succeeds and
				// calls cacheAsset.
				cache.remove(remoteUri);
				// The returned asset has a null localUri until the download finishes, so getBitmap
				// serves the default image meanwhile.
				asset = createDefaultAsset(remoteUri);
				downloadAsset(asset);
			}
		} else {
			asset = createDefaultAsset(remoteUri);
			downloadAsset(asset);
		}

		return asset;
	}
	public Bitmap getBitmap() {
		if (localUri == null)
			return BitmapHandler.getSampledBitmapByDeviceWidth(DEFAULT_ASSET, 1f);
		return BitmapHandler.getSampledBitmapByDeviceWidth(localUri.toString(), 1f);
	}
	/**
	 * Both URIs must be set before this is called, since getContentValues converts each of them to
	 * a string.
	 */
	public void cacheAsset() {
		cache.put(remoteUri.toString(), this);
		persist();
	}
	public static void initAssets() {
        Cursor cursor = ApplicationResolver.getAppContext().getContentResolver().query(AssetContentProvider.CONTENT_URI, AssetContentProvider.getAvailableProjection(), null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	Asset newAsset = new Asset();
        	newAsset.id = cursor.getInt(cursor
                    .getColumnIndex(AssetTable.COLUMN_ID));
        	newAsset.localUri = Uri.parse(cursor.getString(cursor
                    .getColumnIndex(AssetTable.COLUMN_LOCAL_URI)));
        	newAsset.remoteUri = Uri.parse(cursor.getString(cursor
                    .getColumnIndex(AssetTable.COLUMN_REMOTE_URI)));
        	cache.put(newAsset.remoteUri.toString(), newAsset);
        	cursor.moveToNext();
        }
        cursor.close();
	}

	private static void downloadAsset(Asset asset) {
		AssetDownloader assetDownloader = new AssetDownloader();
		assetDownloader.download(asset);
	}
	private void persist() {
		Uri uri = Uri.parse("content://com.aldevan.asset/assets/" + id);
		//Known assets are updated, unknown ones are inserted
		if (id != 0)
			ApplicationResolver.getAppContext().getContentResolver().update(uri, getContentValues(), null, null);
		else {
			uri = ApplicationResolver.getAppContext().getContentResolver().insert(AssetContentProvider.CONTENT_URI, getContentValues());
			// The new row id is the last path segment of the returned URI; storing it makes later
			// persist calls update that row.
			id = (Integer.parseInt(uri.getLastPathSegment()));
		}
	}
	private ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put(AssetTable.COLUMN_LOCAL_URI, localUri.toString());
		values.put(AssetTable.COLUMN_REMOTE_URI, remoteUri.toString());
		return values;
	}
	public Uri getLocalUri() {
		return localUri;
	}
	public Uri getRemoteUri() {
		return remoteUri;
	}
	public void setLocalUri(String uri) {
		localUri = Uri.parse(uri);
	}
	public void setRemoteUri(String uri) {
		remoteUri = Uri.parse(uri);
	}
	/**
	 * The result has id 0 and a null localUri, so it counts as unstored and shows the default
	 * bitmap.
	 */
	private static Asset createDefaultAsset(String remoteUri) {
		Asset asset = new Asset();
		asset.remoteUri = Uri.parse(remoteUri);
		return asset;
	}
}
