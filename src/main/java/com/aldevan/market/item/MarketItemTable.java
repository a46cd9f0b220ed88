/*
 * Defines the schema of the market item table, kept in its own database file, and creates it
 * through SQLiteOpenHelper when that file is first opened. MarketItem reads and writes rows by
 * these column constants. Raising DATABASE_VERSION drops the table and rebuilds it empty.
 */
package com.aldevan.market.item;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MarketItemTable extends SQLiteOpenHelper{
	
	public static final String TABLE_MARKETITEM = "marketitem";
	
	/**
	 * Named _id, the column name Android's CursorAdapter requires.
	 */
	public static final String COLUMN_ID= "_id";
	public static final String COLUMN_MARKET_ID= "market_id";
	public static final String COLUMN_ITEM_ID= "item_id";
	public static final String COLUMN_PRICE= "price";
	/**
	 * Declared boolean, which SQLite stores as an integer, so MarketItem reads both flags with
	 * getInt.
	 */
	public static final String COLUMN_IS_UNLIMITED= "is_unlimited";
	public static final String COLUMN_IS_PUBLISHED= "is_published";
	public static final String COLUMN_QUANTITY= "quantity";	
	/**
	 * Both dates are text and not null, so every row needs string forms of created and updated.
	 */
	public static final String COLUMN_CREATED = "created";
	public static final String COLUMN_UPDATED = "updated";	
	
	/**
	 * Raising this makes onUpgrade run on existing installs, which discards all stored rows.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "marketitemtable.db";
	
	// Database creation sql statement
	private static final String DATABASE_CREATE = 
			"create table " + TABLE_MARKETITEM 
			+ "(" + COLUMN_ID + " integer not null, " 
			+ COLUMN_MARKET_ID + " integer not null, "
			+ COLUMN_ITEM_ID + " integer not null, "
			+ COLUMN_PRICE + " integer not null, "
			+ COLUMN_IS_UNLIMITED + " boolean not null, "
			+ COLUMN_IS_PUBLISHED + " boolean not null, "
			+ COLUMN_QUANTITY + " integer not null, " 
			+ COLUMN_CREATED + " text not null, "
			+ COLUMN_UPDATED + " text not null" 
			+ ");";

	public MarketItemTable(Context context) {
		// A null factory gives the default cursor; the database file is created lazily on first
		// database access, not here.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(MarketItemTable.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
		// IF EXISTS keeps the drop from failing on a missing table; onCreate then rebuilds it
		// empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MARKETITEM);
		onCreate(db);
	}  
}
