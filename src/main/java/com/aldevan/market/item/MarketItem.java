/*
 * Models one listing of an inventory item in a market, built either from a JSON object or from the
 * current row of a cursor, and written back through the app's content resolver. Both constructors
 * turn the market and item ids into objects through MarketList and ItemList lookups, so those
 * lists need to be loaded first. persist turns the fields into ContentValues and tries an update
 * on a per-id URI, falling back to an insert on the provider's CONTENT_URI. The remaining methods
 * are read-only accessors plus two checks on availability and price.
 */
package com.aldevan.market.item;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.aldevan.ApplicationResolver;
import com.aldevan.Helper;
import com.aldevan.market.Market;
import com.aldevan.market.MarketList;
import com.aldevan.market.inventory.Item;
import com.aldevan.market.inventory.ItemList;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketItem {
	private int id;
	private Market sourceMarket;
	private Item sourceItem;
	private int price;
	private int quantity;
	private boolean isUnlimited;
	private boolean isPublished;
	private Date created;
	private Date updated;

	/**
	 * Each getInt, getBoolean and getString call throws JSONException when its key is missing or
	 * has the wrong type, so one bad field fails the whole construction.
	 */
	public MarketItem(JSONObject jsonMarketItem) throws JSONException {
		this.id = jsonMarketItem.getInt("id");
		this.sourceMarket = MarketList.findById(jsonMarketItem
				.getInt("market_id"));
		this.sourceItem = ItemList.findById(jsonMarketItem.getInt("item_id"));
		this.price = jsonMarketItem.getInt("price");
		this.quantity = jsonMarketItem.getInt("quantity");
		this.isUnlimited = jsonMarketItem.getBoolean("is_unlimited_amount");
		this.isPublished = jsonMarketItem.getBoolean("is_published");
		this.created = Helper
				.stringToDate(jsonMarketItem.getString("created"));
		// A JSON null for updated falls back to the created date, so updated is set in both cases
		// and equals created for an item that was never changed.
		this.updated = jsonMarketItem.isNull("updated") ? created
				: Helper.stringToDate(jsonMarketItem.getString("updated"));
	}
		
	/**
	 * Reads the cursor's current row by column name; the caller positions the cursor and advances
	 * it afterwards.
	 */
	public MarketItem(Cursor marketItemCursor){
		// On a cursor already past its last row nothing is read, and every field keeps its Java
		// default of 0, false or null.
		if (!marketItemCursor.isAfterLast()) {
			id = marketItemCursor.getInt(marketItemCursor.getColumnIndex(MarketItemTable.COLUMN_ID));
			sourceMarket = MarketList.findById(marketItemCursor.getInt(marketItemCursor.getColumnIndex(MarketItemTable.COLUMN_MARKET_ID)));
			sourceItem = ItemList.findById(marketItemCursor.getInt(marketItemCursor.getColumnIndex(MarketItemTable.COLUMN_ITEM_ID)));
			price = marketItemCursor.getInt(marketItemCursor.getColumnIndex(MarketItemTable.COLUMN_PRICE));
			quantity = marketItemCursor.getInt(marketItemCursor.getColumnIndex(MarketItemTable.COLUMN_QUANTITY));
			// Booleans come back from SQLite as integers, so any value above zero counts as true.
			isUnlimited = marketItemCursor.getInt(marketItemCursor.getColumnIndex(MarketItemTable.COLUMN_IS_UNLIMITED)) > 0;
			isPublished = marketItemCursor.getInt(marketItemCursor.getColumnIndex(MarketItemTable.COLUMN_IS_PUBLISHED)) > 0;
			created = Helper.stringToDate(marketItemCursor.getString(marketItemCursor.getColumnIndex(MarketItemTable.COLUMN_CREATED)));
			updated = Helper.stringToDate(marketItemCursor.getString(marketItemCursor.getColumnIndex(MarketItemTable.COLUMN_UPDATED)));
		}		
	}

	/**
	 * Works as an upsert: update returns the number of rows it changed, and only a count of 0
	 * leads to an insert.
	 */
	public void persist(){
		Uri marketItemUri = Uri.parse("content://com.aldevan.market.item/markets/" + id);
		ContentValues values = this.getContentValues();

		// try update first
		int updated = ApplicationResolver.getAppContext().getContentResolver().update(marketItemUri, values, null, null);
		if (updated == 0) { // insert otherwise
			ApplicationResolver.getAppContext().getContentResolver().insert(MarketItemContentProvider.CONTENT_URI, values);
		}
	}

	/**
	 * Maps every field to its MarketItemTable column; market and item are stored by id, so
	 * sourceMarket and sourceItem must be non-null here, and both dates are stored as text
	 * produced by Helper.
	 */
	private ContentValues getContentValues(){
		ContentValues values = new ContentValues();
		values.put(MarketItemTable.COLUMN_ID, id);
		values.put(MarketItemTable.COLUMN_MARKET_ID, sourceMarket.getId());
		values.put(MarketItemTable.COLUMN_ITEM_ID, sourceItem.getId());
		values.put(MarketItemTable.COLUMN_PRICE, price);
		values.put(MarketItemTable.COLUMN_QUANTITY, quantity);
		// Boolean values are stored by SQLite as 1 or 0, which matches the greater-than-zero check
		// in the cursor constructor.
		values.put(MarketItemTable.COLUMN_IS_UNLIMITED, isUnlimited);
		values.put(MarketItemTable.COLUMN_IS_PUBLISHED, isPublished);		
		values.put(MarketItemTable.COLUMN_CREATED, Helper.dateToString(created));
		values.put(MarketItemTable.COLUMN_UPDATED, Helper.dateToString(updated));
		return values;
	}
	
	public int getId() {
		return id;
	}

	public Market getSourceMarket() {
		return sourceMarket;
	}

	public Item getSourceItem() {
		return sourceItem;
	}

	public int getPrice() {
		return price;
	}

	public int getQuantity() {
		return quantity;
	}

	public boolean isUnlimited() {
		return isUnlimited;
	}

	/**
	 * Available when unlimited regardless of quantity, or when at least one unit is left; quantity
	 * 0 without unlimited gives false.
	 */
	public boolean isAvailable() {
		return isUnlimited || quantity > 0;
	}

	/**
	 * A budget equal to the price counts as affordable: budget 50 against price 50 gives true,
	 * while 49 gives false.
	 */
	public boolean isAffordable(int budget) {
		return budget >= price;
	}

	public boolean isPublished() {
		return isPublished;
	}

	public Date getCreated() {
		return created;
	}

	public Date getUpdated() {
		return updated;
	}
}
