/*
 * Stand-in for the Facebook SDK's FacebookCallback (com.facebook); written from the app's calls,
 * not the vendor's code.
 */
package com.facebook;

/**
 * The outcome of a Facebook operation such as log-in.
 */
public interface FacebookCallback<RESULT> {

	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
