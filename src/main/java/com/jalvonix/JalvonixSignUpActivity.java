/*
 * Runs the email sign-up screen. The user enters first and last name, username, country, mobile
 * number, email, password, and optionally a profile photo. Text watchers give each field a live
 * right or error icon. The username is checked with the server when its field loses focus, and
 * `CheckUsernameTask` stores the answer in `isUsernameValid`. On submit, `callRegistration`
 * validates every field and starts `UserRegistrationTask`. A success message leads to the
 * QuickBlox sign-up. Its `onSignUp` callback runs `uploadImage`, which ends in
 * `passToDashBoardActivity`. Photos go from camera or gallery through `onActivityResult` into
 * `CropImage`, and the crop result updates `imgProfile`.
 */
package com.jalvonix;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.jalvonix.library.ConnectionDetector;
import com.jalvonix.library.Const;
import com.jalvonix.library.CustomEditText;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.PhoneNumberParser;
import com.jalvonix.library.Pref;
import com.jalvonix.library.UserFunctions;
import com.jalvonix.library.Utils;
import com.jalvonix.quickblox.QuickBloxSignUpListener;
import com.jalvonix.quickblox.QuickBloxSignUpSingInImpl;
import com.jalvonix.simplecropimage.CropImage;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Implements `QuickBloxSignUpListener` so that `registerUserToQuickBlox` can report back through
 * `onSignUp` or `onSignUpFailed`. Those two callbacks carry the flow on after the server account
 * exists.
 */
public class JalvonixSignUpActivity extends Activity implements QuickBloxSignUpListener{

    /**
     * Log tag passed to `showErrorLog` for every `Log.e` line written by this screen.
     */
    private static final String tag = JalvonixSignUpActivity.class.getName();

    ScrollView svParent;

    Button btnSubmit;
    Button btnCamera;
    RelativeLayout rrCamera;
    Button btnGallary;
    RelativeLayout rrGallary;

    /**
     * Round avatar at the top of the form. It first shows the letter drawable built in `onCreate`,
     * then the cropped photo set by `updateNewImageNow`.
     */
    static CircularImageView imgProfile;

    CustomTextView tvFname;
    CustomTextView tvLname;
    CustomTextView tvUsername;
    CustomTextView tvCountry;
    CustomTextView tvMobile;
    CustomTextView tvEmail;
    CustomTextView tvPassword;
    CustomTextView tvConfirmPassword;


    CustomEditText edtFname;
    CustomEditText edtLname;
    CustomEditText edtUsername;
    CustomEditText edtCountryName;
    CustomEditText edtMobile;
    CustomEditText edtEmail;
    CustomEditText edtPassword;
    CustomEditText edtConfirmPassword;

    Typeface typeFaceBold;
    Typeface typeFaceMedium;
    Typeface typeFaceRegular;

    /**
     * Small spinner beside the username label. `CheckUsernameTask` shows it and hides it, and the
     * username watcher also hides it.
     */
    ProgressBar pbSmallBar;


    ConnectionDetector  myConnection;

    /**
     * Kept as a field so the submit button can test whether a check is still running, and so
     * `onPause` can cancel it.
     */
    private CheckUsernameTask  mCheckUsernameTask;
    /**
     * Kept as a field only so `onDestroy` can cancel a registration that is still running.
     */
    private UserRegistrationTask  mUserRegistrationTask;
    /**
     * Set by every edit to the username and cleared when a check starts on focus loss. This way,
     * tabbing in and out of an unchanged username does not send a second server request.
     */
    boolean isUserNameChanged     = false;
    /**
     * Only `CheckUsernameTask.onPostExecute` sets this to true, for the "Username is available"
     * reply. Each check resets it to false before its request. `callRegistration` refuses to
     * register while it is false. Edits do not reset it, so it keeps the last completed check's
     * answer until the next check starts.
     */
    boolean isUsernameValid       = false;
    boolean isFinish              = false;
    /**
     * Screen width in pixels from the default display. `onCreate` uses it to place the camera and
     * gallery buttons around the horizontal centre.
     */
    int deviceWidth = 0;

    Tracker mTracker;

    /**
     * The camera, gallery and country-dialog flags only decide which extra analytics events
     * `callRegistration` sends once every field has passed validation.
     */
    boolean isCameraPressed  = false;
    boolean isGalleryPressed = false;
    boolean isCountryDialogPressed = false;

    /**
     * Set only when the crop screen returns a path. `uploadImage` reads it to choose between
     * uploading the temp image and going straight on.
     */
    boolean isImageSelected = false;
    String  isImagePath = "";

    /**
     * Configured once in `onCreate` as a round, bold, upper-case text drawable 100dp square. Used
     * for the default letter avatar and for the fallback when a photo cannot be decoded.
     */
    private TextDrawable.IBuilder mDrawableBuilderBigImage;
    TextDrawable defaultBigImageDrawable;

    /**
     * Blocking loader shown from `UserRegistrationTask.onPreExecute`. It stays up through the
     * QuickBlox sign-up and the upload. It is hidden on any failure, on pause, or just before
     * leaving the screen.
     */
    Utils.TransparentProgressDialog mProgressDialog;

