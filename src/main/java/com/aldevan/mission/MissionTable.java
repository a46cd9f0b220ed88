/*
 * Creates and versions the SQLite database that stores missions, with one table whose column names
 * are public constants for use in queries and projections. On a version change it logs a warning,
 * drops the table and recreates it empty, so every stored mission is lost.
 */
package com.aldevan.mission;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MissionTable extends SQLiteOpenHelper {
    public static final String TABLE_MISSION = "mission";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_REWARD_EXPERIENCE = "reward_experience";
    public static final String COLUMN_REWARD_MONEY = "reward_money";
    public static final String COLUMN_REWARD_ITEM_COUNT = "reward_item_count";
    public static final String COLUMN_REWARD_ITEM_ID = "reward_item_id";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_ESTIMATED_DURATION = "estimated_duration";
    public static final String COLUMN_DIFFICULTY = "difficulty";
    public static final String COLUMN_SUGGESTED_LEVEL = "suggested_level";
    public static final String COLUMN_CURRENT_TASK_FID = "current_task_fid";
    public static final String COLUMN_LOCATION_NAME = "location_name";
    public static final String COLUMN_LOCATION_LATITUDE = "location_latitude";
    public static final String COLUMN_LOCATION_LONGITUDE = "location_longitude";
    public static final String COLUMN_LOCATION_ACCEPTABLE_RADIUS = "location_acceptable_radius";

    private static final String DATABASE_NAME = "missiontable.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, which deletes all mission
     * rows.
     */
    private static final int DATABASE_VERSION = 5;
    /**
     * _id is not declared a primary key, so the schema itself allows duplicate ids; status
     * defaults to 1 when an insert leaves it out.
     */
    private static final String DATABASE_CREATE =   "create table " +
            TABLE_MISSION + "(" +
            COLUMN_ID + " integer not null, " +
            COLUMN_NAME + " text not null, " +
            COLUMN_DESCRIPTION + " text not null, " +
            COLUMN_REWARD_EXPERIENCE + " integer not null," +
            COLUMN_REWARD_MONEY + " integer not null," +
            COLUMN_SUGGESTED_LEVEL + " integer not null," +
            COLUMN_REWARD_ITEM_ID + " integer," +
            COLUMN_REWARD_ITEM_COUNT + " integer," +
            COLUMN_STATUS + " integer not null default 1," +
            COLUMN_ESTIMATED_DURATION + " integer," +
            COLUMN_CURRENT_TASK_FID + " integer," +
            COLUMN_LOCATION_LATITUDE + " double," +
            COLUMN_LOCATION_LONGITUDE + " double," +
            COLUMN_LOCATION_NAME + " text," +
            COLUMN_LOCATION_ACCEPTABLE_RADIUS + " text," +
            COLUMN_DIFFICULTY + " double precision" +
            ");";


    public MissionTable(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    Log.w(MissionTable.class.getName(),
            "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_MISSION);
            onCreate(db);
    }
}
