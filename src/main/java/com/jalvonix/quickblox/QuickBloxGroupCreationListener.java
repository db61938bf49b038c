/*
 * Callback for the outcome of creating or editing a group dialog: the dialog, or a failure.
 */
package com.jalvonix.quickblox;

import com.quickblox.chat.model.QBDialog;

public interface QuickBloxGroupCreationListener {

    void onGroupCreated(QBDialog qbDialog);


    void onGroupCreatedFailed();
}
