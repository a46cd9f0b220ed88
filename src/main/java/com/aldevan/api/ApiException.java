package com.aldevan.api;

/**
 * 
 * Exception thrown by API class exceptions, implies unrecoverable failures
 */
public class ApiException extends Exception {

	public ApiException(String message) {
		super(message);
	}

	/**
	 * No-message form. getMessage returns null for it.
	 */
	public ApiException() {
	}

}
