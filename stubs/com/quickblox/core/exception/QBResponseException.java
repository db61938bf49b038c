/*
 * Stand-in for the QuickBlox SDK's QBResponseException: a small replacement written from the
 * app's calls, not the vendor's code. It extends IOException because the app catches it only
 * through IOException in several places.
 */
package com.quickblox.core.exception;

import java.io.IOException;

/**
 * An error answer of the (in-memory) QuickBlox server.
 */
public class QBResponseException extends IOException {

	public QBResponseException(String message) {
		super(message);
	}
}
