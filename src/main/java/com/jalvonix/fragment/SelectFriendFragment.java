/*
 * Lets the user pick contacts from the local database to open a one-to-one chat, to create a new
 * group, or to change the members of an existing group passed in the launching Intent.
 * initComponents reads the Intent extras and loads the contacts. When an existing dialog is given,
 * it also marks that dialog's members as selected and keeps a copy of them in dialogFriendsModels.
 * prepareView then chooses which list the adapter shows. Row taps and adapter callbacks change
 * mSelectFriendsList, and the create/done button hands that list to QuickBloxCreateGroupImpl,
 * which reports back through onGroupCreated or onGroupCreatedFailed. Search text refills the
 * contact list in place, keeping the same object that was passed to the adapter.
 */
package com.jalvonix.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvonix.ChatActivity;
import com.jalvonix.FriendListAdapter;
import com.jalvonix.FriendProfileActivity;
import com.jalvonix.R;
import com.jalvonix.library.Const;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.Pref;
import com.jalvonix.library.Utils;
import com.jalvonix.model.FriendModel;
import com.jalvonix.quickblox.QuickBloxCreateGroupImpl;
import com.jalvonix.quickblox.QuickBloxGroupCreationListener;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;

/**
 * Fragment to select contact for the private chat and contact for the group chat
 */

public class SelectFriendFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, FriendListAdapter.FriendSelectOrDeselectListener, QuickBloxGroupCreationListener, TextWatcher {
    /**
     * Views
     */
    private View mRootView;
    private TextView mTitleTv;
    private EditText mSearchEdt;
    private ImageButton mClearImgBtn;
    private ListView mFriendListLv;
    private LinearLayout mBackLnl;
    private TextView mCreateGroupTv;
    /**
     * Adapter
     */
    private FriendListAdapter friendListAdapter;
    /**
     * List of contacts
     */
    private ArrayList<FriendModel> myJalvonixContactList;
    /**
     * Current selection. In private mode it holds only the tapped friend, at index 0.
     * initComponents replaces it with a new list.
     */
    private ArrayList<FriendModel> mSelectFriendsList = new ArrayList<>();
    /**
     * DB
     */
    private DatabaseHandler databaseHandler;
    private Utils.TransparentProgressDialog mProgressDialog;
    /**
     * Value of the "dialog_type" extra. onItemClick compares it with R.string.create_group to
     * choose between group toggling and opening a private chat.
     */
    private String dialogType;
    /**
     * QuickBlox
     */
    private ArrayList<QBUser> mGroupMembers = new ArrayList<>();
    /**
     * Non-null only when the Intent carries "dialog_extra". It switches the title, the button
     * label, the list shown, tap handling and the result path between edit mode and create mode.
     */
    private QBDialog qbDialog;

    /**
     * Members of the existing dialog that matched a local contact, captured before any toggling.
     * isGroupMemberEdited compares the selection against it.
     */
    private ArrayList<FriendModel> dialogFriendsModels;

