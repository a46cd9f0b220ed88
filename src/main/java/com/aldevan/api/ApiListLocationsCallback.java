/*
 * Turns the locations array of a valid response into GameLocation objects, adding each to
 * GameLocationList and persisting it. Entries are handled one at a time, so a bad field in one
 * entry stops the loop with the earlier entries already added and stored, and the user sees a
 * toast. LIST_LOCATIONS_SYNC is counted down once on every outcome, onError included.
 */
package com.aldevan.api;

import com.aldevan.CountDownLatchHelper;
import com.aldevan.Helper;
import com.aldevan.location.GameLocation;
import com.aldevan.location.GameLocationList;
import com.turbomanage.httpclient.HttpResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiListLocationsCallback extends ApiAsyncCallback {

	@Override
	public void onComplete(HttpResponse httpResponse) {
		try {
			this.httpResponse = httpResponse;
			if (!isValidResponse()) {
				throw new ApiException();
			}
			extractLocations();
		} catch (ApiException e) {
			Helper.showToastLong("Could not download list of locations, application error");
		} catch (JSONException e) {
			Helper.showToastLong("Could not download list of locations, application error");
		} finally {
			CountDownLatchHelper.countDown(CountDownLatchHelper.LIST_LOCATIONS_SYNC);
			finishCallback();
		}
	}
	
	@Override
	public void onError(Exception error) {
		Helper.showToastLong("Could not list of locations, server error");
		CountDownLatchHelper.countDown(CountDownLatchHelper.LIST_LOCATIONS_SYNC);
		finishCallback();
	}
	
	/**
	 * Every key read here is required: getInt, getString, getDouble and getBoolean throw
	 * JSONException when a key is missing or of the wrong type, which aborts the rest of the
	 * array.
	 */
	private void extractLocations() throws JSONException{
		JSONArray locations = (JSONArray) response.get("locations");
		GameLocation location;
		
		for (int i = 0; i < locations.length(); i++) {
			JSONObject locationData = locations.getJSONObject(i);
			location = new GameLocation();
			location.setId(locationData.getInt("id"));
			location.setName(locationData.getString("name"));
			location.setCategoryName(locationData.getString("category_name"));
			location.setAcceptableRadius(locationData.getDouble("acceptable_radius"));
			location.setRewardExperience(locationData.getInt("reward_xp"));
			location.setRewardMoney(locationData.getInt("reward_money"));
			location.setVisited(locationData.getBoolean("visited"));
			location.setPosition(Helper.stringToLocation(locationData.getString("position")));
			
			GameLocationList.addLocation(location);
			location.persist();
		}
	}
}
