/*
 * Stand-in for Google Analytics' HitBuilders (com.google.android.gms.analytics); written from the
 * app's calls, not the vendor's code. Each builder makes the parameter map that Tracker.send()
 * takes, keyed by Measurement Protocol parameter names. No settings.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders for the hits the app sends: screen views, events and exceptions.
 */
public class HitBuilders {

	/** Parameters shared by the builders. */
	protected static class HitBuilder<T extends HitBuilder<T>> {
		private final Map<String, String> mParams = new HashMap<String, String>();

		protected HitBuilder(String hitType) {
			mParams.put("&t", hitType);
		}

		@SuppressWarnings("unchecked")
		protected T set(String name, String value) {
			if (value != null) {
				mParams.put(name, value);
			}
			return (T) this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(mParams);
		}
	}

	/** A screen view (the tracker adds the screen name). */
	public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
		public ScreenViewBuilder() {
			super("screenview");
		}

		/**
		 * Campaign parameters from a URL or an install referrer ("utm_source=...&utm_medium=...").
		 */
		public ScreenViewBuilder setCampaignParamsFromUrl(String url) {
			if (url == null) {
				return this;
			}
			String query = url.indexOf('?') >= 0 ? url.substring(url.indexOf('?') + 1) : url;
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq <= 0) {
					continue;
				}
				String value = android.net.Uri.decode(pair.substring(eq + 1));
				switch (pair.substring(0, eq)) {
				case "utm_source": set("&cs", value); break;
				case "utm_medium": set("&cm", value); break;
				case "utm_campaign": set("&cn", value); break;
				case "utm_term": set("&ck", value); break;
				case "utm_content": set("&cc", value); break;
				case "gclid": set("&gclid", value); break;
				default: break;
				}
			}
			return this;
		}
	}

	/** An event: category, action and label. */
	public static class EventBuilder extends HitBuilder<EventBuilder> {
		public EventBuilder() {
			super("event");
		}

		public EventBuilder setCategory(String category) {
			return set("&ec", category);
		}

		public EventBuilder setAction(String action) {
			return set("&ea", action);
		}

		public EventBuilder setLabel(String label) {
			return set("&el", label);
		}
	}

	/** An exception: description and whether it was fatal. */
	public static class ExceptionBuilder extends HitBuilder<ExceptionBuilder> {
		public ExceptionBuilder() {
			super("exception");
		}

		public ExceptionBuilder setDescription(String description) {
			return set("&exd", description);
		}

		public ExceptionBuilder setFatal(boolean fatal) {
			return set("&exf", fatal ? "1" : "0");
		}
	}
}
