/*
 * An item with a type, counts, an equipped flag and up to three optional bonus attributes. It is
 * loaded from an item cursor row or from JSON, and saved through ItemContentProvider by
 * update-then-insert on its id. A missing bonus is a null field in memory and NULL type and value
 * columns in storage. The JSON form carries no counts or equipped flag, so those keep their field
 * defaults.
 */
package com.aldevan.market.inventory;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.aldevan.ApplicationResolver;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Item {

	private int id;
	private String name;
	private String description;
	private int type;
	/**
	 * These defaults apply to JSON-built items: one copy, no uses, not equipped.
	 */
	private int count = 1;
	private int usageCount = 0;
	private int usageCountLeft = 0;
	private boolean isEquiped;

	private BonusAttribute bonusAttribute1;
	private BonusAttribute bonusAttribute2;
	private BonusAttribute bonusAttribute3;

	public Item(Cursor itemCursor){
		// On a cursor past its last row every field keeps its default, for example id 0, a null
		// name and count 1.
		if(!itemCursor.isAfterLast()){
			this.id = itemCursor.getInt(itemCursor.getColumnIndex(ItemTable.COLUMN_ID));
			this.name = itemCursor.getString(itemCursor.getColumnIndex(ItemTable.COLUMN_NAME));
			this.description = itemCursor.getString(itemCursor.getColumnIndex(ItemTable.COLUMN_DESCRIPTION));
			this.type = itemCursor.getInt(itemCursor.getColumnIndex(ItemTable.COLUMN_TYPE));
			this.count = itemCursor.getInt(itemCursor.getColumnIndex(ItemTable.COLUMN_COUNT));
			this.usageCount = itemCursor.getInt(itemCursor.getColumnIndex(ItemTable.COLUMN_USAGE_COUNT));
			this.usageCountLeft = itemCursor.getInt(itemCursor.getColumnIndex(ItemTable.COLUMN_USAGE_COUNT_LEFT));
			// The flag is stored as an integer, and any positive value reads as equipped.
			this.isEquiped = itemCursor.getInt(itemCursor.getColumnIndex(ItemTable.COLUMN_IS_EQUIPED)) > 0;
			this.description = itemCursor.getString(itemCursor.getColumnIndex(ItemTable.COLUMN_DESCRIPTION));
			
			// A slot exists only when its type column is not NULL; its value column is then read
			// without a null check of its own.
			if(!itemCursor.isNull(itemCursor.getColumnIndex(ItemTable.COLUMN_BONUS_ATTRIBUTE1_TYPE))){
				this.bonusAttribute1 = new BonusAttribute(itemCursor.getInt(itemCursor.getColumnIndex(ItemTable.COLUMN_BONUS_ATTRIBUTE1_TYPE)), itemCursor.getInt(itemCursor.getColumnIndex(ItemTable.COLUMN_BONUS_ATTRIBUTE1_VALUE)));
			}
			
			if(!itemCursor.isNull(itemCursor.getColumnIndex(ItemTable.COLUMN_BONUS_ATTRIBUTE2_TYPE))){
				this.bonusAttribute2 = new BonusAttribute(itemCursor.getInt(itemCursor.getColumnIndex(ItemTable.COLUMN_BONUS_ATTRIBUTE2_TYPE)), itemCursor.getInt(itemCursor.getColumnIndex(ItemTable.COLUMN_BONUS_ATTRIBUTE2_VALUE)));
			}
			
			if(!itemCursor.isNull(itemCursor.getColumnIndex(ItemTable.COLUMN_BONUS_ATTRIBUTE3_TYPE))){
				this.bonusAttribute3 = new BonusAttribute(itemCursor.getInt(itemCursor.getColumnIndex(ItemTable.COLUMN_BONUS_ATTRIBUTE3_TYPE)), itemCursor.getInt(itemCursor.getColumnIndex(ItemTable.COLUMN_BONUS_ATTRIBUTE3_VALUE)));
			}
			
		}
	}


	public Item(JSONObject jsonItem) throws JSONException {
		this.id = jsonItem.getInt("id");
		this.name = jsonItem.getString("name");
		this.description = jsonItem.getString("description");
		this.type = jsonItem.getInt("type");
		
		// isNull is true both for a missing key and for an explicit JSON null, so either one
		// leaves the slot empty. When a type is present, its value key must be present too, or
		// getInt throws JSONException.
		if(!jsonItem.isNull("bonus_attr1_type_id")){
			this.bonusAttribute1 = new BonusAttribute(jsonItem.getInt("bonus_attr1_type_id"), jsonItem.getInt("bonus_attr1_value"));
		}
		if(!jsonItem.isNull("bonus_attr2_type_id")){
			this.bonusAttribute2 = new BonusAttribute(jsonItem.getInt("bonus_attr2_type_id"), jsonItem.getInt("bonus_attr2_value"));
		}
		if(!jsonItem.isNull("bonus_attr3_type_id")){
			this.bonusAttribute3 = new BonusAttribute(jsonItem.getInt("bonus_attr3_type_id"), jsonItem.getInt("bonus_attr3_value"));
		}
	}


	public void persist(){
		Uri uri = Uri.parse(ItemContentProvider.CONTENT_URI_SOURCE + id);

		ContentValues values = getContentValues();
		int rowsUpdated = ApplicationResolver.getAppContext().getContentResolver().update(uri, values, null, null);
		// The insert goes to the collection URI because the provider accepts inserts only there.
		if(rowsUpdated == 0){
			ApplicationResolver.getAppContext().getContentResolver().insert(ItemContentProvider.CONTENT_URI, values);
		}

	}

	private ContentValues getContentValues() {
		ContentValues values = new ContentValues();

		values.put(ItemTable.COLUMN_ID, id);
		values.put(ItemTable.COLUMN_NAME, name);
		values.put(ItemTable.COLUMN_DESCRIPTION, description);
		values.put(ItemTable.COLUMN_TYPE, type);
		values.put(ItemTable.COLUMN_COUNT, count);
		values.put(ItemTable.COLUMN_USAGE_COUNT, usageCount);
		values.put(ItemTable.COLUMN_USAGE_COUNT_LEFT, usageCountLeft);
		// The boolean is kept by SQLite as 1 or 0, which the cursor constructor reads back with a
		// greater-than-zero test.
		values.put(ItemTable.COLUMN_IS_EQUIPED, isEquiped);
		
		// missing bonus attributes are stored as NULL
		if(bonusAttribute1 != null){
			values.put(ItemTable.COLUMN_BONUS_ATTRIBUTE1_TYPE, bonusAttribute1.getType());
			values.put(ItemTable.COLUMN_BONUS_ATTRIBUTE1_VALUE, bonusAttribute1.getValue());
		} else {
			// Writing NULL explicitly matters on the update path, because it clears a slot that an
			// earlier save had filled.
			values.putNull(ItemTable.COLUMN_BONUS_ATTRIBUTE1_TYPE);
			values.putNull(ItemTable.COLUMN_BONUS_ATTRIBUTE1_VALUE);
		}
		if(bonusAttribute2 != null){
			values.put(ItemTable.COLUMN_BONUS_ATTRIBUTE2_TYPE, bonusAttribute2.getType());
			values.put(ItemTable.COLUMN_BONUS_ATTRIBUTE2_VALUE, bonusAttribute2.getValue());
		} else {
			values.putNull(ItemTable.COLUMN_BONUS_ATTRIBUTE2_TYPE);
			values.putNull(ItemTable.COLUMN_BONUS_ATTRIBUTE2_VALUE);
		}
		if(bonusAttribute3 != null){
			values.put(ItemTable.COLUMN_BONUS_ATTRIBUTE3_TYPE, bonusAttribute3.getType());
			values.put(ItemTable.COLUMN_BONUS_ATTRIBUTE3_VALUE, bonusAttribute3.getValue());
		} else {
			values.putNull(ItemTable.COLUMN_BONUS_ATTRIBUTE3_TYPE);
			values.putNull(ItemTable.COLUMN_BONUS_ATTRIBUTE3_VALUE);
		}
		
		
		return values;
	}


	public int getId() {
		return id;
	}


	public String getName() {
		return name;
	}


	public String getDescription() {
		return description;
	}


	public int getType() {
		return type;
	}


	public int getCount() {
		return count;
	}


	public int getUsageCount() {
		return usageCount;
	}


	public int getUsageCountLeft() {
		return usageCountLeft;
	}


	public boolean isEquiped() {
		return isEquiped;
	}


	/**
	 * The setters change memory only; persist must be called to store the change.
	 */
	public void setCount(int count) {
		this.count = count;
	}
	
	public void setUsageCountLeft(int usageCountLeft){
		this.usageCountLeft = usageCountLeft;
	}
	
	public void setEquiped(boolean equiped){
		this.isEquiped = equiped;
	}
	
	public List<BonusAttribute> getBonusAttributes(){
		// A new list is built on each call, in slot order, so changing it leaves the item's slots
		// untouched.
		List<BonusAttribute> bonusAttributes = new LinkedList<BonusAttribute>();
		if(bonusAttribute1 != null){
			bonusAttributes.add(bonusAttribute1);
		}
		if(bonusAttribute2 != null){
			bonusAttributes.add(bonusAttribute2);
		}
		if(bonusAttribute3 != null){
			bonusAttributes.add(bonusAttribute3);
		}
		return bonusAttributes;
	}

}
