/*
 * Static cache of items keyed by id, where each add also persists the item through
 * ItemContentProvider. initLocalItemList fills the cache from storage only while the cache is
 * empty. The two network initializers hand the work to ApiAdapter.
 */
package com.aldevan.market.inventory;

import android.database.Cursor;

import com.aldevan.ApplicationResolver;
import com.aldevan.api.ApiAdapter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ItemList {

	private static Map<Integer, Item> items = new HashMap<Integer, Item>();


	public static Item findById(int id) {
		return items.get(id);
	}


	public static void addItem(Item item) {
		// A repeated id replaces the cached item and overwrites its stored row.
		items.put(item.getId(), item);
		item.persist();
	}

	public static void addItems(List<Item> itemList) {
		for (Item item : itemList) {
			items.put(item.getId(), item);
			item.persist();
		}
	}


	/**
	 * A fresh list is built on each call, in HashMap iteration order rather than insertion order.
	 */
	public static List<Item> getItems() {
		List<Item> itemsList = new LinkedList<Item>();
		for (Item item : items.values()) {
			itemsList.add(item);
		}
		return itemsList;
	}

	public static void clearList(){
		items.clear();
	}

	public static void initLocalItemList(){
		// Storage is read only into an empty cache.
		if(getItems().size() == 0){
			items.clear();
			Cursor itemCursor = ApplicationResolver.getAppContext().getContentResolver().query(ItemContentProvider.CONTENT_URI, ItemContentProvider.getAvailableProjection(), null, null, null);
			itemCursor.moveToFirst();
			while(!itemCursor.isAfterLast()){
				Item item = new Item(itemCursor);
				// Adding persists each loaded item again, which rewrites its row by id without
				// creating a duplicate.
				ItemList.addItem(item);
				itemCursor.moveToNext();
			}
			itemCursor.close();
		}
	}

	public static void initNetworkItemsList(){
		ApiAdapter.listItems();
	}

	public static void initNetworkInventory() {
		ApiAdapter.listInventoryItems();
	}

}
