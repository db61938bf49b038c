/*
 * Stand-in for the QuickBlox server that the SDK talks to: a small working replacement written
 * from the app's calls, not the vendor's code. It keeps users, sessions, dialogs, messages and
 * push subscriptions in memory for the life of the process (static), so what one user sends
 * another reads after signing in.
 *
 * Settings (Java system properties):
 *   jalvonix.quickblox.sessionMinutes  lifetime of a session token in minutes (default 120).
 */
package com.quickblox.core.server;

import android.os.Bundle;

import com.quickblox.auth.model.QBSession;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.core.request.QBRequestUpdateBuilder;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The server's records. Every method is synchronized on the class; callers run on any thread.
 */
public class InMemoryServer {

	private static final String OCCUPANTS = "occupants_ids";

	/** Users by id, stored with their password. */
	private static final Map<Integer, QBUser> users = new LinkedHashMap<Integer, QBUser>();
	private static final Map<String, QBDialog> dialogs = new LinkedHashMap<String, QBDialog>();
	private static final Map<String, List<QBChatMessage>> messages = new HashMap<String, List<QBChatMessage>>();
	/** Per dialog: how many of its messages each user has read. */
	private static final Map<String, Map<Integer, Integer>> readCounts = new HashMap<String, Map<Integer, Integer>>();
	/** Per dialog: order of its last change (creation or message), newest highest. */
	private static final Map<String, Long> lastChange = new HashMap<String, Long>();
	/** Push subscriptions: device udid to the user subscribed on it. */
	private static final Map<String, Integer> subscriptions = new HashMap<String, Integer>();
	private static int nextUserId = 1001;
	private static long nextChange = 1;

	// ---- users ----

	public static synchronized QBUser signUp(QBUser user) throws QBResponseException {
		if (user.getLogin() == null || user.getLogin().length() == 0)
			throw new QBResponseException("login can't be blank");
		if (user.getPassword() == null || user.getPassword().length() == 0)
			throw new QBResponseException("password can't be blank");
		if (findByLogin(user.getLogin()) != null)
			throw new QBResponseException("login has already been taken");
		QBUser stored = new QBUser(user.getLogin(), user.getPassword());
		stored.setId(nextUserId++);
		users.put(stored.getId(), stored);
		return publicCopy(stored);
	}

	/**
	 * Checks a user's password (the user is found by id if set, else by login) and gives the id.
	 */
	public static synchronized Integer authenticate(QBUser user) throws QBResponseException {
		QBUser stored = user.getId() != null ? users.get(user.getId()) : findByLogin(user.getLogin());
		if (stored == null || !passwordMatches(stored.getPassword(), user.getPassword()))
			throw new QBResponseException("Unauthorized");
		return stored.getId();
	}

	public static synchronized QBUser getUser(Integer id) {
		QBUser stored = users.get(id);
		return stored != null ? publicCopy(stored) : null;
	}

	/**
	 * Users whose id is in ids (or, when ids is null, whose login is in logins), by id, one page.
	 * Puts total_entries in params.
	 */
	public static synchronized ArrayList<QBUser> findUsers(Collection<Integer> ids, Collection<String> logins,
			QBPagedRequestBuilder pagedRequestBuilder, Bundle params) {
		ArrayList<QBUser> found = new ArrayList<QBUser>();
		for (QBUser stored : users.values()) {
			if (ids != null ? ids.contains(stored.getId()) : logins.contains(stored.getLogin()))
				found.add(publicCopy(stored));
		}
		if (params != null)
			params.putInt("total_entries", found.size());
		int perPage = pagedRequestBuilder.getPerPage();
		int from = Math.max(pagedRequestBuilder.getPage() - 1, 0) * perPage;
		return page(found, from, perPage);
	}

	private static QBUser findByLogin(String login) {
		for (QBUser stored : users.values()) {
			if (stored.getLogin().equals(login))
				return stored;
		}
		return null;
	}

	private static boolean passwordMatches(String stored, String given) {
		return stored.equals(given);
	}

