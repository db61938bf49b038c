package com.jalvonix.quickblox;

import android.os.AsyncTask;
import android.os.Bundle;

import com.quickblox.chat.QBChat;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBPrivateChat;
import com.quickblox.chat.listeners.QBMessageListener;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;

import java.util.ArrayList;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

/**
 * One private conversation: loads history by skip and sends text. Results reach the
 * QuickBoxChatListener on the main thread. The other side's messages arrive through showMessage;
 * the user's own come back only through onMessageSent.
 */
public class PrivateChatImpl implements Chat, QBMessageListener {

	/** Messages per history page. */
	private static final int PAGE_SIZE = 50;

	private QuickBoxChatListener chatListener;
	private QBPrivateChat privateChat;

	public PrivateChatImpl(QBDialog qbDialog, QuickBoxChatListener chatListener) {
		this.chatListener = chatListener;
		privateChat = QBChatService.getInstance().getPrivateChatManager().createChat(qbDialog.getDialogId());
		privateChat.addMessageListener(this);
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

	@Override
	public void sendMessage(String text) {
		QBChatMessage chatMessage = new QBChatMessage();
		chatMessage.setBody(text);
		try {
			privateChat.sendMessage(chatMessage);
			chatListener.onMessageSent(chatMessage);
			return;
		} catch (XMPPException e) {
			e.printStackTrace();
		} catch (SmackException e) {
			e.printStackTrace();
		}
		chatListener.onMessageSentFailed();
	}

	/**
	 * Stops listening.
	 */
	@Override
	public void release() {
		privateChat.removeMessageListener(this);
	}

	/**
	 * A private chat needs no room; it is usable while logged into chat.
	 */
	@Override
	public boolean isJoined() {
		return QBChatService.getInstance().isLoggedIn();
	}

	@Override
	public void processMessage(QBChat chat, QBChatMessage message) {
		chatListener.showMessage(message);
	}
}
