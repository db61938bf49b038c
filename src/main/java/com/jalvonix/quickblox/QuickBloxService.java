/*
 * Runs QuickBlox chat work for callers that start it with an intent. onStartCommand picks one of
 * three actions and passes that intent's extras to the QuickBloxImpl helper built in onCreate. The
 * dialog search result comes back through onDialogSearch, which broadcasts it and stops the
 * service.
 */
package com.jalvonix.quickblox;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.jalvonix.library.Utils;
import com.quickblox.chat.model.QBDialog;

import java.util.ArrayList;

public class QuickBloxService extends Service implements QuickBloxServiceImpl {

    public static final String ACTION_SEND_NOTIFICATION = "action_send_notification";
    public static final String ACTION_SEARCH_DIALOG = "action_search_dialog";
    public static final String ACTION_GROUP_ADD_EDIT = "action_group_add_edit";

    private QuickBloxImpl quickBloxImpl;
    private final static String TAG = QuickBloxService.class.getSimpleName();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service works only through start
        // intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created once per service instance, and every later command reuses this helper; the
        // service passes itself as both arguments.
        quickBloxImpl = new QuickBloxImpl(this, this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // When offline, nothing runs, and stopSelf(startId) stops the service only if this is the
        // latest start request.
        if (Utils.isOnline(this)) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    // A missing or unknown action does no work and leaves the service running.
                    if (ACTION_SEND_NOTIFICATION.equals(action)) {
                        quickBloxImpl.sendNotification(intent.getStringExtra("qb_chat_message"),
                                (QBDialog) intent.getSerializableExtra("dialog_extra"));
                    } else if (ACTION_SEARCH_DIALOG.equals(action)) {
                        quickBloxImpl.searchDialog(intent.getStringExtra("dialog_id"));
                    } else if (ACTION_GROUP_ADD_EDIT.equals(action)) {
                        quickBloxImpl.sendNotification(intent.getStringExtra("qb_chat_message"),
                                (ArrayList) intent.getSerializableExtra("qb_users"),
                                intent.getStringExtra("dialog_id"));
                    }
                }
            }
        } else {
            stopSelf(startId);
        }
        // START_REDELIVER_INTENT asks the system to restart the service and resend the last intent
        // if the process is killed before it stops.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void stopService() {
        stopSelf();
    }

    @Override
    public void onDialogSearch(QBDialog dialog, String dialog_id) {
        Log.d(TAG, "onDialogSearch:::" + dialog);
        // The broadcast always carries dialog_id, but dialog_extra only when a dialog was found,
        // so receivers must check for it; stopSelf() then ends the service whatever starts are
        // pending.
        Intent intent = new Intent();
        intent.setAction("action_dialog_search");
        if (dialog != null) {
            Log.d(TAG, "onDialogSearch:::" + dialog);
            intent.putExtra("dialog_extra", dialog);
        }
        intent.putExtra("dialog_id", dialog_id);
        sendBroadcast(intent);
        stopSelf();
    }
}