	private static QBUser publicCopy(QBUser stored) {
		QBUser user = new QBUser();
		user.setId(stored.getId());
		user.setLogin(stored.getLogin());
		return user;
	}

	// ---- sessions ----

	public static QBSession newSession(Integer userId) {
		long minutes = Long.getLong("jalvonix.quickblox.sessionMinutes", 120L);
		return new QBSession(UUID.randomUUID().toString().replace("-", ""),
				new Date(System.currentTimeMillis() + minutes * 60000L), userId);
	}

	// ---- dialogs ----

	/**
	 * Creates a dialog whose occupants are the given ones plus the creator. A private dialog needs
	 * exactly one other occupant; if the two already share one, that one is returned.
	 */
	public static synchronized QBDialog createDialog(Integer userId, QBDialog dialog) throws QBResponseException {
		if (dialog.getType() == null)
			throw new QBResponseException("type can't be blank");
		ArrayList<Integer> occupants = new ArrayList<Integer>();
		for (Integer id : dialog.getOccupants()) {
			if (id != null && !occupants.contains(id))
				occupants.add(id);
		}
		if (!occupants.contains(userId))
			occupants.add(userId);
		if (dialog.getType() == QBDialogType.PRIVATE) {
			if (occupants.size() != 2)
				throw new QBResponseException("Private dialog must have 2 occupants");
			for (QBDialog existing : dialogs.values()) {
				if (existing.getType() == QBDialogType.PRIVATE && existing.getOccupants().containsAll(occupants))
					return viewOf(existing, userId);
			}
		}
		QBDialog stored = new QBDialog();
		stored.setDialogId(String.format("%08x%016x", System.currentTimeMillis() / 1000, nextChange));
		stored.setName(dialog.getName());
		stored.setType(dialog.getType());
		stored.setOccupantsIds(occupants);
		stored.setUserId(userId);
		dialogs.put(stored.getDialogId(), stored);
		messages.put(stored.getDialogId(), new ArrayList<QBChatMessage>());
		readCounts.put(stored.getDialogId(), new HashMap<Integer, Integer>());
		lastChange.put(stored.getDialogId(), nextChange++);
		return viewOf(stored, userId);
	}

	/**
	 * Removes the pulled occupants_ids, then adds the pushed ones. The user must be an occupant.
	 */
	public static synchronized QBDialog updateDialog(Integer userId, QBDialog dialog, QBRequestUpdateBuilder update)
			throws QBResponseException {
		QBDialog stored = occupied(dialog.getDialogId(), userId);
		ArrayList<Integer> occupants = stored.getOccupants();
		for (Object id : update.getPulled(OCCUPANTS))
			occupants.remove(Integer.valueOf(((Number) id).intValue()));
		for (Object id : update.getPushed(OCCUPANTS)) {
			Integer occupant = ((Number) id).intValue();
			if (!occupants.contains(occupant))
				occupants.add(occupant);
		}
		return viewOf(stored, userId);
	}

	/**
	 * The user's dialogs (of a type, if given; with the _id given to eq, if any), last message
	 * first, then dialogs without messages, newest first. One page by skip and limit; puts
	 * total_entries in params.
	 */
	public static synchronized ArrayList<QBDialog> getDialogs(Integer userId, QBDialogType type,
			QBRequestGetBuilder requestBuilder, Bundle params) {
		Object id = requestBuilder.getEq("_id");
		ArrayList<QBDialog> found = new ArrayList<QBDialog>();
		for (QBDialog stored : dialogs.values()) {
			if (stored.getOccupants().contains(userId) && (type == null || stored.getType() == type)
					&& (id == null || stored.getDialogId().equals(String.valueOf(id))))
				found.add(stored);
		}
		Collections.sort(found, new Comparator<QBDialog>() {
			@Override
			public int compare(QBDialog d1, QBDialog d2) {
				boolean m1 = d1.getLastMessageDateSent() != 0, m2 = d2.getLastMessageDateSent() != 0;
				if (m1 != m2)
					return m1 ? -1 : 1;
				return lastChange.get(d2.getDialogId()).compareTo(lastChange.get(d1.getDialogId()));
			}
		});
		if (params != null)
			params.putInt("total_entries", found.size());
		ArrayList<QBDialog> views = new ArrayList<QBDialog>();
		for (QBDialog stored : page(found, requestBuilder.getSkip(), requestBuilder.getLimit()))
			views.add(viewOf(stored, userId));
		return views;
	}

