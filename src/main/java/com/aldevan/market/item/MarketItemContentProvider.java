package com.aldevan.market.item;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.aldevan.TableContentProvider;

/**
 * Content provider for the items each market sells: content://com.aldevan.market.item/markets/ and one row by its id.
 */
public class MarketItemContentProvider extends TableContentProvider {

	private static final String AUTHORITY = "com.aldevan.market.item";
	private static final String BASE_PATH = "markets";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH + "/");

	private static final String[] availableProjection = {MarketItemTable.COLUMN_ID,
			MarketItemTable.COLUMN_MARKET_ID,
			MarketItemTable.COLUMN_ITEM_ID,
			MarketItemTable.COLUMN_PRICE,
			MarketItemTable.COLUMN_IS_UNLIMITED,
			MarketItemTable.COLUMN_IS_PUBLISHED,
			MarketItemTable.COLUMN_QUANTITY,
			MarketItemTable.COLUMN_CREATED,
			MarketItemTable.COLUMN_UPDATED};

	public MarketItemContentProvider() {
		super(AUTHORITY, BASE_PATH, MarketItemTable.TABLE_MARKETITEM, MarketItemTable.COLUMN_ID, availableProjection);
	}

	@Override
	protected SQLiteOpenHelper createTable(Context context) {
		return new MarketItemTable(context);
	}

	public static String[] getAvailableProjection() {
		return availableProjection;
	}
}
