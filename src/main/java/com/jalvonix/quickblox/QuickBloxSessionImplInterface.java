/*
 * Starts creating a QuickBlox session and reports completion to a QuickBoxSessionListener.
 */
package com.jalvonix.quickblox;

import android.content.Context;

public interface QuickBloxSessionImplInterface {
    void createSessionSYNC(Context context, QuickBoxSessionListener quickBoxSessionListener);
}
