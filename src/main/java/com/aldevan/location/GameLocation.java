/*
 * Holds one game location: its id, name, category, reward values, visited flag, position and the
 * radius around that position. A location is built either empty and filled through setters, or
 * read from the current row of a cursor whose columns are named by LocationTable. persist() writes
 * the location back through the app's ContentResolver. It first tries an update of the row
 * addressed by this id, and inserts a new row only when that update changes nothing.
 */
package com.aldevan.location;

import android.content.ContentValues;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;

import com.aldevan.ApplicationResolver;
import com.aldevan.Helper;

public class GameLocation {

	public final static int CATEGORY_LAKES = 1;
	public final static int CATEGORY_CAVES = 2;
	public final static int CATEGORY_CASTLES = 3;
	public final static int CATEGORY_PARKS = 4;
	public final static int CATEGORY_WATERFALLS = 5;
	public final static int CATEGORY_SKI_RESORTS = 6;
	public final static int CATEGORY_SPAS = 7;
	public final static int CATEGORY_MOUNTAINS = 8;
	public final static int CATEGORY_BEACH_RESORTS = 9;
	public final static int CATEGORY_PRISONS = 10;
	public final static int CATEGORY_ZOOS = 11;
	public final static int CATEGORY_RESTAURANTS = 12;
	public final static int CATEGORY_SPORT_STADIUMS = 13;
	public final static int CATEGORY_SCHOOLS = 14;
	public final static int CATEGORY_POLICE_OFFICES = 15;
	public final static int CATEGORY_PALACES = 16;
	public final static int CATEGORY_THEATERS = 17;
	public final static int CATEGORY_OTHER = 18;
	public final static int CATEGORY_OFFICES = 19;
	public final static int CATEGORY_BARS = 20;
	public final static int CATEGORY_SQUARES = 21;
	
	/**
	 * Serves as the key of the row URI in persist() and as the map key when GameLocationList
	 * stores this object.
	 */
	private int id;
	private String name;
	private String categoryName;
	/**
	 * Compared in GameLocationList against Location.distanceTo, so it is a distance in meters.
	 */
	private double acceptableRadius;
	private int rewardExperience;
	private int rewardMoney;
	private boolean visited;
	private Location position;
	
	/**
	 * Leaves every field at its Java default (id 0, name null, position null), so position must be
	 * set before persist(), because getContentValues() reads its latitude and longitude.
	 */
	public GameLocation() { };
	
	/**
	 * Constructs a new object holding location information from the data
	 * inside the provided cursor. Set the cursor onto the row of interest. 
	 * @param locationCursor
	 */
	public GameLocation(Cursor locationCursor) {
		// On a cursor already past its last row, nothing is read and the fields keep their
		// defaults, the same as with the empty constructor.
		if (!locationCursor.isAfterLast()) {
			this.id = locationCursor.getInt(locationCursor.getColumnIndex(LocationTable.COLUMN_ID));
			this.name = locationCursor.getString(locationCursor.getColumnIndex(LocationTable.COLUMN_NAME));
			this.categoryName = locationCursor.getString(locationCursor.getColumnIndex(LocationTable.COLUMN_CATEGORY_NAME));
			this.acceptableRadius = locationCursor.getDouble(locationCursor.getColumnIndex(LocationTable.COLUMN_ACCEPTABLE_RADIUS));
			this.rewardExperience = locationCursor.getInt(locationCursor.getColumnIndex(LocationTable.COLUMN_REWARD_EXPERIENCE));
			this.rewardMoney = locationCursor.getInt(locationCursor.getColumnIndex(LocationTable.COLUMN_REWARD_MONEY));
			// The visited column is read as an int, so any positive value means true: 1 gives true
			// and 0 gives false.
			this.visited = locationCursor.getInt(locationCursor.getColumnIndex(LocationTable.COLUMN_VISITED)) > 0;
			double latitude = locationCursor.getDouble(locationCursor.getColumnIndex(LocationTable.COLUMN_LATITUDE));
			double longitude = locationCursor.getDouble(locationCursor.getColumnIndex(LocationTable.COLUMN_LONGITUDE));
			// Only latitude and longitude are stored, so the rebuilt position carries just those
			// two values.
			this.position = Helper.doublesToLocation(latitude, longitude);
		}
	}

	public void persist() {
		// Addresses the single row for this id, for example id 7 gives the path locations/7.
		Uri uri = Uri.parse("content://com.aldevan.location/locations/" + this.id);
		ContentValues values = getContentValues();
		// update() returns the number of rows changed, which is the only signal of whether the row
		// already exists.
		int updated = ApplicationResolver.getAppContext().getContentResolver().update(uri, values, null, null);
		// Zero means no row has this id yet, so the same values, including the id, are inserted
		// into the collection URI; repeated calls with one id therefore keep one row.
		if (updated == 0) {
			ApplicationResolver.getAppContext().getContentResolver().insert(LocationContentProvider.CONTENT_URI, values);
		}
	}
	
	private ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put(LocationTable.COLUMN_ID, id);
		values.put(LocationTable.COLUMN_NAME, name);
		values.put(LocationTable.COLUMN_CATEGORY_NAME, categoryName);
		values.put(LocationTable.COLUMN_ACCEPTABLE_RADIUS, acceptableRadius);
		values.put(LocationTable.COLUMN_REWARD_EXPERIENCE, rewardExperience);
		values.put(LocationTable.COLUMN_REWARD_MONEY, rewardMoney);
		// The boolean is written through ContentValues, and the cursor constructor reads it back
		// as an int compared with zero.
		values.put(LocationTable.COLUMN_VISITED, visited);
		values.put(LocationTable.COLUMN_LATITUDE, position.getLatitude());
		values.put(LocationTable.COLUMN_LONGITUDE, position.getLongitude());
		return values;
	}

	
	// getters and setters
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public double getAcceptableRadius() {
		return acceptableRadius;
	}

	public void setAcceptableRadius(double acceptableRadius) {
		this.acceptableRadius = acceptableRadius;
	}

	public int getRewardExperience() {
		return rewardExperience;
	}

	public void setRewardExperience(int rewardExperience) {
		this.rewardExperience = rewardExperience;
	}

	public int getRewardMoney() {
		return rewardMoney;
	}

	public void setRewardMoney(int rewardMoney) {
		this.rewardMoney = rewardMoney;
	}

	public boolean isVisited() {
		return visited;
	}

	public void setVisited(boolean visited) {
		this.visited = visited;
	}

	public Location getPosition() {
		return position;
	}

	public void setPosition(Location position) {
		this.position = position;
	}

}
