/*
 * Stand-in for the Facebook SDK's FacebookException (com.facebook); written from the app's calls,
 * not the vendor's code.
 */
package com.facebook;

/**
 * A failed Facebook operation (given to FacebookCallback.onError).
 */
public class FacebookException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FacebookException(String message) {
		super(message);
	}
}
