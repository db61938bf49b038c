/*
 * Sends QuickBlox push notifications and looks up a single dialog by id, each on a background
 * thread, on behalf of QuickBloxServiceImpl. Each task opens or refreshes the session through a
 * new BaseQuickBloxImpl. The push tasks address the given users except the logged-in one, with a
 * JSON payload carrying the dialog id and a display message. When a push task finishes it asks the
 * service to stop. The dialog search hands its result back through onDialogSearch.
 */
package com.jalvonix.quickblox;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.jalvonix.library.Const;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.messages.QBPushNotifications;
import com.quickblox.messages.model.QBEvent;
import com.quickblox.messages.model.QBNotificationType;

import java.io.IOException;
import java.util.ArrayList;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.json.JSONObject;

public class QuickBloxImpl implements QuickBloxInterface {

    private Context mContext;
    /**
     * May be null; finished tasks then skip both stopService and onDialogSearch.
     */
    private QuickBloxServiceImpl quickBloxServiceImpl;

    public QuickBloxImpl(Context context, QuickBloxServiceImpl quickBloxService) {
        mContext = context;
        quickBloxServiceImpl = quickBloxService;
    }

    @Override
    public void sendNotification(final String chatMessage, final QBDialog qbDialog) {

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    new BaseQuickBloxImpl().createSession(mContext);
                    StringifyArrayList<Integer> userIds = new StringifyArrayList<>();
                    for (Integer qbUserId : qbDialog.getOccupants()) {
                        // Compares int values so the sender is never among the recipients; the id
                        // comes from the chat user, so the chat login inside createSession must
                        // have succeeded.
                        if (qbUserId.intValue() != QBChatService.getInstance().getUser().getId())
                            userIds.add(qbUserId);
                    }
                    QBEvent event = new QBEvent();
                    event.setUserIds(userIds);
                    event.setEnvironment(Const.QUICK_BLOX_ENVIRONMENT);
                    event.setNotificationType(QBNotificationType.PUSH);
                    JSONObject json = new JSONObject();
                    try {
                        json.put("Type", "QuickBlox");
                        json.put("dialog_id", qbDialog.getDialogId());
                        String message = "Message from @" + QBChatService.getInstance().getUser().getLogin();
                        if (qbDialog.getType() == QBDialogType.GROUP)
                            message += " in " + qbDialog.getName();
                        json.put("message", message);
                        json.put("title", "Jalvonix");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    event.setMessage(json.toString());
                    QBPushNotifications.createEvent(event);
                    // True means the create-event request returned without an exception, not that
                    // any device received the push.
                    return true;
                } catch (QBResponseException e) {
                    e.printStackTrace();
                } catch (XMPPException e) {
                    e.printStackTrace();
                } catch (SmackException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean isNotificationSent) {
                super.onPostExecute(isNotificationSent);
                // The service is stopped whatever the outcome of the send.
                if (quickBloxServiceImpl != null)
                    quickBloxServiceImpl.stopService();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Used for group add and remove messages: the caller supplies the text, and the payload also
     * carries dialog_added set to true.
     */
    @Override
    public void sendNotification(final String message, final ArrayList<Integer> allIds, final String dialogId) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    new BaseQuickBloxImpl().createSession(mContext);
                    StringifyArrayList<Integer> userIds = new StringifyArrayList<>();
                    // Recipients come from the caller's id list rather than from a dialog, so
                    // users no longer in the dialog can still be reached.
                    for (Integer qbUserId : allIds) {
                        if (qbUserId.intValue() != QBChatService.getInstance().getUser().getId())
                            userIds.add(qbUserId);
                    }
                    QBEvent event = new QBEvent();
                    event.setUserIds(userIds);
                    event.setEnvironment(Const.QUICK_BLOX_ENVIRONMENT);
                    event.setNotificationType(QBNotificationType.PUSH);
                    JSONObject json = new JSONObject();
                    try {
                        json.put("message", message);
                        json.put("Type", "QuickBlox");
                        json.put("dialog_id", dialogId);
                        json.put("title", "Jalvonix");
                        json.put("dialog_added", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    event.setMessage(json.toString());
                    QBPushNotifications.createEvent(event);
                    return true;
                } catch (QBResponseException e) {
                    e.printStackTrace();
                } catch (XMPPException e) {
                    e.printStackTrace();
                } catch (SmackException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean isNotificationSent) {
                super.onPostExecute(isNotificationSent);
                if (quickBloxServiceImpl != null)
                    quickBloxServiceImpl.stopService();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void searchDialog(final String id) {
        new AsyncTask<Void, Void, QBDialog>() {
            @Override
            protected QBDialog doInBackground(Void... voids) {
                try {
                    new BaseQuickBloxImpl().createSession(mContext);
                    QBRequestGetBuilder requestBuilder = new QBRequestGetBuilder();
                    // Requests at most one dialog whose _id equals the given id; an empty result
                    // or any error yields null.
                    requestBuilder.setLimit(1);
                    requestBuilder.eq("_id", id);
                    ArrayList<QBDialog> allDialogList = QBChatService.getChatDialogs(null, requestBuilder, new Bundle());
                    if (allDialogList.size() > 0)
                        return allDialogList.get(0);
                } catch (QBResponseException e) {
                    e.printStackTrace();
                } catch (XMPPException e) {
                    e.printStackTrace();
                } catch (SmackException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(QBDialog qbDialog) {
                super.onPostExecute(qbDialog);
                // The requested id is passed back with the result, which is null when no dialog
                // was found.
                if (quickBloxServiceImpl != null)
                    quickBloxServiceImpl.onDialogSearch(qbDialog, id);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
