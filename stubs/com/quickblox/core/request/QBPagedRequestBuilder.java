/*
 * Stand-in for the QuickBlox SDK's QBPagedRequestBuilder: a small replacement written from the
 * app's calls, not the vendor's code.
 */
package com.quickblox.core.request;

/**
 * Page (from 1) and page size of a user look-up.
 */
public class QBPagedRequestBuilder {

	private int page = 1;
	private int perPage = 10;

	public void setPage(int page) {
		this.page = page;
	}

	public void setPerPage(int perPage) {
		this.perPage = perPage;
	}

	public int getPage() {
		return page;
	}

	public int getPerPage() {
		return perPage;
	}
}
