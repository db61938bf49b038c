/*
 * Runs one chat conversation screen. It reads a QBDialog, and for one-to-one chats a FriendModel,
 * from the launching Intent, then shows the title and avatar and builds a group or private Chat
 * that loads history and sends messages. The Chat object and QuickBloxUsersImpl report back
 * through the listener callbacks here, which fill the shared mChatMessages list and quickBoxUsers
 * map that the adapter draws from. For group dialogs, user details are fetched for any sender id
 * not yet cached, and onQBUsersSearched loads history while the message list is still hidden. A
 * connection listener hides the send button on a connection error and reloads history and rejoins
 * on reconnect; the back action releases the chat and returns the updated dialog as the result.
 */
package com.jalvonix;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.TextDrawable;
import com.jalvonix.library.Const;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.Utils;
import com.jalvonix.model.FriendModel;
import com.jalvonix.quickblox.Chat;
import com.jalvonix.quickblox.GroupChatImpl;
import com.jalvonix.quickblox.PrivateChatImpl;
import com.jalvonix.quickblox.QbUserSearchedListener;
import com.jalvonix.quickblox.QuickBloxService;
import com.jalvonix.quickblox.QuickBloxUsersImpl;
import com.jalvonix.quickblox.QuickBoxChatListener;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.users.model.QBUser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * Implements the chat, user-lookup, click and pull-to-refresh callbacks so that all four sources
 * report to this one instance.
 */