    /**
     * Removes every character that `Character.isSpaceChar` reports as a space separator from typed
     * or pasted password text. For example, pasting "ab c" yields "abc". It is attached to both
     * password fields, so the confirm comparison never sees spaces.
     */
    InputFilter passwordFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // When the framework passes a `SpannableStringBuilder`, the spaces are deleted in
            // place so its spans are kept. Returning the same object tells the framework to insert
            // the edited text.
            if (source instanceof SpannableStringBuilder) {
                SpannableStringBuilder sourceAsSpannableBuilder = (SpannableStringBuilder)source;
                // The loop walks backwards because each `delete` shifts later characters left.
                // Going from the end keeps the indexes of characters not yet visited correct. For
                // source "a b" (start 0, end 3), index 1 is removed and index 0 is still valid.
                for (int i = end - 1; i >= start; i--) {
                    char currentChar = source.charAt(i);
                    if (Character.isSpaceChar(currentChar)) {
                        sourceAsSpannableBuilder.delete(i, i+1);
                    }
                }
                return source;
            } else {
                // For plain `CharSequence` sources, a new `String` holds only the characters in
                // [start, end) that are not spaces. That string replaces the inserted range.
                StringBuilder filteredStringBuilder = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char currentChar = source.charAt(i);
                    if (!Character.isSpaceChar(currentChar)) {
                        filteredStringBuilder.append(currentChar);
                    }
                }
                return filteredStringBuilder.toString();
            }
        }
    };


    /**
     * The whole string must be one or more ASCII letters, digits or underscores. For example,
     * "john_doe1" matches, "john.doe" fails on the dot, and "" fails because + needs at least one
     * character. The pattern is compiled on each call. Length is checked separately by callers (40
     * maximum).
     */
    public static final boolean isValidUsername(final String username)
    {
        String USERNAME_PATTERN = "^[A-Za-z0-9_]+$";
        Pattern pattern = Pattern
                .compile(USERNAME_PATTERN);
        Matcher matcher = pattern.matcher(username);
        return matcher.matches();
    }

    public static final boolean isValidEmail(final String email)
    {
        String regexStr = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
        Pattern p = Pattern.compile(regexStr);
        return p.matcher(email).matches();
    }

    /**
     * Accepts one or more characters drawn only from ASCII letters and the fixed set of other
     * characters listed in the class. Spaces and digits are not in the class, so "Anne Marie" or
     * "Ann2" fail. An empty string fails because of +. Callers trim before calling, and the
     * 40-character limit is checked separately.
     */
    public static final boolean isValidName(final String name)
    {
        String FRIST_NAME_PATTERN = "^[a-zA-Z\u00f0\u00c1\u00e1\u0102\u0103\u1eae\u1eaf\u1eb6\u1eb7\u1eb0\u1eb1\u1eb2\u1eb3\u1eb4\u1eb5\u01cd\u01ce\u01cd\u01ce\u00c2\u00e2\u1ea4\u1ea5\u1eac\u1ead\u1ea6\u1ea7\u1ea8\u1ea9\u1eaa\u1eab\u00c4\u00e4\u01de\u01df\u0226\u0227\u01e0\u01e1\u1ea0\u1ea1\u0200\u0201\u00c0\u00e0\u1ea2\u1ea3\u0202\u0203\u0100\u0101\u0104\u0105\u00c5\u00e5\u01fa\u01fb\u1e00\u1e01\u01fc\u01fd\u01e2\u01e3\u00e6\u1e02\u1e03\u1e04\u1e05\u1e06\u1e07\u0106\u0107\u010c\u010d\u00c7\u00e7\u1e08\u1e09\u0108\u0109\u010a\u010b\u010e\u010f\u1e10\u1e11\u1e12\u1e13\u1e0a\u1e0b\u1e0c\u1e0d\u1e0e\u1e0f\u00c9\u00e9\u0114\u0115\u011a\u011b\u0228\u0229\u1e1c\u1e1d\u00ca\u00ea\u1ebe\u1ebf\u1ec6\u1ec7\u1ec0\u1ec1\u1ec2\u1ec3\u1ec4\u1ec5\u1e18\u1e19\u00cb\u00eb\u0116\u0117\u1eb8\u1eb9\u0204\u0205\u00c8\u00e8\u1eba\u1ebb\u0206\u0207\u0112\u0113\u1e16\u1e17\u1e14\u1e15\u0118\u0119\u1ebc\u1ebd\u1e1a\u1e1b\u1e1e\u1e1f\u01f4\u01f5\u011e\u011f\u01e6\u01e7\u0122\u0123\u011c\u011d\u0120\u0121\u1e20\u1e21\u1e2a\u1e2b\u021e\u021f\u1e28\u1e29\u0124\u0125\u1e26\u1e27\u1e22\u1e23\u1e24\u1e25\u1e96\u00cd\u00ed\u012c\u012d\u01cf\u01d0\u00ce\u00ee\u00cf\u00ef\u1e2e\u1e2f\u0130\u1eca\u1ecb\u0208\u0209\u00cc\u00ec\u1ec8\u1ec9\u020a\u020b\u012a\u012b\u012e\u012f\u0128\u0129\u1e2c\u1e2d\u01f0\u0134\u0135\u1e30\u1e31\u01e8\u01e9\u0136\u0137\u1e32\u1e33\u1e34\u1e35\u0139\u013a\u013d\u013e\u013b\u013c\u1e3c\u1e3d\u1e36\u1e37\u1e38\u1e39\u1e3a\u1e3b\u1e3e\u1e3f\u1e40\u1e41\u1e42\u1e43\u0143\u0144\u0147\u0148\u0145\u0146\u1e4a\u1e4b\u1e44\u1e45\u1e46\u1e47\u01f8\u01f9\u1e48\u1e49\u00d1\u00f1\u00d3\u00f3\u014e\u014f\u01d1\u01d2\u00d4\u00f4\u1ed0\u1ed1\u1ed8\u1ed9\u1ed2\u1ed3\u1ed4\u1ed5\u1ed6\u1ed7\u00d6\u00f6\u022a\u022b\u022e\u022f\u0230\u0231\u1ecc\u1ecd\u0150\u0151\u020c\u020d\u00d2\u00f2\u1ece\u1ecf\u01a0\u01a1\u1eda\u1edb\u1ee2\u1ee3\u1edc\u1edd\u1ede\u1edf\u1ee0\u1ee1\u020e\u020f\u014c\u014d\u1e52\u1e53\u1e50\u1e51\u01ea\u01eb\u01ec\u01ed\u00d5\u00f5\u1e4c\u1e4d\u1e4e\u1e4f\u022c\u022d\u01fe\u01ff\u1e54\u1e55\u1e56\u1e57\u0154\u0155\u0158\u0159\u0156\u0157\u1e58\u1e59\u1e5a\u1e5b\u1e5c\u1e5d\u0210\u0211\u0212\u0213\u1e5e\u1e5f\u015a\u015b\u1e64\u1e65\u0160\u0161\u1e66\u1e67\u015e\u015f\u015c\u015d\u0218\u0219\u1e60\u1e9b\u1e61\u1e62\u1e63\u1e68\u1e69\u0164\u0165\u0162\u0163\u1e70\u1e71\u021a\u021b\u1e97\u1e6a\u1e6b\u1e6c\u1e6d\u1e6e\u1e6f\u00da\u00fa\u016c\u016d\u01d3\u01d4\u00db\u00fb\u1e76\u1e77\u00dc\u00fc\u01d7\u01d8\u01d9\u01da\u01db\u01dc\u01d5\u01d6\u1e72\u1e73\u1ee4\u1ee5\u0170\u0171\u0214\u0215\u00d9\u00f9\u1ee6\u1ee7\u01af\u01b0\u1ee8\u1ee9\u1ef0\u1ef1\u1eea\u1eeb\u1eec\u1eed\u1eee\u1eef\u0216\u0217\u016a\u016b\u1e7a\u1e7b\u0172\u0173\u016e\u016f\u0168\u0169\u1e78\u1e79\u1e74\u1e75\u1e7e\u1e7f\u1e7c\u1e7d\u1e82\u1e83\u0174\u0175\u1e84\u1e85\u1e86\u1e87\u1e88\u1e89\u1e80\u1e81\u1e98\u1e8c\u1e8d\u1e8a\u1e8b\u00dd\u00fd\u0176\u0177\u0178\u00ff\u1e8e\u1e8f\u1ef4\u1ef5\u1ef2\u1ef3\u1ef6\u1ef7\u0232\u0233\u1e99\u1ef8\u1ef9\u0179\u017a\u017d\u017e\u1e90\u1e91\u017b\u017c\u1e92\u1e93\u00c3\u00e3\u00e0\u00e1\u00e2\u00e4\u00e3\u0201\u00e0\u1e01\u01fb\u0203\u1ea3\u00e5\u0101\u0105\u010d\u0107\u0119\u00e8\u00e9\u00ea\u00eb\u0117\u012f\u00ec\u00ed\u00ee\u00ef\u0142\u0144\u00f2\u00f3\u00f4\u00f6\u00f5\u00f8\u00f9\u00fa\u00fb\u00fc\u0173\u016b\u00ff\u00fd\u017c\u017a\u00f1\u00e7\u010d\u0161\u017e\u00c0\u00c1\u00c2\u00c4\u00c3\u00c5\u0104\u0106\u010c\u0116\u0118\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u012e\u0141\u0143\u00d2\u00d3\u00d4\u00d6\u00d5\u00d8\u00d9\u00da\u00db\u00dc\u0172\u016a\u0178\u00dd\u017b\u0179\u00d1\u00df\u00c7\u0152\u00c6\u010c\u0160\u017d\u2202\u00f0]+$";
        Pattern pattern = Pattern. compile(FRIST_NAME_PATTERN);
        Matcher matcher = pattern.matcher(name);
        return matcher.matches();
    }




    /**
     * Builds the custom action bar, fetches the shared analytics tracker, binds and styles every
     * view, places the photo buttons, sets the defaults, and attaches all listeners. Everything
     * runs inside one try block, and any exception is logged and reported as a non-fatal event.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jalvonix_sign_up);

        try {

            typeFaceBold = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");
            typeFaceRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
            typeFaceMedium = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");

            mProgressDialog =  new Utils.TransparentProgressDialog(JalvonixSignUpActivity.this, R.drawable.loader);
            
            // The stock home icon and title are hidden and replaced by the inflated custom view.
            // Its back area finishes the activity, returning to whatever screen started sign-up.
            ActionBar mActionBar = getActionBar();
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
            LayoutInflater mInflater = LayoutInflater.from(JalvonixSignUpActivity.this);
            View mCustomView = mInflater.inflate(R.layout.actionbar_jalvonix_sign_up, null);

            mProgressDialog = new Utils.TransparentProgressDialog(JalvonixSignUpActivity.this, R.drawable.loader);

            RelativeLayout rrBack = (RelativeLayout) mCustomView
                    .findViewById(R.id.rr_back);
            rrBack.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    try {
                        finish();
                    } catch (Exception e) {
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                .setFatal(false)
                                .build());
                    }
                }
            });


            CustomTextView txtTitle = (CustomTextView) mCustomView.findViewById(R.id.txt_title);
            txtTitle.setTypeface(typeFaceMedium);

            mActionBar.setCustomView(mCustomView);
            mActionBar.setDisplayShowCustomEnabled(true);


            // [START shared_tracker]
            // Obtain the shared Tracker instance.
            MyApplication application = (MyApplication) getApplication();
            // The tracker comes from the `Application` object, so every screen reports into one
            // shared tracker instance. Nearly every listener and task below sends events through
            // `mTracker`.
            mTracker = application.getTracker(MyApplication.TrackerName.APP_TRACKER);
            // [END shared_tracker]
            mTracker.setScreenName("View Email Sign Up Screen");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            // Keeps the display on while this window is visible, so the screen does not sleep
            // while the user fills in a long form.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            deviceWidth = size.x;


            myConnection = new ConnectionDetector(getApplicationContext());

            // 100dp converted to pixels for the avatar drawable. For example, density 2.0 gives
            // 200 px and density 3.0 gives 300 px.
            int bigimageSize = (int) (100 * getResources().getDisplayMetrics().density);
            mDrawableBuilderBigImage = TextDrawable.builder()
                    .beginConfig()
                    .textColor(getResources().getColor(R.color.text_active))
                    .bold()
                    .toUpperCase()
                    .width(bigimageSize)
                    .height(bigimageSize)
                    .endConfig()
                    .round();


            imgProfile  = (CircularImageView) findViewById(R.id.sign_up_img_profile);
            svParent    = (ScrollView) findViewById(R.id.container);

            btnSubmit   = (Button) findViewById(R.id.sign_up_btn_done);
            btnSubmit.setTypeface(typeFaceBold);

            edtFname    = (CustomEditText) findViewById(R.id.sign_up_edt_fname);
            edtFname.setTypeface(typeFaceRegular);

            edtLname    = (CustomEditText) findViewById(R.id.sign_up_edt_lname);
            edtLname.setTypeface(typeFaceRegular);

            edtUsername = (CustomEditText) findViewById(R.id.sign_up_edt_username);
            edtUsername.setTypeface(typeFaceRegular);

            edtCountryName = (CustomEditText) findViewById(R.id.sign_up_edt_country);
            edtCountryName.setTypeface(typeFaceRegular);

            edtMobile   = (CustomEditText) findViewById(R.id.sign_up_edt_mobile);
            edtMobile.setTypeface(typeFaceRegular);

            edtEmail    = (CustomEditText) findViewById(R.id.sign_up_edt_email);
            edtEmail.setTypeface(typeFaceRegular);

            edtPassword = (CustomEditText) findViewById(R.id.sign_up_edt_password);
            edtPassword.setTypeface(typeFaceRegular);

            edtConfirmPassword = (CustomEditText) findViewById(R.id.sign_up_edt_confirm_password);
            edtConfirmPassword.setTypeface(typeFaceRegular);


            rrCamera    = (RelativeLayout) findViewById(R.id.sign_up_rr_camera);
            rrGallary   = (RelativeLayout) findViewById(R.id.sign_up_rr_gallary);
            btnCamera   = (Button) findViewById(R.id.sign_up_btn_camera);
            btnCamera.setTypeface(typeFaceBold);
            btnGallary  = (Button) findViewById(R.id.sign_up_btn_gallary);
            btnGallary.setTypeface(typeFaceBold);


            tvFname     = (CustomTextView) findViewById(R.id.sign_up_txt_fname);
            tvFname.setTypeface(typeFaceMedium);

            tvLname     = (CustomTextView) findViewById(R.id.sign_up_txt_lname);
            tvLname.setTypeface(typeFaceMedium);

            tvUsername  = (CustomTextView) findViewById(R.id.sign_up_txt_username);
            tvUsername.setTypeface(typeFaceMedium);

            tvCountry   = (CustomTextView) findViewById(R.id.sign_up_txt_country);
            tvCountry.setTypeface(typeFaceMedium);

            tvMobile    = (CustomTextView) findViewById(R.id.sign_up_txt_mobile);
            tvMobile.setTypeface(typeFaceMedium);

            tvEmail    = (CustomTextView) findViewById(R.id.sign_up_txt_email);
            tvEmail.setTypeface(typeFaceMedium);

            tvPassword    = (CustomTextView) findViewById(R.id.sign_up_txt_password);
            tvPassword.setTypeface(typeFaceMedium);


            tvConfirmPassword = (CustomTextView) findViewById(R.id.sign_up_txt_confirm_password);
            tvConfirmPassword.setTypeface(typeFaceMedium);


            // `measure(0, 0)` passes `UNSPECIFIED` specs, so the layout reports its natural
            // wrap-content width before any layout pass. A plain `getWidth()` would still be 0
            // inside `onCreate`.
            rrCamera.measure(0, 0);
            int rrCameraWidth = rrCamera.getMeasuredWidth();
            rrGallary.measure(0,0);

            // 35dp in pixels. It is the gap left between the screen centre and each photo button.
            final float SPACING  = 35*getResources().getDisplayMetrics().density;

            RelativeLayout.LayoutParams cameraParams = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The left margin puts the camera button's right edge `SPACING` left of centre. For
            // example, width 1080, density 3 (`SPACING` 105) and a 200 px button give a margin of
            // 540-105-200 = 235. The right edge then sits at 435.
            cameraParams.setMargins((int)((deviceWidth/2)-SPACING-rrCameraWidth),0,0,0);
            cameraParams.addRule(RelativeLayout.CENTER_VERTICAL);
            rrCamera.setLayoutParams(cameraParams);

            RelativeLayout.LayoutParams galleryParams = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The gallery button's left edge sits `SPACING` right of centre. With width 1080 and
            // density 3, the margin is 540+105 = 645.
            galleryParams.setMargins((int)((deviceWidth/2)+SPACING),0,0,0);
            galleryParams.addRule(RelativeLayout.CENTER_VERTICAL);
            rrGallary.setLayoutParams(galleryParams);


            pbSmallBar = (ProgressBar) findViewById(R.id.pb_small);
            pbSmallBar.setIndeterminate(true);
            pbSmallBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loader));

            // The username label starts with no icon, unlike what the watchers set later. No state
            // is shown until the user types.
            tvUsername.setCompoundDrawablesWithIntrinsicBounds(null, null,null,null);

            pbSmallBar.setVisibility(View.GONE);

            // The visible default "India" pairs with the `country_code` "91" and `country_name`
            // defaults declared further down. The cursor is hidden because the field only opens
            // the country picker.
            edtCountryName.setText("India");
            edtCountryName.setCursorVisible(false);

            edtFname.requestFocus();

            // The default avatar is the letter "C" on the default profile background colour, until
            // a photo is cropped.
            defaultBigImageDrawable = mDrawableBuilderBigImage.build(String.valueOf("C"),getResources().getColor(R.color.default_profile_bg));
            imgProfile.setImageDrawable(defaultBigImageDrawable);


            // Gaining focus opens the country picker. `isCountryDialogPressed` is set on any focus
            // change, including focus loss, so the analytics flag can be set without the dialog
            // ever opening.
            edtCountryName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    isCountryDialogPressed = true;
                    if(hasFocus) {
                        displayCountryListDialog();
                    }
                }
            });


            // After each edit to the first name, sends an analytics event and sets the label icon:
            // error for empty or `isValidName`-failing text, right otherwise. The 40-character
            // limit is not reflected here; only `callRegistration` enforces it.
            edtFname.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start,int count, int after) {
                    
                }
                @Override
                public void afterTextChanged(Editable s) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Email Sign Up Screen")
                            .setAction("On Email Sign Up Screen")
                            .setLabel("First Name Changed")
                            .build());
                    String data = s.toString().trim();
                    if(TextUtils.isEmpty(data)){
                        tvFname.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.username_error_icon), null);
                    } else if (!isValidName(data)) {
                        tvFname.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.username_error_icon), null);
                    } else {
                        tvFname.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.username_right_icon), null);
                    }
                }
            });

            // Same rule as the first-name watcher, applied to the last name and its label. It also
            // sends its own analytics label.
            edtLname.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start,int count, int after) {
                    
                }
                @Override
                public void afterTextChanged(Editable s) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Email Sign Up Screen")
                            .setAction("On Email Sign Up Screen")
                            .setLabel("Last Name Changed")
                            .build());
                    String data = s.toString().trim();
                    if(TextUtils.isEmpty(data)){
                        tvLname.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.username_error_icon), null);
                    } else if (!isValidName(data)) {
                        tvLname.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.username_error_icon), null);
                    } else {
                        tvLname.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.username_right_icon), null);
                    }
                }
            });


            // The server check runs only on focus loss, only if the text changed since the last
            // check, and only while online. The change flag is cleared before the inner tests.
            // Because of that, an empty, invalid or over-40 username is silently skipped and is
            // not rechecked until the next edit.
            edtUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if(!hasFocus){
                        if (isUserNameChanged) {

                            if (myConnection.isConnectingToInternet()) {
                                isUserNameChanged = false;

                                String username = edtUsername.getText().toString().trim();

                                if (TextUtils.isEmpty(username)) {
                                } else {
                                    if (username.length() <= 40) {
                                        if (isValidUsername(username)) {
                                            if (myConnection.isConnectingToInternet()) {
                                                // The label icon is cleared while the request runs.
                                                // `CheckUsernameTask.onPostExecute` later sets the
                                                // right or error icon.
                                                tvUsername.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                                mCheckUsernameTask = new CheckUsernameTask();
                                                mCheckUsernameTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, username);
                                            } else {
                                                Utils.showToast(JalvonixSignUpActivity.this, "Oops! Your internet is unresponsive. Please try again");
                                            }
                                        }
                                    }
                                }

                            } else {
                                Utils.showToast(getApplicationContext(), "Oops! Your internet is unresponsive. Please try again");
                            }
                        }
                    }
                }
            });

            // Every username edit marks the field changed for the focus-loss check. A running
            // check's spinner is hidden but the task is not cancelled. A well-formed name shows
            // the right icon only if the last completed check said available. Otherwise it shows
            // the error icon.
            edtUsername.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start,int count, int after) {
                    
                }
                @Override
                public void afterTextChanged(Editable s) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Email Sign Up Screen")
                            .setAction("On Email Sign Up Screen")
                            .setLabel("UserName Changed")
                            .build());
                    isUserNameChanged = true;
                    String data = s.toString().trim();
                    if(mCheckUsernameTask!=null) {
                        if (mCheckUsernameTask.getStatus() == AsyncTask.Status.RUNNING) {
                            pbSmallBar.setVisibility(View.GONE);
                        }
                    }

                    if(TextUtils.isEmpty(data)){
                        tvUsername.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.username_error_icon), null);
                    } else if (!isValidUsername(data)) {
                        tvUsername.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.username_error_icon), null);
                    } else {
                        if (!isUsernameValid) {
                            tvUsername.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.username_error_icon), null);
                        }else{
                            tvUsername.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.username_right_icon), null);
                        }
                    }
                }
            });

            // Validity depends on the `country_code` field current at edit time. Picking another
            // country does not refresh this icon; it is only recomputed on the next mobile edit.
            // `callRegistration` re-validates against the current code anyway.
            edtMobile.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start,int count, int after) {
                    
                }
                @Override
                public void afterTextChanged(Editable s) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Email Sign Up Screen")
                            .setAction("On Email Sign Up Screen")
                            .setLabel("Mobile Number Changed")
                            .build());
                    String data = s.toString().trim();
                    if(TextUtils.isEmpty(data)){
                        tvMobile.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.username_error_icon), null);
                    } else if (!PhoneNumberParser.isValid(data, country_code)) {
                        tvMobile.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.username_error_icon), null);
                    } else {
                        tvMobile.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.username_right_icon), null);
                    }
                }
            });

            // Same empty/invalid/valid icon rule as the other watchers, using `isValidEmail`. This
            // watcher sends no analytics event.
            edtEmail.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start,int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    String data = s.toString().trim();
                    if(TextUtils.isEmpty(data)){
                        tvEmail.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.username_error_icon), null);
                    } else if (!isValidEmail(data)) {
                        tvEmail.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.username_error_icon), null);
                    } else {
                        tvEmail.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.username_right_icon), null);
                    }
                }
            });


            // While a username check is still running, registration is refused with the "taken"
            // toast. Otherwise `callRegistration` runs, including when no check was ever started.
            // In that case `isUsernameValid` is still false and validation stops at the
            // username-taken message.
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Email Sign Up Screen")
                                .setAction("Pressed Sign Up Button")
                                .setLabel("Pressed Sign Up Button")
                                .build());
                        if (mCheckUsernameTask != null) {
                            if (!(mCheckUsernameTask.getStatus() == AsyncTask.Status.RUNNING)) {
                                callRegistration();

                            } else {
                                Utils.showToast(getApplicationContext(), "That username is taken, you got to be little more creative");
                            }

                        } else {
                            callRegistration();
                        }
                    } catch (Exception e) {
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                .setFatal(false)
                                .build());
                    }

                }
            });


            // The layout and the button inside it, for both camera and gallery, do the same thing.
            // Each sets its analytics flag and opens the matching picker.
            rrCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        isCameraPressed = true;
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Email Sign Up Screen")
                                .setAction("On Email Sign Up Screen")
                                .setLabel("Pressed Camera Button")
                                .build());
                        CameraOpen();
                    } catch (Exception e) {
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                .setFatal(false)
                                .build());
                    }
                }
            });

            rrGallary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        isGalleryPressed = true;
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Email Sign Up Screen")
                                .setAction("On Email Sign Up Screen")
                                .setLabel("Pressed Gallery Button")
                                .build());
                        GalleryOpen();
                    } catch (Exception e) {
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                .setFatal(false)
                                .build());
                    }
                }
            });


            btnCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        isCameraPressed = true;
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Email Sign Up Screen")
                                .setAction("On Email Sign Up Screen")
                                .setLabel("Pressed Camera Button")
                                .build());
                        CameraOpen();
                    } catch (Exception e) {
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                .setFatal(false)
                                .build());
                    }
                }
            });

            btnGallary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        isGalleryPressed = true;
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Email Sign Up Screen")
                                .setAction("On Email Sign Up Screen")
                                .setLabel("Pressed Gallery Button")
                                .build());
                        GalleryOpen();
                    } catch (Exception e) {
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                .setFatal(false)
                                .build());
                    }
                }
            });

            // The same space-stripping filter goes on both fields. `setFilters` replaces any
            // filters already on the views.
            edtPassword.setFilters(new InputFilter[] { passwordFilter });
            edtConfirmPassword.setFilters(new InputFilter[] { passwordFilter });

            // Called last so that `requestFocus` on the first name does not pop up the keyboard
            // when the screen opens.
            closekeybord();

        } catch (Exception e) {
            showErrorLog(tag,"onCreate error " + e.toString());
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }


    /**
     * `SOFT_INPUT_STATE_ALWAYS_HIDDEN` asks the window to keep the keyboard hidden when it gains
     * focus. Later taps on a field can still show it.
     */
    public void closekeybord(){
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    /**
     * Opens the system picker for external images. The chosen content URI comes back to
     * `onActivityResult` under `Const.SELECT_IMAGE_PHOTO`.
     */
    public void GalleryOpen(){
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, Const.SELECT_IMAGE_PHOTO);
    }

    /**
     * Asks a camera app to write the photo to a fixed temp file under `Const.DIR_IMAGES`. The
     * absolute path is saved in preferences under "cropabsolutepath", because the capture result
     * does not carry it. `onActivityResult` reads it back, and `uploadImage` later uses the same
     * temp path.
     */
    public void CameraOpen(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try{
            String fILEPATH = Const.DIR_IMAGES +"/"+ "temp"+ Const.ImageExtension;
            File mFileTemp = new File(fILEPATH);
            Uri mImageCaptureUri = Uri.fromFile(mFileTemp);
            Pref.setValue(JalvonixSignUpActivity.this, "cropabsolutepath", mFileTemp.getAbsolutePath() );

            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, Const.TAKE_IMAGE_PHOTO_CODE);
        } catch (ActivityNotFoundException e) {
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
            showErrorLog(tag,"cannot take picture " + e);
        }
    }


    //////////////////////////////////////////////////////////////////////////////
    /////////////// ANDROID JALVONIX SERVER INTEGRATION:START ///////////////
    /////////////////////////////////////////////////////////////////////////////

    protected void callRegistration(){
        try{
            String strFname = edtFname.getText().toString().trim();
            String strLname = edtLname.getText().toString().trim();
            String strUsername = edtUsername.getText().toString().trim();
            String strMobile = edtMobile.getText().toString().trim();
            String strEmail = edtEmail.getText().toString().trim();
            String strPassword = edtPassword.getText().toString().trim();
            String strConfirmPassword = edtConfirmPassword.getText().toString().trim();

            // Email sign-up has no Facebook account, so these fixed placeholders are non-empty.
            // The Facebook null checks below cannot fail for this screen.
            String strFbId = "no_fb_id";
            String strFbToken = "no_fb_token";
            String strImeino = Pref.getValue(JalvonixSignUpActivity.this, Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);
            String strDeviceId = Pref.getValue(JalvonixSignUpActivity.this, Const.PREF_DEVICE_ID, "no_permission");
            String strOsName = Pref.getValue(JalvonixSignUpActivity.this, Const.PREF_OS_NAME, "");
            String strOsVersion = Pref.getValue(JalvonixSignUpActivity.this, Const.PREF_OS_VERSION, "");
            String strAppVersion = "" + Utils.getAppVersion(getApplicationContext());


            if (TextUtils.isEmpty(strFname)) {
                Utils.showToast(getApplicationContext(), "Please tell us your first name");
            } else if (!isValidName(strFname)) {
                Utils.showToast(getApplicationContext(), "Please enter valid first name");
            } else if (strFname.length() > 40) {
                Utils.showToast(getApplicationContext(), "Whoa, that's a really long first name. Keep it under 40 characters");
            } else if (TextUtils.isEmpty(strLname)) {
                Utils.showToast(getApplicationContext(), "Please tell us your last name");
            } else if (!isValidName(strLname)) {
                Utils.showToast(getApplicationContext(), "Please enter valid last name");
            } else if (strLname.length() > 40) {
                Utils.showToast(getApplicationContext(), "Whoa, that's a really long last name. Keep it under 40 characters");
            } else if (TextUtils.isEmpty(strUsername)) {
                Utils.showToast(getApplicationContext(), "Please enter username");
            } else if (!isValidUsername(strUsername)) {
                Utils.showToast(getApplicationContext(), "Please enter valid username");
            } else if (strUsername.length() > 40) {
                Utils.showToast(getApplicationContext(), "Whoa, that's a really long username. Keep it under 40 characters");
            } else if (!isUsernameValid) {
                Utils.showToast(getApplicationContext(), "That username is taken, you got to be little more creative");
            } else if (TextUtils.isEmpty(strMobile)) {
                Utils.showToast(getApplicationContext(), "Please enter mobile number");
            } else if (!PhoneNumberParser.isValid(strMobile, country_code)) {
                Utils.showToast(getApplicationContext(), "We will be calling you! So please enter a valid mobile number");
            } else if (TextUtils.isEmpty(strEmail)) {
                Utils.showToast(getApplicationContext(), "Please enter E-mail ID");
            } else if (!isValidEmail(strEmail)) {
                Utils.showToast(getApplicationContext(), "Please enter a valid E-mail ID");
            } else if (TextUtils.isEmpty(strPassword)) {
                Utils.showToast(getApplicationContext(), "Please enter password");
            } else if (strPassword.length() > 24 || strPassword.length() < 6) {
                Utils.showToast(getApplicationContext(), "Keep the password between 6 to 24 characters");
            } else if (TextUtils.isEmpty(strConfirmPassword)) {
                Utils.showToast(getApplicationContext(), "Please enter confirm password");
            } else if (!strPassword.equals(strConfirmPassword)) {
                Utils.showToast(getApplicationContext(), "Passwords did not match");

            } else if (TextUtils.isEmpty(strFbId)) {
                Utils.showToast(getApplicationContext(), "Facebook id null");
            } else if (TextUtils.isEmpty(strFbToken)) {
                Utils.showToast(getApplicationContext(), "Facebook token null");
            } else if (TextUtils.isEmpty(strImeino)) {
                Utils.showToast(getApplicationContext(), "IMEI null");
            } else if (TextUtils.isEmpty(strDeviceId)) {
                Utils.showToast(getApplicationContext(), "Oops! Your internet is unresponsive. Please try again");
            } else {

               // Empty OS name and version are replaced with fixed fallbacks and written back to
               // preferences. Later reads then get the same values the server received.
               if(TextUtils.isEmpty(strOsName))
               {
                   strOsName = "kitkat";
                   Pref.setValue(getApplicationContext(), Const.PREF_OS_NAME, "kitkat" );
               }

                if(TextUtils.isEmpty(strOsVersion))
                {
                    strOsVersion = "4.0.0";
                    Pref.setValue(getApplicationContext(), Const.PREF_OS_VERSION, "4.0.0" );
                }

                // These events use the username as the category, so each is tied to the account
                // being created. They are sent only after all validation passed, not when the
                // buttons were pressed.
                if(isCameraPressed){
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(strUsername)
                            .setAction("On Email Sign Up Screen")
                            .setLabel("Pressed Camera Button")
                            .build());
                }

                if (isGalleryPressed) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(strUsername)
                            .setAction("On Email Sign Up Screen")
                            .setLabel("Pressed Gallery Button")
                            .build());
                }

                if (isCountryDialogPressed) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(strUsername)
                            .setAction("On Email Sign Up Screen")
                            .setLabel("Pressed Country Dialog")
                            .build());

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(strUsername)
                            .setAction("Pressed Country Dialog")
                            .setLabel("" + country_name)
                            .build());
                }

                if (myConnection.isConnectingToInternet()) {

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(strUsername)
                            .setAction("On Email Sign Up Screen")
                            .setLabel("Pressed Sign Up Button")
                            .build());

                    // Fourteen string arguments are passed, and `doInBackground` reads them by
                    // index. `country_code` must stay at index 3 and the mobile number at index 4.
                    // Reordering here without changing `params[n]` there sends fields to the wrong
                    // server parameters.
                    mUserRegistrationTask = new UserRegistrationTask();
                    mUserRegistrationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            strFname, strLname, strUsername,country_code , strMobile, strEmail, strPassword, strFbId, strFbToken,
                            strImeino, strDeviceId, strOsName, strOsVersion, strAppVersion);

                } else {
                    Utils.showToast(JalvonixSignUpActivity.this, "Oops! Your internet is unresponsive. Please try again");
                }
            }

        }catch(Exception e){
            showErrorLog(tag, "callRegistration error " + e.toString());
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }

    }


    /**
     * Final step of sign-up. `pass` is "yes" or "no" and reaches `HelpScreenActivity` as
     * "pic_uploaded". `NEW_TASK | CLEAR_TASK` clears the task's back stack, so Back cannot return
     * to this form.
     */
    public void passToDashBoardActivity(String pass) {
                Utils.showToast(JalvonixSignUpActivity.this, "Registration successful");

                Intent i = new Intent(JalvonixSignUpActivity.this, HelpScreenActivity.class);
                i.putExtra("from_string","register");
                i.putExtra("pic_uploaded",pass);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();

    }


    /**
     * Sends the registration request off the UI thread and returns the server's "message" text, or
     * "json_null" on an exception. On success it first saves the new session in preferences.
     * `onPostExecute` then branches on exact string matches against that message.
     */
    private class UserRegistrationTask extends AsyncTask<String, String, String> {

        String errorStatus = "";
        String user_Id     = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader opened here is not hidden on success. It stays up through the QuickBlox
            // sign-up and the image upload.
            showDialog();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                isFinish = false;
                String strFname = params[0];
                String strLname = params[1];
                String strUsername = params[2];
                String strCountryCode = params[3];
                String strMobile = params[4];
                // `PhoneNumberParser.parseContact` normalises the number with the country code. An
                // empty result means parsing gave nothing, and the raw input is sent instead. A
                // non-empty result has its spaces removed before sending and saving.
                strMobile = PhoneNumberParser.parseContact(strMobile, strCountryCode);
                if(strMobile.equalsIgnoreCase("") ) {
                    strMobile =  params[4] ;
                }else{
                    strMobile = strMobile.replaceAll(" ", "");
                }

                String strEmail = params[5];
                String strPassword = params[6];
                String strFbId = params[7];
                String strFbToken = params[8];
                String strImeino = params[9];
                String strDeviceId = params[10];
                String strOsName = params[11];
                String strOsVersion = params[12];
                String strAppVersion = params[13];
                // The name "temp.jpg" is sent as a fixed value. The actual picture, if any, is
                // uploaded later by `UploadProfileImageBackTask`.
                String strImage = "temp.jpg";
                String strDeviceName = ""+Utils.getDeviceName();

                try {
                    JSONObject jsonResult = new UserFunctions().userEmailRegistration(
                            strFname, strLname, strUsername, strCountryCode,strMobile, strEmail,
                            strFbId, strFbToken,strImeino, strDeviceId, strOsName,
                            strOsVersion, strAppVersion, strPassword, strImage, strDeviceName);

                    // A null response leaves `errorStatus` as "". That matches no named case in
                    // `onPostExecute` and falls through to its last branch.
                    if (jsonResult != null) {
                        String result = jsonResult.optString("status");
                        if (result.equalsIgnoreCase("success")) {
                            // `rowOffset` and `timezoneId` are stored in shared static fields of
                            // `Const`. A missing or non-numeric `rowOffset` makes `Long.parseLong`
                            // throw before anything is saved. The catch below then turns even a
                            // "success" status into "json_null".
                            Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
                            Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");

                            user_Id = jsonResult.optString("user_id");
                            // These preferences make the device logged in as the new user.
                            // `PREF_IMAGE` is set ahead of time to the name the upload task later
                            // uses, user id plus the image extension.
                            Pref.setValue(JalvonixSignUpActivity.this, Const.PREF_USERID, user_Id);
                            Pref.setValue(JalvonixSignUpActivity.this, Const.PREF_IS_LOGIN, "login");
                            Pref.setValue(JalvonixSignUpActivity.this, Const.PREF_FNAME, strFname);
                            Pref.setValue(JalvonixSignUpActivity.this, Const.PREF_LNAME, strLname);
                            Pref.setValue(JalvonixSignUpActivity.this, Const.PREF_EMAIL, strEmail);
                            Pref.setValue(JalvonixSignUpActivity.this, Const.PREF_USERNAME, strUsername);
                            Pref.setValue(JalvonixSignUpActivity.this, Const.PREF_MOBILE, strMobile);
                            Pref.setValue(JalvonixSignUpActivity.this, Const.PREF_COUNTRY_CODE, strCountryCode);
                            Pref.setValue(JalvonixSignUpActivity.this, Const.PREF_NOTI_STATUS, "1");
                            Pref.setValue(JalvonixSignUpActivity.this, Const.PREF_IMAGE, user_Id + Const.ImageExtension);
                            Pref.setValue(getApplicationContext(), Const.PREF_PRE_USERID, user_Id);

                            // A new account starts clean: all shown notifications are cancelled,
                            // the notification and friend-request counters go to 0, and the
                            // launcher badge is cleared.
                            NotificationManager notificationManager = (NotificationManager) JalvonixSignUpActivity.this.getSystemService(NOTIFICATION_SERVICE);
                            notificationManager.cancelAll();

                            Pref.setValue(getApplicationContext(), Const.PREF_NOTI_COUNT, 0);
                            Pref.setValue(getApplicationContext(), Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);
                            Pref.setValue(getApplicationContext(), Const.PREF_USER_TYPE, "email");
                            Pref.setValue(getApplicationContext(), Const.PREF_IS_NEW_USER, true);

                            // A badge failure only logs. It does not change `errorStatus`, so the
                            // registration still counts as successful.
                            try {
                                ShortcutBadger.setBadge(getApplicationContext(), 0);
                            } catch (ShortcutBadgeException e) {
                                e.printStackTrace();
                                showErrorLog(tag,"ShortcutBadger error " + e.toString());
                            }

                            // The returned message, not the status, is what `onPostExecute` tests.
                            // Only the exact text "Registration successful" continues the flow.
                            errorStatus = jsonResult.optString("message");
                            // Today's date in yyyy-MM-dd format is stored under "OldDate" at
                            // registration time.
                            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                            String formattedDate = df.format(System.currentTimeMillis());
                            System.out.println("Current Date Saved After Login ===> "+formattedDate);
                            Pref.setValue(JalvonixSignUpActivity.this, "OldDate", formattedDate);

                        } else {
                            // The failure branch still refreshes the server time-offset fields,
                            // then returns the server's message for `onPostExecute` to match.
                            Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
                            Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
                            errorStatus = jsonResult.optString("message");
                        }
                    }

                } catch (Exception e) {
                    // Any exception from the request or its parsing becomes "json_null".
                    // `onPostExecute` shows the "internet is unresponsive" toast for it.
                    errorStatus = "json_null";
                    mTracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false)
                            .build());
                }
            } catch (Exception e) {
                errorStatus = "json_null";
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
                e.printStackTrace();
            }
            return errorStatus;
        }



        /**
         * Runs on the UI thread. Only "Registration successful" moves on to the QuickBlox sign-up,
         * with the loader still showing. Every other result hides the loader and shows a toast.
         * Field-specific messages also move focus and caret to the end of that field. Unknown
         * messages are shown as received.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                isFinish = true;
                if (result.equals("Registration successful")) {
                    registerUserToQuickBlox();
                } else {
                    hideDialog();
                    // Server messages are matched with exact, case-sensitive `equals`. A change in
                    // wording or case on the server makes a message fall through to the last
                    // branch, which shows the raw text.
                    if (result.equals("First name required")) {
                        edtFname.setSelection(edtFname.getText().length());
                        edtFname.requestFocus();
                        Utils.showToast(JalvonixSignUpActivity.this, "First name required");
                    } else if (result.equals("Please enter valid first name")) {
                        edtFname.setSelection(edtFname.getText().length());
                        edtFname.requestFocus();
                        Utils.showToast(JalvonixSignUpActivity.this, "Please enter valid first name");
                    } else if (result.equals("First name shouldn't exceed 40 characters")) {
                        edtFname.setSelection(edtFname.getText().length());
                        edtFname.requestFocus();
                        Utils.showToast(JalvonixSignUpActivity.this, "First name shouldn't exceed 40 characters");
                    } else if (result.equals("Last name required")) {
                        edtLname.setSelection(edtLname.getText().length());
                        edtLname.requestFocus();
                        Utils.showToast(JalvonixSignUpActivity.this, "Last name required");
                    } else if (result.equals("Please enter valid last name")) {
                        edtLname.setSelection(edtLname.getText().length());
                        edtLname.requestFocus();
                        Utils.showToast(JalvonixSignUpActivity.this, "Please enter valid last name");
                    } else if (result.equals("Last name shouldn't exceed 40 characters")) {
                        edtLname.setSelection(edtLname.getText().length());
                        edtLname.requestFocus();
                        Utils.showToast(JalvonixSignUpActivity.this, "Last name shouldn't exceed 40 characters");
                    } else if (result.equals("Country code required")) {
                        Utils.showToast(JalvonixSignUpActivity.this, "Country code required");
                    } else if (result.equals("Mobile number required")) {
                        edtMobile.setSelection(edtMobile.getText().length());
                        edtMobile.requestFocus();
                        Utils.showToast(JalvonixSignUpActivity.this, "Mobile number required");
                    } else if (result.equals("Please enter valid mobile number")) {
                        edtMobile.setSelection(edtMobile.getText().length());
                        edtMobile.requestFocus();
                        Utils.showToast(JalvonixSignUpActivity.this, "Please enter valid mobile number");
                    } else if (result.equals("Username required")) {
                        edtUsername.setSelection(edtUsername.getText().length());
                        edtUsername.requestFocus();
                        Utils.showToast(JalvonixSignUpActivity.this, "Username required");
                    } else if (result.equals("Please enter valid username")) {
                        edtUsername.setSelection(edtUsername.getText().length());
                        edtUsername.requestFocus();
                        Utils.showToast(JalvonixSignUpActivity.this, "Please enter valid username");
                    } else if (result.equals("Username shouldn't exceed 40 characters")) {
                        edtUsername.setSelection(edtUsername.getText().length());
                        edtUsername.requestFocus();
                        Utils.showToast(JalvonixSignUpActivity.this, "Username shouldn't exceed 40 characters");
                    } else if (result.equals("Password required")) {
                        Utils.showToast(JalvonixSignUpActivity.this, "Password required");
                    } else if (result.equals("Fb token required")) {
                        Utils.showToast(JalvonixSignUpActivity.this, "Fb token required");
                    } else if (result.equals("Fb id required")) {
                        Utils.showToast(JalvonixSignUpActivity.this, "Fb id required");
                    } else if (result.equals("Device id required")) {
                        Utils.showToast(JalvonixSignUpActivity.this, "Device id required");
                    } else if (result.equals("OS version required")) {
                        Utils.showToast(JalvonixSignUpActivity.this, "OS version required");
                    } else if (result.equals("App version required")) {
                        Utils.showToast(JalvonixSignUpActivity.this, "App version required");
                    } else if (result.equals("IMEI required")) {
                        Utils.showToast(JalvonixSignUpActivity.this, "IMEI required");
                    } else if (result.equals("OS name required")) {
                        Utils.showToast(JalvonixSignUpActivity.this, "OS name required");
                    } else if (result.equals("Device type required")) {
                        Utils.showToast(JalvonixSignUpActivity.this, "Device type required");
                    } else if (result.equals("That username is taken, you got to be little more creative")) {
                        Utils.showToast(JalvonixSignUpActivity.this, "That username is taken, you got to be little more creative");
                    } else if (result.equals("You are already Registered")) {
                        Utils.showToast(JalvonixSignUpActivity.this, "You are already Registered");
                    } else if (result.equals("Registration Error!")) {
                        Utils.showToast(JalvonixSignUpActivity.this, "Registration Error!");
                    } else if (result.equals("json_null")) {
                        Utils.showToast(JalvonixSignUpActivity.this, "Oops! Your internet is unresponsive. Please try again");
                    } else {
                        Utils.showToast(JalvonixSignUpActivity.this, "" + result);
                    }
                }
            } catch (Exception e) {
                showErrorLog(tag,"UserRegistrationTask onPostExecute error " + e.toString());
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
            }
        }
    }


    /**
     * Handles three request codes: the gallery pick, the camera capture, and the crop screen.
     * Gallery and camera both feed `startCropActivity`, and the crop result updates the avatar.
     * Results other than `RESULT_OK` are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if( resultCode  == Activity.RESULT_OK && requestCode == Const.SELECT_IMAGE_PHOTO)
        {
            Uri selectedImage = data.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst();
            cursor.close();
            String file = data.getData().toString();
            String filepath = file.substring(0,file.lastIndexOf('/') + 1);
            Utils mu = new Utils(this);
            String imgPath = mu.getTempFilePath(selectedImage, filepath);
            startCropActivity(imgPath);
        }

        else if( resultCode == Activity.RESULT_OK && requestCode == Const.TAKE_IMAGE_PHOTO_CODE ) {

            try {
                // Reads back the path saved by `CameraOpen` and decodes that file. `getImageUri`
                // then inserts it into the media store to get a content URI for `getTempFilePath`.
                // If the file cannot be decoded, the null bitmap throws inside `getImageUri`, and
                // the exception is reported here.
                String picturePath = Pref.getValue(getBaseContext(), "cropabsolutepath", "");
                Bitmap photo = BitmapFactory.decodeFile(picturePath);
                Uri selectedImage = getImageUri(getApplicationContext(), photo);
                Utils mu = new Utils(this);
                String imgPath = mu.getTempFilePath(selectedImage, picturePath);
                startCropActivity(imgPath);
            } catch (Exception e) {
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
                e.printStackTrace();
            }

        }else if (resultCode == Activity.RESULT_OK && requestCode == Const.CROP_IMAGE){
            // The crop screen returns its output file in "image-path". A null path leaves the
            // current avatar and `isImageSelected` unchanged.
            String path = data.getStringExtra("image-path");
            if(path != null) {
                isImageSelected = true;
                isImagePath = path;
                updateNewImageNow(path,this);
            }
        }
    }


    /**
     * Shows a list of country names. The tapped index selects from two parallel resource arrays:
     * names (`CountryCodes_names`) and dialling codes (`CountryCodes`). Both arrays must have the
     * same order and length. The chosen code and name go into the fields and preferences, and the
     * field text gets a leading space.
     */
    protected void displayCountryListDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final ArrayList<String> choiceList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.CountryCodes_names)));
            final ArrayList<String> choiceList1 = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.CountryCodes)));
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.dialog_country_code, R.id.textView1, choiceList);
            builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // `which` is the row index in the names list, and the same index is used on
                    // the codes list. Row 5 therefore pairs name 5 with code 5.
                    country_code = "" + choiceList1.get(which);
                    Pref.setValue(JalvonixSignUpActivity.this, Const.PREF_COUNTRY_CODE, country_code);
                    country_name = "" +choiceList.get(which);
                    edtCountryName.setText(" " + country_name);
                    Pref.setValue(JalvonixSignUpActivity.this, Const.PREF_COUNTRY_NAME, country_name);
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Email Sign Up Screen")
                            .setAction("Pressed Country Dialog")
                            .setLabel("" + country_name)
                            .build());
                    dialog.dismiss();
                }
            });

            AlertDialog alert = builder.create();

            // Both the pressed and default states use transparent drawables, so rows show no
            // highlight when tapped.
            StateListDrawable selector = new StateListDrawable();
            selector.addState(new int[] { android.R.attr.state_pressed }, getResources().getDrawable(android.R.color.transparent));
            selector.addState(new int[] {}, getResources().getDrawable(android.R.color.transparent));

            alert.getListView().setSelector(selector);
            alert.getListView().setCacheColorHint(getResources().getColor(android.R.color.transparent));
            alert.getListView().setBackgroundColor(getResources().getColor(android.R.color.transparent));

            alert.show();
        }catch (Exception e){
            showErrorLog(tag,"displayCountryListDialog error " + e.toString());
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }

    /**
     * Default dialling code and country name. They match the "India" text put into
     * `edtCountryName` in `onCreate`, and stay in use until the user picks from the dialog.
     */
    private String country_code = "91";
    private String country_name = "India";


    @Override
    protected void onPause() {
        super.onPause();
        try {
            // cancel(true) interrupts the worker, and AsyncTask then calls onCancelled instead of
            // onPostExecute. A registration still running when the screen pauses is left to finish
            // and is only cancelled at destroy.
            if(mCheckUsernameTask != null) {
                if (mCheckUsernameTask.getStatus() == AsyncTask.Status.RUNNING) {
                    mCheckUsernameTask.cancel(true);
                }
            }

            // Hidden here because a cancelled task will not run onPostExecute to hide it.
            hideDialog();

        }catch (Exception e){
            showErrorLog(tag, "onPause error " + e.toString());
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }


    /**
     * A registration still running here is cancelled. Because `onPostExecute` is skipped for
     * cancelled tasks, no QuickBlox sign-up or navigation follows.
     */
    @Override
    protected void onDestroy() {
        if(mUserRegistrationTask != null) {
            if (mUserRegistrationTask.getStatus() == AsyncTask.Status.RUNNING) {
                mUserRegistrationTask.cancel(true);
            }
        }
        super.onDestroy();
    }

    /**
     * Shows the decoded photo. If the file cannot be decoded, it shows a letter avatar built from
     * the first character of the trimmed first name, which must be non-empty on that path. The
     * context parameter is not read.
     */
    public void updateNewImageNow(String path,Activity context) {

        Bitmap bitmap = BitmapFactory.decodeFile(path);

        if(bitmap != null){
            imgProfile.setImageBitmap(bitmap);
        }else{
            defaultBigImageDrawable = mDrawableBuilderBigImage.build(String.valueOf((edtFname.getText().toString().trim()).charAt(0)),getResources().getColor(R.color.default_profile_bg));
            imgProfile.setImageDrawable(defaultBigImageDrawable);
        }
    }


    /**
     * Opens `CropImage` on the given file with scaling, a circular crop and a 1:1 aspect ratio.
     * The result comes back under `Const.CROP_IMAGE` with the output path in "image-path".
     */
    private void startCropActivity(String imgPath) {
        Intent i = new Intent(JalvonixSignUpActivity.this, CropImage.class);
        i.putExtra("image-path",imgPath);
        i.putExtra("scale", true);
        i.putExtra("circleCrop", "yes");
        i.putExtra("aspectX", 1 );
        i.putExtra("aspectY", 1);
        startActivityForResult(i,Const.CROP_IMAGE);
    }

    /**
     * Compresses the bitmap to JPEG at `Const.IMAGE_QUALITY_SIZE`.
     * `MediaStore.Images.Media.insertImage` then stores it in the media store under the title
     * "Title" and returns its content URI string, which is parsed into a `Uri`.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, Const.IMAGE_QUALITY_SIZE, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Shows the loader through `setProgressDialog`.
     */
    protected void showDialog() {
        setProgressDialog();
    }

    /**
     * Safe to call more than once, because the null and `isShowing` guards skip an
     * already-dismissed dialog. `onPause`, the failure paths and the upload completion all call
     * it.
     */
    protected void hideDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Back can close the loader, but a touch outside it cannot.
     */
    private void setProgressDialog() {

        mProgressDialog.show();

        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(true);
    }

    /**
     * Lets the normal dispatch run first. Then, if focus was on an `EditText` and a finger lifts
     * outside that field, hides the keyboard. For the username field it first clears focus, which
     * fires its focus listener and may start an availability check.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View view = this.getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);

        if (view instanceof EditText) {
            View w = this.getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts raw screen coordinates into the field's parent coordinates: rawX + left -
            // screenX. For example, a field with left 40 drawn at screen x 100, tapped at rawX 90,
            // gives x = 30. That is less than 40, so the tap counts as outside.
            float x = event.getRawX() + w.getLeft() - scrcoords[0];
            float y = event.getRawY() + w.getTop() - scrcoords[1];

            if (event.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                if(view == edtUsername){
                    edtUsername.clearFocus();
                }
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;
    }



    /**
     * Writes at error level with the given tag. The "" + prefix makes a null message print as
     * "null" instead of throwing.
     */
    private void showErrorLog(String tagString, String messageStgring) {
        Log.e(tagString, "" + messageStgring);
    }


    /**
     * Called after the QuickBlox sign-up succeeds, with the server account already created. It
     * continues with the optional profile-image upload.
     */
    @Override
    public void onSignUp() {
        uploadImage();
    }

    /**
     * The chat sign-up failed. The loader is hidden and the user stays on the form. The server
     * account and the login preferences saved by `UserRegistrationTask` remain in place.
     */
    @Override
    public void onSignUpFailed() {
        hideDialog();
        Utils.showToast(JalvonixSignUpActivity.this, "Oops! Your internet is unresponsive. Please try again");
    }

    /**
     * Creates the sign-up helper with this activity as both context and listener. Its outcome
     * arrives through `onSignUp` or `onSignUpFailed`.
     */
    private void registerUserToQuickBlox(){
        QuickBloxSignUpSingInImpl quickBloxSignUpSingInImpl = new QuickBloxSignUpSingInImpl(JalvonixSignUpActivity.this, (QuickBloxSignUpListener)JalvonixSignUpActivity.this);
        quickBloxSignUpSingInImpl.signOrSignIn();
    }

    /**
     * Decides how sign-up ends. With a cropped photo and a connection, the upload task runs and
     * hands "yes" or "no" on. When offline, it goes on with "no". With no photo selected, it goes
     * on with "yes".
     */
    private void uploadImage(){
        if(isImageSelected){

                // The same fixed temp path `CameraOpen` writes to. The user id comes from the
                // preference saved by `UserRegistrationTask`.
                String fILEPATH = Const.DIR_IMAGES +"/"+ "temp"+ Const.ImageExtension;
                if (myConnection.isConnectingToInternet()) {
                    String user_Id = Pref.getValue(JalvonixSignUpActivity.this, Const.PREF_USERID, "");
                    UploadProfileImageBackTask mUploadProfileImageBackTask = new UploadProfileImageBackTask();
                    mUploadProfileImageBackTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, user_Id, fILEPATH);
                } else {
                    Utils.showToast(JalvonixSignUpActivity.this, "Oops! Your internet is unresponsive. Please try again");
                    hideDialog();
                    passToDashBoardActivity("no");
                }

        }else{
            hideDialog();
            passToDashBoardActivity("yes");
        }
    }



    /**
     * Views whose tag is null or empty only react if they are the country label or field, which
     * open the country dialog. Any other tag is read as the resource name of an `EditText` id.
     * That field is looked up with `getIdentifier`, focused, and given the keypad.
     */
    public void onClick(View view) {
        if(view.getTag() == null || view.getTag().toString().equals("") ) {
            if (view.getId() == R.id.sign_up_txt_country || view == edtCountryName) {
                try {
                    isCountryDialogPressed = true;
                    displayCountryListDialog();
                } catch (Exception e) {
                    mTracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false)
                            .build());
                }
            }
        }else {
            EditText editText = (EditText) findViewById(getResources().getIdentifier(view.getTag().toString(), "id", getPackageName()));
            editText.requestFocus();
            Utils.showKeyPad(JalvonixSignUpActivity.this);
        }
    }

    /**
     * Uploads the temp profile image for the new user as a multipart POST. On a "success" status
     * it also saves a local copy named after the user id. It returns "success" or "error", and
     * `onPostExecute` passes the outcome on to `passToDashBoardActivity`.
     */
    private class UploadProfileImageBackTask extends AsyncTask<String, String, String> {

        String errorStatus = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected String doInBackground(String... args) {
            HttpClient httpClient = new DefaultHttpClient();
            try {
                isFinish = false;
                String user_id = args[0];
                String imagepath = args[1];

                // The user id is sent twice: as a query parameter on the upload URL and as the
                // "field1" multipart part.
                String postReceiverUrl = Const.IMAGE_UPLOAD_URL + "&user_id=" + user_id ;

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                HttpPost httpPost = new HttpPost(postReceiverUrl);
                httpPost.setEntity(new UrlEncodedFormEntity(params));
                // Both the connect and read timeouts are 60 seconds, so a stalled upload fails
                // into the catch and results in "no".
                HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 60000);
                HttpConnectionParams.setSoTimeout(httpClient.getParams(), 60000);


                // The uploaded file is always read from the fixed temp path. `args[1]` is used
                // only to decode the bitmap for the local copy after a successful upload.
                String fILEPATH = Const.DIR_IMAGES +"/"+ "temp"+ Const.ImageExtension;
                File file = new File(fILEPATH);

                FileBody fileBody = new FileBody(file);

                MultipartEntity reqEntity = new MultipartEntity(
                        HttpMultipartMode.BROWSER_COMPATIBLE);
                reqEntity.addPart("file", fileBody);
                reqEntity.addPart("field1", new StringBody(user_id));

                httpPost.setEntity(reqEntity);

                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity resEntity = response.getEntity();

                String responseStr ="";

                if (resEntity != null) {

                    try {
                        responseStr = EntityUtils.toString(resEntity).trim();
                        JSONObject json = new JSONObject(responseStr);
                        // Only the exact lowercase status "success" counts. The image is then
                        // stored locally as user id plus extension, matching the `PREF_IMAGE` name
                        // set at registration.
                        if(json.optString("status")
                                .equals("success")){
                            errorStatus = "success";
                            String Name = user_id + Const.ImageExtension;
                            Bitmap bitmap = BitmapFactory
                                    .decodeFile(imagepath);
                            Pref.setValue(getApplicationContext(), Const.PREF_IMAGE, "" + Name);
                            Utils.storeImage(bitmap, Name);
                        }else{
                            errorStatus = "error";
                        }
                    } catch (Exception e) {
                        errorStatus = "error";
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                .setFatal(false)
                                .build());
                    }
                }else{
                    errorStatus = "error";
                }

            } catch (NullPointerException e) {
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
                e.printStackTrace();
                showErrorLog(tag, ""+e.toString());
                errorStatus = "error";
            } catch (Exception e) {
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
                e.printStackTrace();
                errorStatus = "error";
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return errorStatus;
        }

        /**
         * Hides the loader and leaves the screen either way. A failed upload only changes the
         * "pic_uploaded" extra to "no".
         */
        @Override
        protected void onPostExecute(String result) {
            hideDialog();
            isFinish = true;
            String pass = "no";
            if(result.equalsIgnoreCase("success")) {
                pass = "yes";
            }
            passToDashBoardActivity(pass);
        }
    }

    /**
     * Asks the server whether a username is free. The spinner shows during the request.
     * `onPostExecute` sets `isUsernameValid`, the label icon and the toast from the returned
     * message.
     */
    private class CheckUsernameTask extends AsyncTask<String, String, String> {

        String errorStatus = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbSmallBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Reset before the request, so a previous "available" answer cannot survive a
                // failed or different check.
                isUsernameValid = false;

                String username = params[0];
                // The same device id, app version and IMEI defaults as `callRegistration` are sent
                // with the check.
                String deviceId = "" + Pref.getValue(getApplicationContext(), Const.PREF_DEVICE_ID, "no_permission");
                String appVersion = "" + Utils.getAppVersion(getApplicationContext());
                String imeino = Pref.getValue(getApplicationContext(), Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);

                JSONObject jsonResult = new UserFunctions().checkUserName(username, deviceId, appVersion, imeino);

                if (jsonResult != null) {

                    Log.e(tag, "devuser username json " + jsonResult.toString());

                    // Both statuses store the time-offset fields and return the message. The
                    // outcome is decided by the message text, not the status.
                    if (jsonResult.optString("status")
                            .equalsIgnoreCase("success")) {

                        Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
                        Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");

                        errorStatus = jsonResult.optString("message");

                    } else {
                        Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
                        Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
                        errorStatus = jsonResult.optString("message");
                    }
                } else {
                    errorStatus = "json_null";
                }

            } catch (Exception e) {
                errorStatus = "json_null";
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
                showErrorLog(tag, ""+e.toString());
                e.printStackTrace();
            }
            return errorStatus;
        }

        /**
         * Only a case-insensitive match of "Username is available" sets `isUsernameValid` to true
         * and shows the right icon. Every other result keeps it false, shows the error icon and
         * returns focus to the field. A later tap outside does not recheck the name until it is
         * edited again.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                pbSmallBar.setVisibility(View.GONE);
                if (result.equals("Username required")) {
                    isUsernameValid = false;
                    edtUsername.setSelection(edtUsername.getText().length());
                    edtUsername.requestFocus();
                    tvUsername.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.username_error_icon), null);
                    Utils.showToast(getApplicationContext(), "Username required");
                } else if (result.equals("Please enter valid username")) {
                    isUsernameValid = false;
                    edtUsername.setSelection(edtUsername.getText().length());
                    edtUsername.requestFocus();
                    tvUsername.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.username_error_icon), null);
                    Utils.showToast(getApplicationContext(), "Please enter valid username");
                } else if (result.equals("Username shouldn't exceed 40 characters")) {
                    isUsernameValid = false;
                    edtUsername.setSelection(edtUsername.getText().length());
                    edtUsername.requestFocus();
                    tvUsername.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.username_error_icon), null);
                    Utils.showToast(getApplicationContext(), "Username shouldn't exceed 40 characters");
                } else if (result.equalsIgnoreCase("That username is taken, you got to be little more creative")) {
                    isUsernameValid = false;
                    edtUsername.setSelection(edtUsername.getText().length());
                    edtUsername.requestFocus();
                    tvUsername.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.username_error_icon), null);
                    Utils.showToast(getApplicationContext(), "That username is taken, you got to be little more creative");
                } else if (result.equalsIgnoreCase("Username is available")) {
                    isUsernameValid = true;
                    edtUsername.setSelection(edtUsername.getText().length());
                    tvUsername.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.username_right_icon), null);
                } else if (result.equals("json_null")) {
                    isUsernameValid = false;
                    edtUsername.setSelection(edtUsername.getText().length());
                    edtUsername.requestFocus();
                    tvUsername.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.username_error_icon), null);
                    Utils.showToast(JalvonixSignUpActivity.this, "Oops! Your internet is unresponsive. Please try again");
                } else {
                    // For an unrecognised message, the connection toast is shown and then the raw
                    // server text.
                    Utils.showToast(JalvonixSignUpActivity.this, "Oops! Your internet is unresponsive. Please try again");
                    isUsernameValid = false;
                    edtUsername.setSelection(edtUsername.getText().length());
                    edtUsername.requestFocus();
                    tvUsername.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.username_error_icon), null);
                    Utils.showToast(JalvonixSignUpActivity.this, "" + result);
                }
            }catch (Exception e){
                showErrorLog(tag,"CheckUsernameTask onPostExecute error " + e.toString());
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
            }
        }
    }
}
