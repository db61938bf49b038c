/*
 * Stand-in for the QuickBlox SDK's QBRequestUpdateBuilder: a small replacement written from the
 * app's calls, not the vendor's code.
 */
package com.quickblox.core.request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Values to add to (push) or remove from (pullAll) a list field of a record, e.g. occupants_ids.
 * Repeated calls for one field add up.
 */
public class QBRequestUpdateBuilder {

	private Map<String, List<Object>> pushes = new HashMap<String, List<Object>>();
	private Map<String, List<Object>> pulls = new HashMap<String, List<Object>>();

	public void push(String field, Object value) {
		values(pushes, field).add(value);
	}

	public void pullAll(String field, Object... values) {
		values(pulls, field).addAll(Arrays.asList(values));
	}

	public List<Object> getPushed(String field) {
		return values(pushes, field);
	}

	public List<Object> getPulled(String field) {
		return values(pulls, field);
	}

	private static List<Object> values(Map<String, List<Object>> map, String field) {
		List<Object> list = map.get(field);
		if (list == null) {
			list = new ArrayList<Object>();
			map.put(field, list);
		}
		return list;
	}
}
