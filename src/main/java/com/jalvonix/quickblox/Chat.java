/*
 * Contract for one chat conversation: paged history, sending text, join state and releasing
 * resources.
 */
package com.jalvonix.quickblox;

import com.quickblox.chat.model.QBDialog;

public interface Chat {

    void loadChatHistory(int paginationValue, QBDialog qbDialog);

    void sendMessage(String text);

    void release();

    boolean isJoined();
}
