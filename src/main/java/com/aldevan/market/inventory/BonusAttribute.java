/*
 * A bonus type code paired with a numeric value, both fixed at construction. The constants are the
 * type codes, which are stored as-is in the item table and read from item JSON.
 */
package com.aldevan.market.inventory;

public class BonusAttribute {
	public static final int REWARD_EXPERIENCE = 1;
	public static final int REWARD_MONEY = 2;
	public static final int TIME_LIMIT_EXTENSION = 3;
	public static final int ACCEPTABLE_RADIUS_EXTENSION = 4;
	public static final int ACCEPTABLE_DISTANCE_REDUCTION = 5;
	public static final int DIRECTION_SWITCH = 6;
	public static final int INVISIBILITY = 7;
	public static final int FAKE_POSITION = 8;
	//TODO add other types

	private int type;
	private int value;

	public BonusAttribute(int type, int value){
		this.type = type;
		this.value = value;
	}

	public int getType() {
		return type;
	}

	public int getValue() {
		return value;
	}

}
