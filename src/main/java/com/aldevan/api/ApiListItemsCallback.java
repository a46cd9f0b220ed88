/*
 * Builds an Item from each element of the response's items array, hands the whole batch to
 * ItemList.addItems and then calls ItemList.initNetworkInventory. An invalid response or bad JSON
 * shows a toast, and LIST_ITEMS_SYNC is counted down on every path, onError included.
 */
package com.aldevan.api;

import com.aldevan.CountDownLatchHelper;
import com.aldevan.Helper;
import com.aldevan.market.inventory.Item;
import com.aldevan.market.inventory.ItemList;
import com.turbomanage.httpclient.HttpResponse;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiListItemsCallback extends ApiAsyncCallback {

	@Override
	public void onComplete(HttpResponse httpResponse) {
		try {
			this.httpResponse = httpResponse;
			if (!isValidResponse()) {
				throw new ApiException();
			}
			JSONArray items = (JSONArray) response.get("items");
			// Items are collected first and added in one call, so a JSONException partway through
			// the array means addItems is never called.
			List<Item> itemsList = new LinkedList<Item>();

			for (int i = 0; i < items.length(); i++) {
				JSONObject itemData = items.getJSONObject(i);
				Item item = new Item(itemData);
				itemsList.add(item);
			}

			ItemList.addItems(itemsList);
			// Reached only after the whole array has parsed and addItems has run.
			ItemList.initNetworkInventory();
		} catch (ApiException e) {
			Helper.showToastLong("Could not download list of items, application error");
		} catch (JSONException e) {
			Helper.showToastLong("Could not download list of items, application error");
		} finally {	
			// LIST_ITEMS_SYNC is shared with ApiListInventoryItemsCallback.
			CountDownLatchHelper.countDown(CountDownLatchHelper.LIST_ITEMS_SYNC);
			finishCallback();			
		}
	}
	
	@Override
	public void onError(Exception error) {
		Helper.showToastLong("Could not download list of items, server error");
		CountDownLatchHelper.countDown(CountDownLatchHelper.LIST_ITEMS_SYNC);
		finishCallback();
	}

}
