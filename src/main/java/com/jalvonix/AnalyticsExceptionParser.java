package com.jalvonix;

import com.google.android.gms.analytics.ExceptionParser;

/**
 * Describes a caught exception for an Analytics exception hit: the exception, where it was thrown
 * (the first frame in the app's own code, else the top frame) and the thread, e.g.
 * "java.lang.NullPointerException: x (@LoginActivity:onCreate:120) {main}".
 */
public class AnalyticsExceptionParser implements ExceptionParser {

	@Override
	public String getDescription(String threadName, Throwable t) {
		StringBuilder description = new StringBuilder();
		description.append(t.toString());
		StackTraceElement element = null;
		for (StackTraceElement e : t.getStackTrace()) {
			if (e.getClassName().startsWith("com.jalvonix.")) {
				element = e;
				break;
			}
		}
		if (element == null && t.getStackTrace().length > 0) {
			element = t.getStackTrace()[0];
		}
		if (element != null) {
			String className = element.getClassName();
			description.append(" (@").append(className.substring(className.lastIndexOf('.') + 1))
					.append(':').append(element.getMethodName())
					.append(':').append(element.getLineNumber()).append(')');
		}
		if (threadName != null) {
			description.append(" {").append(threadName).append('}');
		}
		return description.toString();
	}
}
