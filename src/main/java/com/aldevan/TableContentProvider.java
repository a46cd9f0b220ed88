package com.aldevan;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Content provider over one table, in the style of ItemContentProvider: the URIs "base path" (all
 * rows) and "base path/#" (one id); only the all-rows URI is accepted for insert. The database is
 * kept per provider class, so an instance made with new (User.initLocalUser) reaches the one
 * that the system created.
 */
public abstract class TableContentProvider extends ContentProvider {

	private static final int ROWS = 1;
	private static final int ROW_ID = 2;

	private static final Map<Class<?>, SQLiteOpenHelper> databases = new HashMap<Class<?>, SQLiteOpenHelper>();

	private final String table;
	private final String contentUri;
	private final String idColumn;
	private final String[] availableProjection;
	private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	protected TableContentProvider(String authority, String basePath, String table, String idColumn, String[] availableProjection) {
		this.table = table;
		this.contentUri = "content://" + authority + "/" + basePath + "/";
		this.idColumn = idColumn;
		this.availableProjection = availableProjection;
		uriMatcher.addURI(authority, basePath, ROWS);
		uriMatcher.addURI(authority, basePath + "/#", ROW_ID);
	}

	protected abstract SQLiteOpenHelper createTable(Context context);

	@Override
	public boolean onCreate() {
		databases.put(getClass(), createTable(getContext()));
		return true;
	}

	private SQLiteDatabase getDatabase() {
		return databases.get(getClass()).getWritableDatabase();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		checkColumns(projection);
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables(table);
		if (match(uri) == ROW_ID) {
			queryBuilder.appendWhere(idColumn + "=" + uri.getLastPathSegment());
		}
		Cursor cursor = queryBuilder.query(getDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(ApplicationResolver.getAppContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (match(uri) != ROWS) {
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		long id = getDatabase().insert(table, null, values);
		notifyChange(uri);
		return Uri.parse(contentUri + id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int rowsDeleted = getDatabase().delete(table, where(uri, selection), selectionArgs);
		notifyChange(uri);
		return rowsDeleted;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int rowsUpdated = getDatabase().update(table, values, where(uri, selection), selectionArgs);
		notifyChange(uri);
		return rowsUpdated;
	}

	private int match(Uri uri) {
		int uriType = uriMatcher.match(uri);
		if (uriType == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		return uriType;
	}

	/**
	 * For one id the selection, as a whole, is ANDed with the id.
	 */
	private String where(Uri uri, String selection) {
		if (match(uri) == ROWS) {
			return selection;
		}
		String idClause = idColumn + "=" + uri.getLastPathSegment();
		return TextUtils.isEmpty(selection) ? idClause : idClause + " and (" + selection + ")";
	}

	private void notifyChange(Uri uri) {
		if (getContext() != null) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
	}

	private void checkColumns(String[] projection) {
		if (projection != null && !new HashSet<String>(Arrays.asList(availableProjection)).containsAll(Arrays.asList(projection))) {
			throw new IllegalArgumentException("Unknown columns in projection");
		}
	}
}
