/*
 * Stand-in for the Facebook SDK's GraphResponse (com.facebook); written from the app's calls, not
 * the vendor's code. The app only receives it (GraphRequest.GraphJSONObjectCallback), so it holds
 * nothing.
 */
package com.facebook;

/**
 * The answer to a GraphRequest.
 */
public class GraphResponse {

	GraphResponse() {
	}
}
