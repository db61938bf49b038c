/*
 * Callbacks for a chat screen: loading the message history, incoming messages, send results, loss
 * and recovery of the connection, and joining the dialog whose id getDialogId supplies.
 */
package com.jalvonix.quickblox;

import com.quickblox.chat.model.QBChatMessage;

import java.util.ArrayList;

public interface QuickBoxChatListener {
    void onMessagesLoaded(ArrayList<QBChatMessage> chatMessages);

    void onMessagesLoadFailed();


    void showMessage(QBChatMessage qbChatMessage);

    void onMessageSent(QBChatMessage qbChatMessage);

    void onMessageSentFailed();

    void disConnected();

    void reConnected();

    void onJoined();

    void onJoinFailed(Exception e);

    String getDialogId();

}
