package com.jalvonix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.FragmentTabHost;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;

import com.jalvonix.library.JSONParser;
import com.jalvonix.library.UserFunctions;
import com.jalvonix.model.FriendModel;
import com.jalvonix.quickblox.QuickBloxSignUpListener;
import com.jalvonix.quickblox.QuickBloxSignUpSingInImpl;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.quickblox.chat.QBGroupChat;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.core.server.InMemoryServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat through the QuickBlox replacement, from the dashboard's chat tab. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	@Before
	public void setUp() throws Exception {
		Host.begin();
	}

	/** The chat tab lists my conversations, the latest message first. */
	@Test
	public void chatTabListsMyConversations() throws Exception {
		friends("c53bob", "c53cat", "c53amy");
		Integer amy = qbId("c53amy");
		say(dialog(qbId("c53bob"), QBDialogType.PRIVATE, "c53amy.c53bob", amy), qbId("c53bob"), "hello amy");
		say(dialog(qbId("c53cat"), QBDialogType.GROUP, "Picnic", amy), qbId("c53cat"), "who brings food");
		List<String> texts = Host.texts(chatTab());
		assertTrue(texts.toString(), texts.indexOf("Picnic") >= 0 && texts.indexOf("Picnic") < texts.indexOf("@c53bob"));
		assertTrue(texts.contains("who brings food") && texts.contains("hello amy"));
	}

	/** Picking a friend for a one-to-one chat opens the chat with them. */
	@Test
	public void startOneToOneChat() throws Exception {
		friends("c54bob", "c54amy");
		Activity picker = pickFriends(chatTab(), 0);
		clickRow(picker, "c54bob");
		ChatActivity chat = (ChatActivity) next(picker);
		assertTrue(Host.texts(chat).containsAll(Arrays.asList("Test User", "@c54bob")));
		assertEquals(QBDialogType.PRIVATE, dialogs("c54bob").get(0).getType());
	}

	/** After a tap on a friend with no chat account fails, the next friend tapped is the one whose chat opens. */
	@Test
	public void tapAfterAFailedTapOpensTheTappedFriend() throws Exception {
		String ghost = Host.signedIn("c54ghost");
		String[] ids = friends("c54dan", "c54eve");
		friendRequest(ghost, "device-c54ghost", ids[1], "1");
		friendRequest(ids[1], "device-c54eve", ghost, "2");
		Activity picker = pickFriends(chatTab(), 0);
		clickRow(picker, "c54ghost");
		until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Oops! Your internet is unresponsive. Please try again", ShadowToast.getTextOfLatestToast());
		clickRow(picker, "c54dan");
		ChatActivity chat = (ChatActivity) next(picker);
		assertTrue(Host.texts(chat).contains("@c54dan"));
		chat.findViewById(R.id.activity_chat_iv_profile_pic).performClick();
		assertEquals("c54dan", shadowOf(chat).getNextStartedActivity().getStringExtra("friend_username"));
	}

	/** Friends ticked in the picker and a name make a group chat. */
	@Test
	public void createGroupChat() throws Exception {
		friends("c55bob", "c55cat", "c55amy");
		Activity picker = pickFriends(chatTab(), 1);
		tick(picker, "c55bob");
		tick(picker, "c55cat");
		picker.findViewById(R.id.fragment_select_friends_tv_create_group).performClick();
		AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(name).getView()).setText("Trip");
		name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ChatActivity chat = (ChatActivity) next(picker);
		assertTrue(Host.texts(chat).containsAll(Arrays.asList("Trip", "3 members")));
		assertEquals("Trip", dialogs("c55cat").get(0).getName());
	}

	/** Tapping a conversation opens it with its history. */
	@Test
	public void openConversationReadsHistory() throws Exception {
		friends("c56bob", "c56amy");
		QBDialog dialog = dialog(qbId("c56bob"), QBDialogType.PRIVATE, "c56amy.c56bob", qbId("c56amy"));
		say(dialog, qbId("c56bob"), "are you there");
		say(dialog, qbId("c56amy"), "yes I am");
		ChatActivity chat = openConversation(chatTab(), 0);
		assertTrue(Host.texts(chat).containsAll(Arrays.asList("Test User", "@c56bob", "are you there", "yes I am")));
	}

	/** A sent message shows, is kept for the other and pushed to them. */
	@Test
	public void sendMessagePushesItToTheOthers() throws Exception {
		friends("c57bob", "c57amy");
		QBDialog dialog = dialog(qbId("c57bob"), QBDialogType.PRIVATE, "c57amy.c57bob", qbId("c57amy"));
		ChatActivity chat = openConversation(chatTab(), 0);
		// The push reaches the recipient's phone only: from here on this device plays c57bob's.
		Settings.Secure.putString(chat.getContentResolver(), Settings.Secure.ANDROID_ID, "android-c57bob");
		((EditText) chat.findViewById(R.id.edt_message)).setText("see you at six");
		chat.findViewById(R.id.btn_send).performClick();
		until(() -> lastPush() != null);
		assertTrue(Host.texts(chat).contains("see you at six"));
		assertEquals("see you at six", dialogs("c57bob").get(0).getLastMessage());
		Intent push = lastPush();
		assertEquals("Message from @c57amy", push.getStringExtra("message"));
		assertEquals(dialog.getDialogId(), push.getStringExtra("dialog_id"));
	}

	/** The group's owner adds a friend to it from the chat's header. */
	@Test
	public void ownerAddsGroupMember() throws Exception {
		friends("c58bob", "c58cat", "c58amy");
		dialog(qbId("c58amy"), QBDialogType.GROUP, "Band", qbId("c58bob"));
		ChatActivity chat = openConversation(chatTab(), 0);
		chat.findViewById(R.id.activity_chat_lnl_info).performClick();
		Activity members = next(chat);
		tick(members, "c58cat");
		members.findViewById(R.id.fragment_select_friends_tv_create_group).performClick();
		until(members::isFinishing);
		shadowOf(chat).receiveResult(members.getIntent(), shadowOf(members).getResultCode(),
				shadowOf(members).getResultIntent());
		Host.idle(500);
		assertTrue(Host.texts(chat).contains("3 members"));
		assertEquals(3, dialogs("c58cat").get(0).getOccupants().size());
	}

	/** A send that fails while I am still in the group asks me to wait and keeps the chat open. */
	@Test
	public void failedSendWhileAMemberAsksToWait() throws Exception {
		friends("c60bob", "c60amy");
		dialog(qbId("c60amy"), QBDialogType.GROUP, "Band", qbId("c60bob"));
		ChatActivity chat = openConversation(chatTab(), 0);
		// The room is left, as after a short loss of the connection
		((QBGroupChat) ReflectionHelpers.getField(ReflectionHelpers.getField(chat, "chat"), "groupChat")).leave();
		((EditText) chat.findViewById(R.id.edt_message)).setText("still here");
		chat.findViewById(R.id.btn_send).performClick();
		Host.idle(300);
		assertEquals("We are joining you to chat, please wait..", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	/**
	 * A chat push away from the chat list shows a notification that opens the chat tab; on the
	 * chat list it moves its conversation to the top instead.
	 */
	@Test
	public void incomingMessageNotifiesAndMovesConversationUp() throws Exception {
		friends("c59bob", "c59cat", "c59amy");
		Integer amy = qbId("c59amy"), bob = qbId("c59bob"), cat = qbId("c59cat");
		QBDialog withBob = dialog(bob, QBDialogType.PRIVATE, "c59amy.c59bob", amy);
		QBDialog withCat = dialog(cat, QBDialogType.PRIVATE, "c59amy.c59cat", amy);
		say(withCat, cat, "first");
		Activity dashboard = start();
		say(withBob, bob, "second");
		push("Message from @c59bob", withBob);
		NotificationManager manager = (NotificationManager) dashboard.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(manager).getNotification(-5);
		assertEquals("Message from @c59bob", shadowOf(shown).getContentText().toString());
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(DashBoardActivity.class.getName(), tap.getComponent().getClassName());
		assertTrue(tap.getBooleanExtra("new_message", false));
		showChats(dashboard);
		List<String> before = Host.texts(dashboard);
		assertTrue(before.toString(), before.indexOf("@c59bob") < before.indexOf("@c59cat"));
		say(withCat, cat, "third");
		push("Message from @c59cat", withCat);
		until(() -> Host.texts(dashboard).contains("third"));
		List<String> after = Host.texts(dashboard);
		assertTrue(after.toString(), after.indexOf("@c59cat") < after.indexOf("@c59bob") && after.contains("third"));
		assertNull(shadowOf(manager).getNotification(-5));
	}

	// ---- helpers ----

	/**
	 * Registers the users on the server, each signed up with QuickBlox as the app's log-in does on
	 * their own device, and makes the last one friends with the others; the last stays signed in
	 * here. Returns their server ids.
	 */
	static String[] friends(String... names) throws Exception {
		String[] ids = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			ids[i] = Host.signedIn(names[i]);
			Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
					Settings.Secure.ANDROID_ID, "android-" + names[i]);
			signUpQuickBlox();
		}
		int me = names.length - 1;
		for (int i = 0; i < me; i++) {
			friendRequest(ids[i], "device-" + names[i], ids[me], "1");
			friendRequest(ids[me], "device-" + names[me], ids[i], "2");
		}
		return ids;
	}
	static void friendRequest(String userId, String deviceId, String friendId, String status) throws Exception {
		Host.call(UserFunctions.addFriendRequest_URL, "POST", "user_id", userId, "friend_id", friendId,
				"friend_request_status", status, "device_id", deviceId);
	}

	/** The app's QuickBlox sign-up/sign-in of the log-in, for the user in the preferences. */
	static void signUpQuickBlox() {
		final int[] result = {0};
		new QuickBloxSignUpSingInImpl(RuntimeEnvironment.getApplication(), new QuickBloxSignUpListener() {
			@Override
			public void onSignUp() {
				result[0] = 1;
			}

			@Override
			public void onSignUpFailed() {
				result[0] = 2;
			}
		}).signOrSignIn();
		until(() -> result[0] != 0);
		assertEquals(1, result[0]);
	}

	/** The QuickBlox id of a login. */
	static Integer qbId(String login) {
		QBPagedRequestBuilder page = new QBPagedRequestBuilder();
		page.setPage(1);
		page.setPerPage(10);
		return InMemoryServer.findUsers(null, Arrays.asList(login), page, null).get(0).getId();
	}

	/** A dialog another user made on their own device (on the QuickBlox server). */
	static QBDialog dialog(Integer creator, QBDialogType type, String name, Integer... occupants) throws Exception {
		QBDialog dialog = new QBDialog();
		dialog.setType(type);
		dialog.setName(name);
		dialog.setOccupantsIds(new ArrayList<>(Arrays.asList(occupants)));
		return InMemoryServer.createDialog(creator, dialog);
	}

	/** A message another user sent from their own device. */
	static void say(QBDialog dialog, Integer sender, String text) throws Exception {
		QBChatMessage message = new QBChatMessage();
		message.setBody(text);
		InMemoryServer.addMessage(dialog.getDialogId(), sender, message);
	}

	/** The program's start for the signed-in user: the dashboard the splash opens. */
	static Activity start() throws Exception {
		return next(Host.launch(SplashActivity.class, null));
	}

	/** The program's start, then the dashboard's chat tab. */
	static Activity chatTab() throws Exception {
		return showChats(start());
	}

	/** Taps the dashboard's Chat tab; the dashboard once the chat list has loaded. */
	static Activity showChats(Activity dashboard) {
		// A tap on the Chat tab: Robolectric's TabHost shadow keeps the tab indicators out of the
		// TabWidget (no click listener), so the tap's own call is made.
		((FragmentTabHost) dashboard.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		Host.idle(300);
		until(() -> dashboard.findViewById(R.id.fragment_dialog_list_lnl_loading).getVisibility() == View.GONE);
		return dashboard;
	}

	/** Taps "+" on the chat list and the chat type (0 one-to-one, 1 group); the picker it opens. */
	static Activity pickFriends(Activity dashboard, int type) throws Exception {
		dashboard.findViewById(R.id.btn_create_dialog).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(type);
		return next(dashboard);
	}

	/** The picker's row of a friend. */
	static int row(Activity picker, String userName) {
		ListView list = (ListView) picker.findViewById(R.id.fragment_select_friends_lv_friends_list);
		for (int i = 0; i < list.getCount(); i++) {
			if (((FriendModel) list.getItemAtPosition(i)).getFriendUsername().equals(userName)) {
				return i;
			}
		}
		throw new AssertionError(userName + " is not listed");
	}

	/** Taps a friend's row in the picker. */
	static void clickRow(Activity picker, String userName) {
		ListView list = (ListView) picker.findViewById(R.id.fragment_select_friends_lv_friends_list);
		int position = row(picker, userName);
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		Host.idle(500);
	}

	/** Taps the check box on a friend's row in the picker. */
	static void tick(Activity picker, String userName) {
		ListView list = (ListView) picker.findViewById(R.id.fragment_select_friends_lv_friends_list);
		list.getChildAt(row(picker, userName)).findViewById(R.id.inflater_my_friend_chk_select).performClick();
		Host.idle(100);
	}

	/** Taps a conversation in the chat list; the chat it opens, with its history loaded. */
	static ChatActivity openConversation(Activity dashboard, int position) throws Exception {
		SuperRecyclerView list = (SuperRecyclerView) dashboard.findViewById(R.id.fragment_chat_lv_dialogs);
		list.getRecyclerView().getChildAt(position).performClick();
		ChatActivity chat = (ChatActivity) next(dashboard);
		until(() -> chat.findViewById(R.id.chat_fragment_lnl_loading).getVisibility() == View.GONE);
		return chat;
	}

	/** A user's dialogs as the QuickBlox server gives them to that user. */
	static List<QBDialog> dialogs(String login) {
		QBRequestGetBuilder all = new QBRequestGetBuilder();
		all.setLimit(100);
		return InMemoryServer.getDialogs(qbId(login), null, all, null);
	}

	/** Lets time pass until the condition holds (at most 15 s). */
	static void until(BooleanSupplier condition) {
		for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
			Host.idle(100);
		}
	}

	/** The activity that the given one starts next, launched once it has started it. */
	static Activity next(Activity from) throws Exception {
		until(() -> shadowOf(from).peekNextStartedActivity() != null);
		Activity next = Host.follow(from);
		Host.idle(300);
		return next;
	}

	/** A QuickBlox chat push as GCM delivers it to this device. */
	static void push(String message, QBDialog dialog) {
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		push.putExtra("message", message);
		push.putExtra("dialog_id", dialog.getDialogId());
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		Host.idle(1500);
	}

	/** The last chat push that reached this device. */
	static Intent lastPush() {
		Intent push = null;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.google.android.c2dm.intent.RECEIVE".equals(sent.getAction()) && sent.hasExtra("dialog_id")) {
				push = sent;
			}
		}
		return push;
	}
}
