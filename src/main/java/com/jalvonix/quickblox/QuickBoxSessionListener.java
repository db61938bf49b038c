/*
 * Receives the outcome of creating a QuickBlox session, either success or failure.
 */
package com.jalvonix.quickblox;

public interface QuickBoxSessionListener {
    void onSessionCreated();

    void onSessionCreationFailed();
}
