/*
 * Applies the server's inventory reply to items already known locally: each entry is matched by
 * item_id through ItemList.findById, and its count, usage count left and equipped flag are copied
 * onto that Item, which is then persisted. An invalid response or bad JSON shows a toast, and
 * LIST_ITEMS_SYNC is counted down on every path, onError included.
 */
package com.aldevan.api;

import com.aldevan.CountDownLatchHelper;
import com.aldevan.Helper;
import com.aldevan.market.inventory.Item;
import com.aldevan.market.inventory.ItemList;
import com.turbomanage.httpclient.HttpResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiListInventoryItemsCallback extends ApiAsyncCallback {
	
	@Override
	public void onComplete(HttpResponse httpResponse) {
		try {
			this.httpResponse = httpResponse;
			if (!isValidResponse()) {
				throw new ApiException();
			}
			// A missing items key throws JSONException and ends in the toast branch.
			JSONArray items = (JSONArray) response.get("items");



			for (int i = 0; i < items.length(); i++) {
				JSONObject itemData = items.getJSONObject(i);
				Item item = ItemList.findById(itemData.getInt("item_id"));
				// Entries whose item_id has no local match are skipped, not created. A
				// JSONException on a later entry leaves the earlier items already updated and
				// persisted.
				if (item != null) {
					item.setCount(itemData.getInt("count"));
					item.setUsageCountLeft(itemData.getInt("usage_count_left"));
					item.setEquiped(itemData.getBoolean("is_equiped"));
					item.persist();
				}
			}

		} catch (ApiException e) {
			Helper.showToastLong("Could not download list of items, application error");
		} catch (JSONException e) {
			Helper.showToastLong("Could not download list of items, application error");
		} finally {	
			// Uses LIST_ITEMS_SYNC, the latch of ApiListItemsCallback, so one countdown from either
			// callback touches the same latch.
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