    public SelectFriendFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing null as the parent means layout parameters on the layout's root are not resolved
        // against container. The fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_select_friends, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initComponents must run first: prepareView reads qbDialog and the contact lists, and
        // setActionListeners needs the views found here.
        initComponents(view);
        prepareView();
        setActionListeners();
    }
    /***
     * Set click listener to the views
     */
    private void setActionListeners() {
        mBackLnl.setOnClickListener(this);
        mCreateGroupTv.setOnClickListener(this);
        mFriendListLv.setOnItemClickListener(this);
        mSearchEdt.addTextChangedListener(this);
        mClearImgBtn.setOnClickListener(this);
    }

    /***
     * Initialize required data and variables and Adapter
     */
    private void prepareView() {
        if (qbDialog != null) {
            mTitleTv.setText(qbDialog.getName().toUpperCase());
            mCreateGroupTv.setText("DONE");
        }
        // The owner is compared by intValue so two Integer objects are compared by value. A user
        // who does not own the existing dialog sees only its current members, with an empty dialog
        // type. The owner, or anyone creating a new chat, sees all contacts.
        if (qbDialog != null && qbDialog.getUserId().intValue() != QBChatService.getInstance().getUser().getId().intValue()) {
            friendListAdapter = new FriendListAdapter(getActivity(), mSelectFriendsList, databaseHandler,"",this);
        } else {
            friendListAdapter = new FriendListAdapter(getActivity(), myJalvonixContactList, databaseHandler, dialogType,this);
        }
        mFriendListLv.setAdapter(friendListAdapter);
    }

    /***
     * Initialize the views
     * @param mRootView
     */
    private void initComponents(View mRootView) {
        this.mRootView = mRootView;
        mTitleTv = (TextView) mRootView.findViewById(R.id.txt_title);
        mSearchEdt = (EditText) mRootView.findViewById(R.id.fragment_select_friends_edt_search);
        mClearImgBtn = (ImageButton) mRootView.findViewById(R.id.fragment_select_friends_img_btn_search_cancel);
        mFriendListLv = (ListView) mRootView.findViewById(R.id.fragment_select_friends_lv_friends_list);
        mBackLnl = (LinearLayout) mRootView.findViewById(R.id.fragment_select_friends_lnl_back);
        mCreateGroupTv = (TextView) mRootView.findViewById(R.id.fragment_select_friends_tv_create_group);
        dialogType = getActivity().getIntent().getStringExtra("dialog_type");
        mProgressDialog = new Utils.TransparentProgressDialog(getActivity(), R.drawable.loader);
        databaseHandler = DatabaseHandler.getInstance(getActivity());
        // Uses the empty search text, the same call afterTextChanged makes when the search box is
        // cleared.
        myJalvonixContactList = databaseHandler.getMyFriendList("");
        mSelectFriendsList = new ArrayList<>();
        // Each existing member is matched by login against each contact's username. Matches are
        // flagged and collected; members with no local contact stay only in mGroupMembers.
        // Example: members a, b, c and contacts a, c, d give a selection of [a, c].
        if (getActivity().getIntent().hasExtra("dialog_extra")) {
            mGroupMembers = (ArrayList<QBUser>) getActivity().getIntent().getSerializableExtra("qb_users");
            qbDialog = (QBDialog) getActivity().getIntent().getSerializableExtra("dialog_extra");
            for (QBUser qbUser : mGroupMembers) {
                for (FriendModel friendModel : myJalvonixContactList) {
                    if (qbUser.getLogin().equals(friendModel.getFriendUsername())) {
                        friendModel.setIsSelected(true);
                        mSelectFriendsList.add(friendModel);
                    }
                }
            }
            // A separate list, so later additions and removals in mSelectFriendsList leave this
            // baseline intact. The FriendModel objects themselves are shared between the two
            // lists.
            dialogFriendsModels = new ArrayList<>();
            dialogFriendsModels.addAll(mSelectFriendsList);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same non-owner test as prepareView. In this mode the list shows mSelectFriendsList, so
        // position indexes that list and the tap opens the member's profile instead of changing
        // the selection.
        if (qbDialog != null && qbDialog.getUserId().intValue() != QBChatService.getInstance().getUser().getId().intValue()) {
            FriendModel fModel = mSelectFriendsList.get(position);
            Intent friendProfileIntent = new Intent(getActivity(), FriendProfileActivity.class);
            friendProfileIntent.putExtra("friend_id", fModel.getFriendId());
            friendProfileIntent.putExtra("friend_username", fModel.getFriendUsername());
            friendProfileIntent.putExtra("profile_type", "0");
            friendProfileIntent.putExtra("from", "myprofile");
            startActivityForResult(friendProfileIntent, Const.FRIEND_PROFILE);
        } else {
            if (dialogType.equals(getString(R.string.create_group))) {
                addOrRemoveFriend(position);
                friendListAdapter.notifyDataSetChanged();
            } else {//private
                showDialog();
                // The private chat is with the tapped friend alone, at index 0.
                mSelectFriendsList.clear();
                mSelectFriendsList.add(myJalvonixContactList.get(position));
                QuickBloxCreateGroupImpl quickBloxCreateGroup = new QuickBloxCreateGroupImpl(getActivity(), this);
                // The private dialog name is the friend's username, a dot, then the own username
                // from preferences. For example, "bob" and "alice" give "bob.alice".
                quickBloxCreateGroup.createGroup(QBDialogType.PRIVATE, mSelectFriendsList, mSelectFriendsList.get(0).getFriendUsername() + "." + (Pref.getValue(getActivity(), Const.PREF_USERNAME, "")));
            }
        }
    }

    /**
     * position indexes myJalvonixContactList, which may be filtered by the current search.
     */
    private void addOrRemoveFriend(int position) {
        FriendModel friendModel = myJalvonixContactList.get(position);
        // The flag is flipped on the object held by the contact list. The same object sits in
        // mSelectFriendsList, so both lists see the change.
        friendModel.setIsSelected(!friendModel.isSelected());
        if (friendModel.isSelected()) {
            mSelectFriendsList.add(friendModel);
        } else if (mSelectFriendsList.contains(friendModel)) {
            mSelectFriendsList.remove(friendModel);
        }
        // With no selection the button is always hidden. A new group needs at least one selection.
        // An existing group also needs its membership to differ from dialogFriendsModels, so
        // selecting and then deselecting one extra friend hides the button again.
        if (mSelectFriendsList.size() > 0) {
            if (qbDialog == null) {
                mCreateGroupTv.setVisibility(View.VISIBLE);
            } else {
                if (isGroupMemberEdited()) {
                    mCreateGroupTv.setVisibility(View.VISIBLE);
                } else {
                    mCreateGroupTv.setVisibility(View.GONE);
                }
            }
        } else {
            mCreateGroupTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing the view's identity with the stored views.
        if (v == mBackLnl) {
            getActivity().onBackPressed();
        } else if (v == mCreateGroupTv) {
            // Both creating and editing need the network. Offline, neither starts and the same
            // toast as a failed request is shown.
            if (Utils.isOnline(getActivity())) {
                if (qbDialog == null) {
                    displaySetGroupNameDialog();
                } else {
                    updateDialog();
                }
            } else {
                Utils.showToast(getActivity(), "Oops! Your internet is unresponsive. Please try again");
            }
        } else if (v == mClearImgBtn) {
            // Setting empty text fires afterTextChanged, which hides this button and reloads the
            // unfiltered contacts.
            mSearchEdt.setText("");
            friendListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The edit request gets the new selection, the dialog and the original members. Its result
     * comes back through onGroupCreated, whose non-null qbDialog branch returns the dialog to the
     * caller.
     */
    private void updateDialog() {
        showDialog();
        QuickBloxCreateGroupImpl quickBloxCreateGroup = new QuickBloxCreateGroupImpl(getActivity(), SelectFriendFragment.this);
        quickBloxCreateGroup.editGroup(mSelectFriendsList, qbDialog, mGroupMembers);
    }

    /**
     * Displays group name to set the group name in the dialog
     */
    private void displaySetGroupNameDialog() {
        // The name dialog cannot be cancelled from outside. It limits the name to 25 characters
        // and passes the trimmed text to createGroup as the group name.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setTitle(R.string.set_group_name);
        final EditText mGroupNameEdt = new EditText(getActivity());
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(25);
        mGroupNameEdt.setFilters(fArray);
        builder.setView(mGroupNameEdt);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The keyboard is hidden before the progress dialog covers the screen.
                SelectFriendFragment.this.hideKeypad();
                showDialog();
                QuickBloxCreateGroupImpl quickBloxCreateGroup = new QuickBloxCreateGroupImpl(getActivity(), SelectFriendFragment.this);
                quickBloxCreateGroup.createGroup(QBDialogType.GROUP, mSelectFriendsList, mGroupNameEdt.getText().toString().trim());
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        final Dialog dialog = builder.create();
        dialog.show();
        // AlertDialog creates its buttons only once shown, so getButton must follow show(). OK
        // starts disabled and is enabled only while the trimmed name is non-empty; for example, "
        // " keeps it disabled.
        final Button mPositiveBtn = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        mPositiveBtn.setEnabled(false);
        mGroupNameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() > 0) {
                    mPositiveBtn.setEnabled(true);
                } else {
                    mPositiveBtn.setEnabled(false);
                }
            }
        });
    }

    /**
     * Back can dismiss the progress dialog, but a touch outside it cannot.
     */
    private void showDialog() {
        mProgressDialog.show();
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(true);
    }

    /**
     * Guarded so the success and failure callbacks can both call it whether or not the dialog is
     * showing.
     */
    private void hideDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Hide the keypad
     */
    private void hideKeypad() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = getActivity().getCurrentFocus();
        if (focusedView != null) {
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    @Override
    public void onFriendSelectOrDeselectListener(int position) {
        addOrRemoveFriend(position);
    }

    @Override
    public void onGroupCreated(QBDialog qbDialogNew) {
        // In create mode this opens ChatActivity with request code 1 and attaches the friend model
        // for a private chat. In edit mode the updated dialog goes back to the caller, and the
        // activity finishes.
        hideDialog();
        if (qbDialog == null) {
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra("dialog_extra", qbDialogNew);
            if (qbDialogNew.getType() == QBDialogType.PRIVATE) {
                intent.putExtra("friend", mSelectFriendsList.get(0));
            }
            startActivityForResult(intent, 1);
        } else {
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("dialog_extra", qbDialogNew));
            getActivity().finish();
        }
    }

    @Override
    public void onGroupCreatedFailed() {
        hideDialog();
        Utils.showToast(getActivity(), "Oops! Your internet is unresponsive. Please try again");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, from ChatActivity or from the profile screen, is passed back to the host
        // activity whatever its request or result code. The host activity then finishes.
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button is visible only while there is search text.
        if (s.toString().length() > 0) {
            mClearImgBtn.setVisibility(View.VISIBLE);
        } else {
            mClearImgBtn.setVisibility(View.GONE);
        }
        // Cleared and refilled in place rather than reassigned, so the list object passed to the
        // adapter in prepareView stays current.
        myJalvonixContactList.clear();
        ArrayList<FriendModel> freshList = databaseHandler.getMyFriendList(s.toString());
        // Already selected friends keep their existing objects so their selected state carries over.
        for (int i = 0; i < freshList.size(); i++) {
            for (FriendModel selectFriendModel : mSelectFriendsList) {
                if (selectFriendModel.getFriendUsername().equals(freshList.get(i).getFriendUsername())) {
                    // Example: if "amy" is selected and the search "am" returns a new model for
                    // "amy", that row is replaced by the selected object. The row then shows as
                    // selected, and toggling it updates the model held in mSelectFriendsList.
                    freshList.set(i, selectFriendModel);
                    break;
                }
            }
        }
        myJalvonixContactList.addAll(freshList);
        friendListAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true if more friends are selected than the baseline holds, or if any baseline member
     * is no longer selected. Example: baseline [a, b] with selection [a, c] gives true; selection
     * [b, a] gives false, because order is ignored.
     */
    private boolean isGroupMemberEdited() {
        Log.d(getClass().getSimpleName(), "isGroupMemberEdited: size dialogFriendsModels" + dialogFriendsModels.size());
        Log.d(getClass().getSimpleName(), "isGroupMemberEdited: size mSelectFriendsList" + mSelectFriendsList.size());
        if (dialogFriendsModels.size() < mSelectFriendsList.size() || !areAllMembersSame()) {
            return true;
        }
        return false;
    }

    /**
     * Checks only that every baseline username is still selected; the caller's size test catches
     * additions. An empty baseline gives true.
     */
    private boolean areAllMembersSame() {
        boolean isExists;
        for (FriendModel dialogFriendsModel : dialogFriendsModels) {
            isExists = false;
            for (FriendModel selectFriendModel : mSelectFriendsList) {
                if (dialogFriendsModel.getFriendUsername().equals(selectFriendModel.getFriendUsername())) {
                    isExists = true;
                    break;
                }
            }
            if (!isExists) {
                return false;
            }
        }
        return true;
    }
}
