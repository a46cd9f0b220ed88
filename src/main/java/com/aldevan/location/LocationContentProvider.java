package com.aldevan.location;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.aldevan.TableContentProvider;

/**
 * Content provider for game locations: content://com.aldevan.location/locations/ and one row by its id.
 */
public class LocationContentProvider extends TableContentProvider {

	private static final String AUTHORITY = "com.aldevan.location";
	private static final String BASE_PATH = "locations";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH + "/");

	private static final String[] availableProjection = {LocationTable.COLUMN_ID,
			LocationTable.COLUMN_NAME,
			LocationTable.COLUMN_CATEGORY_NAME,
			LocationTable.COLUMN_ACCEPTABLE_RADIUS,
			LocationTable.COLUMN_REWARD_EXPERIENCE,
			LocationTable.COLUMN_REWARD_MONEY,
			LocationTable.COLUMN_VISITED,
			LocationTable.COLUMN_LATITUDE,
			LocationTable.COLUMN_LONGITUDE};

	public LocationContentProvider() {
		super(AUTHORITY, BASE_PATH, LocationTable.TABLE_LOCATION, LocationTable.COLUMN_ID, availableProjection);
	}

	@Override
	protected SQLiteOpenHelper createTable(Context context) {
		return new LocationTable(context);
	}

	public static String[] getAvailableProjection() {
		return availableProjection;
	}
}
