package com.jalvonix.quickblox;

import android.os.AsyncTask;
import android.os.Bundle;

import com.quickblox.chat.QBChat;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBGroupChat;
import com.quickblox.chat.listeners.QBMessageListener;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;

import java.util.ArrayList;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

/**
 * One group conversation: joins the dialog's room, loads history by skip and sends text. Results
 * reach the QuickBoxChatListener on the main thread. Messages sent to the room, the user's own
 * included, arrive through showMessage.
 */
public class GroupChatImpl implements Chat, QBMessageListener {

	/** Messages per history page. */
	private static final int PAGE_SIZE = 50;

	private QuickBoxChatListener chatListener;
	private QBGroupChat groupChat;

	public GroupChatImpl(QuickBoxChatListener chatListener) {
		this.chatListener = chatListener;
	}

	/**
	 * Joins the room in the background; then onJoined, or onJoinFailed with an XMPPException when
	 * the user is no longer an occupant.
	 */
	public void joinGroupChat(QBDialog qbDialog) {
		if (groupChat == null) {
			groupChat = QBChatService.getInstance().getGroupChatManager().createGroupChat(qbDialog.getDialogId());
			groupChat.addMessageListener(this);
		}
		final QBGroupChat room = groupChat;
		new AsyncTask<Void, Void, Exception>() {
			@Override
			protected Exception doInBackground(Void... voids) {
				try {
					if (!room.isJoined())
						room.join();
					return null;
				} catch (XMPPException e) {
					return e;
				} catch (SmackException e) {
					return e;
				}
			}

			@Override
			protected void onPostExecute(Exception e) {
				super.onPostExecute(e);
				if (e == null)
					chatListener.onJoined();
				else chatListener.onJoinFailed(e);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void leave() {
		if (groupChat != null)
			groupChat.leave();
	}

	/**
	 * Loads, in the background, the page of older messages that skips the newest paginationValue.
	 */
	@Override
	public void loadChatHistory(final int paginationValue, final QBDialog qbDialog) {
		new AsyncTask<Void, Void, ArrayList<QBChatMessage>>() {
			@Override
			protected ArrayList<QBChatMessage> doInBackground(Void... voids) {
				QBRequestGetBuilder requestBuilder = new QBRequestGetBuilder();
				requestBuilder.setSkip(paginationValue);
				requestBuilder.setLimit(PAGE_SIZE);
				try {
					return QBChatService.getDialogMessages(qbDialog, requestBuilder, new Bundle());
				} catch (QBResponseException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(ArrayList<QBChatMessage> messages) {
				super.onPostExecute(messages);
				if (messages != null)
					chatListener.onMessagesLoaded(messages);
				else chatListener.onMessagesLoadFailed();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Sends to the room, which must be joined.
	 */
	@Override
	public void sendMessage(String text) {
		QBChatMessage chatMessage = new QBChatMessage();
		chatMessage.setBody(text);
		if (groupChat != null) {
			try {
				groupChat.sendMessage(chatMessage);
				chatListener.onMessageSent(chatMessage);
				return;
			} catch (XMPPException e) {
				e.printStackTrace();
			} catch (SmackException e) {
				e.printStackTrace();
			}
		}
		chatListener.onMessageSentFailed();
	}

	/**
	 * Leaves the room and stops listening.
	 */
	@Override
	public void release() {
		if (groupChat != null) {
			groupChat.removeMessageListener(this);
			groupChat.leave();
			groupChat = null;
		}
	}

	@Override
	public boolean isJoined() {
		return groupChat != null && groupChat.isJoined();
	}

	@Override
	public void processMessage(QBChat chat, QBChatMessage message) {
		chatListener.showMessage(message);
	}
}
