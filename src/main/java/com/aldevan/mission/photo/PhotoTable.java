/*
 * Describes the photo table's columns and lets SQLiteOpenHelper create the table on first open and
 * rebuild it when the version changes. Photo, PhotoHandler and the upload code also use these
 * column constants, so a renamed column must match the create statement.
 */
package com.aldevan.mission.photo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Helper class that creates and upgrades the photo database.
 */
public class PhotoTable extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "phototable.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases.
     */
    private static final int DATABASE_VERSION = 5;
    public static final String TABLE_PHOTO = "photo";
    public static final String COLUMN_ID = "_id";
    /**
     * Holds the full file path, not only the file name.
     */
    public static final String COLUMN_FILEPATH = "filename";
    public static final String COLUMN_TASK_FID = "task_id";
    public static final String COLUMN_LATITUDE = "latitude";
    public static final String COLUMN_LONGITUDE = "longitude";
    public static final String COLUMN_IS_UPLOADED = "is_uploaded";

    // Database creation SQL statement
    private static final String DATABASE_CREATE = "create table " + TABLE_PHOTO
            + "(" + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_FILEPATH + " text not null, " + COLUMN_TASK_FID + " int not null, " 
            + COLUMN_LATITUDE + " double not null, " + COLUMN_LONGITUDE + " double not null, "
            + COLUMN_IS_UPLOADED + " boolean not null default false);";

    public PhotoTable(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(PhotoTable.class.getName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // Every existing row is dropped, uploaded or not, and onCreate then recreates an empty
        // table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PHOTO);
        onCreate(db);
    }

}
