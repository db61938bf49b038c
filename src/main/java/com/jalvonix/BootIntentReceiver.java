/*
 * Restarts background feed work after the device boots, but only for a user whose stored login
 * flag equals "login", ignoring case. It starts the sync service, then checks three database
 * queues in turn. A queue with rows starts its matching service. An empty queue has its related
 * tables reset instead. Any exception is caught and logged, so a failure never leaves the
 * receiver.
 */
package com.jalvonix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jalvonix.library.Const;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.Pref;
import com.jalvonix.service.CategoryFeedsService;
import com.jalvonix.service.FeedCommentCountServcie;
import com.jalvonix.service.PreviousFeedServcie;
import com.jalvonix.sync.SyncService;

public class BootIntentReceiver extends BroadcastReceiver {

    private static final String tag = BootIntentReceiver.class.getName();
    Context mContext;
    DatabaseHandler mDatabaseObject;

    boolean isDisplay = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            mContext = context;
            // The handler is fetched again on each broadcast through its shared getInstance
            // accessor.
            mDatabaseObject = DatabaseHandler.getInstance(mContext);
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                // With the empty default, a user who has never logged in counts as logged out, and
                // nothing is started.
                String isLogin = Pref.getValue(context.getApplicationContext(), Const.PREF_IS_LOGIN, "");
                if (isLogin.equalsIgnoreCase("login")) {
                    Intent intentSyncService = new Intent(context, SyncService.class);
                    context.startService(intentSyncService);


                    int syncCount = mDatabaseObject.getSyncMasterCount();
                    // Rows in the sync master table start the category feed service. With none,
                    // the sync, sync-time and feed-sync tables are all reset.
                    if (syncCount > 0) {
                        Intent intentCategoryFeedsService = new Intent(context, CategoryFeedsService.class);
                        context.startService(intentCategoryFeedsService);

                    } else {
                        mDatabaseObject.resetSyncMasterTable();
                        mDatabaseObject.resetSyncTimeMasterTable();
                        mDatabaseObject.resetFeedSyncMasterTable();
                    }

                    int previousFeedCount = mDatabaseObject.getPreviousFeedMasterCount();
                    // The previous-feed queue follows the same rule: pending rows start its
                    // service, and an empty queue resets only its time table.
                    if (previousFeedCount > 0) {
                        Intent intentPreviousFeedService = new Intent(context, PreviousFeedServcie.class);
                        context.startService(intentPreviousFeedService);
                    } else {
                        mDatabaseObject.resetPreviousFeedTimeMasterTable();
                    }

                    int countFeedCount = mDatabaseObject.getCountFeedMasterCount();
                    if (countFeedCount > 0) {
                        // mContext holds the same context passed to onReceive.
                        Intent intentFeedCommentCountService = new Intent(mContext, FeedCommentCountServcie.class);
                        mContext.startService(intentFeedCommentCountService);
                    } else {
                        mDatabaseObject.resetCountFeedTimeMasterTable();
                    }

                }

            }
        } catch (Exception e) {
            showErrorLog(tag, "onReceive errro " + e.toString());
        }
    }

    /**
     * The empty-string prefix turns a null message into the text "null" before logging.
     */
    private void showErrorLog(String tagString, String messageStgring) {
        Log.e(tagString, "" + messageStgring);
    }

}
