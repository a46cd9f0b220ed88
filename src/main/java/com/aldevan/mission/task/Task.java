/*
 * Holds one task of a mission and maps it to and from the "task" table behind TaskContentProvider.
 * The cursor constructor loads a row, persist writes it back by trying an update on the task's id
 * URI and inserting when nothing matched, and finish marks the task done, saves it, credits the
 * current user and reports the id through ApiAdapter. The readyToFinish and justStarted flags live
 * only in memory, since getContentValues writes neither.
 */
package com.aldevan.mission.task;

import android.content.ContentValues;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;

import com.aldevan.ApplicationResolver;
import com.aldevan.Helper;
import com.aldevan.api.ApiAdapter;
import com.aldevan.asset.Asset;
import com.aldevan.mission.Mission;
import com.aldevan.mission.MissionList;
import com.aldevan.user.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

public class Task {

	private int id;
	private String name;
	private String description;
	private int rewardExperience;
	private int rewardMoney;
	private String endText;
	private Location position;
	private double acceptableRadius;
	private String startImageUri;
	private String endImageUri;
	private boolean photoRequired;
	private boolean isFinished;
	private int order;
	/**
	 * Set true only by the cursor constructor when a row was read.
	 */
	private boolean persisted = false;
	private int missionFid;
	private boolean readyToFinish = false;
	private boolean justStarted = false;
	private JsonArray conversation;
	
	
	public Task() {}
	
	/**
	 * The cursor must already be positioned on a row; past the last row every field keeps its
	 * default and position stays null.
	 */
	public Task(Cursor cursor) {
		
		if (! cursor.isAfterLast()) {
			this.id = cursor.getInt(cursor.getColumnIndex("_id"));
			this.name = cursor.getString(cursor.getColumnIndex("name"));
			this.description = cursor.getString(cursor.getColumnIndex("description"));
			this.rewardExperience = cursor.getInt(cursor.getColumnIndex("reward_experience"));
			this.rewardMoney = cursor.getInt(cursor.getColumnIndex("reward_money"));
			this.endText = cursor.getString(cursor.getColumnIndex("end_text"));
			this.acceptableRadius = cursor.getDouble(cursor.getColumnIndex("acceptable_radius"));
			this.startImageUri = cursor.getString(cursor.getColumnIndex("start_photo_uri"));
			this.endImageUri = cursor.getString(cursor.getColumnIndex("end_photo_uri"));
			// Booleans are stored as integers, and any value above 0 reads as true.
			this.photoRequired = cursor.getInt(cursor.getColumnIndex("photo_required")) > 0;
			this.missionFid = cursor.getInt(cursor.getColumnIndex("mission_fid"));
			this.isFinished = cursor.getInt(cursor.getColumnIndex("task_finished")) > 0;
			this.order = cursor.getInt(cursor.getColumnIndex("chain_order"));

			double lat = cursor.getDouble(cursor.getColumnIndex("latitude"));
			double lng = cursor.getDouble(cursor.getColumnIndex("longitude"));
			this.position = Helper.doublesToLocation(lat, lng);
			
			String jsonArrayDialog = cursor.getString(cursor.getColumnIndex("dialog"));			
			// A null dialog column leaves conversation null, which the story page takes as having
			// no conversation.
			if (jsonArrayDialog != null) {
				JsonParser jsonParser = new JsonParser();
				conversation = jsonParser.parse(jsonArrayDialog).getAsJsonArray();
			}
			
			this.persisted = true;
		}
	}
	
	/**
	 * For id 7 the URI ends in tasks/7, which the provider's update turns into "_id=7"; if no row
	 * has that id, the insert goes to the base URI with _id included, so the new row keeps id 7.
	 */
	public void persist()
	{
		Uri uri = Uri.parse(TaskContentProvider.CONTENT_URI_SOURCE + id);
		ContentValues values = getContentValues();

		// try to update the task; if no row was updated, insert it as a new one
		int updates = ApplicationResolver.getAppContext().getContentResolver().update(uri, values, null, null);
		if (updates == 0)
		{
			ApplicationResolver.getAppContext().getContentResolver().insert(TaskContentProvider.CONTENT_URI, values);
		}
	}
	
