/*
 * Stand-in for Google Analytics' ExceptionParser (com.google.android.gms.analytics); written from
 * the app's calls, not the vendor's code: the shape of the app's AnalyticsExceptionParser, whose
 * getDescription(threadName, throwable) text goes into ExceptionBuilder.setDescription. No settings.
 */
package com.google.android.gms.analytics;

/**
 * Turns an exception into the short description of an exception hit.
 */
public interface ExceptionParser {

	String getDescription(String threadName, Throwable t);
}
