/*
 * Creates and manages an on-device SQLite database file with a single table of mission tasks. Each
 * row holds text, experience and money rewards, a target latitude, longitude and radius, start and
 * end image URIs, a photo-required flag, a finished flag, a position in a chain and a mission
 * reference. The column names are public constants so other code can query the same schema the
 * creation statement builds. The helper base class calls onCreate the first time the database is
 * opened, and calls onUpgrade when the stored version is lower than DATABASE_VERSION.
 */
package com.aldevan.mission.task;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class TaskTable extends SQLiteOpenHelper {
    
    public static final String TABLE_TASK = "task";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_DIALOG = "dialog";
    public static final String COLUMN_REWARD_MONEY = "reward_money";
    public static final String COLUMN_REWARD_EXPERIENCE = "reward_experience";
    public static final String COLUMN_END_TEXT = "end_text";
    public static final String COLUMN_LATITUDE = "latitude";
    public static final String COLUMN_LONGITUDE = "longitude";
    public static final String COLUMN_ACCEPTABLE_RADIUS = "acceptable_radius";
    public static final String COLUMN_START_IMAGE_URI = "start_photo_uri";
    public static final String COLUMN_END_IMAGE_URI = "end_photo_uri";
    public static final String COLUMN_PHOTO_REQUIRED = "photo_required";
    public static final String COLUMN_FINISHED = "task_finished";
    public static final String COLUMN_ORDER = "chain_order";
    public static final String COLUMN_MISSION_FID = "mission_fid";

    private static final String DATABASE_NAME = "tasktable.db";
    /**
     * Raising this number makes onUpgrade run on the next open, which drops the table and so
     * discards every stored task.
     */
    private static final int DATABASE_VERSION = 1;
    
    // Database creation sql statement
    private static final String DATABASE_CREATE =
          "create " + "table " + TABLE_TASK + "("
                    + COLUMN_ID + " integer not null, "
                    + COLUMN_NAME + " text not null, "
                    + COLUMN_DESCRIPTION + " text, "
                    + COLUMN_DIALOG + " text, "
                    + COLUMN_REWARD_EXPERIENCE + " integer default 0 not null, "
                    + COLUMN_REWARD_MONEY + " integer default 0 not null, "
                    + COLUMN_END_TEXT + " text, "
                    + COLUMN_LATITUDE + " double precision, "
                    + COLUMN_LONGITUDE + " double precision, "
                    + COLUMN_ACCEPTABLE_RADIUS + " double precision, "
                    + COLUMN_START_IMAGE_URI + " text, "
                    + COLUMN_END_IMAGE_URI + " text, "
                    + COLUMN_PHOTO_REQUIRED + " boolean, "
                    + COLUMN_FINISHED + " boolean default false not null, "
                    + COLUMN_ORDER + " integer, "
                    + COLUMN_MISSION_FID + " integer not null);";

  public TaskTable(Context context) {
    // Passing a null cursor factory gives the default cursors; the database file is opened lazily
    // by the base class, not in this constructor.
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase database) {
    database.execSQL(DATABASE_CREATE);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    Log.w(TaskTable.class.getName(),
        "Upgrading database from version " + oldVersion + " to "
            + newVersion + ", which will destroy all old data");
    // The drop must come first, because the plain create statement in onCreate fails if the table
    // still exists.
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_TASK);
    onCreate(db);
  }

}
