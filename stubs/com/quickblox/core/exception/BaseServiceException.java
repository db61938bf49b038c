/*
 * Stand-in for the QuickBlox SDK's BaseServiceException: a small replacement written from the
 * app's calls, not the vendor's code.
 */
package com.quickblox.core.exception;

/**
 * Checked error of the SDK's base service (token look-up).
 */
public class BaseServiceException extends Exception {

	public BaseServiceException(String message) {
		super(message);
	}
}
