/*
 * Checked exception with a message; MarketList throws it when no current location is given.
 */
package com.aldevan.map;

public class ServiceNotAvailableException extends Exception {

	public ServiceNotAvailableException(String message) {
		super(message);
	}

}
