/*
 * Static in-memory cache of markets keyed by id, mirrored to storage because every add also
 * persists the market. initLocalMarketList rebuilds the cache from the content provider, and
 * initNetworkMarketList hands loading to ApiAdapter. checkMarketDistances compares a position with
 * every cached market.
 */
package com.aldevan.market;

import android.database.Cursor;
import android.location.Location;

import com.aldevan.ApplicationResolver;
import com.aldevan.api.ApiAdapter;
import com.aldevan.map.ServiceNotAvailableException;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MarketList {
	
	private static Map<Integer, Market> markets = new HashMap<Integer, Market>();
	
	 
	public static Market findById(int id) {
		return markets.get(id);
	}
	
		
	public static void addMarket(Market store) {
		// A market with an existing id replaces the cached one, and persist updates its stored row
		// rather than adding a second one.
		markets.put(store.getId(), store);
		store.persist();
	}
	
	public static void addMarkets(List<Market> marketList) {
		for (Market store : marketList) {
			markets.put(store.getId(), store);
			store.persist();
		}
	}

	
	public static List<Market> getMarkets() {
		List<Market> marketsList = new LinkedList<Market>();
		for (Market market : markets.values()) {
			marketsList.add(market);
		}
		return marketsList;
	}
	
	public static void initLocalMarketList(){
		// Clearing first drops cached markets that are no longer in storage.
		markets.clear();
        Cursor marketCursor = ApplicationResolver.getAppContext().getContentResolver().query(MarketContentProvider.CONTENT_URI, MarketContentProvider.getAvailableProjection(), null, null, null);
        marketCursor.moveToFirst();
        while(!marketCursor.isAfterLast()){
      	  Market market = new Market(marketCursor);
      	  // Adding persists each loaded row back to storage, which rewrites it by id without
      	  // creating a duplicate.
      	  MarketList.addMarket(market);
      	  marketCursor.moveToNext();
        }
        marketCursor.close();
	}

	public static void checkMarketDistances(Location currentPosition) throws ServiceNotAvailableException{
		// A missing position is reported to the caller as an exception rather than silently
		// skipping the check.
		if(currentPosition == null){
			throw new ServiceNotAvailableException("Location not available");
		}
		if(markets.size() != 0){
			for (Market market : markets.values()) {
				if(currentPosition.distanceTo(market.getPosition()) <= Market.ACCEPTABLE_RADIUS){
					//TODO arrived to market
				}
			}
		}
	}

	public static void initNetworkMarketList() {
		ApiAdapter.listMarkets();
	}
	
}
