/*
 * Callbacks for stopping the service and for returning a dialog search result.
 */
package com.jalvonix.quickblox;

import com.quickblox.chat.model.QBDialog;

public interface QuickBloxServiceImpl {
    void stopService();
    void onDialogSearch(QBDialog dialog, String dialog_id);
}
