package com.jalvonix;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.jalvonix.emojicon.EmojiconEditText;
import com.jalvonix.emojicon.EmojiconsPopup;
import com.jalvonix.library.ConnectionDetector;
import com.jalvonix.library.Const;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.Pref;
import com.jalvonix.library.Utils;
import com.jalvonix.model.CommentModel;
import com.jalvonix.model.FeedModel;
import com.jalvonix.model.MentionUser;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class FeedDetailActivity extends Activity {

    private static final String tag = FeedDetailActivity.class.getName();
    public ForceLogoutDialog.ForceDialogOkClickListener myButtonOkListener;
    // Custom Class

    DatabaseHandler mDatabaseObject;
    ConnectionDetector mConnectionDetector;
    ArrayList<CommentModel> myCommentList = new ArrayList<>();
    String userId = "";
    CommentAdapter adapter;
    boolean isFirstTime = false;
    Tracker myTracker;
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that builds
     * the activity, normally the main thread.
     */
    Handler handler = new Handler();
    MentionUserListAdapter mentionAdapter;
    Tracker mTracker;
    // Custom Object
    FeedModel mFeedModel;
    CommentModel mCommentModel;

    LikeUserCommentTask mLikeUserCommentTask;
    FetchFeedCommentTask mFetchFeedCommentTask;
    MyUpdateCommentLikeCountClassReveiver mMyUpdateCommentLikeCountClassReveiver;
    MyUpdateCommentListViewClassReveiver mMyUpdateCommentListViewClassReveiver;
    ForceLogoutClassReveiver mForceLogoutClassReveiver;
    ArrayList<String> mentionUsernameList = new ArrayList<>();
    ArrayList<String> friendUsernameList = new ArrayList<>();
    ArrayList<String> commentUsernameList = new ArrayList<>();
    List<MentionUser> newMentionUsernameList = new ArrayList<>();
    Timer timer;
    // Class Var
    View rootView;
    ImageView imgFeedImage, mBtnSmiley;
    RelativeLayout rrLoadMoreLayout, rrSend, rrView, rrPbLayout;
    LinearLayout llSaveFeedView, llFooter;
    CustomTextView txtFeedCategory, txtFeedDesription, txtFeedTitle, tvsourceurl, emptyFeedTextView;
    CustomTextView txtSaveFeedCount, txtFeedCommentCount, txtFeedVisitedCount, txtCharCount;
    Button btnLoadMore, btnSendComment, btnNewComments;
    ProgressBar pbCommentLoader, pbLoadMore;
    ListView myListViewComment;
    EmojiconEditText edtComment;
    ScrollView myScrollView;
    boolean isLastRecord = false;
    Utils.TransparentProgressDialog mProgressDialog;
    // Define Custom Font
    Typeface typeFaceRegular, typeFaceLight, typeFaceBold, typeFaceMedium;
    int mCurrentScrollState, mLastFirstVisibleItem;

    Animation bottomUp, bottomDown;
    String fromString = "";
    Dialog tableDialog;
    EmojiconsPopup popup;
    int deviceWidth = 0;
    int imageSize = 0;
    ImageButton btnShareJalvonix, btnTryAgain;
    RelativeTimeTextView txtFeedCreateTime;
    String feed_id = "";
    MySwipeRefreshRelativeLayout swipeLiveDetailRefreshLayout;
    View mFooterView;
    boolean isNewComments = false;
    boolean isFinish = false;
    String userUsername = "";
    int footerHeight = 0;
    private TextDrawable.IBuilder mDrawableBuilder;
    boolean isTryAgain = false;
    String resendCommentText = "";
    boolean isReadMore = true;
    boolean isLiveDetailPullRefresh = false;
    int mHeaderHeight = 0;
    boolean mIsUser = false;
    boolean saveButtonAnimated = false;

    /**
     * Returns true if any running task has the given activity class at its root. Only the task's
     * base activity is compared, so an instance sitting above another activity in its task is not
     * counted.
     */
    protected static Boolean isActivityRunning(Context context, Class activityClass) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every task. On newer Android versions getRunningTasks only
        // returns the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo task : tasks) {
            // The canonical name is compared case-insensitively against the component's class
            // name. A nested activity class therefore never matches, because its canonical name
            // uses "." where the class name uses "$".
            if (activityClass.getCanonicalName().equalsIgnoreCase(task.baseActivity.getClassName()))
                return true;
        }

        return false;
    }

    /**
     * Forces a logout when this broadcast arrives, but only while a login is recorded in
     * preferences.
     */
    public class ForceLogoutClassReveiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing preference defaults to "", so nothing happens for a user who was never
                // logged in.
                String login = Pref.getValue(getApplicationContext(), Const.PREF_IS_LOGIN, "");
                if (login.equalsIgnoreCase("login"))
                    forceFullyLogout();
            } catch (Exception e) {
                // Failures are sent as non-fatal exceptions, so mTracker must be assigned before
                // this receiver is registered.
                mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
                showErrorLog(tag, "FriendRequestClassReveiver error " + e.toString());
            }
        }
    }

}
