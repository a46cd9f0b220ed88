/*
 * Holds one achievement and builds it either from a server JSON object or from the current row of
 * an achievement cursor. persist writes it back through AchievementContentProvider as an upsert:
 * it first updates the row at the id URI and inserts only when no row changed. getContentValues
 * maps every field to the AchievementTable column that the cursor constructor reads, so a
 * persisted achievement reloads with the same values.
 */
package com.aldevan.user.career.achievement;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.aldevan.ApplicationResolver;

import org.json.JSONException;
import org.json.JSONObject;

public class Achievement {

    /**
     * Possible values of the level field; the table stores 1 when a row gives no level.
     */
    public static final int     LEVEL_BRONZE                = 1;
    public static final int     LEVEL_SILVER                = 2;
    public static final int     LEVEL_GOLD                  = 3;

    /**
     * Every key except the two optional ones is required, and a missing or non-numeric value
     * throws JSONException to the caller. The optional location category and task type keep their
     * default 0 when absent, so a JSON object without "required_task_type" yields taskType 0.
     */
    public Achievement(JSONObject jsonObject) throws JSONException {
        id                   = jsonObject.getInt("id");
        name                 = jsonObject.getString("name");
        description          = jsonObject.getString("description");
        rewardExperience     = jsonObject.getInt("reward_xp");
        rewardMoney          = jsonObject.getInt("reward_money");

        try {
            locationCategoryId   = jsonObject.getInt("required_location_category_id");
        } catch (JSONException exc) {
            // optional field
        }

        locationsCount       = jsonObject.getInt("required_locations_count");

        try {
            taskType             = jsonObject.getInt("required_task_type");
        } catch (JSONException exc) {
            // optional field
        }

        tasksCount           = jsonObject.getInt("required_tasks_count");
        awarded              = jsonObject.getBoolean("awarded");
        level                = jsonObject.getInt("level");
    }

    /**
     * Reads the cursor's current row by column name, so the cursor must carry all eleven columns;
     * AchievementList queries with the provider's full projection for that reason. awarded comes
     * back from an integer column, and any value above 0 counts as true.
     */
    public Achievement(Cursor cursor) {
        id                   = cursor.getInt(cursor.getColumnIndex(AchievementTable.COLUMN_ID));
        name                 = cursor.getString(cursor.getColumnIndex(AchievementTable.COLUMN_NAME));
        description          = cursor.getString(cursor.getColumnIndex(AchievementTable.COLUMN_DESCRIPTION));
        rewardExperience     = cursor.getInt(cursor.getColumnIndex(AchievementTable.COLUMN_REWARD_EXPERIENCE));
        rewardMoney          = cursor.getInt(cursor.getColumnIndex(AchievementTable.COLUMN_REWARD_MONEY));
        locationCategoryId   = cursor.getInt(cursor.getColumnIndex(AchievementTable.COLUMN_LOCATION_CATEGORY_ID));
        locationsCount       = cursor.getInt(cursor.getColumnIndex(AchievementTable.COLUMN_LOCATIONS_COUNT));
        taskType             = cursor.getInt(cursor.getColumnIndex(AchievementTable.COLUMN_TASK_TYPE));
        tasksCount           = cursor.getInt(cursor.getColumnIndex(AchievementTable.COLUMN_TASKS_COUNT));
        awarded              = cursor.getInt(cursor.getColumnIndex(AchievementTable.COLUMN_AWARDED)) > 0;
        level                = cursor.getInt(cursor.getColumnIndex(AchievementTable.COLUMN_LEVEL));
    }

    /**
     * For id 7 the URI ends in "achievements/7", which the provider matches as a numeric id and
     * updates. An update count of 0 means no row holds that id, so the values, _id included, are
     * inserted through the collection URI. The table has no unique key on _id, so this
     * update-first order is what keeps each id to one row.
     */
    public void persist() {
        Uri uri = Uri.parse(AchievementContentProvider.CONTENT_URI_SOURCE + id);
        int result = ApplicationResolver.getAppContext().getContentResolver().
                update(uri, getContentValues(), null, null);
        if (result == 0) {
            ApplicationResolver.getAppContext().getContentResolver().
                    insert(AchievementContentProvider.CONTENT_URI, getContentValues());
        }
    }

    /**
     * All eleven columns are written, including _id, so an inserted row keeps the server's id
     * rather than getting a generated one. awarded is put as a Boolean, which is stored as 1 or 0.
     */
    private ContentValues getContentValues() {

        ContentValues values = new ContentValues();
        values.put(AchievementTable.COLUMN_ID ,     id);
        values.put(AchievementTable.COLUMN_NAME,    name);
        values.put(AchievementTable.COLUMN_DESCRIPTION, description);
        values.put(AchievementTable.COLUMN_REWARD_EXPERIENCE, rewardExperience);
        values.put(AchievementTable.COLUMN_REWARD_MONEY,rewardMoney);
        values.put(AchievementTable.COLUMN_LOCATION_CATEGORY_ID,locationCategoryId);
        values.put(AchievementTable.COLUMN_LOCATIONS_COUNT, locationsCount);
        values.put(AchievementTable.COLUMN_TASK_TYPE,       taskType);
        values.put(AchievementTable.COLUMN_TASKS_COUNT,     tasksCount);
        values.put(AchievementTable.COLUMN_AWARDED,         awarded);
        values.put(AchievementTable.COLUMN_LEVEL,           level);

        return values;
    }

    public int getId() {
        return   id;
    }

    public String getName() {
        return   name;
    }

    public String getDescription() {
        return   description;
    }

    public int getRewardExperience() {
        return   rewardExperience;
    }

    public int getRewardMoney() {
        return   rewardMoney;
    }

    public int getLocationCategoryId() {
        return   locationCategoryId;
    }

    public int getLocationsCount() {
        return   locationsCount;
    }

    public int getTaskType() {
        return   taskType;
    }

    public int getTasksCount() {
        return   tasksCount;
    }

    public int getLevel() {
        return   level;
    }

    private int     id;
    private String  name;
    private String  description;
    private int     rewardExperience;
    private int     rewardMoney;
    private int     locationCategoryId;
    private int     locationsCount;
    private int     taskType;
    private int     tasksCount;
    private boolean awarded;
    private int     level;
}
