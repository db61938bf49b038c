/*
 * Looks up QuickBlox users for a list of ids on a background thread and passes either the whole
 * list or a failure to a QbUserSearchedListener. getQbUsers requests pages of 100 and joins them
 * into one list.
 */
package com.jalvonix.quickblox;

import android.os.AsyncTask;
import android.os.Bundle;

import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.List;

public class QuickBloxUsersImpl implements QuickBloxUserImplInterface {

    private QbUserSearchedListener qbUserSearchedListener;

    public QuickBloxUsersImpl(QbUserSearchedListener qbUserSearchedListener) {
        this.qbUserSearchedListener = qbUserSearchedListener;
    }


    @Override
    public void getQbUsers(final ArrayList<Integer> occupantIds) {
        new AsyncTask<Void, Void, List<QBUser>>() {

            @Override
            protected List<QBUser> doInBackground(Void... voids) {
                // Page numbering starts at 1.
                int currentPage = 1;
                QBPagedRequestBuilder pagedRequestBuilder = null;
                Bundle bundle;
                List<QBUser> qbUserList = null;
                List<QBUser> pageUsers;
                try {
                    qbUserList = new ArrayList<>();
                    pagedRequestBuilder = new QBPagedRequestBuilder();
                    // With 100 per page, 250 ids take three requests (100, 100, 50), and 200 ids
                    // also take three, because only a page with fewer than 100 users stops the
                    // loop.
                    pagedRequestBuilder.setPerPage(100);
                    // Fetch page by page until a page comes back short
                    do {
                        pagedRequestBuilder.setPage(currentPage);
                        bundle = new Bundle();
                        pageUsers = QBUsers.getUsersByIDs(occupantIds, pagedRequestBuilder, bundle);
                        qbUserList.addAll(pageUsers);
                        currentPage++;
                    } while (pageUsers != null && pageUsers.size() == 100);
                } catch (QBResponseException e) {
                    e.printStackTrace();
                    // A QBResponseException discards pages already fetched, so the caller gets a
                    // failure rather than a partial list.
                    qbUserList = null;
                }
                return qbUserList;
            }

            @Override
            protected void onPostExecute(List<QBUser> QBUsers) {
                super.onPostExecute(QBUsers);
                // With no listener, the result is dropped.
                if (qbUserSearchedListener != null) {
                    if (QBUsers != null) {
                        qbUserSearchedListener.onQBUsersSearched(QBUsers);
                    } else {
                        qbUserSearchedListener.onSearchFailed();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
