/*
 * Maps the request type codes used by ApiAdapter to a new callback object for each call. Any state
 * a callback keeps from parsing its reply therefore belongs to that one request only.
 */
package com.aldevan.api;

import com.turbomanage.httpclient.AsyncCallback;

/**
 * 
 * Factory for asynchronous API callback
 */
public class ApiCallbackFactory {

	/**
	 * Codes run from 1 to 19 without gaps, and each must stay unique because the switch below
	 * picks the callback by value.
	 */
	public static final int REGISTER = 1;
	public static final int LOGIN = 2;
	public static final int LOGOUT = 3;
	public static final int DROP_TESTING = 4;
	public static final int LOG_GPS_DATA = 5;
	public static final int ASSIGN_MISSION = 6;
	public static final int LIST_MISSIONS = 7;
	public static final int FINISH_TASK = 8;
	public static final int ABANDON_MISSION = 9;
	public static final int VALIDATE_SESSION = 10;
	public static final int LIST_LOCATIONS = 11;
	public static final int VISIT_LOCATION = 12;
	public static final int LIST_ACHIEVEMENTS = 13;
	public static final int VALIDATE_PHOTO = 14;
	public static final int GET_RAND_PHOTO = 15;
	public static final int LIST_MARKET_ITEMS = 16;
	public static final int LIST_MARKETS = 17;
	public static final int LIST_ITEMS = 18;
	public static final int LIST_INVENTORY_ITEMS = 19;

	/**
	 * Gives requested asynchronous callback when the result is known.
	 * 
	 * @param type
	 * @return callback for the type, or null for an unknown type
	 */
	public static AsyncCallback getInstance(int type) {
		AsyncCallback callback;

		switch (type) {
		// Each case builds a fresh instance; adding a request type takes a new constant above and
		// a matching case here.
		case REGISTER:
			callback = new ApiRegisterCallback();
			break;
		case LOGIN:
			callback = new ApiLoginCallback();
			break;
		case LOGOUT:
			callback = new ApiLogoutCallback();
			break;
		case DROP_TESTING:
			callback = new ApiDropTestingCallback();
			break;
		case LOG_GPS_DATA:
			callback = new ApiSendGpsDataCallback();
			break;
		case ASSIGN_MISSION:
			callback = new ApiAssignMissionCallback();
			break;
		case LIST_MISSIONS:
			callback = new ApiListMissionsCallback();
			break;
		case FINISH_TASK:
			callback = new ApiFinishTaskCallback();
			break;
		case ABANDON_MISSION:
			callback = new ApiAbandonMissionsCallback();
			break;
		case VALIDATE_SESSION:
			callback = new ApiValidateSessionCallback();
			break;
		// One code can serve several requests: ApiAdapter uses LIST_LOCATIONS for both location
		// listing calls.
		case LIST_LOCATIONS:
			callback = new ApiListLocationsCallback();
			break;
		case VISIT_LOCATION:
			callback = new ApiVisitLocationCallback();
			break;
		case LIST_ACHIEVEMENTS:
			callback = new ApiListAchievementsCallback();
			break;
		case VALIDATE_PHOTO:
			callback = new ApiValidatePhotoCallback();
			break;
		case GET_RAND_PHOTO:
			callback = new ApiGetRandomPhotoCallback();
			break;
		case LIST_MARKET_ITEMS:
			callback = new ApiListMarketItemsCallback();
			break;
		case LIST_MARKETS:
			callback = new ApiListMarketsCallback();
			break;
		case LIST_ITEMS:
			callback = new ApiListItemsCallback();
			break;
		case LIST_INVENTORY_ITEMS:
			callback = new ApiListInventoryItemsCallback();
			break;
		default:
			// An unknown code yields null instead of an exception, so the caller gets no callback
			// for its request.
			callback = null;
		}
		return callback;
	}
}
