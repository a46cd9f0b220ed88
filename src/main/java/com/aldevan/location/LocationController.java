package com.aldevan.location;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import com.aldevan.ApplicationResolver;
import com.aldevan.GoogleMapActivity;
import com.aldevan.Helper;
import com.aldevan.map.ServiceNotAvailableException;
import com.aldevan.market.MarketList;
import com.aldevan.mission.MissionList;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

/**
 * This class handles sensor data from gps, network, cell etc. On each update it
 * redraws the map and checks the distances to all game objects.
 */
public class LocationController implements LocationListener, GpsStatus.Listener {

	private static float accuracy;
	private static Location location;
	
	private Context context;

	private LocationManager locationManager;

	private MapView mapView;

	private String provider;

	private boolean gpsFix = false;

	private long locationValidTimestamp;
	
	
	public LocationController() {
		
	}

	/**
	 * Initiates a LocationController with a valid MapView
	 * @param mapView
	 * @throws ServiceNotAvailableException
	 */
	public LocationController(MapView mapView) throws ServiceNotAvailableException {

		this.context = ApplicationResolver.getAppContext();

		this.mapView = mapView;

		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		checkGpsAvailability();

		// define location criteria
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		provider = locationManager.getBestProvider(criteria, false);

		// initiate listening for location updates
		requestLocationUpdates();

		// The last known fix is fed straight into onLocationChanged so the map and distance checks
		// run once before the first live update arrives; it may be null.
		location = getLastLocation();
		onLocationChanged(location);
	}

	/**
	 * Call this to initiate continuous listening on location updates.
	 */
	public void requestLocationUpdates() {
		if (isGpsEnabled()) {
			// Updates arrive at most every 45000 ms with no minimum distance; GPS is preferred,
			// then network, then passive.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 45000, 0, this);
			locationManager.addGpsStatusListener(this);
		} else if (isNetworkEnabled()) {
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 45000, 0, this);
		} else {
			locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 45000, 0, this);
		}
	}

	/**
	 * Call to stop requesting location updates.
	 */
	public void stopLocationUpdates() {
		locationManager.removeUpdates(this);
		locationManager.removeGpsStatusListener(this);
	}

	/**
	 * Returns the current geopoint of the user, if available. If not available,
	 * an exception is thrown.
	 * @return
	 * @throws ServiceNotAvailableException
	 */
	public static GeoPoint getCurrentGeoPoint() throws ServiceNotAvailableException {
		if (location == null) {
			throw new ServiceNotAvailableException("Could not obtain current location, please check your service");
		}
		else {
			return Helper.locationToGeoPoint(location);
		}
	}
	
	/**
	 * Returns the current user location.
	 * @return
	 */
	public static Location getCurrentLocation() {
		return location;
	}
	
	/**
	 * Fast and dirty method to calculate the distance between two geographical
	 * positions.
	 * 
	 * @return Distance in meters as a float;
	 */
	public static float getDistanceBetweenLocations(double sourceLatitude,
			double sourceLongitude, double targetLatitude, double targetLongitude) {
		// The provider name only labels the temporary Location objects; distanceTo uses just the
		// coordinates.
		Location sourceLocation = new Location(LocationManager.NETWORK_PROVIDER); 
		Location targetLocation = new Location(LocationManager.NETWORK_PROVIDER);
		sourceLocation.setLatitude(sourceLatitude);
		sourceLocation.setLongitude(sourceLongitude);
		targetLocation.setLatitude(targetLatitude);
		targetLocation.setLongitude(targetLongitude);
		return sourceLocation.distanceTo(targetLocation);
	}

	public void onLocationChanged(Location updatedLocation) {
		// The static field is shared by all instances, so the newest update from any controller
		// becomes the current location.
		location = updatedLocation;
				
		updateLocationView();

		checkGameObjectDistances();
	}

	/**
	 * A first fix marks GPS as fixed; every later satellite status event clears the flag again.
	 */
	public void onGpsStatusChanged(int event) {
		switch (event) {
			case GpsStatus.GPS_EVENT_FIRST_FIX:
				gpsFix = true;
				break;
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				gpsFix = false;
				break;
			default:
				break;
		}
	}

	/**
	 * Updates the location view accordingly, if possible
	 */
	private void updateLocationView() {
		Activity activity = ApplicationResolver.getAppFragment().getActivity();
		if (activity instanceof GoogleMapActivity) {
			if (mapView != null) {
				mapView.invalidate();
			}
		}
	}

	
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Any provider change re-runs the provider choice, removing old updates first so the
		// listener is not registered twice.
		stopLocationUpdates();
		requestLocationUpdates();
	}
	
	public void onProviderEnabled(String provider) {
		stopLocationUpdates();
		requestLocationUpdates();
	}

	public void onProviderDisabled(String provider) {
		stopLocationUpdates();
		requestLocationUpdates();
	}

	private Location getLastLocation() {
		Location lastKnownLocation = null;
		float accuracy = Float.MAX_VALUE;
		// build a list of providers, sorted by name (gps, network, passive)
		List<String> providers = locationManager.getAllProviders();
		// Sorted by name, so providers are tried in alphabetical order.
		Collections.sort(providers);

		// take the first provider with a known last location
		for (String p : providers) {
			Location location = locationManager.getLastKnownLocation(p);

			if (location == null)
				continue;

			float pAccuracy = location.getAccuracy();

			ApplicationResolver.log(Level.INFO, p + " location with accuracy: " + pAccuracy + "m" + " (" + location.getLatitude() + "," + location.getLongitude() + ")");

			// Since accuracy starts at Float.MAX_VALUE and the loop breaks on the first match, the
			// first provider with any known location wins, not the most accurate one.
			if (pAccuracy < accuracy) {

				lastKnownLocation = location;
				accuracy = pAccuracy;
				break;
			}
		}

		// With no known location the stored accuracy stays Float.MAX_VALUE.
		LocationController.accuracy = accuracy;
		return lastKnownLocation;
	}

	private void updateLocationValidTimestamp() {
		this.locationValidTimestamp = Calendar.getInstance().getTimeInMillis();
	}

	private void checkGpsAvailability() throws ServiceNotAvailableException {
		// Throws only when both GPS and passive providers are disabled; the network provider is
		// not considered here.
		if ((!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& !locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER))) {
			throw new ServiceNotAvailableException("location service not available");
		}
	}

	private boolean isGpsEnabled() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	private boolean isNetworkEnabled() {
		return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * This grabs all GameObjectList instances and forces a location check
	 * against given location.
	 */
	private void checkGameObjectDistances(){
		// The first check that throws stops the rest, so later lists are skipped for that update.
		try {
			MissionList.checkMissionsDistances(location);
			MissionList.checkTaskDistance(location);
			GameLocationList.checkLocationDistances(location);
			MarketList.checkMarketDistances(location);
		} catch (ServiceNotAvailableException e) {
			Toast.makeText(ApplicationResolver.getAppContext(), "Unable to obtain your location, please adjust your settings", Toast.LENGTH_LONG).show();
		}
	}
	
	public static float getAccuracy() {
		return accuracy;
	}

	
}
