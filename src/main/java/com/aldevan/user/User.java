/*
 * Holds the player in memory: profile, experience, money, stored level, API token and
 * achievements. It is saved to and loaded from the user content provider. persist updates the row
 * matching id and inserts a new row if none matched. initLocalUser loads the most recently updated
 * row, sets it as the current user and API token, and then loads its achievements. logout removes
 * the local user, mission, task and photo rows, clears the cached lists and goes back to
 * SplashActivity.
 */
package com.aldevan.user;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.aldevan.ApplicationResolver;
import com.aldevan.R;
import com.aldevan.api.ApiAdapter;
import com.aldevan.market.inventory.ItemList;
import com.aldevan.mission.MissionContentProvider;
import com.aldevan.mission.MissionList;
import com.aldevan.mission.photo.PhotoContentProvider;
import com.aldevan.mission.task.TaskContentProvider;
import com.aldevan.user.career.achievement.Achievement;
import com.aldevan.user.career.achievement.AchievementContentProvider;

import java.util.LinkedList;
import java.util.List;

public class User {
	private String username;
	private String email;
	private String apiToken;
	private int id;
	private int experience = 0;
	private int money;
	/**
	 * Stored separately from experience. Nothing here derives it from experience; it changes only
	 * through setLevel.
	 */
	private int level = 0;
	/**
	 * Seconds since the epoch, stamped by persist. initLocalUser orders rows by it to pick the
	 * newest user.
	 */
	private long updated;
	
	private List<Achievement> achievements = new LinkedList<Achievement>();
	
	public User() {
		this.username = null;
		this.email = null;
		this.apiToken = null;
	}
	
	public User(String username, String email) {
		this.username = username;
		this.email = email;
	}
	
	public void persist() {
		// The stamp is taken before the values are built, so the update and the fallback insert
		// both carry it.
		updated = System.currentTimeMillis() / 1000;
		final Uri uri = Uri.parse("content://com.aldevan.user/users/" + id);
		int rowsAffected = ApplicationResolver.getAppContext().getContentResolver().update(uri, getContentValues(), null, null);
		
		// persisted object might not have been added to db yet
		if(rowsAffected == 0) {
			// The insert uses the same values, including the id column, so the new row keeps this
			// object's id.
			ApplicationResolver.getAppContext().getContentResolver().insert(UserContentProvider.CONTENT_URI, getContentValues());
		}
	}
	
	private ContentValues getContentValues(){
        ContentValues values = new ContentValues();
        values.put(UserTable.COLUMN_ID, getId());
        values.put(UserTable.COLUMN_EMAIL, getEmail());
        values.put(UserTable.COLUMN_NICKNAME, getUsername());
        values.put(UserTable.COLUMN_EXPERIENCE, getExperience());
        values.put(UserTable.COLUMN_LEVEL, getLevel());
        values.put(UserTable.COLUMN_TOKEN, getToken());
        values.put(UserTable.COLUMN_MONEY, getMoney());
        values.put(UserTable.COLUMN_UPDATED, updated);
        
        return values;
    }
	
	/**
	 * Returns null when the table is empty. Only the first row of the query, the one with the
	 * largest updated value, is used. The ApiAdapter token, the current user and the achievements
	 * are set only when a row exists.
	 */
	public static User initLocalUser() {
		User user = null;
		final ContentProvider provider = new UserContentProvider();
		Cursor cursor;
		// Queries a directly built UserContentProvider instance, not the ContentResolver.
		cursor = provider.query(UserContentProvider.CONTENT_URI, UserContentProvider.getAvailableProjection(), null, null, UserTable.COLUMN_UPDATED + " DESC");

        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
        	user = new User();
        	
        	user.setId(cursor.getInt(cursor.getColumnIndex(UserTable.COLUMN_ID)));
        	user.setEmail(cursor.getString(cursor.getColumnIndex(UserTable.COLUMN_EMAIL)));
        	user.setUsername(cursor.getString(cursor.getColumnIndex(UserTable.COLUMN_NICKNAME)));
        	user.setLevel(cursor.getInt(cursor.getColumnIndex(UserTable.COLUMN_LEVEL)));
        	user.setExperience(cursor.getInt(cursor.getColumnIndex(UserTable.COLUMN_EXPERIENCE)));
        	user.setMoney(cursor.getInt(cursor.getColumnIndex(UserTable.COLUMN_MONEY)));
        	user.setToken(cursor.getString(cursor.getColumnIndex(UserTable.COLUMN_TOKEN)));
        	user.updated = cursor.getInt(cursor.getColumnIndex(UserTable.COLUMN_UPDATED));

        	// The token and the current user are registered before achievements load, so they are
        	// already set during that query.
        	ApiAdapter.setApiToken(user.getToken());
			ApplicationResolver.setCurrentUser(user);
			
			user.initLocalAchievements();
        }
        cursor.close();
		
