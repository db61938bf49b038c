package com.jalvonix;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.jalvonix.library.Const;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.model.FriendModel;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

/**
 * Binds QuickBlox dialogs to rows showing a name, a round avatar, the last message, its time, and
 * bold text when there are unread messages.
 */
public class DialogListAdapter extends RecyclerView.Adapter<DialogListAdapter.ViewHolder> {
    /**
     * This is the caller's list itself, not a copy, so changes made to it from outside must be
     * followed by a matching notify call.
     */
    public ArrayList<QBDialog> allDialogList;
    private HashMap<String,FriendModel> mAllFriendList;
    private Context mContext;
    private DatabaseHandler mDatabaseObject;
    private int imageSize;
    private TextDrawable.IBuilder mDrawableBuilder;
    private Typeface mRegularRobotoFont;

    private OnItemClickListener onItemClickListener;
    /*ViewHolder class
     which holds the gui content*/
    public class ViewHolder extends RecyclerView.ViewHolder {


        private int position;
        private TextView mGroupNameTv;
        private TextView mLastMessageTv;
        private ImageView mGroupImageIv;
        private TextView mTimeTv;


        public ViewHolder(View v) {
            super(v);
            mGroupNameTv = (TextView) v.findViewById(R.id.inflater_dialog_tv_name);
            mLastMessageTv = (TextView) v.findViewById(R.id.inflater_dialog_tv_last_message);
            mGroupImageIv = (ImageView) v.findViewById(R.id.inflater_dialog_iv_dialog_icon);
            mTimeTv = (TextView) v.findViewById(R.id.inflater_dialog_tv_last_message_time);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position saved by the most recent onBindViewHolder for this
                    // holder.
                    onItemClickListener.onItemClick(position);
                }
            });
        }
    }



    public DialogListAdapter(Context context,ArrayList<QBDialog> dialogModelDialogListAdapter,
                             HashMap<String,FriendModel> allFriendModelList,OnItemClickListener onItemClickListener) {
        mContext = context;
        allDialogList = dialogModelDialogListAdapter;
        mAllFriendList = allFriendModelList;
        mDatabaseObject = new DatabaseHandler(mContext);
        this.onItemClickListener = onItemClickListener;
        // 50 dp in pixels, for example 100 px at density 2.0; the letter avatar and the Picasso
        // resize both use it.
        imageSize = (int) (mContext.getResources().getDisplayMetrics().density * 50);

        //initiate the Builder class
        mDrawableBuilder = TextDrawable.builder()
                .beginConfig()
                .textColor(context.getResources().getColor(R.color.text_active))
                .bold()
                .toUpperCase()
                .width(imageSize)  // width in px
                .height(imageSize) // height in px
                .endConfig()
                .round();
        mRegularRobotoFont=Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }
    @Override
    public DialogListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_dialog, parent, false);
        DialogListAdapter.ViewHolder vh = new DialogListAdapter.ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(DialogListAdapter.ViewHolder holder, int position) {

        QBDialog dialogModel=allDialogList.get(position);
        if(dialogModel.getName()!=null) {
            String name = dialogModel.getName();
            // Group dialogs show their name as is; every other type gets an "@" prefix.
            if(dialogModel.getType()==QBDialogType.GROUP)
            {
                holder.mGroupNameTv.setText(name);
            }
            else {
                holder.mGroupNameTv.setText("@"+name);
            }

            // The name must not be empty, because charAt(0) throws on an empty string. This letter
            // avatar is also the placeholder and the error image for the photo load.
            TextDrawable drawable = mDrawableBuilder.build(String.valueOf(name.charAt(0)), mContext.getResources().getColor(R.color.default_contact_bg));

            if (dialogModel.getType()== QBDialogType.PRIVATE) {

                // The friend map is keyed by the dialog name, so a private dialog's name is used
                // as the lookup key.
                if (mAllFriendList != null && mAllFriendList.containsKey(dialogModel.getName()) && mAllFriendList.get(dialogModel.getName()) != null)
                {
                    String imageUrl = Const.Image_URL + mAllFriendList.get(dialogModel.getName()).getFriendId() + Const.ImageExtension;
                    String imageKey = Const.USER_IMAGE_KEY + mAllFriendList.get(dialogModel.getName()).getFriendId();
                    String imageUri = mDatabaseObject.checkImageIdExist(imageKey);

                    // An empty result from the database means no image URI has been stored for
                    // this friend yet.
                    if (imageUri.equalsIgnoreCase("") || imageUri.length() == 0) {
                        // The timestamp query makes a URL unseen by any cache. Storing it means
                        // later binds reuse the same URL until the stored entry changes.
                        imageUri = imageUrl+ "?t=" + System.currentTimeMillis();
                        mDatabaseObject.addImage(imageKey, imageUri);
                    }
                    Picasso
                            .with(mContext).load(imageUri).resize(imageSize, imageSize).placeholder(drawable).error(drawable).into(holder.mGroupImageIv);
                }
                else {
                    holder.mGroupImageIv.setImageDrawable(drawable);
                }

            }
            else {
                holder.mGroupImageIv.setImageDrawable(drawable);
            }

        }
        if(dialogModel.getLastMessage()!=null)
        {
            String lastMessage = dialogModel.getLastMessage();
            holder.mLastMessageTv.setText(lastMessage);

        }
        else {
            holder.mLastMessageTv.setText("");
        }

        if(dialogModel.getLastMessageDateSent()!=0)
        {
            Log.d(getClass().getSimpleName(),"last message time:"+dialogModel.getLastMessageDateSent());
            // The sent time is multiplied by 1000 because Date expects milliseconds.
            Date msgDate = new Date(dialogModel.getLastMessageDateSent()*1000);
            Date todayDate = new Date();

            String msgSentDate="";

            long diff = todayDate.getTime() - msgDate.getTime();


            // 86,400,000 ms per day with truncating division, so 23 hours ago gives 0 (time only)
            // and 25 hours ago gives 1 (time and date).
            long days= diff / (24 * 60 * 60 * 1000);

            if(days==0)
            {
                msgSentDate =new SimpleDateFormat("hh:mm a").format(msgDate);
            }
            else {
                msgSentDate = new SimpleDateFormat("hh:mm a, dd/MM/yyyy").format(msgDate);
            }
            // "hh" is a 12-hour clock; upper-casing also upper-cases the AM/PM marker.
            holder.mTimeTv.setText(msgSentDate.toUpperCase());

        }
        else {
            holder.mTimeTv.setText("");
        }
        Log.d(getClass().getSimpleName(),"dialog name::"+dialogModel.getName()+"unread messages:"+dialogModel.getUnreadMessageCount());
        // Both branches set the typeface, because a recycled holder would otherwise keep the
        // previous row's weight.
        if(dialogModel.getUnreadMessageCount()>0)
        {
            holder.mGroupNameTv.setTypeface(mRegularRobotoFont, Typeface.BOLD);
            holder.mLastMessageTv.setTypeface(mRegularRobotoFont, Typeface.BOLD);
        }
        else {
            holder.mLastMessageTv.setTypeface(mRegularRobotoFont, Typeface.NORMAL);
            holder.mGroupNameTv.setTypeface(mRegularRobotoFont, Typeface.NORMAL);

        }



        // Read by the click listener in ViewHolder.
        holder.position = position;
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return allDialogList.size();
    }



    @Override
    public long getItemId(int position) {
        return position;
    }

    public void add(QBDialog object) {
        insert(object, allDialogList.size());
    }

    public void insert(QBDialog object, int index)
    {
        allDialogList.add(index, object);
        notifyItemInserted(index);

    }

    public void remove(int index)
    {
        allDialogList.remove(index);
        notifyItemRemoved(index);

    }

    public void clear()
    {
        // The size is taken before clearing, since the removed range needs the old count.
        int size = allDialogList.size();
        allDialogList.clear();
        notifyItemRangeRemoved(0, size);

    }

    public void addAll(QBDialog[] data)
    {
        // The new items are appended at the end, so the inserted range starts at the old size.
        int startIndex = allDialogList.size();
        allDialogList.addAll(startIndex, Arrays.asList(data));
        notifyItemRangeInserted(startIndex, data.length);
    }

    public interface OnItemClickListener
    {
        public void onItemClick(int position);
    }

}
