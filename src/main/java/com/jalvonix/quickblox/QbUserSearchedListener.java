/*
 * Callback that receives the users found by a user search, or a failure signal.
 */
package com.jalvonix.quickblox;

import com.quickblox.users.model.QBUser;

import java.util.List;

public interface QbUserSearchedListener {

    void onQBUsersSearched(List<QBUser> qbUsers);

    void onSearchFailed();

}
