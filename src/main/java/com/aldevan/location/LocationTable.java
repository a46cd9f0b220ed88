/*
 * Defines the SQLite table that stores game locations and the column name constants that
 * GameLocation uses for cursor reads and ContentValues. As a SQLiteOpenHelper it runs the create
 * statement when the database is first opened. When the stored version differs from
 * DATABASE_VERSION, it drops the table and builds it again, which loses all saved rows.
 */
package com.aldevan.location;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class LocationTable extends SQLiteOpenHelper {

	public static final String TABLE_LOCATION = "location";
	
	/**
	 * Declared only as integer not null, with no primary key or unique constraint, so the schema
	 * itself does not stop two rows from sharing an id.
	 */
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_CATEGORY_NAME = "category_name";
	public static final String COLUMN_ACCEPTABLE_RADIUS = "acceptable_radius";
	public static final String COLUMN_REWARD_EXPERIENCE = "reward_experience";
	public static final String COLUMN_REWARD_MONEY = "reward_money";
	public static final String COLUMN_VISITED = "visited";
	public static final String COLUMN_LATITUDE = "latitude";
	public static final String COLUMN_LONGITUDE = "longitude";
	
	private static final String DATABASE_NAME = "locationtable.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which wipes
	 * the table.
	 */
	private static final int DATABASE_VERSION = 2;

	// Database creation sql statement
	
	private static final String DATABASE_CREATE = "create table " 
			+ TABLE_LOCATION + "(" 
			+ COLUMN_ID + " integer not null, "
			+ COLUMN_LATITUDE + " double not null, "
			+ COLUMN_LONGITUDE + " double not null, "
			+ COLUMN_NAME + " text not null, "
			+ COLUMN_CATEGORY_NAME + " text not null, "
			+ COLUMN_ACCEPTABLE_RADIUS + " double not null, "
			+ COLUMN_REWARD_EXPERIENCE + " int not null, "
			+ COLUMN_REWARD_MONEY + " int not null, "
			+ COLUMN_VISITED + " booelan not null"
			+ ");";
	

	public LocationTable(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(LocationTable.class.getName(),
		        "Upgrading database from version " + oldVersion + " to " + newVersion
		            + ", which will destroy all old data");
		// IF EXISTS lets the drop succeed even when the table is absent.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATION);
		// Rebuilds through onCreate so the schema stays defined only in DATABASE_CREATE.
		onCreate(db);
	}

}