public class ChatActivity extends FragmentActivity
        implements QuickBoxChatListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, QbUserSearchedListener {
    /**
     * Built in prepareView over mChatMessages and quickBoxUsers, so changing those collections and
     * then calling notifyDataSetChanged redraws the list.
     */
    private ChatAdapter adapter;
    private RecyclerView mMessagesLv;
    private TextView mSendBtn;
    private EditText mMessageEdt;
    /**
     * Messages in display order. onMessagesLoaded inserts pages at index 0, live messages go
     * through adapter.add, and the size serves as the skip offset for the next history request.
     */
    private ArrayList<QBChatMessage> mChatMessages = new ArrayList<QBChatMessage>();
    /**
     * Holds a GroupChatImpl or PrivateChatImpl, chosen by dialog type in initChat; join, leave and
     * some history calls cast it back to the concrete class.
     */
    private Chat chat;
    private TextView mRefreshTv, mTitleTv, mTotalMembersTv;
    private LinearLayout mLoadingChatLnl, mBackLnl, mInfoLnl;
    private RelativeLayout mMessageRln;
    private ImageView mProfilePicIv;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Required: displayInfo reads it with no null check. It is also updated with last-message
     * fields and handed back in onBackPressed.
     */
    private QBDialog qbDialog;
    private String qbDialogId;
    private QuickBloxUsersImpl quickbloxUserImpl;
    /**
     * Looked-up users who are occupants of the dialog. The info panel only opens the member editor
     * when this list is non-empty, and it is cleared after the dialog is edited.
     */
    private List<QBUser> groupMemberList = new ArrayList<QBUser>();
    /**
     * Sender id to user cache, filled by onQBUsersSearched; ids already present are not requested
     * again.
     */
    private HashMap<Integer, QBUser> quickBoxUsers = new HashMap<Integer, QBUser>();
    private ProgressBar mReJoinChatPb;
    /**
     * Only read for non-group dialogs, which therefore need the "friend" extra as well.
     */
    private FriendModel friendModel;

    /**
     * Exposed through isPaused() for other code that reaches this activity through MyApplication.
     */
    private boolean isPaused = false;
    /**
     * Set from outside; the next onResume consumes it to cancel a notification.
     */
    private boolean isToClearNtofication = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ((MyApplication) getApplication()).setInstance(this);

        // The order matters: initComponents binds the views and reads the intent that prepareView
        // needs, and listeners are attached only after the chat exists.
        initComponents();
        prepareView();
        setActionListener();
    }

    private void initComponents() {

        mLoadingChatLnl = (LinearLayout) findViewById(R.id.chat_fragment_lnl_loading);
        mBackLnl = (LinearLayout) findViewById(R.id.back_lnl);
        mTotalMembersTv = (TextView) findViewById(R.id.total_members);
        mRefreshTv = (TextView) findViewById(R.id.chat_fragment_tv_refresh);
        mTitleTv = (TextView) findViewById(R.id.txt_title);
        mMessageRln = (RelativeLayout) findViewById(R.id.message_rln);
        mMessageEdt = (EditText) findViewById(R.id.edt_message);
        mSendBtn = (TextView) findViewById(R.id.btn_send);
        mMessagesLv = (RecyclerView) findViewById(R.id.chat_fragment_lv_messages);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.ptr_layout);
        mReJoinChatPb = (ProgressBar) findViewById(R.id.join_progress_bar);

        mProfilePicIv = (ImageView) findViewById(R.id.activity_chat_iv_profile_pic);
        mInfoLnl = (LinearLayout) findViewById(R.id.activity_chat_lnl_info);

        quickbloxUserImpl = new QuickBloxUsersImpl(this);

        // The "friend" extra is only read when a dialog extra is present.
        if (getIntent().hasExtra("dialog_extra")) {
            qbDialog = (QBDialog) getIntent().getSerializableExtra("dialog_extra");

            if (getIntent().hasExtra("friend"))
                friendModel = (FriendModel) getIntent().getSerializableExtra("friend");
        }
    }

    private void prepareView() {
        displayInfo();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        // Stacks items from the bottom so a short conversation sits next to the input box.
        mLayoutManager.setStackFromEnd(true);
        mMessagesLv.setLayoutManager(mLayoutManager);
        adapter = new ChatAdapter(this, mChatMessages, quickBoxUsers);
        mMessagesLv.setAdapter(adapter);

        // Runs after the adapter is set, because chat callbacks write straight to the adapter.
        initChat();
    }

    private void displayInfo() {
        // Group dialogs show the member count and hide the avatar; private dialogs show the
        // friend's full name and "@" plus the dialog name.
        if (qbDialog.getType() == QBDialogType.GROUP) {
            mTitleTv.setText(qbDialog.getName());
            mTotalMembersTv.setText(qbDialog.getOccupants().size() + " members");
            mProfilePicIv.setVisibility(View.GONE);
        } else {
            mTitleTv.setText(friendModel.getFriendFname() + " " + friendModel.getFriendLname());
            mTitleTv.setTextColor(getResources().getColor(android.R.color.black));
            mTotalMembersTv.setText("@" + qbDialog.getName());
            displayImage();
        }

    }

    private void displayImage() {
        // Converts 50dp to pixels; for example, density 2.0 gives a 100 px square.
        int imageSize = (int) (50 * getResources().getDisplayMetrics().density);
        //Using The beautiful TextDrawable library to display the default image
        TextDrawable.IBuilder mDrawableBuilder = TextDrawable.builder().beginConfig().textColor(getResources().getColor(R.color.text_active)).bold().toUpperCase().width(imageSize).height(imageSize).endConfig().round();

        // The placeholder shows the first character of the dialog name, so that name must not be
        // empty.
        TextDrawable drawable = mDrawableBuilder.build(String.valueOf(qbDialog.getName().charAt(0)), getResources().getColor(R.color.default_contact_bg));
        //displaying image using Picasso imageloader
        final String url = Const.Image_URL + friendModel.getFriendId() + Const.ImageExtension;

        // The image URL is cached in SQLite under USER_IMAGE_KEY plus the friend id.
        String imageId = Const.USER_IMAGE_KEY + friendModel.getFriendId();

        // instantiate database handler
        DatabaseHandler mDatabaseObject = new DatabaseHandler(this);
        String imageUrl = mDatabaseObject.checkImageIdExist(imageId);

        // An empty result marks a cache miss. A timestamp query is appended once and stored, so
        // later opens reuse the same URL and the image loader can serve its cached copy.
        if ((imageUrl.equalsIgnoreCase("")) || (imageUrl.length() == 0)) {

            imageUrl = url + "?t=" + System.currentTimeMillis();
            //insert into sqlite
            mDatabaseObject.addImage(imageId, imageUrl);
        }

        // The letter drawable is shown while loading and again if loading fails.
        Picasso.with(this).load(imageUrl).resize(imageSize, imageSize).placeholder(drawable).error(drawable).into(mProfilePicIv);
    }

    private void initChat() {
        // Group chats join the room and fetch occupant details, and the send button stays hidden
        // until onJoined. Private chats need no join, so the button shows at once and history
        // loads from offset 0.
        if (qbDialog.getType() == QBDialogType.GROUP) {
            chat = new GroupChatImpl(this);
            // Join group chat
            joinGroupChat();
            quickbloxUserImpl.getQbUsers(qbDialog.getOccupants());

        } else if (qbDialog.getType() == QBDialogType.PRIVATE) {
            mReJoinChatPb.setVisibility(View.GONE);
            mSendBtn.setVisibility(View.VISIBLE);
            chat = new PrivateChatImpl(qbDialog, this);
            ((PrivateChatImpl) chat).loadChatHistory(mChatMessages.size(), qbDialog);
        }
    }

    private void joinGroupChat() {
        ((GroupChatImpl) chat).joinGroupChat(qbDialog);
    }

    @Override
    public void showMessage(final QBChatMessage chatMessage) {
        // Chat callbacks may arrive off the main thread, so view and adapter work is posted to the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.add(chatMessage);
                // Only group chats look up unknown senders, so their names can appear once
                // onQBUsersSearched refreshes the adapter.
                if (qbDialog.getType() == QBDialogType.GROUP) {
                    getMessagesSender(chatMessage);
                }
                scrollDown();
                showMessageListView();

                // Keeps the dialog's last-message preview current so the caller gets it in the
                // result from onBackPressed.
                qbDialog.setLastMessageUserId(chatMessage.getSenderId());
                qbDialog.setLastMessageDateSent(chatMessage.getDateSent());
                qbDialog.setLastMessage(chatMessage.getBody());
            }
        });
    }

    @Override
    public void onJoined() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the send button again after it was hidden during the join or after a
                // connection error.
                mReJoinChatPb.setVisibility(View.GONE);
                mSendBtn.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public void onJoinFailed(Exception e) {
        // An XMPPException is treated as the user no longer belonging to the group, which brings
        // up the dialog that closes the screen. Any other error offers a refresh instead.
        if (e instanceof XMPPException) {
            showDialog();
        } else
            showRefreshButton();
    }

    /**
     * Leaves only the refresh text visible and hides the list, the loader and the input row.
     */
    private void showRefreshButton() {
        mRefreshTv.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setVisibility(View.GONE);
        mLoadingChatLnl.setVisibility(View.GONE);
        mMessageRln.setVisibility(View.GONE);
    }

    @Override
    public void onMessagesLoaded(ArrayList<QBChatMessage> messages) {
        // isToClear starts true, so the first load replaces the list. A reconnection sets it
        // again, so the reload from offset 0 replaces messages instead of duplicating them.
        if (isToClear) {
            mChatMessages.clear();
            isToClear = false;
        }
        //sort the list of message by their date sent
        if (null != messages && messages.size() > 0) {
            // Sorts ascending by send time; for example, times 300, 100, 200 become 100, 200, 300
            // before insertion.
            Collections.sort(messages, new Comparator<QBChatMessage>() {
                @Override
                public int compare(QBChatMessage o1, QBChatMessage o2) {
                    return (int) (o1.getDateSent() - o2.getDateSent());

                }
            });
        }
        // Inserts the page ahead of the messages already shown, treating it as older.
        mChatMessages.addAll(0, messages);

        adapter.notifyDataSetChanged();

        // After a pull-to-refresh, only the spinner stops so the reading position stays; on other
        // loads the list scrolls to the newest message.
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        } else
            scrollDown();
        showMessageListView();

        // Sender lookup happens after the list is shown, and names fill in when onQBUsersSearched
        // redraws.
        if (qbDialog.getType() == QBDialogType.GROUP) {
            getMessagesSenders(messages);
        }
    }

    /**
     * Collects sender ids missing from the cache; an id repeated across several messages is added
     * once per message.
     */
    private void getMessagesSenders(final ArrayList<QBChatMessage> messages) {
        ArrayList<Integer> quiclbloxUser = new ArrayList<Integer>();
        for (QBChatMessage qbChatMessage : messages) {
            if (!quickBoxUsers.containsKey(qbChatMessage.getSenderId())) {
                quiclbloxUser.add(qbChatMessage.getSenderId());
            }
        }
        if (quiclbloxUser.size() > 0) {
            quickbloxUserImpl.getQbUsers(quiclbloxUser);
        }
    }
    /**
     * Single-message version of getMessagesSenders, used for live group messages.
     */
    private void getMessagesSender(final QBChatMessage qbChatMessage) {
            ArrayList<Integer> quiclbloxUser=new ArrayList<Integer>();
            if (!quickBoxUsers.containsKey(qbChatMessage.getSenderId()))
            {
                quiclbloxUser.add(qbChatMessage.getSenderId());
            }
            if(quiclbloxUser.size()>0)
                quickbloxUserImpl.getQbUsers(quiclbloxUser);
    }
    @Override
    public void onMessagesLoadFailed() {
        // With nothing on screen, shows the refresh text and the input row; otherwise keeps the
        // list and only shows a toast.
        if (mChatMessages.size() == 0) {
            mRefreshTv.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.GONE);
            mLoadingChatLnl.setVisibility(View.GONE);
            mMessageRln.setVisibility(View.VISIBLE);
        } else {
            Utils.showToast(this, "Oops! Your internet is unresponsive. Please try again");
        }
        // Stops the pull-to-refresh spinner in either case.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onMessageSent(QBChatMessage chatMessage) {

        mMessageEdt.setText("");
        // Only private messages are echoed locally here; group messages are not added in this
        // method.
        if (qbDialog.getType() == QBDialogType.PRIVATE)
            showMessage(chatMessage);
        // Asks QuickBloxService to send a notification, passing the dialog and the message body
        // under the "action_send_notification" action.
        Intent intent = new Intent(this, QuickBloxService.class);
        intent.putExtra("dialog_extra", qbDialog);
        intent.putExtra("qb_chat_message", chatMessage.getBody());
        intent.setAction("action_send_notification");
        startService(intent);
    }

    private void showMessageListView() {
        mRefreshTv.setVisibility(View.GONE);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        mLoadingChatLnl.setVisibility(View.GONE);
        mMessageRln.setVisibility(View.VISIBLE);
    }

    /**
     * Connection state is handled by chatConnectionListener, so this callback does nothing.
     */
    @Override
    public void reConnected() {

    }

    @Override
    public void disConnected() {

    }

    @Override
    public void onMessageSentFailed() {
        // show alert dialog
        if (!qbDialog.getOccupants().contains(QBChatService.getInstance().getUser().getId())) {
            showDialog();
        } else {
            Toast.makeText(this, "We are joining you to chat, please wait..", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String getDialogId() {
        // Returns null before any dialog has been read.
        return qbDialog != null ? qbDialog.getDialogId() : null;
    }

    /**
     * The dialog cannot be cancelled. Its only button runs onBackPressed, which releases the chat
     * and returns the dialog.
     */
    private void showDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Alert!");
        alertDialogBuilder.setMessage("You are no longer member of this group,you can not send message...");
        alertDialogBuilder.setIcon(R.drawable.ic_launcher)
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        onBackPressed();
                    }
                });
        alertDialogBuilder.setCancelable(false);
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show alert
        alertDialog.show();
    }

    /**
     * Makes the next onMessagesLoaded replace the list; see onMessagesLoaded and
     * reconnectionSuccessful.
     */
    private boolean isToClear = true;

    private void scrollDown() {
        // Guards against an empty list, where the target position would be -1.
        if (adapter.getItemCount() > 0) {
            mMessagesLv.smoothScrollToPosition(adapter.getItemCount() - 1);
        }
    }


    private void setActionListener() {
        mBackLnl.setOnClickListener(this);
        mSendBtn.setOnClickListener(this);
        mRefreshTv.setOnClickListener(this);
        mProfilePicIv.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mInfoLnl.setOnClickListener(this);

        // Registered on the shared chat service, so onDestroy must remove it or the service would
        // keep a reference to this finished activity.
        QBChatService.getInstance().addConnectionListener(chatConnectionListener);
    }

    @Override
    public void onClick(View v) {
        // Compares by identity against the views bound in initComponents.
        if (v == mSendBtn) {
            sendMessage();
        } else if (v == mRefreshTv) {
            refreshChat();
        } else if (v == mProfilePicIv) {
            // Reads friendModel, which is set only for private dialogs; group dialogs hide this
            // avatar.
            Intent friendProfileIntent = new Intent(this, FriendProfileActivity.class);
            friendProfileIntent.putExtra("friend_id", friendModel.getFriendId());
            friendProfileIntent.putExtra("friend_username", friendModel.getFriendUsername());
            friendProfileIntent.putExtra("profile_type", "0");
            friendProfileIntent.putExtra("from", "myprofile");
            startActivity(friendProfileIntent);
        } else if (v == mInfoLnl) {
            // Opens the member editor with request code 1, and onActivityResult handles the edited
            // dialog it returns.
            if (qbDialog.getType() == QBDialogType.GROUP) {
                if (groupMemberList != null && groupMemberList.size() > 0) {
                    Intent intent = new Intent(this, SelectFriendsActivity.class);
                    intent.putExtra("dialog_extra", qbDialog);
                    intent.putExtra("qb_users", (ArrayList<QBUser>) groupMemberList);
                    intent.putExtra("dialog_type", getString(R.string.create_group));
                    startActivityForResult(intent, 1);
                }
            }
        } else if (v == mBackLnl) {
            onBackPressed();
        }
    }

    private void sendMessage() {
        if (Utils.isOnline(this)) {
            String messageText = mMessageEdt.getText().toString().trim();
            Log.d(getClass().getSimpleName(), messageText);
            // A message that is only whitespace is not sent, and the input box is cleared.
            if (TextUtils.isEmpty(messageText)) {
                mMessageEdt.setText("");
            } else {
                sendChatMessage(messageText);
            }
        } else {
            Utils.showToast(this, "Oops! Your internet is unresponsive. Please try again");
        }
    }

    /**
     * Swaps the refresh text for the loader and then retries whatever step has not finished yet.
     */
    private void refreshChat() {
        mRefreshTv.setVisibility(View.GONE);
        mLoadingChatLnl.setVisibility(View.VISIBLE);

        if (qbDialog.getType() == QBDialogType.GROUP) {
            // For groups: rejoin if needed, then fetch members if none are known, otherwise reload
            // history if the list is still hidden.
            if (!chat.isJoined()) {
                joinGroupChat();
            }
            if (groupMemberList.size() == 0) {
                quickbloxUserImpl.getQbUsers(qbDialog.getOccupants());
            } else if (mSwipeRefreshLayout.getVisibility() == View.GONE) {
                chat.loadChatHistory(mChatMessages.size(), qbDialog);
            }

        } else {
            ((PrivateChatImpl) chat).loadChatHistory(mChatMessages.size(), qbDialog);
        }

    }

    private void sendChatMessage(String messageText) {
        chat.sendMessage(messageText);
    }

    @Override
    public void onRefresh() {
        // Pages backwards using the current count as the offset; for example, with 20 messages
        // shown the request skips 20.
        chat.loadChatHistory(mChatMessages.size(), qbDialog);
    }

    @Override
    public void onBackPressed() {
        // Releases the chat before finishing; the result carries the dialog with its updated
        // last-message fields.
        chat.release();
        Intent intent = new Intent();
        intent.putExtra("dialog_extra", qbDialog);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onQBUsersSearched(List<QBUser> quickBoxUsers) {
        // Restores the black title that onActivityResult grays out while members reload.
        mTitleTv.setTextColor(getResources().getColor(android.R.color.black));
        for (QBUser qbUser : quickBoxUsers) {

            if (!quickBoxUsers.contains(qbUser.getId()))
                this.quickBoxUsers.put(qbUser.getId(), qbUser);
            if (qbDialog.getOccupants().contains(qbUser.getId()))
                groupMemberList.add(qbUser);
        }
        // While the list is still hidden, history loading follows the member lookup, which is how
        // the first group load proceeds.
        if (mSwipeRefreshLayout.getVisibility() == View.GONE) {
            ((GroupChatImpl) chat).loadChatHistory(mChatMessages.size(), qbDialog);
        }
        // Redraws so that sender names from the cache appear.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSearchFailed() {
        showRefreshButton();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(getClass().getSimpleName(), "onActivityResult::resultCode" + resultCode + "::requestCode::" + requestCode);

        // Only a successful result for request code 1, from the member editor, is handled.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Log.d(getClass().getSimpleName(), "onActivityResult:");
                    if (data.hasExtra("dialog_extra")) {
                        // Replaces the dialog with the edited one, grays the title until the
                        // lookup returns, and refetches all occupants after clearing the old
                        // member list.
                        qbDialog = (QBDialog) data.getSerializableExtra("dialog_extra");
                        mTitleTv.setTextColor(getResources().getColor(android.R.color.darker_gray));
                        groupMemberList.clear();
                        mTotalMembersTv.setText(qbDialog.getOccupants().size() + " members");
                        quickbloxUserImpl.getQbUsers(qbDialog.getOccupants());

                    }
                    break;

                default:
                    break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the listener registration from setActionListener and clears the application's
        // reference to this activity.
        QBChatService.getInstance().removeConnectionListener(chatConnectionListener);
        ((MyApplication) getApplication()).setInstance(null);

    }

    ConnectionListener chatConnectionListener = new ConnectionListener() {
        @Override
        public void connected(XMPPConnection xmppConnection) {
        }

        @Override
        public void authenticated(XMPPConnection xmppConnection, boolean b) {

        }

        @Override
        public void connectionClosed() {
        }

        // On a connection error, hides the send button and shows the rejoin progress; group chats
        // also leave the room so reconnectionSuccessful can join it again.
        @Override
        public void connectionClosedOnError(Exception e) {
            ChatActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mReJoinChatPb.setVisibility(View.VISIBLE);
                    mSendBtn.setVisibility(View.GONE);
                    Log.d(getClass().getSimpleName(), "connectionClosed");
                    if (qbDialog.getType() == QBDialogType.GROUP) {
                        // This already runs on the UI thread, so the inner post runs at once.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((GroupChatImpl) chat).leave();
                            }
                        });
                    }
                }
            });
        }

        @Override
        public void reconnectingIn(int i) {

        }

        @Override
        public void reconnectionSuccessful() {
            ChatActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reloads from offset 0 with isToClear set, so the list is replaced; groups
                    // rejoin and show the send button in onJoined, while private chats show it
                    // right away.
                    isToClear = true;
                    chat.loadChatHistory(0, qbDialog);

                    if (qbDialog.getType() == QBDialogType.GROUP) {
                        joinGroupChat();
                    } else {
                        mReJoinChatPb.setVisibility(View.GONE);
                        mSendBtn.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        @Override
        public void reconnectionFailed(Exception e) {

        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Stays true while the activity is in the background, until onResume.
        isPaused = true;
    }

    public void setIsToClearNtofication(boolean isToClearNtofication) {
        this.isToClearNtofication = isToClearNtofication;
    }

    public boolean isPaused() {
        return isPaused;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        // One-shot: the flag is reset before the notification with id -5 is cancelled.
        if (isToClearNtofication) {
            isToClearNtofication = false;
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(-5);
        }
    }


}
