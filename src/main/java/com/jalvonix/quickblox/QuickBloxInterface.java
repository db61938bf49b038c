/*
 * Contract for pushing a notification to a dialog's occupants or to listed user ids, and for
 * looking up a dialog by id.
 */
package com.jalvonix.quickblox;

import com.quickblox.chat.model.QBDialog;

import java.util.ArrayList;

public interface QuickBloxInterface {


    void sendNotification(String chatMessage, QBDialog qbDialog);
    void sendNotification(String message, ArrayList<Integer> allIds, String dialogId);
    void searchDialog(String id);

}
