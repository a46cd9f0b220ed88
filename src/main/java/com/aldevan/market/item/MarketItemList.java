/*
 * Keeps an in-memory cache of market items keyed by id, in a static map shared across the process,
 * and mirrors every addition to the content provider through MarketItem.persist. The local loader
 * refills the cache from the provider, while the network loader hands off to ApiAdapter.
 */
package com.aldevan.market.item;

import android.database.Cursor;

import com.aldevan.ApplicationResolver;
import com.aldevan.api.ApiAdapter;
import com.aldevan.market.MarketList;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MarketItemList {
	/**
	 * Keyed by MarketItem id; adding an item whose id is already present replaces the earlier
	 * entry.
	 */
	private static Map<Integer, MarketItem> marketItems = new HashMap<Integer, MarketItem>();

	public static MarketItem findById(int id) {
		return marketItems.get(id);
	}

	public static void addMarketItem(MarketItem marketItem) {
		marketItems.put(marketItem.getId(), marketItem);
		marketItem.persist();
	}

	public static void addMarketItems(List<MarketItem> marketItemList) {
		for (MarketItem marketItem : marketItemList) {
			marketItems.put(marketItem.getId(), marketItem);
			marketItem.persist();
		}
	}

	/**
	 * Copies the values into a new list, so callers can change it without touching the cache; the
	 * order follows HashMap iteration and is not defined.
	 */
	public static List<MarketItem> getMarketItems() {
		List<MarketItem> itemList = new LinkedList<MarketItem>();
		for (MarketItem marketItem : marketItems.values()) {
			itemList.add(marketItem);
		}

		return itemList;
	}

	public static void initLocalMarketItemList() {
		// Skipped entirely when no markets are known, since each row's market id is resolved
		// through MarketList.
		if(MarketList.getMarkets().size() != 0) {
			// Cleared first so that rows gone from storage do not linger in the cache.
			marketItems.clear();
	
			Cursor marketItemCursor = ApplicationResolver.getAppContext().getContentResolver().query(
					MarketItemContentProvider.CONTENT_URI, 
					MarketItemContentProvider.getAvailableProjection(), 
					null, null, null);
	
			try {
				// On an empty result moveToFirst leaves the cursor after last, so the loop body
				// never runs.
				marketItemCursor.moveToFirst();
				while(!marketItemCursor.isAfterLast()){
					MarketItem marketItem = new MarketItem(marketItemCursor);
					// Goes through addMarketItem, so every loaded row is also persisted again.
					MarketItemList.addMarketItem(marketItem);
					marketItemCursor.moveToNext();
				}
			} finally {
				// Closed in finally so the cursor is released even when building a MarketItem
				// throws.
				marketItemCursor.close();
			}
		}
	}

	public static void initNetworkMarketItemsList(){
		ApiAdapter.listMarketItems();
	}
}
