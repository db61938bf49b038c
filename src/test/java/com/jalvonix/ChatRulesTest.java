package com.jalvonix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.jalvonix.ChatJobsTest.chatTab;
import static com.jalvonix.ChatJobsTest.dialog;
import static com.jalvonix.ChatJobsTest.friends;
import static com.jalvonix.ChatJobsTest.next;
import static com.jalvonix.ChatJobsTest.openConversation;
import static com.jalvonix.ChatJobsTest.pickFriends;
import static com.jalvonix.ChatJobsTest.qbId;
import static com.jalvonix.ChatJobsTest.say;
import static com.jalvonix.ChatJobsTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the chat jobs rest on: message sides, group names, and when member edits can be saved. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

	@Before
	public void setUp() throws Exception {
		Host.begin();
	}

	/** My messages are outgoing (right); another's are incoming (left), named in a group. */
	@Test
	public void messageSideFollowsItsSender() throws Exception {
		friends("r1bob", "r1amy");
		QBDialog crew = dialog(qbId("r1amy"), QBDialogType.GROUP, "Crew", qbId("r1bob"));
		say(crew, qbId("r1bob"), "from bob");
		say(crew, qbId("r1amy"), "from amy");
		ChatActivity chat = openConversation(chatTab(), 0);
		assertEquals(R.id.txtMessageLeft, shown(chat.getWindow().getDecorView(), "from bob").getId());
		assertEquals(R.id.txtMessage, shown(chat.getWindow().getDecorView(), "from amy").getId());
		assertTrue(Host.texts(chat).contains("@r1bob"));
	}

	/** Create shows once a friend is ticked; the name must be 1-25 characters, blanks not counting. */
	@Test
	public void groupNameIsOneToTwentyFiveCharacters() throws Exception {
		friends("r2bob", "r2amy");
		Activity picker = pickFriends(chatTab(), 1);
		View create = picker.findViewById(R.id.fragment_select_friends_tv_create_group);
		assertEquals(View.GONE, create.getVisibility());
		tick(picker, "r2bob");
		assertEquals(View.VISIBLE, create.getVisibility());
		create.performClick();
		AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText field = (EditText) shadowOf(name).getView();
		assertFalse(name.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		field.setText("   ");
		assertFalse(name.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		field.setText("abcdefghijklmnopqrstuvwxyz0123");
		assertEquals("abcdefghijklmnopqrstuvwxy", field.getText().toString());
		name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ChatActivity chat = (ChatActivity) next(picker);
		assertTrue(Host.texts(chat).contains("abcdefghijklmnopqrstuvwxy"));
	}

	/** The owner's "DONE" shows only while the ticked friends differ from the group's members. */
	@Test
	public void doneOnlyWhenMembersChanged() throws Exception {
		friends("r3bob", "r3cat", "r3dan", "r3amy");
		dialog(qbId("r3amy"), QBDialogType.GROUP, "Team", qbId("r3bob"), qbId("r3cat"));
		Activity members = memberEditor(openConversation(chatTab(), 0));
		TextView done = (TextView) members.findViewById(R.id.fragment_select_friends_tv_create_group);
		assertEquals("DONE", done.getText().toString());
		assertEquals(View.GONE, done.getVisibility());
		tick(members, "r3dan");
		assertEquals(View.VISIBLE, done.getVisibility());
		tick(members, "r3dan");
		assertEquals(View.GONE, done.getVisibility());
		tick(members, "r3cat");
		assertEquals(View.VISIBLE, done.getVisibility());
		tick(members, "r3cat");
		assertEquals(View.GONE, done.getVisibility());
	}

	/** Another's group shows only its members among my friends; a tap opens the member's profile. */
	@Test
	public void nonOwnerOnlySeesMembers() throws Exception {
		friends("r4bob", "r4dan", "r4amy");
		dialog(qbId("r4bob"), QBDialogType.GROUP, "Club", qbId("r4amy"));
		Activity members = memberEditor(openConversation(chatTab(), 0));
		ListView list = (ListView) members.findViewById(R.id.fragment_select_friends_lv_friends_list);
		assertEquals(1, list.getCount());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.inflater_my_friend_chk_select).getVisibility());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent profile = shadowOf(members).getNextStartedActivity();
		assertEquals(FriendProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("r4bob", profile.getStringExtra("friend_username"));
	}

	/** Taps the group chat's header; the member screen it opens. */
	private static Activity memberEditor(ChatActivity chat) throws Exception {
		chat.findViewById(R.id.activity_chat_lnl_info).performClick();
		return next(chat);
	}

	/** The shown text view with the given text, under a view. */
	private static TextView shown(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = shown(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
