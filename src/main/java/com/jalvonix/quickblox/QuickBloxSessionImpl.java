/*
 * Creates a QuickBlox session on a background thread through the inherited createSession and then
 * notifies a QuickBoxSessionListener on the main thread.
 */
package com.jalvonix.quickblox;

import android.content.Context;
import android.os.AsyncTask;

import com.quickblox.chat.model.QBDialog;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

public class QuickBloxSessionImpl extends BaseQuickBloxImpl implements QuickBloxSessionImplInterface {

    @Override
    public void createSessionSYNC(final Context context, final QuickBoxSessionListener quickBoxSessionListener) {
        new AsyncTask<Void, Void, QBDialog>() {
            @Override
            protected QBDialog doInBackground(Void... voids) {
                try {
                    // IOException, XMPPException and SmackException from createSession are printed
                    // and not passed on, and the task returns null in every case.
                    createSession(context);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XMPPException e) {
                    e.printStackTrace();
                } catch (SmackException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(QBDialog dialog) {
                super.onPostExecute(dialog);
                // Either branch calls onSessionCreated, so the listener receives it after every
                // run, including one where createSession threw.
                if (dialog != null) {
                    quickBoxSessionListener.onSessionCreated();
                } else {
                    quickBoxSessionListener.onSessionCreated();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
