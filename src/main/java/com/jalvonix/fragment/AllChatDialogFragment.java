/*
 * Shows the signed-in user's chat dialogs in a recycler list and keeps that list current. Once the
 * view exists it wires the list to an adapter sharing this fragment's dialog list and friend map,
 * then asks QuickBloxDialogImpl to load every dialog; results come back through
 * onAllDialogSearched or onAllDialogSearchedFailed. While resumed, a broadcast receiver reacts to
 * new-message and dialog-searched broadcasts by asking QuickBloxService for one dialog and then
 * moving, adding or dropping it in place. Choosing a dialog type or opening a chat starts an
 * activity with request code 1, and returning from either reloads the whole list.
 */
package com.jalvonix.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvonix.ChatActivity;
import com.jalvonix.DialogListAdapter;
import com.jalvonix.Manifest;
import com.jalvonix.R;
import com.jalvonix.SelectFriendsActivity;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.Utils;
import com.jalvonix.model.FriendModel;
import com.jalvonix.quickblox.QuickBloxDialogImpl;
import com.jalvonix.quickblox.QuickBloxService;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;

import java.util.ArrayList;
import java.util.HashMap;

public class AllChatDialogFragment extends Fragment implements
		View.OnClickListener,
		QuickBloxDialogImpl.QuickBloxDialogsSearchListener,
		DialogListAdapter.OnItemClickListener {

	public static final String ACTION_NEW_MESSAGE = "action_new_message";
	public static final String ACTION_DIALOG_SEARCHED = "action_dialog_search";
	private Activity mActivity;
	private View mRootView;
	private TextView mRefreshTv, mNoRecordsTv;
	private ImageView mCreateDialogBtn;
	private LinearLayout mLoadingLnl;
	private SuperRecyclerView mDialogListLv;
	private DialogListAdapter mDialogListAdapter;
	/**
	 * The adapter holds this same list and map, so they are only ever changed in place (clear,
	 * add, remove) and never reassigned; a new instance would leave the adapter showing stale
	 * data.
	 */
	private ArrayList<QBDialog> mAllDialogsList = new ArrayList<QBDialog>();
	/**
	 * Friends keyed by the name of each private dialog, filled on each full load and never
	 * cleared, so entries from earlier loads remain.
	 */
	private HashMap<String, FriendModel> mAllFriendList = new HashMap<String, FriendModel>();
	private QBDialog mSelectedQbDialog;

	BroadcastReceiver mNewMessageBroadCastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
				// New-message broadcasts are acted on only while the fragment is visible;
				// dialog-searched broadcasts fall to the else branch and are handled even when it
				// is not.
				if (isVisible() && ACTION_NEW_MESSAGE.equals(intent.getAction())) {
					// The service is expected to answer with an ACTION_DIALOG_SEARCHED broadcast
					// carrying the fetched dialog.
					if (intent.hasExtra("dialog_id")) {
						// a new message was received, so fetch the updated dialog
						cancelNotification();
						Intent serviceIntent = new Intent(getActivity(), QuickBloxService.class);
						serviceIntent.setAction("action_search_dialog");
						serviceIntent.putExtra("dialog_id", intent.getStringExtra("dialog_id"));
						getActivity().startService(serviceIntent);

					}
				} else if (ACTION_DIALOG_SEARCHED.equals(intent.getAction())) {
					if (intent.hasExtra("dialog_extra")) {
						QBDialog searchedDialog = (QBDialog) intent.getSerializableExtra("dialog_extra");

						// Known dialogs move to the top: with [A, B, C] and a fresh B, B is
						// removed at index 1 and reinserted at 0, giving [B, A, C].
						Boolean isExits = false;
						for (int i = 0; i < mAllDialogsList.size(); i++) {
							if (mAllDialogsList.get(i).getDialogId().equals(searchedDialog.getDialogId())) {
								isExits = true;
								// update whole new dialog object
								mAllDialogsList.remove(i);
								mAllDialogsList.add(0, searchedDialog);
								break;
							}
						}

						// An unknown dialog with a last message goes first; one with none is
						// appended, so [B, A, C] plus an empty D becomes [B, A, C, D].
						if (!isExits) {
							if (searchedDialog.getLastMessage()!=null) {
								mAllDialogsList.add(0, searchedDialog);
							} else {
								mAllDialogsList.add(searchedDialog);
							}
						}
					} else {
						// A searched broadcast without a dialog object means the dialog with this
						// id is dropped from the list.
						String dialog_id = intent.getStringExtra("dialog_id");
						Log.d(getClass().getSimpleName(), "id::" + dialog_id);
						for (QBDialog qbDialog : mAllDialogsList) {
							if (qbDialog.getDialogId().equals(dialog_id)) {
								// Removing inside the for-each is only valid because the loop
								// breaks straight after, before the iterator advances again.
								mAllDialogsList.remove(qbDialog);
								break;
							}
						}
					}
					// Both branches reach here, so the empty-state text and list visibility always
					// follow the list after any change.
					mDialogListAdapter.notifyDataSetChanged();
					mNoRecordsTv.setVisibility(mAllDialogsList.isEmpty() ? View.VISIBLE : View.GONE);
					mDialogListLv.setVisibility(mAllDialogsList.isEmpty() ? View.GONE : View.VISIBLE);
				}
		}
	};

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_dialogs_list, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views must be found before prepareView uses them, and the adapter must exist before any
		// result callback calls notifyDataSetChanged.
		initComponents(view);
		prepareView();
		setActionListeners();
	}

	private void setActionListeners() {
		mCreateDialogBtn.setOnClickListener(this);
		mRefreshTv.setOnClickListener(this);
	}

	private void prepareView() {
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(
				getActivity());
		mDialogListLv.setLayoutManager(mLayoutManager);
		mDialogListAdapter = new DialogListAdapter(getActivity(),
				mAllDialogsList, mAllFriendList, this);
		mDialogListLv.setAdapter(mDialogListAdapter);
		// Clears any pending notification with this fixed id, since the dialog list is now on
		// screen.
		cancelNotification();
		searchGroup();
	}

	private void cancelNotification() {
		NotificationManager notificationManager = (NotificationManager) getActivity()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(-5);
	}

	/**
	 * Hides list and empty text first; when offline only the refresh text shows and nothing is
	 * requested, otherwise a loading view shows until a callback arrives.
	 */
	private void searchGroup() {
		mDialogListLv.setVisibility(View.GONE);
		mNoRecordsTv.setVisibility(View.GONE);
		if (!Utils.isOnline(getActivity())) {
			mRefreshTv.setVisibility(View.VISIBLE);
			mLoadingLnl.setVisibility(View.GONE);
		} else {
			mRefreshTv.setVisibility(View.GONE);
			mLoadingLnl.setVisibility(View.VISIBLE);
			new QuickBloxDialogImpl(getActivity(), this)
					.searchAllGroups();
		}
	}

	private void initComponents(View mRootView) {
		mActivity = getActivity();
		this.mRootView = mRootView;
		mCreateDialogBtn = (ImageView) this.mRootView
				.findViewById(R.id.btn_create_dialog);
		mDialogListLv = (SuperRecyclerView) this.mRootView
				.findViewById(R.id.fragment_chat_lv_dialogs);
		mNoRecordsTv = (TextView) this.mRootView
				.findViewById(R.id.fragment_dialog_list_tv_no_record);
		mRefreshTv = (TextView) this.mRootView
				.findViewById(R.id.fragment_dialog_list_tv_refresh);
		mLoadingLnl = (LinearLayout) this.mRootView
				.findViewById(R.id.fragment_dialog_list_lnl_loading);
	}

	@Override
	public void onClick(View view) {
		if (view == mCreateDialogBtn) {
			displayDialogTypeDialog();
		} else if (view == mRefreshTv) {
			// Offline taps on refresh do nothing, leaving the refresh text in place.
			if (Utils.isOnline(getActivity())) {
				mRefreshTv.setVisibility(View.GONE);
				mLoadingLnl.setVisibility(View.VISIBLE);
				new QuickBloxDialogImpl(getActivity(),
						this)
						.searchAllGroups();
			}
		}
	}

	private void displayDialogTypeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(R.string.select_option);
		final String[] types = getResources()
				.getStringArray(R.array.dialog_types);

		// The chosen label from the dialog_types array is passed as is to SelectFriendsActivity.
		builder.setItems(types, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(mActivity,
						SelectFriendsActivity.class);
				intent.putExtra("dialog_type",
						types[which]);
				// Request code 1 is shared with opening a chat, so onActivityResult reloads after
				// either.
				startActivityForResult(intent, 1);
			}
		});
		builder.setNegativeButton(android.R.string.cancel, null);
		// The dialog can only be closed by choosing a type or pressing cancel.
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();

	}

	@Override
	public void onAllDialogSearched(ArrayList<QBDialog> allDialogList) {
		// Replaces the list contents with the fresh result, then looks up the friend for each
		// private dialog by its name.
		DatabaseHandler databaseHandler = new DatabaseHandler(getActivity());
		mAllDialogsList.clear();
		mAllDialogsList.addAll(allDialogList);
		for (QBDialog qbDialog : mAllDialogsList) {
			if (qbDialog.getType() == QBDialogType.PRIVATE) {
				mAllFriendList.put(qbDialog.getName(),
						databaseHandler.getMyFriend(qbDialog.getName()));
			}
		}
		Log.d(getClass().getSimpleName(), "notify");
		mDialogListAdapter.notifyDataSetChanged();
		showListView();
	}

	@Override
	public void onAllDialogSearchedFailed() {
		// With dialogs already held, a failed reload leaves the views unchanged; only an empty
		// list falls back to the refresh text.
		if (mAllDialogsList.size() == 0) {
			mRefreshTv.setVisibility(View.VISIBLE);
			mLoadingLnl.setVisibility(View.GONE);
			mDialogListLv.setVisibility(View.GONE);
			mNoRecordsTv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(int position) {
		mSelectedQbDialog = mAllDialogsList.get(position);
		Intent intent = new Intent(getActivity(), ChatActivity.class);
		intent.putExtra("dialog_extra", mSelectedQbDialog);
		// Only private dialogs get a friend extra, taken from the map by dialog name; it is null
		// when no friend was stored under that name.
		if (mSelectedQbDialog.getType() == QBDialogType.PRIVATE) {
			intent.putExtra("friend", mAllFriendList.get(mSelectedQbDialog.getName()));
		}
		startActivityForResult(intent, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code triggers a reload, including a cancelled activity.
		if (requestCode == 1) {
			searchGroup();
		}
	}

	/**
	 * Chooses the list or the empty-state text by list size, and in both cases hides the loading
	 * and refresh views.
	 */
	private void showListView() {
		if (mAllDialogsList.size() == 0) {
			mDialogListLv.setVisibility(View.GONE);
			mNoRecordsTv.setVisibility(View.VISIBLE);
		} else {
			mDialogListLv.setVisibility(View.VISIBLE);
			mNoRecordsTv.setVisibility(View.GONE);
		}
		mRefreshTv.setVisibility(View.GONE);
		mLoadingLnl.setVisibility(View.GONE);
	}

	/**
	 * Drops the first list entry whose dialog id matches; no match leaves the list unchanged.
	 */
	private void removeDialog(QBDialog mSelectedQbDialog) {
		Log.d(getClass().getSimpleName(),
				"id mSelectedQbDialog::" + mSelectedQbDialog.getId()
						+ "sdjkjds::" + mSelectedQbDialog);
		for (int i = 0; i < mAllDialogsList.size(); i++) {
			if (mAllDialogsList.get(i).getDialogId()
					.equals(mSelectedQbDialog.getDialogId())) {
				mAllDialogsList.remove(i);
				break;
			}
		}
	}

	/**
	 * Swaps in the new object at the matching position, keeping the order, unlike the receiver
	 * which moves it to the top.
	 */
	private void replaceDialog(QBDialog qbDialog) {
		for (int i = 0; i < mAllDialogsList.size(); i++) {
			if (mAllDialogsList.get(i).getDialogId()
					.equals(qbDialog.getDialogId())) {
				mAllDialogsList.set(i, qbDialog);
				break;
			}
		}

	}

	/**
	 * Returns false as soon as a dialog with the same id is in the list, and true only when none
	 * matches.
	 */
	private boolean isDialogAdded(QBDialog qbDialogData) {
		Log.d(getClass().getSimpleName(),
				"id mSelectedQbDialog::" + qbDialogData.getId() + "sdjkjds::"
						+ qbDialogData);
		for (QBDialog qbDialog : mAllDialogsList) {
			Log.d(getClass().getSimpleName(), "id::" + qbDialog.getId()
					+ "sdsfdsfklsd::" + qbDialog);
			if (qbDialog.getDialogId().equals(qbDialogData.getDialogId())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when any occupant id equals the id of the user held by the chat service.
	 */
	private boolean isUserExitsInGroup(QBDialog searchedDialog) {
		Log.d(getClass().getSimpleName(),
				"isUserExitsInGroup login user id: "
						+ QBChatService.getInstance().getUser().getId()
								.intValue());
		for (Integer id : searchedDialog.getOccupants()) {
			Log.d(getClass().getSimpleName(),
					"isUserExitsInGroup: " + id.intValue());
			if (id.intValue() == QBChatService.getInstance().getUser().getId()
					.intValue()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(getClass().getSimpleName(), "onPause");
		// Unregistering here pairs with the registration in onResume, so the receiver is only live
		// between them.
		getActivity().unregisterReceiver(mNewMessageBroadCastReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(getClass().getSimpleName(), "onResume");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_NEW_MESSAGE);
		intentFilter.addAction(ACTION_DIALOG_SEARCHED);
		// The permission argument means only broadcasters holding C2D_MESSAGE can deliver to this
		// receiver.
		getActivity().registerReceiver(mNewMessageBroadCastReceiver,
				intentFilter, Manifest.permission.C2D_MESSAGE, null);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
