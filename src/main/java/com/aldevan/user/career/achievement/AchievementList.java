/*
 * Keeps a static in-memory map of achievements keyed by id, and writes each one to the database
 * through Achievement.persist as it is added. initLocalAchievementList clears the map and reloads
 * it from the content provider. Because loading goes through addAchievement, every loaded row is
 * also written back, which the update-first persist turns into updates rather than duplicates.
 * initNetworkAchievementList only delegates to ApiAdapter.listAchievements.
 */
package com.aldevan.user.career.achievement;

import android.database.Cursor;

import com.aldevan.ApplicationResolver;
import com.aldevan.api.ApiAdapter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AchievementList {

    public static Achievement findById(int id) {
        // Returns null for an id that has not been added.
        return achievements.get(id);
    }

    /**
     * Adding an achievement with an existing id replaces the map entry, and persist updates that
     * id's row.
     */
    public static void addAchievement(Achievement achievement) {
        achievements.put(achievement.getId() , achievement);
        achievement.persist();
    }

    public static void addAchievements(List<Achievement> achievementList) {
        for (Achievement achievement : achievementList) {
            achievements.put(achievement.getId() , achievement);
            achievement.persist();
        }
    }

    /**
     * Returns a new list, so callers can change it without touching the map; the order follows
     * HashMap iteration, not id order.
     */
    public static List<Achievement> getAchievements() {
        List<Achievement> result = new LinkedList<Achievement>();

        for (Achievement achievement : achievements.values()) {
            result.add( achievement );
        }
        return result;
    }

    public static void initLocalAchievementList() {
        achievements.clear();
        Cursor achievementCursor = ApplicationResolver.getAppContext().getContentResolver().
                query(AchievementContentProvider.CONTENT_URI,
                        AchievementContentProvider.getAvailableProjection(),
                        null,
                        null,
                        null);

        // On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and the map stays empty.
        achievementCursor.moveToFirst();

        while (!achievementCursor.isAfterLast()) {

            Achievement achievement = new Achievement(achievementCursor);

            addAchievement(achievement);
            achievementCursor.moveToNext();
        }
        achievementCursor.close();
    }

    public static void initNetworkAchievementList() {
        ApiAdapter.listAchievements();
    }

    private static Map<Integer, Achievement> achievements = new HashMap<Integer, Achievement>();
}
