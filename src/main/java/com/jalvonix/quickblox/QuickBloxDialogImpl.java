/*
 * Loads every chat dialog visible to the logged-in user on a background thread and gives the list,
 * or a failure, to a QuickBloxDialogsSearchListener on the main thread. searchAllGroups first
 * ensures a session through createSession. getAllDialogs then pages through the server's dialog
 * list 100 at a time.
 */
package com.jalvonix.quickblox;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;

import java.io.IOException;
import java.util.ArrayList;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

public class QuickBloxDialogImpl extends BaseQuickBloxImpl implements QuickBloxDialogImplInterface {
private Context context;
    private QuickBloxDialogsSearchListener quickBloxDialogsSearchListener;
    /**
     * Implemented by callers of searchAllGroups; a null result from the task is reported as
     * onAllDialogSearchedFailed.
     */
    public interface QuickBloxDialogsSearchListener {
        void onAllDialogSearched(ArrayList<QBDialog> qbDialogs);

        void onAllDialogSearchedFailed();
    }

    public QuickBloxDialogImpl(Context mContext, QuickBloxDialogsSearchListener quickBloxDialogsSearchListener) {
        context = mContext;
        this.quickBloxDialogsSearchListener = quickBloxDialogsSearchListener;
    }
    @Override
    public void searchAllGroups(){
        new AsyncTask<Void, Void, ArrayList<QBDialog>>() {
            @Override
            protected ArrayList<QBDialog> doInBackground(Void... voids) {
                try {
                    createSession(context);
                    return getAllDialogs();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                catch (XMPPException e) {
                    e.printStackTrace();
                }
                catch (SmackException e) {
                    return getAllDialogs();
                }
                // IO and XMPP failures reach here and produce null, which onPostExecute reports as
                // a failure.
                return null;
            }

            @Override
            protected void onPostExecute(ArrayList<QBDialog> qbDialogs) {
                super.onPostExecute(qbDialogs);
                if(qbDialogs != null)
                    quickBloxDialogsSearchListener.onAllDialogSearched(qbDialogs);
                else quickBloxDialogsSearchListener.onAllDialogSearchedFailed();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Pages with skip and limit until the loaded count equals the total_entries value the server
     * writes into the reused bundle. Example: 250 dialogs load as 100, then 200, then 250,
     * returning after the third request. Any request error discards the partial list and returns
     * null.
     */
    private ArrayList<QBDialog> getAllDialogs(){
        ArrayList<QBDialog> allDialogList = new ArrayList<QBDialog>();
        Bundle bundle = new Bundle();
        QBRequestGetBuilder requestBuilder = new QBRequestGetBuilder();
        requestBuilder.setLimit(100);
        int skip = 0;
        while (true) {
            requestBuilder.setSkip(skip);
            try {
                allDialogList.addAll(QBChatService.getChatDialogs(null, requestBuilder, bundle));
                int totalEntries = bundle.getInt("total_entries");
                int totalLoadedEntres = allDialogList.size();
                if(totalLoadedEntres == totalEntries) {
                    return allDialogList;
                }
                skip += requestBuilder.getLimit();
            } catch (QBResponseException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