		return user;
	}
	
	/**
	 * Each achievement row is appended to the existing list without clearing it, so a second call
	 * would add every achievement again.
	 */
	private void initLocalAchievements() {
        Cursor achievementsCursor = ApplicationResolver.getAppContext().getContentResolver().query(
				AchievementContentProvider.CONTENT_URI,
				AchievementContentProvider.getAvailableProjection(),
				null,
				null,
				null
			);
		achievementsCursor.moveToFirst();
		
		while (!achievementsCursor.isAfterLast()) {
			Achievement localAchievement = new Achievement(achievementsCursor);
			
			this.addAchievement(localAchievement);
			achievementsCursor.moveToNext();
		}
		achievementsCursor.close();
	}
	
	public void addAchievement(Achievement achievement) {
		achievements.add(achievement);
	}
	
	public List<Achievement> getAchievements() {
		return achievements;
	}
	
	public void logout() {
		// Uses the activity of the app fragment, which must be non-null when this is called.
		Activity currentActivity = ApplicationResolver.getAppFragment().getActivity();
		
		currentActivity.getContentResolver().delete(UserContentProvider.CONTENT_URI, null, null);
		currentActivity.getContentResolver().delete(MissionContentProvider.CONTENT_URI, null, null);
		currentActivity.getContentResolver().delete(TaskContentProvider.CONTENT_URI, null, null);
		currentActivity.getContentResolver().delete(PhotoContentProvider.CONTENT_URI, null, null);

		MissionList.clearLists();
		ItemList.clearList();
		
		// The activity is finished first, and the current user is cleared before SplashActivity is
		// started by its explicit class name with a fade transition.
		currentActivity.finish();
		
		ApplicationResolver.setCurrentUser(null);
		
		Intent intent = new Intent();
		intent.setClassName("com.aldevan", "com.aldevan.SplashActivity");
	
		currentActivity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		currentActivity.startActivity(intent);
	}
	
	public int getExperience() {
		return experience;
	}
	
	/**
	 * Formats the experience and the amount still needed, for example 1000 xp gives "1000/450".
	 */
	public String getExperienceFormatted() {
		return experience + "/" + (new Level(experience).getExperienceToLevelUp());
	}
	
	public void setExperience(int experience) {
		this.experience = experience;
	}
	
	public int getLevel() {
		return level;
	}
	
	/**
	 * Two entries such as the username and "1000xp", in that order.
	 */
	public List<String> toList() {
		List<String> userActionBarList = new LinkedList<String>();
		userActionBarList.add(getUsername());
		userActionBarList.add(getExperience() + "xp");
		
		return userActionBarList;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}
	
	public String getUsername() {
		return username;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}
	
	public String getEmail() {
		return email;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public String getToken() {
		return apiToken;
	}
	
	public void setToken(String token) {
		this.apiToken = token;
	}
	
	public int getMoney() {
		return money;
	}
	
	public void setMoney(int money) {
		this.money = money;
	}
	
	public void addMoney(int amount) {
		// Rejects negative amounts and accepts zero. The sum is not checked, so a very large
		// amount wraps the int.
		if(amount < 0) {
			throw new UserException("money being added can not be below zero");
		}
		
		money += amount;
	}
	
	public void addExperience(int amount) {
		// Same rule as addMoney: negative amounts throw, and the int sum is not guarded against
		// wrapping.
		if(amount < 0) {
			throw new UserException("experience being added can not be below zero");
		}
		
		experience += amount;
	}
	
	/**
	 * Unchecked, so addMoney and addExperience can throw it without declaring it.
	 */
	public static class UserException extends RuntimeException {
		public UserException() {
			super();
		}

		public UserException(String message) {
			super(message);
		}
	}
}
