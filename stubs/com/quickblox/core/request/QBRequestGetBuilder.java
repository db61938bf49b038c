/*
 * Stand-in for the QuickBlox SDK's QBRequestGetBuilder: a small replacement written from the
 * app's calls, not the vendor's code.
 */
package com.quickblox.core.request;

import java.util.HashMap;
import java.util.Map;

/**
 * Limit, skip and equality filters of a list request (dialogs, messages).
 */
public class QBRequestGetBuilder {

	private int limit = 100;
	private int skip = 0;
	private Map<String, Object> equals = new HashMap<String, Object>();

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getLimit() {
		return limit;
	}

	public void setSkip(int skip) {
		this.skip = skip;
	}

	public int getSkip() {
		return skip;
	}

	public void eq(String field, Object value) {
		equals.put(field, value);
	}

	/**
	 * The value given to eq for the field, or null.
	 */
	public Object getEq(String field) {
		return equals.get(field);
	}
}
