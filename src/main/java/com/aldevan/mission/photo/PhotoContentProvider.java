package com.aldevan.mission.photo;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.aldevan.TableContentProvider;

/**
 * Content provider for photos taken for tasks: content://com.aldevan.mission.photo/photos/ and one row by its id.
 */
public class PhotoContentProvider extends TableContentProvider {

	private static final String AUTHORITY = "com.aldevan.mission.photo";
	private static final String BASE_PATH = "photos";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH + "/");

	private static final String[] availableProjection = {PhotoTable.COLUMN_ID,
			PhotoTable.COLUMN_FILEPATH,
			PhotoTable.COLUMN_TASK_FID,
			PhotoTable.COLUMN_LATITUDE,
			PhotoTable.COLUMN_LONGITUDE,
			PhotoTable.COLUMN_IS_UPLOADED};

	public PhotoContentProvider() {
		super(AUTHORITY, BASE_PATH, PhotoTable.TABLE_PHOTO, PhotoTable.COLUMN_ID, availableProjection);
	}

	@Override
	protected SQLiteOpenHelper createTable(Context context) {
		return new PhotoTable(context);
	}

	public static String[] getAvailableProjection() {
		return availableProjection;
	}
}
