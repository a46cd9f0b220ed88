/*
 * Keeps one CountDownLatch per numeric sync id in a static map, so one thread can wait on a
 * numbered operation while another counts it down.
 */
package com.aldevan;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class CountDownLatchHelper {

	private static CountDownLatch countDownLatch = null;
	private static Map<Integer,CountDownLatch> syncMap = new HashMap<Integer,CountDownLatch>();

	public static int REGISTER_SYNC = 1;
	public static int LOGIN_SYNC = 2;
	public static int LOGOUT_SYNC = 3;
	public static int DROP_TESTING_SYNC = 4;
	public static int SEND_GPS_SYNC = 5;
	public static int ASSIGN_MISSION_SYNC = 6;
	public static int LIST_MISSIONS_SYNC = 7;
	public static int FINISH_MISSION_SYNC = 8;
	public static int ABANDON_MISSION_SYNC = 9;
	public static final int VALIDATE_SESSION = 10;
	public static final int LIST_LOCATIONS_SYNC = 11;
	public static final int VISIT_LOCATION_SYNC = 12;
	public static final int LIST_ACHIEVEMENTS_SYNC = 13;
	public static final int LIST_MARKET_ITEMS_SYNC = 16;
    public static final int LIST_MARKETS_SYNC = 17;
    public static final int LIST_ITEMS_SYNC = 18;
    public static final int LIST_INVENTORY_ITEMS_SYNC = 19;

	/**
	 * Registers a fresh latch that needs one countDown for the id, replacing any latch already
	 * stored; read it back with getCountDownLatch.
	 */
	public static CountDownLatch initCountDownLatch(int syncNum){
		CountDownLatchHelper.syncMap.put(syncNum, new CountDownLatch(1));
		return countDownLatch;
	}

	/**
	 * Same as the single-count form, but waiters pass only after latchNum countDowns; with
	 * latchNum 3 they pass after the third.
	 */
	public static CountDownLatch initCountDownLatch( int syncType, int latchNum){
		CountDownLatchHelper.syncMap.put(syncType, new CountDownLatch(latchNum));
		return countDownLatch;
	}

	public static CountDownLatch getCountDownLatch(int syncNum){
		return CountDownLatchHelper.syncMap.get(syncNum);
	}

	/**
	 * Ids with no registered latch are ignored; once a latch reaches zero, further calls change
	 * nothing.
	 */
	public static void countDown(int syncNum){
		if(CountDownLatchHelper.syncMap.get(syncNum) != null) CountDownLatchHelper.syncMap.get(syncNum).countDown();
	}
}
