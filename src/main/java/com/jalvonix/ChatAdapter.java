/*
 * Feeds a RecyclerView with chat messages, showing each one as a right-side bubble when the
 * logged-in chat user sent it and as a left-side bubble otherwise. Every row inflates the same
 * layout, which holds both bubbles, and binding shows one bubble and hides the other. Sender names
 * on left bubbles come from the id-to-user map passed to the second constructor. The first
 * constructor leaves that map null, so names stay hidden. The mutators edit the shared message
 * list in place, and all but add(List) redraw the whole view.
 */
package com.jalvonix;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.users.model.QBUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Adapter that handles the recycler view functionality in start chat
 *
 */

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

    private Context context;
    /**
     * Whichever list a constructor receives replaces this initializer, so the adapter works on the
     * caller's own list.
     */
    private List<QBChatMessage> chatMessages = new ArrayList<QBChatMessage>();
    private List<QBUser> groupMembers;
    private HashMap<Integer, QBUser> quickBoxUsers;
    private SimpleDateFormat sdf;
    private SimpleDateFormat sdfTime;

    /**
     * Stores the member list but no user map, so quickBoxUsers stays null and onBindViewHolder
     * hides every sender name.
     */
    public ChatAdapter(Context context, List<QBChatMessage> chatMessages, List<QBUser> groupMembers) {
        this.context = context;
        this.chatMessages = chatMessages;
        this.groupMembers = groupMembers;
        // sdf adds the date for older messages and sdfTime gives the time alone for recent ones.
        // Both use the device's default locale and time zone.
        sdf = new SimpleDateFormat("hh:mm a, dd/MM/yyyy");
        sdfTime = new SimpleDateFormat("hh:mm a");
    }
    
    public ChatAdapter(ChatActivity context, ArrayList<QBChatMessage> mChatMessages,
                       HashMap<Integer, QBUser> quickBoxUsers) {
        this.context = context;
        this.chatMessages = mChatMessages;
        this.quickBoxUsers = quickBoxUsers;
        sdf = new SimpleDateFormat("hh:mm a, dd/MM/yyyy");
        sdfTime = new SimpleDateFormat("hh:mm a");
    }

    /**
     * Holds both bubbles of one row. Because holders are recycled, onBindViewHolder sets the
     * visibility of both containers on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtMessageRight, txtTimeRight;
        private RelativeLayout contentRight;
        private LinearLayout mLeftBubble;
        private LinearLayout mRightBubble;

        private TextView txtMessageLeft, txtTimeLeft, txtSenderNameLeft;
        private LinearLayout contentLeft;

        public ViewHolder(View itemView) {
            super(itemView);
            txtMessageRight = (TextView) itemView.findViewById(R.id.txtMessage);
            txtTimeRight = (TextView) itemView.findViewById(R.id.txtTime);
            contentRight = (RelativeLayout) itemView.findViewById(R.id.contentRight);

            txtMessageLeft = (TextView) itemView.findViewById(R.id.txtMessageLeft);
            txtTimeLeft = (TextView) itemView.findViewById(R.id.txtTimeLeft);
            txtSenderNameLeft = (TextView) itemView.findViewById(R.id.txtSenderNameLeft);
            contentLeft = (LinearLayout) itemView.findViewById(R.id.contentLeft);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_message, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final QBChatMessage chatMessage = chatMessages.get(position);

        QBUser currentUser = QBChatService.getInstance().getUser();

        boolean isOutgoing;
        // A null sender id counts as incoming. The ids are compared as int values because Integer
        // objects outside the small cached range are not reliably equal under ==.
        if (chatMessage.getSenderId() != null && chatMessage.getSenderId().intValue() == currentUser.getId().intValue()) {
            isOutgoing = true;
        } else {
            isOutgoing = false;
        }

        String msgSentDate = null;

        // getDateSent is in seconds, so it is scaled to milliseconds. The test below measures
        // elapsed time, not calendar days. A message 23 hours old gives 82,800,000 / 86,400,000 =
        // 0 and shows only its time, even if it was sent yesterday. One 25 hours old gives 1 and
        // shows both time and date.
        Date msgDate = new Date(chatMessage.getDateSent() * 1000);
        Date todayDate = new Date();

        long diff = todayDate.getTime() - msgDate.getTime();
        long diffDays = diff / (24 * 60 * 60 * 1000);
        if (diffDays == 0) {
            msgSentDate = sdfTime.format(msgDate);
        } else {
            msgSentDate = sdf.format(msgDate);
        }

        if (isOutgoing) {
            holder.contentRight.setVisibility(View.VISIBLE);
            holder.contentLeft.setVisibility(View.GONE);

            holder.txtMessageRight.setText(chatMessage.getBody());
            String Msgtime = msgSentDate;
            // Upper-casing turns a lower-case am/pm marker into AM or PM.
            holder.txtTimeRight.setText(Msgtime.toUpperCase());

        } else {
            holder.contentRight.setVisibility(View.GONE);
            holder.contentLeft.setVisibility(View.VISIBLE);

            holder.txtMessageLeft.setText(chatMessage.getBody());
            if (chatMessage.getSenderId() != null) {
                // With no user map there is nothing to look a name up in, so the name line is
                // hidden instead of keeping a recycled row's old text.
                if(quickBoxUsers == null || quickBoxUsers.size() == 0){
                    holder.txtSenderNameLeft.setVisibility(View.GONE);
                }
                else{
                    holder.txtSenderNameLeft.setText(getSenderName(chatMessage.getSenderId()));
                    holder.txtSenderNameLeft.setVisibility(View.VISIBLE);
                }
            } else {
                holder.txtSenderNameLeft.setVisibility(View.GONE);
            }
            String Msgtime = msgSentDate;
            holder.txtTimeLeft.setText(Msgtime.toUpperCase());

        }

    }

    private String getSenderName(Integer senderId){
        String senderName = "...";
        Log.d(getClass().getSimpleName(),"sender id:"+senderId.intValue());
        Set<Integer> allKeys = quickBoxUsers.keySet();
        for(Integer qbUser:allKeys){
          if(qbUser.intValue() == senderId.intValue()){
              senderName = "@"+quickBoxUsers.get(qbUser).getLogin();
              break;
          }
        }
        return senderName;
    }

    @Override
    public int getItemCount() {
        return chatMessages.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so an item's id changes whenever a row is inserted or removed
        // before it.
        return position;
    }

    public void add(QBChatMessage qbChatMessage) {
        insert(qbChatMessage, chatMessages.size());
    }

    /**
     * position must be between 0 and the list size inclusive, or List.add throws
     * IndexOutOfBoundsException. The whole view is redrawn, not just the new row.
     */
    public void insert(QBChatMessage qbChatMessage, int position) {
        chatMessages.add(position, qbChatMessage);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        chatMessages.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        chatMessages.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends the array in its given order after the existing messages. An empty array adds
     * nothing but still triggers a redraw.
     */
    public void addAll(QBChatMessage[] qbChatMessages) {
        int startIndex = chatMessages.size();
        chatMessages.addAll(startIndex, Arrays.asList(qbChatMessages));
        notifyDataSetChanged();
    }

    /**
     * Unlike the other mutators, this appends without notifying the adapter, so the new messages
     * appear only after a later notify call.
     */
    public void add(List<QBChatMessage> messages) {
        chatMessages.addAll(messages);
    }

    private String getTimeText(QBChatMessage message) {
        return (message.getDateSent() * 1000) + "";
    }

    /**
     * Callback type that receives the adapter position of a tapped row.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);
    }
}
