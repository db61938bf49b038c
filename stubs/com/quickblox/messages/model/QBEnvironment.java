/*
 * Stand-in for the QuickBlox SDK's QBEnvironment: a small replacement written from the app's
 * calls (the type of Const.QUICK_BLOX_ENVIRONMENT), not the vendor's code.
 */
package com.quickblox.messages.model;

/**
 * Push environment of a subscription or event.
 */
public enum QBEnvironment {
	DEVELOPMENT, PRODUCTION
}
