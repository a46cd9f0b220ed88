/*
 * Exposes the SQLite "mission" table, opened through MissionTable, as a content provider. URIs
 * select all missions, one mission by numeric id, or one mission by name. query checks the
 * projection against a column whitelist and narrows the query by the matched URI. insert accepts
 * only the collection URI, while update and delete accept the collection or an id URI, and each of
 * them notifies observers of the URI. Mission uses CONTENT_URI_SOURCE and CONTENT_URI to build
 * these URIs.
 */
package com.aldevan.mission;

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

public class MissionContentProvider extends ContentProvider {
    private static final String AUTHORITY = "com.aldevan.mission";
    private static final String BASE_PATH = "missions";
    /**
     * Ends in a slash so callers can append an id directly, as Mission.persist does to get
     * ".../missions/7".
     */
    public static final String CONTENT_URI_SOURCE = "content://" + AUTHORITY + "/" + BASE_PATH + "/";
    public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_SOURCE);

    private static final int MISSIONS = 1;
    private static final int MISSION_ID = 2;
    private static final int MISSION_NAME = 3;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Static, so it is shared by all provider instances; it is assigned in onCreate, and every
     * operation depends on that having run.
     */
    private static MissionTable database;
    /**
     * Whitelist of column names that checkColumns accepts in a query projection.
     */
    private static final String[] availableProjection = { "_id",
                                                            "name",
                                                            "description",
                                                            "reward_experience",
                                                            "reward_money",
                                                            "suggested_level",
                                                            "reward_item_id",
                                                            "reward_item_count",
                                                            "estimated_duration",
                                                            "status",
                                                            "current_task_fid",
                                                            "location_acceptable_radius",
                                                            "location_name",
                                                            "location_latitude",
                                                            "location_longitude",
                                                            "difficulty"};

    static {
        // "#" matches only a numeric segment and "*" matches any segment, and "#" is registered
        // first. So ".../missions/7" matches MISSION_ID and ".../missions/abc" matches
        // MISSION_NAME.
        URI_MATCHER.addURI(AUTHORITY, BASE_PATH, MISSIONS);
        URI_MATCHER.addURI(AUTHORITY, BASE_PATH + "/#", MISSION_ID);
        URI_MATCHER.addURI(AUTHORITY, BASE_PATH + "/*", MISSION_NAME);
    }

    public boolean onCreate() {
        database = new MissionTable(getContext());

        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        // Check if the caller has requested a column which does not exists
        checkColumns(projection);

        // Set the table
        queryBuilder.setTables("mission");

        int uriType = URI_MATCHER.match(uri);
        switch (uriType) {
            case MISSIONS:
                break;
            case MISSION_ID:
                // Adding the ID to the original query
                queryBuilder.appendWhere("_id=" + uri.getLastPathSegment());
                break;
            case MISSION_NAME:
                // Adding the name to the original query
                queryBuilder.appendWhere("name=");
                // The name comes from free text, so it is appended as an escaped string literal.
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // A writable handle is opened for reads as well.
        SQLiteDatabase dbInt = database.getWritableDatabase();
        Cursor cursor = queryBuilder.query(dbInt, projection, selection, selectionArgs, null, null, sortOrder);
        // make sure that potential listeners are getting notified
        cursor.setNotificationUri(ApplicationResolver.getAppContext().getContentResolver(), uri);

        return cursor;
    }

    public String getType(Uri uri) {
        // No MIME types are declared for these URIs.
        return null;
    }

    /**
     * Only the collection URI is accepted; an id or name URI throws IllegalArgumentException.
     */
    public Uri insert(Uri uri, ContentValues values) {
        int uriType = URI_MATCHER.match(uri);
        SQLiteDatabase sqlDB = database.getWritableDatabase();
        long id;

        switch (uriType) {
            case MISSIONS:
                id = sqlDB.insert("mission", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                // SQLiteDatabase.insert returns -1 on failure, and that value would become the
                // last segment of the returned URI.
                return Uri.parse(CONTENT_URI_SOURCE + id);
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /**
     * Name URIs fall to the default branch and throw. Mission.remove reaches this method through
     * the collection URI with its own "_id=" selection.
     */
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int uriType = URI_MATCHER.match(uri);
        SQLiteDatabase sqlDB = database.getWritableDatabase();
        int rowsDeleted;
        switch (uriType) {
            case MISSIONS:
                rowsDeleted = sqlDB.delete("mission",
                                                selection,
                                                selectionArgs);
                break;
            case MISSION_ID:
                String id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete("mission",
                    "_id=" + id,
                    null);
                } else {
                    // The caller's selection is wrapped in parentheses, so an OR inside it cannot
                    // widen the match beyond this id. Example: "x OR y" becomes "_id=7 and (x OR
                    // y)".
                    rowsDeleted = sqlDB.delete("mission",
                    "_id=" + id + " and (" + selection + ")",
                    selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Observers are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    /**
     * Returns the number of changed rows; Mission.persist reads 0 as "no row with this id" and
     * then inserts.
     */
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int uriType = URI_MATCHER.match(uri);
        SQLiteDatabase sqlDB = database.getWritableDatabase();
        int rowsUpdated;

        switch (uriType) {
            case MISSIONS:
                rowsUpdated = sqlDB.update("mission",
                                            values,
                                            selection,
                                            selectionArgs);
                break;
            case MISSION_ID:
                String id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqlDB.update("mission",
                    values,
                    "_id=" + id,
                    null);
                } else {
                    // As in delete, the id and the caller's selection are joined with AND, and the
                    // selection is parenthesized.
                    rowsUpdated = sqlDB.update("mission",
                        values,
                    "_id=" + id + " and (" + selection + ")",
                    selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }

    public static String[] getAvailableProjection() {
        // Returns the array itself, not a copy, so a caller that modifies it also changes what
        // checkColumns accepts.
        return availableProjection;
    }

    /**
     * Checks if function receives acceptable column names in projection.
     * @param projection Projection with names of columns which is requested
     */
    private void checkColumns(String[] projection) {
        // A null projection requests all columns and is not checked.
        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
            HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(MissionContentProvider.availableProjection));
            // Check if all columns which are requested are available
            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection");
            }
        }
    }
}
