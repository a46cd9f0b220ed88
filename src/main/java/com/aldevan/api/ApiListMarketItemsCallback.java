/*
 * Parses the items array of a valid response into MarketItem objects and passes them to
 * MarketItemList.addMarketItems in one batch. A JSONException on any entry means addMarketItems is
 * not called at all, and a toast is shown instead. Both onComplete and onError count down
 * LIST_MARKET_ITEMS_SYNC and then call finishCallback.
 */
package com.aldevan.api;

import com.aldevan.CountDownLatchHelper;
import com.aldevan.Helper;
import com.aldevan.market.item.MarketItem;
import com.aldevan.market.item.MarketItemList;
import com.turbomanage.httpclient.HttpResponse;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiListMarketItemsCallback extends ApiAsyncCallback {
	
	@Override
	public void onComplete(HttpResponse httpResponse) {
		try {
			this.httpResponse = httpResponse;
			if (!isValidResponse()) {
				throw new ApiException();
			}
			
			JSONArray marketItems = (JSONArray) response.get("items");
			List<MarketItem> marketItemsList = new LinkedList<MarketItem>();
			
			for (int i = 0; i < marketItems.length(); i++) {
				JSONObject marketItemData = marketItems.getJSONObject(i);
				MarketItem marketItem = new MarketItem(marketItemData);
				marketItemsList.add(marketItem);
			}

			// Reached only when every entry parsed; an empty items array still calls it, with an
			// empty list.
			MarketItemList.addMarketItems(marketItemsList);

		} catch (ApiException e) {
			Helper.showToastLong("Could not update market items list from server, application error");
		} catch (JSONException e) {
			Helper.showToastLong("Could not update market items list from server, application error");
		} finally {	
			// The latch is counted down in finally, so waiters are released on success and on
			// failure alike.
			CountDownLatchHelper.countDown(CountDownLatchHelper.LIST_MARKET_ITEMS_SYNC);
			finishCallback();			
		}
	}
	
	@Override
	public void onError(Exception error) {
		Helper.showToastLong("Could not update market items list from server, server error");
		CountDownLatchHelper.countDown(CountDownLatchHelper.LIST_MARKET_ITEMS_SYNC);
		finishCallback();
	}
}