	/**
	 * The task row is saved before the rewards are added, and the user is persisted before the
	 * server is told about the finished task.
	 */
	public void finish() {
		
		this.isFinished = true;
		this.persist();
		
		User user = ApplicationResolver.getCurrentUser();
		user.addExperience(this.rewardExperience);
		user.addMoney(this.rewardMoney);
		user.persist();
		
		ApiAdapter.finishTask(this.id);
	}
	
	/**
	 * getContentValues needs position to be set, because latitude and longitude are read from it.
	 */
	private ContentValues getContentValues()
	{
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("name", name);
		values.put("description", description);
		values.put("reward_experience", rewardExperience);
		values.put("reward_money", rewardMoney);
		values.put("latitude", position.getLatitude());
		values.put("longitude", position.getLongitude());
		values.put("end_text", endText);
		values.put("acceptable_radius", acceptableRadius);
		values.put("start_photo_uri", startImageUri);
		values.put("end_photo_uri", endImageUri);
		values.put("photo_required", photoRequired ? 1 : 0);
		values.put("mission_fid", missionFid);
		values.put("task_finished", isFinished ? 1 : 0);
		values.put("chain_order", order);
		
		// Leaving the key out when conversation is null means an update keeps whatever dialog the
		// row already holds.
		if (conversation != null) {
			values.put("dialog", conversation.toString());
		}
		
		return values;
	}
	
	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
	
	public String getDescription() {
		return description;
	}
	
	public JsonArray getConversation() {
		return conversation;
	}
	
	public int getRewardExperience() {
		return rewardExperience;
	}

	public int getRewardMoney() {
		return rewardMoney;
	}
	
	public String getEndText() {
		return endText;
	}
	
	public Location getTargetPosition() {
		return position;
	}
	
	public double getAcceptableRadius() {
		return acceptableRadius;
	}
	
	public Uri getStartImageUri() {
		return Uri.parse(startImageUri);
	}
	
	public Uri getEndImageUri() {
		return Uri.parse(endImageUri);
	}

	public boolean isPhotoRequired() {
		return photoRequired;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setConversation(JsonArray conversation) {
		this.conversation = conversation;
	}
	
	public void setRewardExperience(int rewardExperience) {
		this.rewardExperience = rewardExperience;
	}

	public void setRewardMoney(int rewardMoney) {
		this.rewardMoney = rewardMoney;
	}

	public void setEndText(String endText) {
		this.endText = endText;
	}

	public void setPosition(Location position) {
		this.position = position;
	}
	
	public Location getPosition() {
		return position;
	}

	public void setAcceptableRadius(double acceptableRadius) {
		this.acceptableRadius = acceptableRadius;
	}

	public void setStartImageUri(String imageUri) {
		this.startImageUri = imageUri;		
		// Also asks Asset for this URI and drops the returned asset.
		Asset.getAsset(imageUri);
	}
	
	public void setEndImageUri(String imageUri) {
		this.endImageUri = imageUri;
		Asset.getAsset(imageUri);
	}
	
	public void setPhotoRequired(boolean photoRequired) {
		this.photoRequired = photoRequired;
	}
	
	public boolean isFinished() {
		return isFinished;
	}
	
	public void setFinished(boolean isFinished) {
		this.isFinished = isFinished;
	}
	
	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	
	public void setMissionFid(int missionFid) {
		this.missionFid = missionFid;
	}

	
	public Mission getParentMission() {
		// Looks the mission up by missionFid, so it only finds missions that MissionList knows
		// about.
		return MissionList.findById(this.missionFid);
	}

	
	public boolean isReadyToFinish() {
		return readyToFinish;
	}

	
	public void setReadyToFinish(boolean readyToFinish) {
		this.readyToFinish = readyToFinish;
	}

	
	public boolean isJustStarted() {
		return justStarted;
	}

	
	public void setJustStarted(boolean justStarted) {
		this.justStarted = justStarted;
	}
}
