/*
 * Content provider over the item table, addressed under the items path of its authority. A URI can
 * mean the whole collection, one row by numeric id, or one row by name, and names are accepted
 * only by query. query, update and delete narrow the SQL to the matched id or name, insert accepts
 * only the collection URI, and each write notifies observers of the URI it was given. The database
 * helper is created in onCreate and kept in a static field, so every call depends on onCreate
 * having run.
 */
package com.aldevan.market.inventory;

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

public class ItemContentProvider extends ContentProvider {

 // database
 private static ItemTable database;

 // used for the UriMacher
 private static final int ITEMS = 1;
 private static final int ITEM_ID = 2;
 private static final int ITEM_NAME = 3;

 private static final String AUTHORITY = "com.aldevan.market.inventory";
 public static final String CONTENT_URI_SOURCE = "content://" + AUTHORITY + "/items/";

 private static final String BASE_PATH = "items";
 public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_SOURCE);

 private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
 static {
   URI_MATCHER.addURI(AUTHORITY, BASE_PATH, ITEMS);
   // For example, items/42 matches ITEM_ID and items/sword matches ITEM_NAME.
   URI_MATCHER.addURI(AUTHORITY, BASE_PATH + "/#", ITEM_ID);
   URI_MATCHER.addURI(AUTHORITY, BASE_PATH + "/*", ITEM_NAME);
 }

 /**
  * Used both by checkColumns and by ItemList as its projection. It must list every column the Item
  * cursor constructor reads, or that constructor looks up a missing column index.
  */
 private static final String[] availableProjection = new String[] {ItemTable.COLUMN_ID, ItemTable.COLUMN_NAME, ItemTable.COLUMN_DESCRIPTION, ItemTable.COLUMN_COUNT,
	 ItemTable.COLUMN_USAGE_COUNT, ItemTable.COLUMN_USAGE_COUNT_LEFT, ItemTable.COLUMN_TYPE, ItemTable.COLUMN_IS_EQUIPED, ItemTable.COLUMN_BONUS_ATTRIBUTE1_TYPE,
	 ItemTable.COLUMN_BONUS_ATTRIBUTE1_VALUE, ItemTable.COLUMN_BONUS_ATTRIBUTE2_TYPE, ItemTable.COLUMN_BONUS_ATTRIBUTE2_VALUE, ItemTable.COLUMN_BONUS_ATTRIBUTE3_TYPE,
	 ItemTable.COLUMN_BONUS_ATTRIBUTE3_VALUE};

 @Override
 public boolean onCreate() {
   database = new ItemTable(getContext());
   return true;
 }

 @Override
 public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
   SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
   
   // check if the caller has requested a column which does not exists
   checkColumns(projection);

   // Set the table
   queryBuilder.setTables(ItemTable.TABLE_ITEM);

   int uriType = URI_MATCHER.match(uri);
   switch (uriType) {
   case ITEMS:
	   break;
   case ITEM_ID:
     // Adding the ID to the original query
     queryBuilder.appendWhere(ItemTable.COLUMN_ID + "=" + uri.getLastPathSegment());
     break;
   case ITEM_NAME:
     // Adding the name to the original query
     queryBuilder.appendWhere(ItemTable.COLUMN_NAME + "=");
     queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
     break;
   default:
     throw new IllegalArgumentException("Unknown URI: " + uri);
   }

   SQLiteDatabase db = database.getWritableDatabase();
   // The query builder joins the caller's selection to the appended id or name condition with AND.
   Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
   
   // make sure that potential listeners are getting notified
   cursor.setNotificationUri(ApplicationResolver.getAppContext().getContentResolver(), uri);
   
   return cursor;
 }

 @Override
 public String getType(Uri uri) {
   return null;
 }

 @Override
 public Uri insert(Uri uri, ContentValues values) {
   int uriType = URI_MATCHER.match(uri);
   SQLiteDatabase sqlDB = database.getWritableDatabase();
   // SQLiteDatabase.insert returns -1 when the row cannot be inserted, and that -1 then becomes
   // the last segment of the returned URI.
   long id = 0;
   switch (uriType) {
   case ITEMS:
     id = sqlDB.insert(ItemTable.TABLE_ITEM, null, values);
     break;
   default:
     throw new IllegalArgumentException("Unknown URI: " + uri);
   }
   getContext().getContentResolver().notifyChange(uri, null);
   return Uri.parse(CONTENT_URI_SOURCE + id);
 }

 @Override
 public int delete(Uri uri, String selection, String[] selectionArgs) {
   int uriType = URI_MATCHER.match(uri);
   SQLiteDatabase sqlDB = database.getWritableDatabase();
   int rowsDeleted = 0;
   switch (uriType) {
   case ITEMS:
     // For the collection URI the caller's selection alone decides which rows go, so a null
     // selection deletes every row.
     rowsDeleted = sqlDB.delete(ItemTable.TABLE_ITEM, selection, selectionArgs);
     break;
   case ITEM_ID:
     String id = uri.getLastPathSegment();
     // An extra selection is wrapped in parentheses and joined with AND, so an OR inside it cannot
     // reach rows with another id.
     if (TextUtils.isEmpty(selection)) {
       rowsDeleted = sqlDB.delete(ItemTable.TABLE_ITEM, ItemTable.COLUMN_ID + "=" + id, null);
     } else {
       rowsDeleted = sqlDB.delete(ItemTable.TABLE_ITEM, ItemTable.COLUMN_ID + "=" + id + " and (" + selection + ")", selectionArgs);
     }
     break;
   default:
     throw new IllegalArgumentException("Unknown URI: " + uri);
   }
   getContext().getContentResolver().notifyChange(uri, null);
   return rowsDeleted;
 }

 @Override
 public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
   int uriType = URI_MATCHER.match(uri);
   SQLiteDatabase sqlDB = database.getWritableDatabase();
   int rowsUpdated = 0;
   switch (uriType) {
   case ITEMS:
     // As with delete, a null selection here updates every row.
     rowsUpdated = sqlDB.update(ItemTable.TABLE_ITEM, values, selection, selectionArgs);
     break;
   case ITEM_ID:
     String id = uri.getLastPathSegment();
     if (TextUtils.isEmpty(selection)) {
         rowsUpdated = sqlDB.update(ItemTable.TABLE_ITEM, values, ItemTable.COLUMN_ID + "=" + id, null);
     } else {
         rowsUpdated = sqlDB.update(ItemTable.TABLE_ITEM, values, ItemTable.COLUMN_ID + "=" + id + " and (" + selection + ")", selectionArgs);
     }
     break;
   default:
     throw new IllegalArgumentException("Unknown URI: " + uri);
   }
   // Observers are notified even when no row changed, as happens on the update that Item.persist
   // tries before it inserts.
   getContext().getContentResolver().notifyChange(uri, null);
   return rowsUpdated;
 }
 
 public static String[] getAvailableProjection(){
	 return availableProjection;
 }
 
 private void checkColumns(String[] projection) {
     // A null projection means all columns, so the check is skipped.
     if (projection != null) {
       HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
       HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(availableProjection));
       // check if all columns which are requested are available
       if (!availableColumns.containsAll(requestedColumns)) {
         throw new IllegalArgumentException("Unknown columns in projection");
       }
     }
 }

}
