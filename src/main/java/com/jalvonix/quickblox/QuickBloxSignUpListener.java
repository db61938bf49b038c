/*
 * Reports whether a QuickBlox sign-up or sign-in attempt succeeded or failed.
 */
package com.jalvonix.quickblox;

public interface QuickBloxSignUpListener {
    void onSignUp();
    void onSignUpFailed();
}
