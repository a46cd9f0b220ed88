/*
 * Describes the SQLite schema of the inventory item table, kept in its own database file, and
 * creates it through SQLiteOpenHelper when that file is first opened. The public column constants
 * give other code the names to read and write rows by. Raising the version drops the table and
 * recreates it empty, so all stored items are lost.
 */
package com.aldevan.market.inventory;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ItemTable extends SQLiteOpenHelper {
	public static final String TABLE_ITEM = "item";

	/**
	 * Named _id, the column name Android's CursorAdapter requires.
	 */
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_DESCRIPTION = "description";	
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_COUNT = "count";
	public static final String COLUMN_USAGE_COUNT = "usage_count";
	public static final String COLUMN_USAGE_COUNT_LEFT = "usage_count_left";
	/**
	 * Declared boolean, which SQLite keeps as an integer.
	 */
	public static final String COLUMN_IS_EQUIPED = "is_equiped";
	/**
	 * The six bonus columns are the only ones without not null, so an item may have no bonus
	 * attributes at all.
	 */
	public static final String COLUMN_BONUS_ATTRIBUTE1_TYPE = "bonus_attribute1_type";
	public static final String COLUMN_BONUS_ATTRIBUTE1_VALUE = "bonus_attribute1_value";
	public static final String COLUMN_BONUS_ATTRIBUTE2_TYPE = "bonus_attribute2_type";
	public static final String COLUMN_BONUS_ATTRIBUTE2_VALUE = "bonus_attribute2_value";
	public static final String COLUMN_BONUS_ATTRIBUTE3_TYPE = "bonus_attribute3_type";
	public static final String COLUMN_BONUS_ATTRIBUTE3_VALUE = "bonus_attribute3_value";

	/**
	 * Raising this makes onUpgrade run on existing installs the next time the database is opened.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "itemtable.db";

	// Database creation sql statement
	private static final String DATABASE_CREATE = "create table " 
			+ TABLE_ITEM + "(" 
			+ COLUMN_ID + " integer not null, " 
			+ COLUMN_NAME + " text not null, "
			+ COLUMN_DESCRIPTION + " text not null, "
			+ COLUMN_TYPE + " integer not null,"
			+ COLUMN_COUNT + " integer not null,"
			+ COLUMN_USAGE_COUNT + " integer not null,"
			+ COLUMN_USAGE_COUNT_LEFT + " integer not null,"
			+ COLUMN_IS_EQUIPED + " boolean not null,"
			+ COLUMN_BONUS_ATTRIBUTE1_TYPE + " integer,"
			+ COLUMN_BONUS_ATTRIBUTE2_TYPE + " integer,"
			+ COLUMN_BONUS_ATTRIBUTE3_TYPE + " integer,"
			+ COLUMN_BONUS_ATTRIBUTE1_VALUE + " integer,"
			+ COLUMN_BONUS_ATTRIBUTE2_VALUE + " integer,"
			+ COLUMN_BONUS_ATTRIBUTE3_VALUE + " integer"
			+ ");";

	public ItemTable(Context context) {
		// A null factory gives the default cursor; the database file is created lazily on first
		// database access, not in this constructor.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// Runs only when the database file is first created, not on later opens.
		database.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(ItemTable.class.getName(), "Upgrading database from version "
				+ oldVersion + " to " + newVersion
				+ ", which will destroy all old data");
		// IF EXISTS keeps the drop from failing when the table is missing; onCreate then rebuilds
		// it empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ITEM);
		onCreate(db);
	}
}
