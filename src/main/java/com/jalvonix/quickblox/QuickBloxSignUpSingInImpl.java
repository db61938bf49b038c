/*
 * Signs the stored user up or in on QuickBlox, logs that user into the chat service and registers
 * the device for push notifications. signOrSignIn runs these network steps in order on an
 * AsyncTask and reports a single boolean result to the QuickBloxSignUpListener on the main thread.
 */
package com.jalvonix.quickblox;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import com.jalvonix.library.Const;
import com.jalvonix.library.Pref;
import com.quickblox.auth.QBAuth;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.messages.QBPushNotifications;
import com.quickblox.messages.model.QBNotificationChannel;
import com.quickblox.messages.model.QBSubscription;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

public class QuickBloxSignUpSingInImpl implements QuickBloxSingUpSignInImplInterface {

    /**
     * Read from the background task for preferences and the content resolver.
     */
    private Context mContext;
    private QuickBloxSignUpListener quickBloxListener;

    public QuickBloxSignUpSingInImpl(Context context, QuickBloxSignUpListener quickBloxListener) {
        this.mContext = context;
        this.quickBloxListener = quickBloxListener;
    }

    @Override
    public void signOrSignIn() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    // A session must exist before the user calls that follow.
                    QBAuth.createSession();
                    QBUser qbUser = new QBUser();
                    String username = Pref.getValue(mContext, Const.PREF_USERNAME, "");
                    // The login is the stored username, or the stored email when the username is
                    // empty.
                    if (!username.equals("")) {
                        qbUser.setLogin(username);
                    } else {
                        qbUser.setLogin(Pref.getValue(mContext, Const.PREF_EMAIL, ""));
                    }

                    qbUser.setPassword("QUICKBLOX_PASSWORD");
                    try {
                        // Sign-up is tried first, and a QBResponseException falls back to plain
                        // sign-in. If that also throws, the outer catch makes the result false.
                        qbUser.setId(QBUsers.signUpSignInTask(qbUser).getId());
                    } catch (QBResponseException e) {
                        qbUser.setId(QBUsers.signIn(qbUser).getId());
                        e.printStackTrace();
                    }
                    QBChatService qbChatService = QBChatService.getInstance();
                    // Logging out an existing chat login first means the login below is made with
                    // this user.
                    if (qbChatService.isLoggedIn()) {
                        qbChatService.logout();
                    }
                    qbChatService.login(qbUser);
                    // The push subscription runs only after the chat login succeeds, and if it
                    // throws, the result is also false.
                    subscriberUser();
                    return true;
                } catch (QBResponseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (SmackException e) {
                    e.printStackTrace();
                } catch (XMPPException e) {
                    e.printStackTrace();
                }
                // Each of the four caught exceptions ends here, so the listener receives
                // onSignUpFailed.
                return false;
            }

            @Override
            protected void onPostExecute(Boolean isSingUp) {
                super.onPostExecute(isSingUp);
                if (isSingUp) {
                    quickBloxListener.onSignUp();
                } else {
                    quickBloxListener.onSignUpFailed();
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void subscriberUser() throws QBResponseException {
        // Subscribes on the GCM channel with ANDROID_ID as the device id and the registration id
        // stored under PREF_DEVICE_ID. A QBResponseException propagates to signOrSignIn's catch.
        String deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        QBSubscription subscription = new QBSubscription(QBNotificationChannel.GCM);
        subscription.setEnvironment(Const.QUICK_BLOX_ENVIRONMENT);
        subscription.setDeviceUdid(deviceId);
        subscription.setRegistrationID(Pref.getValue(mContext, Const.PREF_DEVICE_ID, ""));
        QBPushNotifications.createSubscription(subscription);
    }
}
