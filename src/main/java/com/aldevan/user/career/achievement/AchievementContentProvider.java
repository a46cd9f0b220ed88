/*
 * Exposes the achievement table through content URIs of three shapes: the collection, a numeric
 * id, and any other last segment, which is treated as a name. query accepts all three, update and
 * delete accept the collection and id forms, and insert accepts only the collection; any other URI
 * throws IllegalArgumentException. Every write notifies observers of the URI it was given, and
 * query registers its cursor for those notifications. All operations share the static
 * AchievementTable helper created in onCreate.
 */
package com.aldevan.user.career.achievement;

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

public class AchievementContentProvider extends ContentProvider {

    private static final String     AUTHORITY                   =   "com.aldevan.user.career.achievement";
    private static final String     BASE_PATH                   =   "achievements";

    /**
     * The trailing slash lets callers append an id directly, as Achievement.persist does. Because
     * empty path segments are dropped when a URI is parsed, CONTENT_URI still matches the
     * collection pattern.
     */
    public static final String CONTENT_URI_SOURCE   =   "content://" + AUTHORITY + "/" + BASE_PATH + "/";
    public static final Uri    CONTENT_URI          =   Uri.parse(CONTENT_URI_SOURCE);

    private static final int ACHIEVEMENTS                   =   1;
    private static final int ACHIEVEMENT_ID                 =   2;
    private static final int ACHIEVEMENT_TITLE              =   3;


    /**
     * Unmatched URIs yield NO_MATCH, which every switch below sends to its default branch and
     * rejects.
     */
    private static final UriMatcher URI_MATCHER             =   new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Whitelist of queryable columns used by checkColumns, and also the full projection that
     * AchievementList passes to read whole rows.
     */
    private static final String[]   availableProjection     =   {AchievementTable.COLUMN_ID ,
            AchievementTable.COLUMN_NAME,
            AchievementTable.COLUMN_DESCRIPTION,
            AchievementTable.COLUMN_REWARD_EXPERIENCE,
            AchievementTable.COLUMN_REWARD_MONEY,
            AchievementTable.COLUMN_LOCATION_CATEGORY_ID,
            AchievementTable.COLUMN_LOCATIONS_COUNT,
            AchievementTable.COLUMN_TASK_TYPE,
            AchievementTable.COLUMN_TASKS_COUNT,
            AchievementTable.COLUMN_AWARDED,
            AchievementTable.COLUMN_LEVEL};

    static {
        URI_MATCHER.addURI(AUTHORITY, BASE_PATH, ACHIEVEMENTS);
        // The "#" pattern is registered before "*", so an all-digit segment such as "12" resolves
        // to ACHIEVEMENT_ID and anything else, such as "Boss", to ACHIEVEMENT_TITLE.
        URI_MATCHER.addURI(AUTHORITY, BASE_PATH + "/#", ACHIEVEMENT_ID);
        URI_MATCHER.addURI(AUTHORITY, BASE_PATH + "/*", ACHIEVEMENT_TITLE);
    }

    /**
     * Static, so the helper from the latest onCreate is shared by every instance of the provider.
     */
    private static AchievementTable database;

    @Override
    public boolean onCreate() {
        database = new AchievementTable(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        // Rejects unknown columns before any database work; a null projection passes and returns
        // every column.
        checkColumns(projection);
        queryBuilder.setTables(AchievementTable.TABLE_USER);

        int uriType = URI_MATCHER.match(uri);

        switch (uriType) {

            case ACHIEVEMENTS:
                break;

            case ACHIEVEMENT_ID:
                // The "#" match guarantees the segment is all digits, so it is appended to the
                // clause unquoted.
                queryBuilder.appendWhere(AchievementTable.COLUMN_ID + "=" + uri.getLastPathSegment());
                break;

            case ACHIEVEMENT_TITLE:
                queryBuilder.appendWhere(AchievementTable.COLUMN_NAME + "=");
                // A name can be any text, so it is added as an escaped SQL string literal.
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        SQLiteDatabase db = database.getWritableDatabase();
        Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);

        // Registers the cursor for change notifications on the queried URI, so a notifyChange from
        // insert, update or delete on that URI reaches its observers.
        cursor.setNotificationUri(ApplicationResolver.getAppContext().getContentResolver(), uri);

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {

        // Only the collection URI is accepted, so inserts through an id or name URI throw.
        int uriType = URI_MATCHER.match(uri);
        SQLiteDatabase sqlDB = database.getWritableDatabase();

        long id = 0;

        switch (uriType) {
            case ACHIEVEMENTS:
                id = sqlDB.insert(AchievementTable.TABLE_USER, null, contentValues);
                // Observers are notified even when the insert returned -1.
                getContext().getContentResolver().notifyChange(uri, null);

                // The returned URI ends in -1 if the insert failed.
                return Uri.parse(CONTENT_URI_SOURCE + id);

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /**
     * For an id URI, a caller selection is ANDed with the id, so ".../5" with selection "level=2"
     * deletes where "_id=5 and (level=2)". A name URI is rejected here although query accepts it.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        int uriType = URI_MATCHER.match(uri);
        SQLiteDatabase sqlDB = database.getWritableDatabase();

        int rowsDeleted = 0;

        String id;

        switch (uriType) {

            case ACHIEVEMENTS:
                rowsDeleted = sqlDB.delete(AchievementTable.TABLE_USER, selection, selectionArgs);
                break;

            case ACHIEVEMENT_ID:
                id = uri.getLastPathSegment();

                // With no selection, only the id condition applies and any selectionArgs are
                // dropped.
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete(AchievementTable.TABLE_USER,
                            AchievementTable.COLUMN_ID + "=" + id,
                            null);
                } else {
                    rowsDeleted = sqlDB.delete(AchievementTable.TABLE_USER,
                            AchievementTable.COLUMN_ID + "=" + id
                                    + " and (" + selection + ")",
                            selectionArgs);
                }
                break;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // The notification is sent even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);

        return rowsDeleted;
    }

    /**
     * Follows the same URI and selection rules as delete. Achievement.persist depends on the
     * returned count being 0 when no row has the id, which makes it insert instead.
     */
    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {

        int uriType = URI_MATCHER.match(uri);
        SQLiteDatabase sqlDB = database.getWritableDatabase();

        int rowsUpdated = 0;

        String id;

        switch (uriType) {

            case ACHIEVEMENTS:
                rowsUpdated = sqlDB.update(AchievementTable.TABLE_USER,
                        contentValues,
                        selection,
                        selectionArgs);
                break;

            case ACHIEVEMENT_ID:
                id = uri.getLastPathSegment();

                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqlDB.update(AchievementTable.TABLE_USER,
                            contentValues,
                            AchievementTable.COLUMN_ID + "=" + id,
                            null);
                } else {
                    rowsUpdated = sqlDB.update(AchievementTable.TABLE_USER,
                            contentValues,
                            AchievementTable.COLUMN_ID + "=" + id
                                    + " and (" + selection + ")",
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
        return availableProjection;
    }

    /**
     * The comparison is done on sets, so column order and repeated columns do not matter and an
     * empty projection passes.
     */
    private void checkColumns(String[] projection) {

        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
            HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(availableProjection));

            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection");
            }
        }
    }
}
