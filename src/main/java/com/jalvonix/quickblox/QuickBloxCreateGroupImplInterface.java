/*
 * Contract for creating a dialog of a given type from chosen friends, and for editing an existing
 * dialog's members given its current member list and the newly chosen friends.
 */
package com.jalvonix.quickblox;

import com.jalvonix.model.FriendModel;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;

public interface QuickBloxCreateGroupImplInterface {

    void createGroup(QBDialogType groupType, ArrayList<FriendModel> allFriendList, String groupName);
    void editGroup(ArrayList<FriendModel> allFriendList, QBDialog qbDialog,
                   ArrayList<QBUser> group_members);
}
