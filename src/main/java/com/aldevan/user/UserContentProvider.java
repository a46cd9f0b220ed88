/*
 * Exposes the stored user table through a content provider. TableContentProvider receives the
 * authority, path, table name, id column and allowed columns, and this class only supplies the
 * UserTable helper that opens the database.
 */
package com.aldevan.user;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.aldevan.TableContentProvider;

/**
 * Content provider for the stored user: content://com.aldevan.user/users/ and one row by its id.
 */
public class UserContentProvider extends TableContentProvider {

	private static final String AUTHORITY = "com.aldevan.user";
	private static final String BASE_PATH = "users";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH + "/");

	/**
	 * These are the columns a query may name. getAvailableProjection hands out this same array, so
	 * a caller that changes it changes the provider's list.
	 */
	private static final String[] availableProjection = {UserTable.COLUMN_ID,
			UserTable.COLUMN_EMAIL,
			UserTable.COLUMN_NICKNAME,
			UserTable.COLUMN_EXPERIENCE,
			UserTable.COLUMN_MONEY,
			UserTable.COLUMN_LEVEL,
			UserTable.COLUMN_TOKEN,
			UserTable.COLUMN_UPDATED};

	public UserContentProvider() {
		super(AUTHORITY, BASE_PATH, UserTable.TABLE_USER, UserTable.COLUMN_ID, availableProjection);
	}

	@Override
	protected SQLiteOpenHelper createTable(Context context) {
		return new UserTable(context);
	}

	public static String[] getAvailableProjection() {
		return availableProjection;
	}
}
