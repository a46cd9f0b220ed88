/*
 * Opens and versions the SQLite database that backs AchievementContentProvider, and defines the
 * table and column names that Achievement and the provider share. onCreate builds the single
 * achievement table. Any version change drops the table and rebuilds it empty, so cached
 * achievements have to be loaded again afterwards.
 */
package com.aldevan.user.career.achievement;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class AchievementTable  extends SQLiteOpenHelper {

    /**
     * The name of the achievement table, used by every provider query and write.
     */
    public static final String TABLE_USER                   =   "achievement";
    /**
     * Column names are part of the on-disk schema, so renaming any constant requires raising
     * DATABASE_VERSION; the upgrade then recreates the table.
     */
    public static final String COLUMN_ID                    =   "_id";
    public static final String COLUMN_NAME                  =   "name";
    public static final String COLUMN_DESCRIPTION           =   "description";
    public static final String COLUMN_REWARD_EXPERIENCE     =   "reward_experience";
    public static final String COLUMN_REWARD_MONEY          =   "reward_money";
    public static final String COLUMN_LOCATION_CATEGORY_ID  =   "location_cetegory_fid";
    public static final String COLUMN_LOCATIONS_COUNT       =   "locations_count";
    public static final String COLUMN_TASK_TYPE             =   "task_type";
    public static final String COLUMN_TASKS_COUNT           =   "tasks_count";
    public static final String COLUMN_AWARDED               =   "awarded";
    public static final String COLUMN_LEVEL                 =   "level";

    private static final String DATABASE_NAME               =   "achievementtable.db";
    /**
     * Raising this number makes existing installs run onUpgrade, which deletes every stored
     * achievement.
     */
    private static final int DATABASE_VERSION               =   3;

    /**
     * _id is not null but has no primary key or unique constraint, so one row per id depends on
     * Achievement.persist. Location category and task type are the only nullable columns, though
     * Achievement always writes integers to them. The column order here differs from the
     * constants, which is harmless because rows are written and read by column name.
     */
    private static final String DATABASE_CREATE             =   "create table "
            + TABLE_USER
            + "("
            + COLUMN_ID                    + " integer not null, "
            + COLUMN_NAME                  + " text not null, "
            + COLUMN_DESCRIPTION           + " text not null, "
            + COLUMN_REWARD_EXPERIENCE     + " integer not null, "
            + COLUMN_REWARD_MONEY          + " integer not null, "
            + COLUMN_LOCATION_CATEGORY_ID  + " integer, "
            + COLUMN_LOCATIONS_COUNT       + " integer default 0, "
            + COLUMN_TASK_TYPE             + " integer, "
            + COLUMN_AWARDED               + " boolean default false not null, "
            + COLUMN_LEVEL                 + " integer default 1 not null, "
            + COLUMN_TASKS_COUNT           + " integer default 0);";


    public AchievementTable(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        Log.w(AchievementTable.class.getName(), "Upgrading database from version "
                        + oldVersion
                        + " to "
                        + newVersion
                        + ", which will destroy all old data");

        // The table is dropped whatever the old and new versions are, and then recreated empty
        // through onCreate.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        onCreate(database);
    }
}
