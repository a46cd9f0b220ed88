/*
 * Serves the SQLite "task" table through content URIs under one authority. The URI_MATCHER sorts
 * an incoming URI into the whole table, a numeric last segment or a text last segment, and each
 * operation accepts only some of these, throwing IllegalArgumentException for the others. Every
 * write notifies the resolver on the request URI, and query cursors watch the same URI, so open
 * cursors learn of changes. The TaskTable helper is created in onCreate and kept in a static field
 * that all calls share.
 */
package com.aldevan.mission.task;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.aldevan.ApplicationResolver;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Content provider for the task table under authority com.aldevan.mission.task.
 */
public class TaskContentProvider extends ContentProvider {

	private static TaskTable database;

	public static final String CONTENT_URI_SOURCE = "content://com.aldevan.mission.task/tasks/";
	public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_SOURCE);

	// Constants to identify the requested operation
	private static final int TASKS = 1;
	/**
	 * Matches tasks/<digits>: query reads the number as a mission_fid filter, while update and
	 * delete read it as an _id.
	 */
	private static final int MISSION_FID = 2;
	/**
	 * Matches any single text segment; digit-only segments have already matched the earlier "#"
	 * pattern.
	 */
	private static final int TASK_NAME = 3;
	
	private static final String AUTHORITY = "com.aldevan.mission.task";
	private static final String BASE_PATH = "tasks";

	
	private static final UriMatcher URI_MATCHER = new UriMatcher(
		UriMatcher.NO_MATCH);
	static {
		URI_MATCHER.addURI(AUTHORITY, BASE_PATH, TASKS);
		URI_MATCHER.addURI(AUTHORITY, BASE_PATH + "/#", MISSION_FID);
		URI_MATCHER.addURI(AUTHORITY, BASE_PATH + "/*", TASK_NAME);
	}
	
	@Override
	public boolean onCreate() {
		database = new TaskTable(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		// check if the caller has requested a column which does not exists
		checkColumns(projection);

		// Set the table
		queryBuilder.setTables("task");

		int uriType = URI_MATCHER.match(uri);
		switch (uriType) {
		// The whole table, restricted only by the caller's selection.
		case TASKS:
			break;
		case MISSION_FID:
			// restrict the query to the mission given in the URI
			queryBuilder.appendWhere("mission_fid" + "="
					+ uri.getLastPathSegment());
			break;
		case TASK_NAME:
			// restrict the query to the task name given in the URI
			queryBuilder.appendWhere("name" + "=");
			// The name is escaped and quoted, so any text from the URI is compared as a literal.
			queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		// Reads also open the writable database.
		SQLiteDatabase db = database.getWritableDatabase();
		Cursor cursor = queryBuilder.query(db, projection, selection,
				selectionArgs, null, null, sortOrder);
		// make sure that potential listeners are getting notified
		cursor.setNotificationUri(ApplicationResolver.getAppContext().getContentResolver(), uri);

		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int uriType = URI_MATCHER.match(uri);
		SQLiteDatabase sqlDB = database.getWritableDatabase();
		long id = 0;
		switch (uriType) {
		// Only the whole-table URI accepts inserts, so Task.persist posts new rows to CONTENT_URI.
		case TASKS:
			id = sqlDB.insert("task", null, values);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		// The returned Uri has no scheme or authority, and the id is -1 when SQLiteDatabase.insert
		// failed.
		return Uri.parse(BASE_PATH + "/" + id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int uriType = URI_MATCHER.match(uri);
		SQLiteDatabase sqlDB = database.getWritableDatabase();
		int rowsDeleted = 0;
		switch (uriType) {
		case TASKS:
			rowsDeleted = sqlDB.delete("task", selection,
					selectionArgs);
			break;
		case MISSION_FID:
			String id = uri.getLastPathSegment();
			// A caller selection is ANDed in parentheses with the _id match, so it can only narrow
			// the match.
			if (TextUtils.isEmpty(selection)) {
				rowsDeleted = sqlDB.delete("task",
						"_id" + "=" + id, null);
			} else {
				rowsDeleted = sqlDB.delete("task",
						"_id" + "=" + id + " and (" + selection + ")",
						selectionArgs);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsDeleted;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		int uriType = URI_MATCHER.match(uri);
		SQLiteDatabase sqlDB = database.getWritableDatabase();
		int rowsUpdated = 0;
		switch (uriType) {
		case TASKS:
			rowsUpdated = sqlDB.update("task", values, selection,
					selectionArgs);
			break;
		case MISSION_FID:
			String id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsUpdated = sqlDB.update("task", values,
						"_id" + "=" + id, null);
			} else {
				rowsUpdated = sqlDB.update("task", values,
						"_id" + "=" + id + " and (" + selection + ")",
						selectionArgs);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsUpdated;
	}

	
	/**
	 * Shares the same column whitelist that checkColumns uses.
	 */
	public static String[] getAvailableProjection() {
		return availableProjection;
	}
	
	// Helper method to check if the columns requested are available
	private void checkColumns(String[] projection) {
		// A null projection asks for all columns and skips the check.
		if (projection != null) {
			HashSet<String> requestedColumns = new HashSet<String>(
					Arrays.asList(projection));
			HashSet<String> availableColumns = new HashSet<String>(
					Arrays.asList(availableProjection));
			// check if all columns which are requested are available
			if (!availableColumns.containsAll(requestedColumns)) {
				throw new IllegalArgumentException(
						"Unknown columns in projection");
			}
		}
	}

	/**
	 * Column names a query may request; anything else in a projection is rejected.
	 */
	private static final String[] availableProjection = { "_id",
		"name", "description", "dialog",
		"reward_experience", "reward_money",
		"end_text", "latitude", "longitude", 
		"acceptable_radius", "start_photo_uri",
		"end_photo_uri", "photo_required", "chain_order",
		"task_finished", "mission_fid" };
}
