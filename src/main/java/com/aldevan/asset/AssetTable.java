/*
 * Opens assettable.db through SQLiteOpenHelper and creates the single asset table whose column
 * names Asset and the content provider read and write. Each row holds an autoincrement id, a local
 * file path and a remote URI, and neither text column may be null.
 */
package com.aldevan.asset;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Represents the asset table in the sqlite database
 *
 */
public class AssetTable extends SQLiteOpenHelper {
	public static final String TABLE_ASSET = "asset";
	public static final String COLUMN_ID = "_id";
	/**
	 * The local path is stored in the column named "title".
	 */
	public static final String COLUMN_LOCAL_URI = "title";
	public static final String COLUMN_REMOTE_URI = "uri";
	// Database creation sql statement
	private static final String DATABASE_CREATE = "create table "
			+ TABLE_ASSET + "(" + COLUMN_ID + " integer primary key autoincrement, " + COLUMN_LOCAL_URI + " text not null, "
			+ COLUMN_REMOTE_URI + " text not null);";

	private static final String DATABASE_NAME = "assettable.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases.
	 */
	private static final int DATABASE_VERSION = 1;

	public AssetTable(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase database) {
	    database.execSQL(DATABASE_CREATE);

	  }

	  @Override
	  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    Log.w(AssetTable.class.getName(),
	        "Upgrading database from version " + oldVersion + " to "
	            + newVersion + ", which will destroy all old data");
	    // All stored assets are discarded, so after an upgrade every asset is downloaded again.
	    db.execSQL("DROP TABLE IF EXISTS " + TABLE_ASSET);
	    onCreate(db);
	  }
}
