package com.aldevan.location;

import android.database.Cursor;
import android.location.Location;

import com.aldevan.ApplicationResolver;
import com.aldevan.api.ApiAdapter;
import com.aldevan.map.ServiceNotAvailableException;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Static, process-wide cache of known locations keyed by id; a later location with the same id
 * replaces the earlier one.
 */
public class GameLocationList {

	private static Map<Integer,GameLocation> locations = new HashMap<Integer,GameLocation>();
	
	/**
	 * Reloads the list of locations from the local database.
	 */
	public static void initLocalLocationList() {
		// The in-memory cache is emptied first so rows deleted from the database do not linger;
		// the database itself is left untouched.
		GameLocationList.clearLists(false);
		
		Cursor locationCursor = ApplicationResolver.getAppContext().getContentResolver().query(LocationContentProvider.CONTENT_URI, LocationContentProvider.getAvailableProjection(), null, null, null);
		
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop body
		// never runs.
		locationCursor.moveToFirst();
		while (!locationCursor.isAfterLast()) {
			GameLocation location = new GameLocation(locationCursor);
			addLocation(location);
			locationCursor.moveToNext();
		}
		locationCursor.close();
	}

	/**
	 * Request a new list of locations from the server.
	 */
	public static void initNetworkLocationList() {
		ApiAdapter.listLocations();
	}
	
	/**
	 * Checks distance to all Locations in the list, visits Location when within
	 * acceptable range.
	 * @param currentPosition
	 */
	public static void checkLocationDistances(Location currentPosition) throws ServiceNotAvailableException {
		// A missing fix is reported as an exception rather than skipped, so the caller can tell
		// the user.
		if (currentPosition == null) {
			throw new ServiceNotAvailableException("Location not available");
		}

		if (locations.size() != 0) {
			for (GameLocation location : locations.values()) {
				if (!location.isVisited()) {
					// Distance is in meters and compared against the radius as meters; a location
					// without a position fails here.
					double currentDistance = currentPosition.distanceTo(location.getPosition());
					if (currentDistance <= location.getAcceptableRadius()) {
						// Order matters: the server is told first, then the flag is set and
						// stored, so a visited location is not reported again on later updates.
						ApiAdapter.visitLocation(location.getId());
						location.setVisited(true);
						location.persist();
					}
				}
				else {
					continue;
				}
			}
		}
	}

	/**
	 * Adds a location to the internal list of locations.
	 * @param location
	 */
	public static void addLocation(GameLocation location) {
		if (location == null) {
			throw new NullPointerException();
		}
		// The id is the map key, so adding a location with an existing id overwrites it.
		locations.put(location.getId(), location);
	}

	/**
	 * Returns all locations known to the device
	 * @return
	 */
	public static List<GameLocation> getAvailableGameLocations() {
		// A fresh list is returned each call; adding to or removing from it does not change the
		// cache, though the objects inside are shared.
		List<GameLocation> availableLocations = new LinkedList<GameLocation>();
		for (GameLocation location : locations.values()) {
			availableLocations.add(location);
		}
		return availableLocations;
	}
	
	/**
	 * Clears the location list of all items, but leaves the local database intact
	 */
	public static void clearLists() {
		clearLists(false);
	}
	
	/**
	 * Clears the locations list of all items and can optionally delete them from
	 * the local database.
	 * @param purgeDatabase
	 */
	public static void clearLists(boolean purgeDatabase) {
		locations.clear();
		if (purgeDatabase) {
			ApplicationResolver.getAppContext().getContentResolver().delete(LocationContentProvider.CONTENT_URI, null, null);
		}
	}
	
}
