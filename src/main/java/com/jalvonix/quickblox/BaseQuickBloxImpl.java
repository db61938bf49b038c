/*
 * Makes sure a QuickBlox REST session and a chat login exist before the other classes in this
 * package make requests. createSession builds a user from the stored username preference. It opens
 * a new REST session only when the token is missing, unreadable or close to expiry. It logs into
 * chat whenever the chat service reports it is not logged in. The group, dialog and notification
 * classes call it at the start of each background task.
 */
package com.jalvonix.quickblox;

import android.content.Context;
import android.util.Log;

import com.jalvonix.library.Const;
import com.jalvonix.library.Pref;
import com.quickblox.auth.QBAuth;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.exception.BaseServiceException;
import com.quickblox.core.server.BaseService;
import com.quickblox.users.model.QBUser;

import java.io.IOException;
import java.util.Date;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

public class BaseQuickBloxImpl {

    public void createSession(Context mContext) throws IOException, XMPPException, SmackException {
        QBUser user = new QBUser(Pref.getValue(mContext, Const.PREF_USERNAME, ""), "QUICKBLOX_PASSWORD");
        // Both branches log into chat if needed; only this one first renews the REST session,
        // which also supplies the user id the chat login reads.
        if(isSessionExpire()) {
            QBAuth.createSession(user);
            if(!QBChatService.getInstance().isLoggedIn()) {
                loginUserToChatService(user);
            }
        }
        else {
            if(!QBChatService.getInstance().isLoggedIn()) {
                loginUserToChatService(user);
            }
        }
    }

    private void loginUserToChatService(QBUser user) throws IOException, XMPPException, SmackException {
        // The id comes from the REST session rather than the preference, so a session must already
        // exist when this runs.
        user.setId(QBAuth.getSession().getUserId());
        QBChatService.getInstance().login(user);
    }

    //check if token will expire in next 90 minutes
    //converting 90 minutes in 5,400,000 milliseconds
    private Boolean isSessionExpire() {
        try {
            Date expirationDate = BaseService.getBaseService().getTokenExpirationDate();
            if (expirationDate != null) {
                // Example: a token expiring 100 minutes from now passes and returns false; one
                // expiring in 60 minutes falls through to true.
                if ((expirationDate.getTime() > (new Date().getTime() + 5400000)))
                    return false;
            }
        }
        catch (BaseServiceException e) {
            Log.d("error", "Error");
            e.printStackTrace();

        }
        // A null expiration date or a failed lookup is treated as expired, so createSession opens
        // a new session.
        return true;
    }
}
