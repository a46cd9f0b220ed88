/*
 * One shared static item list; the getter returns that live list itself, untyped.
 */
package com.aldevan.market.inventory;

import java.util.LinkedList;
import java.util.List;

public class Inventory {

	private static List<Item> inventory = new LinkedList<Item>();

	public static List getInventory(){
		return inventory;
	}
	
}
