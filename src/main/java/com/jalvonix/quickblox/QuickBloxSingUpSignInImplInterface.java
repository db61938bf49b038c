/*
 * Single entry point that starts signing the stored user up or in.
 */
package com.jalvonix.quickblox;

public interface QuickBloxSingUpSignInImplInterface {
    void signOrSignIn();
}
