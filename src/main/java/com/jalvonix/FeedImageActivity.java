/*
 * Shows one feed image full screen and lets the user save it or share it, while logging analytics.
 * onCreate reads the image URL and name from the intent and records a timestamped URL in the local
 * image table. Picasso then loads that URL into the view. A long press offers a download through
 * DownloadManager, and the share button writes the shown bitmap to a PNG and opens a chooser.
 * Between onResume and onPause a receiver waits for a force-logout broadcast, which wipes the
 * session and sends the user to LoginActivity.
 */
package com.jalvonix;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cocosw.bottomsheet.BottomSheet;
import com.jalvonix.library.ConnectionDetector;
import com.jalvonix.library.Const;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.Pref;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

public class FeedImageActivity extends Activity {

    /**
     * Assigned first in onCreate and then used by every catch block and event in the class, so it
     * must be set before any other member runs.
     */
    Tracker mTracker;
    DatabaseHandler mDatabaseObject;
    /**
     * Sent as the analytics event category. It stays empty when no username is stored.
     */
    String userUsername = "";
    /**
     * Raw URL from the intent. Display uses it with a timestamp query added, while saving
     * downloads it as is.
     */
    String url = "";
    /**
     * Used both in the image-table key and in the saved file name.
     */
    String imageName = "";
    /**
     * A new instance is made on every onResume and unregistered in onPause, so it only receives
     * while the screen is in the foreground.
     */
    ForceLogoutClassReveiver mForceLogoutClassReveiver;
    /**
     * Built in forceFullyLogout just before the logout dialog is created with it.
     */
    public ForceLogoutDialog.ForceDialogOkClickListener myButtonOkListener;
    RelativeLayout mrlShareimg;
    ConnectionDetector mConnectionDetector;
    private static final String tag = FeedImageActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feed_image);

        try {
            mTracker = ((MyApplication) getApplication())
                    .getTracker(MyApplication.TrackerName.APP_TRACKER);
            mTracker.setScreenName("View Feed Image Screen");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            mDatabaseObject = DatabaseHandler.getInstance(getApplicationContext());
            userUsername = Pref.getValue(getApplicationContext(), Const.PREF_USERNAME, "");
            mrlShareimg = (RelativeLayout) findViewById(R.id.rr_Share);


            // getExtras() returns null when the intent carries no extras, and the catch below then
            // ends setup. A missing key leaves url as null.
            url = getIntent().getExtras().getString("IMAGE_URL");
            imageName = getIntent().getExtras().getString("IMAGE_NAME");

            RelativeLayout rrBack = (RelativeLayout) findViewById(R.id.rr_back);
            rrBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("" + userUsername)
                                .setAction("On Feed Image Screen")
                                .setLabel("Pressed Back Button")
                                .build());
                        finish();
                    } catch (Exception e) {
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(
                                        new AnalyticsExceptionParser().getDescription(
                                                Thread.currentThread().getName(), e))
                                .setFatal(false)
                                .build());
                    }
                }
            });
            mConnectionDetector = new ConnectionDetector(getApplicationContext());
            ImageView mImageView = (ImageView) findViewById(R.id.iv_photo);

            // The key is the feed prefix plus the image name, so each image name has at most one
            // row to look up.
            String imageId = Const.FEED_IMAGE_KEY + imageName;
            String imageUrl = mDatabaseObject.checkImageIdExist(imageId);
            // An empty result means no row exists, so a row is added. An existing row is refreshed
            // only when online. Offline, the stored URL with its old timestamp is loaded again
            // unchanged.
            if (imageUrl.equalsIgnoreCase("") || imageUrl.length() == 0) {

                // For a url of a.jpg this gives a.jpg?t= followed by the current epoch
                // milliseconds, so each online visit requests a distinct URL.
                imageUrl = url + "?t=" + System.currentTimeMillis();
                mDatabaseObject.addImage(imageId, imageUrl);

            } else if (mConnectionDetector.isConnectingToInternet()) {
                imageUrl = url + "?t=" + System.currentTimeMillis();
                mDatabaseObject.updateImage(imageId, imageUrl);
            }

            // The logo shows both while loading and when loading fails, so the view never stays
            // blank.
            Picasso.with(this)
                    .load(imageUrl)
                    .placeholder(R.drawable.logo)
                    .error(R.drawable.logo)
                    .into(mImageView);


            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("" + userUsername)
                    .setAction("View Feed Image Screen")
                    .setLabel("View Feed Image Screen")
                    .build());

            mImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showBottomSheet();
                    // Returning false reports the long press as not consumed to the view.
                    return false;
                }
            });
            mrlShareimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShareImage();
                }
            });

        } catch (Exception e) {

            // Any failure in setup is reported as non-fatal and logged. The screen stays open with
            // whatever was set up before the exception.
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new AnalyticsExceptionParser().getDescription(
                                    Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
            showErrorLog(tag, "onCreate error " + e.toString());

        }
    }

    /**
     * Hands the file to the system DownloadManager, which keeps downloading after this activity
     * closes. The id returned by enqueue is not kept, so completion is not tracked here.
     */
    public void downloadImageFile(String purl) {

        File direct = new File(Const.APP_HOME);
        if (!direct.exists()) {
            // The mkdirs result is ignored. The destination set below is the public directory
            // named by SAVE_FEED_IMAGES, not this folder.
            direct.mkdirs();
        }
        DownloadManager mgr = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(purl);

        DownloadManager.Request request = new DownloadManager.Request(
                downloadUri);

        // Downloads are allowed over Wi-Fi or mobile data, but not while roaming.
        request.setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_WIFI
                        | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false)
                .setTitle("Jalvonix")
                .setDescription("Image Downloading")
                .setDestinationInExternalPublicDir(Const.SAVE_FEED_IMAGES, System.currentTimeMillis() + imageName + Const.ImageExtension);

        mgr.enqueue(request);

    }

    /**
     * Only the save_image item has an action. Any other item in the menu just closes the sheet.
     */
    private void showBottomSheet() {
        new BottomSheet.Builder(this).title("Do you want to save image?").sheet(R.menu.save_option_menu).listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses the raw url field, not the timestamped URL that was displayed.
                switch (which) {
                    case R.id.save_image:
                        downloadImageFile(url);
                        break;
                }
            }
        }).show();
    }

    /**
     * Shares whatever the view shows at the moment, including the logo placeholder if it is a
     * bitmap drawable.
     */
    public void onShareImage() {
        // Get access to bitmap image from view
        ImageView ivImage = (ImageView) findViewById(R.id.iv_photo);
        // Get access to the URI for the bitmap
        Uri bmpUri = getLocalBitmapUri(ivImage);
        // A null Uri means the drawable was not a bitmap or writing the file failed. Both cases
        // only show a toast.
        if (bmpUri != null) {
            // Construct a ShareIntent with link to image
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            shareIntent.setType("image/*");
            // The chooser lets the user pick any app that accepts an image stream.
            startActivity(Intent.createChooser(shareIntent, "Share Image"));
        } else {
            // ...sharing failed, handle error
            Toast.makeText(this, "Failed to download image.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each call writes a new file named share_image plus the current milliseconds. None of these
     * files are deleted in this class.
     */
    public Uri getLocalBitmapUri(ImageView imageView) {
        // Extract Bitmap from ImageView drawable
        Drawable drawable = imageView.getDrawable();
        Bitmap bmp = null;
        // Non-bitmap drawables return null at once, before any file is created.
        if (drawable instanceof BitmapDrawable) {
            bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        } else {
            return null;
        }
        // Store image to the public Downloads directory
        Uri bmpUri = null;
        try {
            File file =  new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "share_image" + System.currentTimeMillis() + ".png");
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 90 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            // Returns a file scheme Uri that points straight at the public Downloads path.
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }
    /**
     * Runs on the main thread from the receiver. Local state is cleared first, then a dialog is
     * shown whose button restarts at LoginActivity.
     */
    private void forceFullyLogout() {

        try {

            AccountManager am = AccountManager.get(this);
            Account[] acclist = am.getAccounts();
            // Only accounts of type com.jalvonix are removed. Null callback and handler mean the
            // removal result is not awaited.
            for (Account acc : acclist) {
                if (acc.type.equals("com.jalvonix")) {
                    am.removeAccount(acc, null, null);

                }
            }
            // Clearing this flag makes the receiver's login check fail, so a repeated broadcast
            // does not run this method again.
            Pref.setValue(getApplicationContext(), Const.PREF_IS_LOGIN, "");
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            // Counters are reset to 0 along with the app badge below, so no unread counts remain
            // after logout.
            Pref.setValue(getApplicationContext(), Const.PREF_NOTI_COUNT, 0);
            Pref.setValue(getApplicationContext(), Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);
            try {
                ShortcutBadger.setBadge(getApplicationContext(), 0);
            } catch (ShortcutBadgeException e) {
                e.printStackTrace();
                // A badge failure is logged but does not stop the rest of the cleanup.
                showErrorLog(tag, "ShortcutBadger error " + e.toString());
            }
            Pref.setValue(getApplicationContext(), Const.IS_SYNC, false);
            Pref.setValue(getApplicationContext(), Const.IS_SYNC1, false);
            Pref.setValue(getApplicationContext(), Const.IS_SYNC2, false);
            Pref.setValue(getApplicationContext(), Const.IS_SYNC3, false);
            Pref.setValue(getApplicationContext(), Const.PREF_WELCOME_STATUS, "0");
            Pref.setValue(getApplicationContext(), Const.PREF_USERNAME, "");
            Pref.setValue(getApplicationContext(), Const.PREF_FNAME, "");
            Pref.setValue(getApplicationContext(), Const.PREF_LNAME, "");
            Pref.setValue(getApplicationContext(), Const.PREF_EMAIL, "");
            Pref.setValue(getApplicationContext(), Const.PREF_MOBILE, "");
            Pref.setValue(getApplicationContext(), Const.PREF_NOTI_STATUS, "0");
            Pref.setValue(getApplicationContext(), Const.PREF_COUNTRY_CODE, "");
            Pref.setValue(getApplicationContext(), Const.PREF_DEVICE_ID, "");
            Pref.setValue(getApplicationContext(), Const.PREF_IMEI_NO, "");
            Pref.setValue(getApplicationContext(), Const.PREF_USERID, "");
            Pref.setValue(getApplicationContext(), Const.PREF_IMAGE, "");
            Pref.setValue(getApplicationContext(), Const.PREF_PRE_USERID, "");
            Pref.setValue(getApplicationContext(), Const.PREF_USER_TYPE, "");

            // The trailing slash makes the path a directory for rm -r. waitFor blocks this thread
            // until the shell command exits, and any error from it is ignored.
            String imageFolder = Const.DIR_IMAGES + "/";
            File file = new File(imageFolder);
            if (file.exists()) {
                String deleteCmd = "rm -r " + imageFolder;
                Runtime runtime = Runtime.getRuntime();
                try {
                    runtime.exec(deleteCmd).waitFor();
                } catch (IOException | InterruptedException e) {
                }

            }


            // The resets run in their own try block. If one throws, the rest are skipped, but the
            // failure is only reported and the logout dialog is still shown.
            try {
                mDatabaseObject.resetCategoryTable();
                mDatabaseObject.resetSaveFeedTable();
                mDatabaseObject.resetCommentsTable();
                mDatabaseObject.resetMediaTable();
                mDatabaseObject.resetFriendTable();
                mDatabaseObject.resetNotificationTable();
                mDatabaseObject.resetDeviceContactTable();
                mDatabaseObject.resetFeedSyncMasterTable();
                mDatabaseObject.resetSyncMasterTable();
                mDatabaseObject.resetSyncTimeMasterTable();
                mDatabaseObject.resetFriendRequestMaster();
                mDatabaseObject.resetDiscoverFriendMasterTable();
                mDatabaseObject.resetGroupMemberTable();
                mDatabaseObject.resetImageMasterTable();
                mDatabaseObject.resetPreviousFeedTimeMasterTable();
                mDatabaseObject.resetCountFeedTimeMasterTable();


            } catch (Exception e) {
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(
                                new AnalyticsExceptionParser().getDescription(
                                        Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
            }

            // NEW_TASK together with CLEAR_TASK removes every activity in the task, so
            // LoginActivity becomes the only screen and Back cannot return here.
            myButtonOkListener = new ForceLogoutDialog.ForceDialogOkClickListener() {
                @Override
                public void onButtonClick() {
                    //Restarts app
                    Intent i = new Intent(FeedImageActivity.this, LoginActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                }
            };
            // Shown only after the cleanup above, so by the time the user taps OK the local data
            // is already gone.
            ForceLogoutDialog myForceLogoutDialog = new ForceLogoutDialog(this, myButtonOkListener);
            myForceLogoutDialog.show();

        } catch (Exception e) {
            showErrorLog(tag, "forceFullyLogout error " + e.toString());
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new AnalyticsExceptionParser().getDescription(
                                    Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The null check covers a pause that comes after onResume failed before the receiver
            // was created.
            if (mForceLogoutClassReveiver != null)
                unregisterReceiver(mForceLogoutClassReveiver);
        } catch (Exception e) {
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new AnalyticsExceptionParser().getDescription(
                                    Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
            showErrorLog(tag, "onPause error " + e.toString());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {

            // A new receiver is made on every resume so it pairs with the unregister in onPause.
            mForceLogoutClassReveiver = new ForceLogoutClassReveiver();
            IntentFilter forceLogoutFilter = new IntentFilter(
                    "com.jalvonix.library.ForceLogoutBoradcastListListner");
            // From API 33, the receiver is registered as not exported, so only broadcasts from
            // this app reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mForceLogoutClassReveiver, forceLogoutFilter,
                        Context.RECEIVER_NOT_EXPORTED);
            } else {
                // On older versions, the broadcast is delivered only if its sender holds the
                // C2D_MESSAGE permission.
                registerReceiver(mForceLogoutClassReveiver, forceLogoutFilter, Manifest.permission.C2D_MESSAGE, null);
            }

        } catch (Exception e) {
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new AnalyticsExceptionParser().getDescription(
                                    Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
            showErrorLog(tag, "onResume error " + e.toString());
        }

    }

    private void showErrorLog(String tagString, String messageStgring) {

        // Concatenating with an empty string turns a null message into the text null instead of
        // passing null to Log.e.
        Log.e(tagString, "" + messageStgring);
    }



    /**
     * An inner, non-static class, so it can call the activity's forceFullyLogout and read its
     * tracker.
     */
    public class ForceLogoutClassReveiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Logout runs only when the stored flag equals login, ignoring case. An empty or
                // other value makes the broadcast do nothing.
                if (Pref.getValue(getApplicationContext(), Const.PREF_IS_LOGIN,
                        "").equalsIgnoreCase("login")) {
                    forceFullyLogout();
                }
            } catch (Exception e) {
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(
                                new AnalyticsExceptionParser().getDescription(
                                        Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
                showErrorLog(tag,
                        "FriendRequestClassReveiver error " + e.toString());
            }
        }
    }

}
