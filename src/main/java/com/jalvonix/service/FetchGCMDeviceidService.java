/*
 * Obtains a GCM registration id and, when that succeeds while the device is online and the user is
 * logged in, starts UpdateDeviceIdService to pass it on. onCreate prepares the GCM client and the
 * connection detector, and onHandleIntent fetches the analytics tracker and then runs the
 * registration task inline. The task stores the id and app version in preferences, and its result
 * string decides whether the update service starts or this service stops.
 */
package com.jalvonix.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.jalvonix.MyApplication;
import com.jalvonix.library.ConnectionDetector;
import com.jalvonix.library.Const;
import com.jalvonix.library.Pref;
import com.jalvonix.library.Utils;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class FetchGCMDeviceidService extends IntentService {
    /**
     * May stay null if onCreate failed; doInBackground creates it on first use in that case.
     */
    GoogleCloudMessaging mGoogleCloudMessaging;
    ConnectionDetector mConnectionDetector;
    Tracker mTracker;
    Context mContext;
    private static final String tag = FetchGCMDeviceidService.class.getName();

    public FetchGCMDeviceidService() {
        super("FetchGCMDeviceidService");
    }
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            mContext =this;
            mGoogleCloudMessaging = GoogleCloudMessaging.getInstance(getBaseContext());
            mConnectionDetector=new ConnectionDetector(getBaseContext());
        } catch (Exception e) {
            showErrorLog(tag,"onCreate error "+e.toString());
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // A failure to get the tracker is only logged, and registration still runs.
            mTracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
        } catch (Exception e) {
            showErrorLog(tag,"onHandleIntent error "+e.toString());
        }

        callMethodOfApi();

    }

    private void callMethodOfApi() {
        // The task runs on this worker thread, so onHandleIntent finishes only after registration
        // completes.
        getDeviceIdBackTask mUpdateBackTask = new getDeviceIdBackTask();
        mUpdateBackTask.onPostExecute(mUpdateBackTask.doInBackground());
    }

    private class getDeviceIdBackTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... params) {
            // The empty string means success. Any IOException replaces it with error text, which
            // onPostExecute treats as failure.
            String msg = "";
            try {
                if (mGoogleCloudMessaging == null) {
                    mGoogleCloudMessaging = GoogleCloudMessaging.getInstance(mContext);
                }
                // register blocks on the network. On an IOException neither the id nor the app
                // version is stored, so earlier preference values remain.
                String mRegistrationId = mGoogleCloudMessaging.register(Const.SENDER_ID);
                int appVersion = Utils.getAppVersion(mContext);
                Pref.setValue(getApplicationContext(), Const.PREF_DEVICE_ID, mRegistrationId);
                Pref.setValue(getApplicationContext(), Const.PREF_APP_VERSION, appVersion);
            } catch (IOException ex) {
                msg = "Error :" + ex.getMessage();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try{
                // The update service starts only when registration returned no error text.
                if (result.isEmpty() && mConnectionDetector.isConnectingToInternet()) {
                    String IsLogin = Pref.getValue(getApplicationContext(), Const.PREF_IS_LOGIN, "");
                    if (IsLogin.equalsIgnoreCase("login")) {
                        // Send the new registration id to the server
                        Intent  intentUpdateGCMDeviceidService = new Intent(getApplicationContext(), UpdateDeviceIdService.class);
                        // This branch does not call stopSelf. IntentService stops itself once
                        // onHandleIntent returns and no intents are queued.
                        startService(intentUpdateGCMDeviceidService);
                    } else {
                        stopSelf();
                    }
                }else{
                    stopSelf();
                }

            } catch (Exception e) {
                showErrorLog(tag,"GCM UPDATE ERROR "+e.toString());
            }

        }
    }

    private void showErrorLog(String tagString, String messageStgring) {
        Log.e(tagString, ""+messageStgring);
    }

}