	public static synchronized boolean isOccupant(String dialogId, Integer userId) {
		QBDialog stored = dialogs.get(dialogId);
		return stored != null && stored.getOccupants().contains(userId);
	}

	private static QBDialog occupied(String dialogId, Integer userId) throws QBResponseException {
		QBDialog stored = dialogs.get(dialogId);
		if (stored == null)
			throw new QBResponseException("Dialog not found");
		if (!stored.getOccupants().contains(userId))
			throw new QBResponseException("Forbidden. You are not an occupant of this dialog");
		return stored;
	}

	/**
	 * The dialog as the user sees it: a private dialog is named after the other occupant, and
	 * the unread count is the user's.
	 */
	private static QBDialog viewOf(QBDialog stored, Integer userId) {
		QBDialog view = new QBDialog(stored);
		if (stored.getType() == QBDialogType.PRIVATE) {
			for (Integer occupant : stored.getOccupants()) {
				if (!occupant.equals(userId) && users.containsKey(occupant))
					view.setName(users.get(occupant).getLogin());
			}
		}
		List<QBChatMessage> all = messages.get(stored.getDialogId());
		Integer read = readCounts.get(stored.getDialogId()).get(userId);
		int unread = 0;
		for (int i = read != null ? read : 0; i < all.size(); i++) {
			if (!userId.equals(all.get(i).getSenderId()))
				unread++;
		}
		view.setUnreadMessageCount(unread);
		return view;
	}

	// ---- messages ----

	/**
	 * Stores a message of the sender in the dialog: sets its sender and time sent (seconds) and
	 * makes it the dialog's last message.
	 */
	public static synchronized void addMessage(String dialogId, Integer senderId, QBChatMessage message)
			throws QBResponseException {
		QBDialog stored = occupied(dialogId, senderId);
		message.setSenderId(senderId);
		message.setDateSent(System.currentTimeMillis() / 1000);
		List<QBChatMessage> all = messages.get(dialogId);
		all.add(message);
		readCounts.get(dialogId).put(senderId, all.size());
		stored.setLastMessage(message.getBody());
		stored.setLastMessageDateSent(message.getDateSent());
		stored.setLastMessageUserId(senderId);
		lastChange.put(dialogId, nextChange++);
	}

	/**
	 * History: skips the newest skip messages and gives the next limit ones, oldest first. Marks
	 * the dialog read for the user; puts total_entries in params.
	 */
	public static synchronized ArrayList<QBChatMessage> getMessages(Integer userId, String dialogId,
			QBRequestGetBuilder requestBuilder, Bundle params) throws QBResponseException {
		occupied(dialogId, userId);
		List<QBChatMessage> all = messages.get(dialogId);
		readCounts.get(dialogId).put(userId, all.size());
		if (params != null)
			params.putInt("total_entries", all.size());
		int to = Math.max(all.size() - Math.max(requestBuilder.getSkip(), 0), 0);
		int from = Math.max(to - requestBuilder.getLimit(), 0);
		return new ArrayList<QBChatMessage>(all.subList(from, to));
	}

	// ---- push subscriptions ----

	/**
	 * Subscribes the user on the device; a device has one subscribed user, the latest.
	 */
	public static synchronized void subscribe(String deviceUdid, Integer userId) {
		subscriptions.put(deviceUdid, userId);
	}

	/** Whether the user is the one subscribed on the device. */
	public static synchronized boolean isSubscribed(String deviceUdid, Integer userId) {
		return userId != null && userId.equals(subscriptions.get(deviceUdid));
	}

	private static <T> ArrayList<T> page(List<T> list, int from, int size) {
		int start = Math.min(Math.max(from, 0), list.size());
		int end = Math.min(start + Math.max(size, 0), list.size());
		return new ArrayList<T>(list.subList(start, end));
	}
}
