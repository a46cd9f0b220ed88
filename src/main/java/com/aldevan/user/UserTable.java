/*
 * Opens the SQLite database usertable.db that holds the single user table. The column name
 * constants are shared with User and the content provider queries. The table is created on first
 * open. When a stored schema is older than DATABASE_VERSION, onUpgrade drops the table and creates
 * it again, so every saved row is lost.
 */
package com.aldevan.user;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class UserTable extends SQLiteOpenHelper {
	  public static final String TABLE_USER = "user";
	  public static final String COLUMN_ID = "_id";
	  public static final String COLUMN_EMAIL = "email";
	  public static final String COLUMN_NICKNAME = "nickname";
	  public static final String COLUMN_EXPERIENCE = "experience";
	  public static final String COLUMN_MONEY = "money";
	  public static final String COLUMN_LEVEL = "level";
	  public static final String COLUMN_TOKEN = "token";
	  public static final String COLUMN_UPDATED = "updated";

	  private static final String DATABASE_NAME = "usertable.db";
	  /**
	   * Raising this makes onUpgrade run on existing installs, which wipes the stored user rows.
	   */
	  private static final int DATABASE_VERSION = 5;

	  // Database creation sql statement
	  private static final String DATABASE_CREATE = "create table "
	      + TABLE_USER + "(" 
	      + COLUMN_ID + " integer not null, " 
	      + COLUMN_EMAIL + " text not null, " 
	      + COLUMN_NICKNAME + " text not null, "
	      + COLUMN_EXPERIENCE + " integer not null, "
	      + COLUMN_MONEY + " integer not null, "
	      + COLUMN_LEVEL + " integer not null, "
	      + COLUMN_TOKEN + " text,"
	      + COLUMN_UPDATED + " integer not null);";

	  public UserTable(Context context) {
	    super(context, DATABASE_NAME, null, DATABASE_VERSION);
	  }

	  /**
	   * The create statement makes token the only nullable column and gives _id no primary key or
	   * unique constraint, so uniqueness depends on User.persist updating by id before it inserts.
	   */
	  @Override
	  public void onCreate(SQLiteDatabase database) {
	    database.execSQL(DATABASE_CREATE);
	  }

	  @Override
	  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    Log.w(UserTable.class.getName(), "Upgrading database from version "
	        + oldVersion + " to " + newVersion + ", which will destroy all old data");
	    // IF EXISTS lets the drop succeed even when the table was never created, and onCreate then
	    // rebuilds the current schema.
	    db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
	    onCreate(db);
	  }
}
