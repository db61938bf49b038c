/*
 * Contract for starting an asynchronous search of all chat dialogs.
 */
package com.jalvonix.quickblox;

public interface QuickBloxDialogImplInterface {

    void searchAllGroups();
}
