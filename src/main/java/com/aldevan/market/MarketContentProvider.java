package com.aldevan.market;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.aldevan.TableContentProvider;

/**
 * Content provider for markets: content://com.aldevan.market/markets/ and one row by its id.
 */
public class MarketContentProvider extends TableContentProvider {

	private static final String AUTHORITY = "com.aldevan.market";
	private static final String BASE_PATH = "markets";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH + "/");

	private static final String[] availableProjection = {MarketTable.COLUMN_ID,
			MarketTable.COLUMN_NAME,
			MarketTable.COLUMN_LATITUDE,
			MarketTable.COLUMN_LONGITUDE};

	public MarketContentProvider() {
		super(AUTHORITY, BASE_PATH, MarketTable.TABLE_MARKET, MarketTable.COLUMN_ID, availableProjection);
	}

	@Override
	protected SQLiteOpenHelper createTable(Context context) {
		return new MarketTable(context);
	}

	public static String[] getAvailableProjection() {
		return availableProjection;
	}
}
