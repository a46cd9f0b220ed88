/*
 * Builds and sends every request to the game server. Each method creates a fresh ApiClient, whose
 * constructor shows the action-bar progress bar, adds form parameters where needed, and passes the
 * ApiCallbackFactory callback for that request type to a GET or POST, so results arrive later in
 * that callback instead of as return values. The static apiToken holds the session cookie shared
 * by all calls. The register, login, logout, test-user drop and both photo validation calls send
 * no Cookie header, while every other call copies the token into one. Register and login send the
 * password only as a hash salted with a value derived from the email.
 */
package com.aldevan.api;

import android.location.Location;

import com.aldevan.Helper;
import com.aldevan.location.LocationController;
import com.turbomanage.httpclient.ParameterMap;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ApiAdapter {

	/**
	 * Prepended to both the salt input and the password hash input, so changing it changes every
	 * salt and hash this class produces for the same email and password.
	 */
	private static final String HASH_PREFIX = "g4ngst4";

	/**
	 * Name of cookie value, must persists throughout app session
	 * 
	 * @var {String}
	 */
	private static String apiToken = null;

	public static void listInventoryItems() {
		ApiClient httpClient = new ApiClient();
		// apiToken is read when the request is built, so a request started before the token is set
		// goes out with whatever value it holds at that moment.
		httpClient.addHeader("Cookie", apiToken);

		httpClient.get("/mobile/inventory/list", null,
				ApiCallbackFactory.getInstance(ApiCallbackFactory.LIST_INVENTORY_ITEMS));
	}

	public static void listItems() {
		ApiClient httpClient = new ApiClient();
		httpClient.addHeader("Cookie", apiToken);

		// Uses POST, as do the two location listing calls, while the other list calls use GET; the
		// verb must match what the server route accepts.
		httpClient.post("/mobile/inventory/listAll", null,
				ApiCallbackFactory.getInstance(ApiCallbackFactory.LIST_ITEMS));
	}

	public static void listMarketItems() {
		ApiClient httpClient = new ApiClient();
		httpClient.addHeader("Cookie", apiToken);

		httpClient.get("/mobile/markets/listMarketsItems", null,
				ApiCallbackFactory.getInstance(ApiCallbackFactory.LIST_MARKET_ITEMS));
	}

	public static void listMarkets() {
		ApiClient httpClient = new ApiClient();
		httpClient.addHeader("Cookie", apiToken);

		httpClient.get("/mobile/markets/listMarkets", null,
				ApiCallbackFactory.getInstance(ApiCallbackFactory.LIST_MARKETS));
	}

	public static void listAchievements() {
		ApiClient httpClient = new ApiClient();
		httpClient.addHeader("Cookie", apiToken);

		httpClient.get("/mobile/achievements/list", null,
				ApiCallbackFactory.getInstance(ApiCallbackFactory.LIST_ACHIEVEMENTS));
	}

	public static void visitLocation(final int locationId) {
		ApiClient httpClient = new ApiClient();
		httpClient.addHeader("Cookie", apiToken);
		// The id goes as a decimal string form parameter, e.g. 42 is sent as "42".
		ParameterMap params = httpClient.newParams()
				.add("id", Integer.toString(locationId));

		httpClient.post("/mobile/locations/visitLocation", params,
				ApiCallbackFactory.getInstance(ApiCallbackFactory.VISIT_LOCATION));
	}

	public static void listLocationsAroundPoint() {
		ApiClient httpClient = new ApiClient();
		httpClient.addHeader("Cookie", apiToken);

		// Sends no parameters and shares the LIST_LOCATIONS callback with listLocations, so both
		// answers are handled the same way.
		httpClient.post("/mobile/locations/listLocationsAroundPoint", null,
				ApiCallbackFactory.getInstance(ApiCallbackFactory.LIST_LOCATIONS));
	}

	/**
	 * Obtain known locations from server
	 */
	public static void listLocations() {
		ApiClient httpClient = new ApiClient();
		httpClient.addHeader("Cookie", apiToken);

		httpClient.post("/mobile/locations/listLocations", null,
				ApiCallbackFactory.getInstance(ApiCallbackFactory.LIST_LOCATIONS));
	}

	/**
	 * Validates if user is logged in on server
	 */
	public static void validateSession() {
		ApiClient httpClient = new ApiClient();
		httpClient.addHeader("Cookie", apiToken);

		httpClient.post("/mobile/users/loginTest", null,
				ApiCallbackFactory.getInstance(ApiCallbackFactory.VALIDATE_SESSION));
	}

	/**
	 * Abandons mission on server.
	 */
	public static void abandonMission(final int missionId) {
		ApiClient httpClient = new ApiClient();
		ParameterMap params = httpClient.newParams()
				.add("id", Integer.toString(missionId));
		httpClient.addHeader("Cookie", apiToken);

		httpClient.post("/mobile/missions/abandon", params,
				ApiCallbackFactory.getInstance(ApiCallbackFactory.ABANDON_MISSION));
	}

	/**
	 * Finishes current task of active mission on server.
	 */
	public static void finishTask(final int taskId) {
		ApiClient httpClient = new ApiClient();
		ParameterMap params = httpClient.newParams()
				.add("id", Integer.toString(taskId));
		httpClient.addHeader("Cookie", apiToken);

		httpClient.post("/mobile/missions/finishTask", params,
				ApiCallbackFactory.getInstance(ApiCallbackFactory.FINISH_TASK));
	}

	/**
	 * Obtain possible mission to take from server
	 */
	public static void listMissions() {
		ApiClient httpClient = new ApiClient();
		httpClient.addHeader("Cookie", apiToken);

		httpClient.get("/mobile/missions/list", null,
				ApiCallbackFactory.getInstance(ApiCallbackFactory.LIST_MISSIONS));
	}

	/**
	 * Initiates user taking mission on server.
	 * 
	 * @throws ApiException
	 */
	public static void assignMission(final int missionId) throws ApiException {
		// The location is only checked here, never sent. A latitude or longitude of exactly 0
		// counts as unavailable, so a fix at latitude 0.0, longitude 14.4 throws ApiException at
		// once and no request is made.
		Location currentLocation = LocationController.getCurrentLocation();
		if (currentLocation != null
				&& currentLocation.getLatitude() != 0
				&& currentLocation.getLongitude() != 0) {
			ApiClient httpClient = new ApiClient();
			ParameterMap params = httpClient.newParams()
					.add("id", Integer.toString(missionId))
					.add("timeTaken", Helper.getPsqlDatetime());
			httpClient.addHeader("Cookie", apiToken);
			httpClient.post("/mobile/missions/take", params,
					ApiCallbackFactory.getInstance(ApiCallbackFactory.ASSIGN_MISSION));
		} else {
			throw new ApiException("Can not assign mission, your location is not available");
		}
	}

	/**
	 * Register user by sending params to server
	 * 
	 * @param email
	 * @param password
	 * @param nickname
	 * @throws ApiException
	 */
	public static void registerUser(final String email, final String password, final String nickname)
			throws ApiException {
		// The salt depends only on the email, so loginUser recomputes the same salt for the same
		// address without storing it. Registration sends the salt to the server, while login sends
		// only the email and the hash.
		String salt = calculateSalt(email);
		String hashedPassword = getHashedPassword(password, salt);

		ApiClient httpClient = new ApiClient();

		ParameterMap params = httpClient.newParams()
				.add("email", email)
				.add("password", hashedPassword)
				.add("salt", salt)
				.add("nick", nickname);

		httpClient.post("/mobile/users/register", params,
				ApiCallbackFactory.getInstance(ApiCallbackFactory.REGISTER));
	}

	/**
	 * Login user with given params by sending them to server
	 * 
	 * @param email
	 * @param password
	 * @throws ApiException
	 */
	public static void loginUser(final String email, final String password) throws ApiException {
		String salt = calculateSalt(email);
		String hashedPassword = getHashedPassword(password, salt);

		ApiClient httpClient = new ApiClient();

		ParameterMap params = httpClient.newParams()
				.add("email", email)
				.add("password", hashedPassword);

		httpClient.post("/mobile/users/login", params,
				ApiCallbackFactory.getInstance(ApiCallbackFactory.LOGIN));
	}

	/**
	 * Logout user by sending params to server
	 */
	public static void logoutUser() {
		// The token is cleared before the request is built, so the logout call carries no Cookie
		// header and isUserLogged turns false at once, whatever the server answers.
		resetToken();
		ApiClient httpClient = new ApiClient();

		httpClient.post("/mobile/users/logout", null,
				ApiCallbackFactory.getInstance(ApiCallbackFactory.LOGOUT));
	}

	/**
	 * Drop testing user from server
	 */
	public static void dropTestUser() {
		ApiClient httpClient = new ApiClient();

		httpClient.get("/mobile/users/dropTestingAccount", null,
				ApiCallbackFactory.getInstance(ApiCallbackFactory.DROP_TESTING));
	}

	/**
	 * function for validating specific photo
	 * 
	 * @param uuid
	 * @param value
	 * @param lat
	 * @param lon
	 */
	public static void validateSpecificPhoto(final String uuid, final String value, final String lat,
			final String lon)
			throws ApiException {

		ApiClient httpClient = new ApiClient();
		ParameterMap params = httpClient.newParams()
				.add("uuid", uuid)
				.add("is_correct", value)
				.add("lat", lat)
				.add("lon", lon);
		httpClient.post("/mobile/galleries/validatePhoto", params,
				ApiCallbackFactory.getInstance(ApiCallbackFactory.VALIDATE_PHOTO));
	}

	/**
	 * Get random photo URL from server for validating purposes
	 */
	public static void getRandomPhotoToValidate() throws ApiException {

		ApiClient httpClient = new ApiClient();

		httpClient.get("/mobile/galleries/photoValidation", null,
				ApiCallbackFactory.getInstance(ApiCallbackFactory.GET_RAND_PHOTO));
	}

	/**
	 * Used to resolve if user is or is NOT logged in
	 */
	public static boolean isUserLogged() {
		// Only checks for a locally held token; validateSession is the call that asks the server.
		return apiToken != null;
	}

	/**
	 * Reset user logged flag. It will affect users API calls
	 */
	public static void resetToken() {
		setApiToken(null);
	}

	/**
	 * Set user logged flag. It will affect users API calls
	 */
	public static void setApiToken(String valueToken) {
		apiToken = valueToken;
	}

	public static String getApiToken() {
		return apiToken;
	}

	/**********************
	 * CRYPTO SPEIFIC
	 **********************/

	private static String getHashedPassword(String password, String salt) throws ApiException {
		try {
			String toHash = HASH_PREFIX + password + salt;
			MessageDigest md = MessageDigest.getInstance("SHA1");
			// getBytes uses the platform default charset, so non-ASCII passwords hash to whatever
			// bytes that charset produces.
			md.update(toHash.getBytes());
			byte[] bytes = md.digest();

			return Helper.byteArrayToHex(bytes);
		} catch (NoSuchAlgorithmException e) {
			// A missing algorithm becomes ApiException, so register and login callers only ever
			// handle ApiException from hashing.
			throw new ApiException("Unsupported hash algorithm used for hashed password");
		}
	}

	private static String calculateSalt(String email) throws ApiException {
		try {
			String saltHolder = HASH_PREFIX + email;

			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(saltHolder.getBytes(), 0, saltHolder.length());

			// Signum 1 reads the 16-byte MD5 digest as a positive number. toString(16) drops
			// leading zeros, so a digest starting with byte 0x0A gives a 31-character salt instead
			// of 32.
			return new BigInteger(1, digest.digest()).toString(16);
		} catch (NoSuchAlgorithmException e) {
			throw new ApiException("Unsupported hash algorithm used for hashed salt");
		}
	}
}
