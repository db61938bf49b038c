/*
 * Creates QuickBlox group dialogs and edits their membership on a background thread, then reports
 * the resulting dialog or a failure to a QuickBloxGroupCreationListener on the main thread. Each
 * task first calls createSession. It then maps the app's friends to QuickBlox user ids by looking
 * up their logins, and sends a create or update request for the dialog. For group dialogs it then
 * starts QuickBloxService with the affected user ids and a message. Editing compares current
 * members with the chosen friends by login to decide whom to remove and whom to add.
 */
package com.jalvonix.quickblox;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.jalvonix.model.FriendModel;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBGroupChatManager;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.core.request.QBRequestUpdateBuilder;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.io.IOException;
import java.util.ArrayList;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

public class QuickBloxCreateGroupImpl extends BaseQuickBloxImpl implements QuickBloxCreateGroupImplInterface {

    /**
     * Called from onPostExecute on the main thread and used without a null check, so the
     * constructor must receive a listener.
     */
    private QuickBloxGroupCreationListener groupCreationListener;
    private Context mContext;

    public QuickBloxCreateGroupImpl(Context context, QuickBloxGroupCreationListener onGroupCreationListener) {
        mContext = context;
        groupCreationListener = onGroupCreationListener;
    }

    @Override
    public void createGroup(final QBDialogType type, final ArrayList<FriendModel> allFriendList, final String groupName) {
        // The task returns null on any IO, XMPP or Smack failure, and onPostExecute turns that
        // into onGroupCreatedFailed.
        new AsyncTask<Void, Void, QBDialog>() {
            @Override
            protected QBDialog doInBackground(Void... voids) {
                try {
                    createSession(mContext);
                    QBDialog dialogToCreate = new QBDialog();
                    dialogToCreate.setName(groupName);
                    dialogToCreate.setType(type);

                    // Friends whose logins the server does not find are left out, because the id
                    // list is built only from users the lookup returns.
                    dialogToCreate.setOccupantsIds(getQuickBloxUserIds(getQuickBloxUsers(allFriendList)));
                    QBDialog dialog = QBChatService.getInstance().getGroupChatManager().createDialog(dialogToCreate);
                    // Only group dialogs trigger the service, and the recipients are every
                    // occupant of the dialog the server returned.
                    if (dialog.getType() == QBDialogType.GROUP)
                        startService(dialog.getOccupants(), "@" + QBChatService.getInstance().getUser().getLogin() + " added you to " + groupName, dialog.getDialogId());
                    return dialog;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XMPPException e) {
                    e.printStackTrace();
                } catch (SmackException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(QBDialog qbDialog) {
                super.onPostExecute(qbDialog);
                if (qbDialog != null)
                    groupCreationListener.onGroupCreated(qbDialog);
                else groupCreationListener.onGroupCreatedFailed();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Packs the recipients, dialog id and text into an intent with the group add/edit action and
     * the dialog_added flag, and starts QuickBloxService with it.
     */
    private void startService(ArrayList<Integer> qbUsersId, String message, String dialogId) {
        Intent intent = new Intent(mContext, QuickBloxService.class);
        intent.putExtra("dialog_added", true);
        intent.putExtra("qb_users", qbUsersId);
        intent.putExtra("dialog_id", dialogId);
        intent.putExtra("qb_chat_message", message);
        intent.setAction("action_group_add_edit");
        mContext.startService(intent);
    }

    /**
     * Removal runs before addition, and each step updates the dialog returned by the step before
     * it. Example: members {me, ann, bob} and chosen friends {bob, cat}: ann is removed, cat is
     * added, and me and bob are untouched.
     */
    @Override
    public void editGroup(final ArrayList<FriendModel> allFriendList, final QBDialog qbDialog,
                          final ArrayList<QBUser> group_members) {
        new AsyncTask<Void, Void, QBDialog>() {
            @Override
            protected QBDialog doInBackground(Void... voids) {
                try {
                    createSession(mContext);
                    ArrayList<Integer> deletedMembers = getDeletedGroupMembers(group_members, allFriendList);
                    QBDialog dialog = deleteQuickBoxUsers(qbDialog, deletedMembers);
                    // The removal message goes to the ids from the deletion list, not to the
                    // dialog's occupants, so users who were just removed are the ones addressed.
                    if (dialog.getType() == QBDialogType.GROUP)
                        startService(deletedMembers, "@" + QBChatService.getInstance().getUser().getLogin() + " removed you from " + dialog.getName(), dialog.getDialogId());

                    ArrayList<FriendModel> remainingParticipants = getAddedParticipants(group_members, allFriendList);
                    // With no new participants the dialog from the removal step is returned as it
                    // is.
                    if (remainingParticipants.size() > 0) {
                        ArrayList<Integer> quickBoxUsersIds = getQuickBloxUserIds(getQuickBloxUsers(remainingParticipants));
                        dialog = addMembers(quickBoxUsersIds, dialog);
                        if (dialog.getType() == QBDialogType.GROUP) {
                            // After an addition every occupant, not only the newly added ones, is
                            // sent the added message.
                            startService(dialog.getOccupants(), "@" + QBChatService.getInstance().getUser().getLogin() + " added you to " + dialog.getName(), dialog.getDialogId());
                        }
                    }
                    return dialog;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XMPPException e) {
                    e.printStackTrace();
                } catch (SmackException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(QBDialog qbDialog) {
                super.onPostExecute(qbDialog);
                if (qbDialog != null)
                    groupCreationListener.onGroupCreated(qbDialog);
                else groupCreationListener.onGroupCreatedFailed();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Every id is pushed into occupants_ids within one update request, so all additions reach the
     * server together.
     */
    private QBDialog addMembers(ArrayList<Integer> quickBoxUsersIds, QBDialog qbDialog) throws QBResponseException {
        QBRequestUpdateBuilder requestUpdateBuilder = new QBRequestUpdateBuilder();
        for (Integer id : quickBoxUsersIds)
            requestUpdateBuilder.push("occupants_ids", id);
        QBGroupChatManager groupChatManager = QBChatService.getInstance().getGroupChatManager();
        qbDialog = groupChatManager.updateDialog(qbDialog, requestUpdateBuilder);
        return qbDialog;
    }

    private QBDialog deleteQuickBoxUsers(QBDialog qbDialog, ArrayList<Integer> deletedMembers)
            throws QBResponseException {
        // With no ids to remove the dialog is returned unchanged and no request is sent.
        if (deletedMembers.size() > 0) {
            QBRequestUpdateBuilder requestUpdateBuilder = new QBRequestUpdateBuilder();
            if (deletedMembers.size() > 0) {
                for (Integer id : deletedMembers)
                    requestUpdateBuilder.pullAll("occupants_ids", id);
                QBGroupChatManager groupChatManager = QBChatService.getInstance().getGroupChatManager();
                qbDialog = groupChatManager.updateDialog(qbDialog, requestUpdateBuilder);
            }
        }
        return qbDialog;
    }

    private ArrayList<Integer> getDeletedGroupMembers(ArrayList<QBUser> group_members, ArrayList<FriendModel> allFriends) {
        ArrayList<Integer> deleteGroupMembers = new ArrayList<>();
        for (QBUser qbUser : group_members) {
            Log.d(getClass().getSimpleName(), "" + qbUser.getLogin());
            if (isUserDeleted(allFriends, qbUser)) {
                Log.d(getClass().getSimpleName(), "" + qbUser.getLogin());
                deleteGroupMembers.add(qbUser.getId());
            }
        }
        return deleteGroupMembers;
    }

    /**
     * The logged-in user is never reported as deleted, so an edit cannot remove its own author. A
     * member with a null login matches no friend and is therefore marked for removal.
     */
    private boolean isUserDeleted(ArrayList<FriendModel> allFriends, QBUser qbUser) {
        if (qbUser.getId().intValue() != QBChatService.getInstance().getUser().getId().intValue()) {
            for (FriendModel friendModel : allFriends) {
                Log.d(getClass().getSimpleName(), "friend:::" + friendModel.getFriendUsername());
                if (qbUser.getLogin() != null && qbUser.getLogin().equals(friendModel.getFriendUsername()))
                    return false;
            }
            return true;
        } else return false;
    }


    /**
     * Keeps the friends who are not yet members; matching compares member login with the friend's
     * username.
     */
    private ArrayList<FriendModel> getAddedParticipants(ArrayList<QBUser> group_members, ArrayList<FriendModel> friendModels) {
        ArrayList<FriendModel> remainingParticipants = new ArrayList<>();
        for (FriendModel friendModel : friendModels) {
            if (!isGroupMember(group_members, friendModel))
                remainingParticipants.add(friendModel);
        }
        return remainingParticipants;
    }

    /**
     * A linear scan per friend, so an edit does members times friends comparisons.
     */
    private Boolean isGroupMember(ArrayList<QBUser> group_members, FriendModel participant) {
        for (QBUser qbUser : group_members)
            if (qbUser.getLogin() != null && qbUser.getLogin().equals(participant.getFriendUsername()))
                return true;
        return false;
    }

    private ArrayList<Integer> getQuickBloxUserIds(ArrayList<QBUser> quickBloxUsers) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (QBUser user : quickBloxUsers)
            ids.add(user.getId());
        return ids;
    }

    /**
     * Example: 230 matching logins come back as pages of 100, 100 and 30, and the loop stops after
     * page 3; exactly 200 matches need a third, empty page to stop. A request error stops paging
     * and returns what was collected so far, possibly an empty list.
     */
    private ArrayList<QBUser> getQuickBloxUsers(ArrayList<FriendModel> allFriendList) {
        ArrayList<QBUser> qbUsers = new ArrayList<>();
        ArrayList<String> usersLogins = new ArrayList<>();
        for (FriendModel friendModel : allFriendList) {
            usersLogins.add(friendModel.getFriendUsername());
        }
        // fetch users page by page until a partial page is returned
        int page = 1;
        while (true) {
            QBPagedRequestBuilder pagedRequestBuilder = new QBPagedRequestBuilder();
            pagedRequestBuilder.setPage(page);
            pagedRequestBuilder.setPerPage(100);
            try {
                ArrayList<QBUser> currentQbUsers = QBUsers.getUsersByLogins(usersLogins, pagedRequestBuilder, new Bundle());
                qbUsers.addAll(currentQbUsers);
                if (currentQbUsers.size() < 100)
                    break;
                page++;

            } catch (QBResponseException e) {
                e.printStackTrace();
                break;
            }
        }
        return qbUsers;
    }

}
