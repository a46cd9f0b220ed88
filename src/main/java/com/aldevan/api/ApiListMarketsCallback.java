/*
 * Parses the markets array of a valid response into Market objects, adds them to MarketList in one
 * batch and then calls MarketItemList.initNetworkMarketItemsList. A parse failure skips both calls
 * and shows a toast. LIST_MARKETS_SYNC is counted down on success, on parse failure and in onError
 * alike.
 */
package com.aldevan.api;

import com.aldevan.CountDownLatchHelper;
import com.aldevan.Helper;
import com.aldevan.market.Market;
import com.aldevan.market.MarketList;
import com.aldevan.market.item.MarketItemList;
import com.turbomanage.httpclient.HttpResponse;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiListMarketsCallback extends ApiAsyncCallback {
	
	@Override
	public void onComplete(HttpResponse httpResponse) {
		try {
			this.httpResponse = httpResponse;
			if (!isValidResponse()) {
				throw new ApiException();
			}
			JSONArray markets = (JSONArray) response.get("markets");
			List<Market> marketsList = new LinkedList<Market>();

			for (int k = 0; k < markets.length(); k++) {
				JSONObject data = markets.getJSONObject(k);
				Market market = new Market(data);
				marketsList.add(market);
			}
			
			MarketList.addMarkets(marketsList);
			// Runs only after addMarkets, and only when the whole markets array parsed.
			MarketItemList.initNetworkMarketItemsList();

		} catch (ApiException e) {
			Helper.showToastLong("Could not update market list from server, application error");
		} catch (JSONException e) {
			Helper.showToastLong("Could not update market list from server, application error");
		} finally {
			CountDownLatchHelper.countDown(CountDownLatchHelper.LIST_MARKETS_SYNC);
			finishCallback();
		}
	}
	
	@Override
	public void onError(Exception error) {
		Helper.showToastLong("Could not update market list from server, server error");
		CountDownLatchHelper.countDown(CountDownLatchHelper.LIST_MARKETS_SYNC);
		finishCallback();
	}
	
	

}
