/*
 * A market with an id, a name and a position, built from the current row of a market cursor or
 * from a JSON object. persist stores it by id: it first updates the row at the id URI, and inserts
 * a new row only when nothing was updated, so repeated calls keep one row per id. The item list
 * starts empty and changes only through the list that getMarketItems returns.
 */
package com.aldevan.market;

import android.content.ContentValues;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;

import com.aldevan.ApplicationResolver;
import com.aldevan.Helper;
import com.aldevan.market.item.MarketItem;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Market {

	/**
	 * Distance in meters within which MarketList's distance check counts a position as at the
	 * market.
	 */
	public static final int ACCEPTABLE_RADIUS = 20; // meters

	private int id;
	private String name;
	private Location position;
	private List<MarketItem> marketItems = new LinkedList<MarketItem>();
	
	public Market(Cursor marketCursor){
		// On a cursor past its last row, id stays 0 and name and position stay null; persist on
		// such a market then fails when getContentValues reads the null position.
		if(!marketCursor.isAfterLast()){
			this.id = marketCursor.getInt(marketCursor.getColumnIndex(MarketTable.COLUMN_ID));
			this.name = marketCursor.getString(marketCursor.getColumnIndex(MarketTable.COLUMN_NAME));
			double latitude = marketCursor.getDouble(marketCursor.getColumnIndex(MarketTable.COLUMN_LATITUDE));
			double longitude = marketCursor.getDouble(marketCursor.getColumnIndex(MarketTable.COLUMN_LONGITUDE));
			this.position = Helper.doublesToLocation(latitude, longitude);
		}
	}

	public Market(JSONObject jsonMarket) throws JSONException{
		this.id = jsonMarket.getInt("id");
		this.name = jsonMarket.getString("name");
		this.position = Helper.stringToLocation(jsonMarket.getString("position"));
	}

	public void persist(){
		Uri uri = Uri.parse("content://com.aldevan.market/markets/" + id);

		ContentValues values = getContentValues();
		int rowsUpdated = ApplicationResolver.getAppContext().getContentResolver().update(uri, values, null, null);
		if(rowsUpdated == 0){
			ApplicationResolver.getAppContext().getContentResolver().insert(MarketContentProvider.CONTENT_URI, values);
		}
	}

	private ContentValues getContentValues(){
		ContentValues values = new ContentValues();

		values.put(MarketTable.COLUMN_ID, id);
		values.put(MarketTable.COLUMN_NAME, name);
		values.put(MarketTable.COLUMN_LATITUDE, position.getLatitude());
		values.put(MarketTable.COLUMN_LONGITUDE, position.getLongitude());

		return values;
	}

	public List<MarketItem> getMarketItems(){
		return marketItems;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Location getPosition() {
		return position;
	}

}
