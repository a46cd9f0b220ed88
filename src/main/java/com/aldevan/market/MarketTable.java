/*
 * SQLite helper for the market database at version 1, with one table of id, name, latitude and
 * longitude, all required. Moving to a newer version drops the table and recreates it empty, so
 * every stored market is lost. Market uses these column constants both to read cursors and to
 * build content values.
 */
package com.aldevan.market;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MarketTable extends SQLiteOpenHelper {
	   
	   public static final String TABLE_MARKET = "market";
	   /**
	    * _id is the column name Android cursor adapters expect. The table has no key or unique
	    * constraint, so ids stay unique only because persist updates before it inserts.
	    */
	   public static final String COLUMN_ID = "_id";
	   public static final String COLUMN_NAME = "name";
	   public static final String COLUMN_LATITUDE = "latitude";
	   public static final String COLUMN_LONGITUDE = "longitude";
	 
	   private static final String DATABASE_NAME = "markettable.db";
	   private static final int DATABASE_VERSION = 1;
	 
	   // Database creation sql statement
	   private static final String DATABASE_CREATE = "create table "
	         + TABLE_MARKET + "(" 
	         + COLUMN_ID + " integer not null, "
	         + COLUMN_NAME + " text not null, "
	         + COLUMN_LATITUDE + " double not null, "
	         + COLUMN_LONGITUDE + " double not null "
	         + ");";
	 
	   public MarketTable(Context context) {
	      super(context, DATABASE_NAME, null, DATABASE_VERSION);
	   }
	 
	   @Override
	   public void onCreate(SQLiteDatabase database) {
	      database.execSQL(DATABASE_CREATE);
	   }
	 
	   @Override
	   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	      Log.w(MarketTable.class.getName(),
	            "Upgrading database from version " + oldVersion + " to "
	                  + newVersion + ", which will destroy all old data");
	      db.execSQL("DROP TABLE IF EXISTS " + TABLE_MARKET);
	      onCreate(db);
	   }

	}
