package com.aldevan.asset;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.aldevan.TableContentProvider;

/**
 * Content provider for downloaded assets: content://com.aldevan.asset/assets/ and one row by its id.
 */
public class AssetContentProvider extends TableContentProvider {

	private static final String AUTHORITY = "com.aldevan.asset";
	private static final String BASE_PATH = "assets";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH + "/");

	private static final String[] availableProjection = {AssetTable.COLUMN_ID,
			AssetTable.COLUMN_LOCAL_URI,
			AssetTable.COLUMN_REMOTE_URI};

	public AssetContentProvider() {
		super(AUTHORITY, BASE_PATH, AssetTable.TABLE_ASSET, AssetTable.COLUMN_ID, availableProjection);
	}

	@Override
	protected SQLiteOpenHelper createTable(Context context) {
		return new AssetTable(context);
	}

	public static String[] getAvailableProjection() {
		return availableProjection;
	}
}
