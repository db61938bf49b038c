/*
 * Stand-in for the UpdateChecker library's UpdateCheckerResult (com.rampo.updatechecker); written
 * from the app's calls (DashBoardActivity implements it), not the vendor's code.
 */
package com.rampo.updatechecker;

/**
 * The outcome of a store version look-up; exactly one method is called per look-up.
 */
public interface UpdateCheckerResult {

	/** The store has another version, found by enough checks in a row to show it. */
	void foundUpdateAndShowIt(String versionDownloadable);

	/** The store has another version, but not yet found by enough checks to show it. */
	void foundUpdateAndDontShowIt(String versionDownloadable);

	/** The store's version is the installed one. */
	void returnUpToDate(String versionDownloadable);

	void returnMultipleApksPublished();

	/** The store could not be reached. */
	void returnNetworkError();

	void returnAppUnpublished();

	void returnStoreError();
}
