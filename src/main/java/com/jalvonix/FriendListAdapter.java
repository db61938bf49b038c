/*
 * Binds friend models to rows showing full name, "@username", a round avatar and an optional
 * selection checkbox. Avatar URLs are cached per friend in the database handler and loaded with
 * Picasso, with a letter drawable shown while loading or on error. Checkbox taps only report the
 * row position to the listener; the adapter never changes a model's selected flag, so if the
 * listener does not update it, the box flips back when the row is next bound.
 */
package com.jalvonix;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.jalvonix.library.Const;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.model.FriendModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FriendListAdapter extends BaseAdapter {

	private ArrayList<FriendModel> mFriendsList;
	private Context mContext;
	private LayoutInflater mInflater;
	private TextDrawable.IBuilder mDrawableBuilder;
	private Typeface typeFaceRegular;
	private int imageSize = 0;
	private DatabaseHandler mDatabaseObject;
	private String dialogType = "";
	private FriendSelectOrDeselectListener onFriendSelectOrDeselectListener;

	public FriendListAdapter(Context context, ArrayList<FriendModel> feedListModels, DatabaseHandler databaseHandler, String _dialogType, FriendSelectOrDeselectListener _listener) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext = context;
		this.mFriendsList = feedListModels;
		this.mDatabaseObject = databaseHandler;
		this.dialogType = _dialogType;
		typeFaceRegular = Typeface.createFromAsset(mContext.getAssets(), "Roboto-Regular.ttf");

		float density = context.getResources().getDisplayMetrics().density;
		// 50dp in pixels: at density 2.0 this is (int)(50.0 * 2.0) = 100 px, used both for the
		// letter drawable and for the Picasso resize.
		imageSize = (int) (50.0f * density);
		// Round avatars with bold upper-cased text at imageSize; build() supplies the letter and
		// background color per row.
		mDrawableBuilder = TextDrawable.builder().beginConfig().textColor(context.getResources().getColor(R.color.text_active)).bold().toUpperCase().width(imageSize).height(imageSize)
				.endConfig().round();
		this.onFriendSelectOrDeselectListener=_listener;
	}

	@Override
	public int getCount() {
		return mFriendsList.size();
	}

	@Override
	public FriendModel getItem(int position) {
		return mFriendsList.get(position);
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its children looked up once; recycled rows reuse the holder
		// kept in the view tag.
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.inflater_my_friend, null);
			holder.imgFriend = (ImageView) view.findViewById(R.id.img_friend);
			holder.tvFriendName = (CustomTextView) view.findViewById(R.id.tv_friend_name);
			holder.tvFriendName.setTypeface(typeFaceRegular);
			holder.tvMObileNumber = (CustomTextView) view.findViewById(R.id.tv_Mobile);
			holder.tvMObileNumber.setTypeface(typeFaceRegular);
			holder.mSelectChk = (CheckBox) view.findViewById(R.id.inflater_my_friend_chk_select);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		FriendModel m = mFriendsList.get(position);
		String fullName = m.getFriendFname() + " " + m.getFriendLname();
		holder.tvFriendName.setText(fullName);
		holder.tvMObileNumber.setText("@" + m.getFriendUsername());
		holder.imgFriend.setTag(position);
		// Takes the first character of the trimmed username, so " anna" gives "a", shown as "A"; a
		// username that is empty after trimming throws StringIndexOutOfBoundsException here.
		TextDrawable drawable = mDrawableBuilder.build(String.valueOf(m.getFriendUsername().toString().trim().charAt(0)), mContext.getResources().getColor(R.color.default_contact_bg));

		String url = "";
		url = Const.Image_URL + mFriendsList.get(position).getFriendId() + Const.ImageExtension;

		// The key is USER_IMAGE_KEY plus the friend id; when no URL is stored, one ending in "?t="
		// and the current milliseconds is built and saved, so later binds reuse that same URL
		// instead of making a new one.
		String imageId = Const.USER_IMAGE_KEY + mFriendsList.get(position).getFriendId();
		String imageUrl1 = mDatabaseObject.checkImageIdExist(imageId);
		if (imageUrl1.equalsIgnoreCase("") || imageUrl1.length() == 0) {
			long timeMillis = System.currentTimeMillis();
			imageUrl1 = url + "?t=" + timeMillis;
			mDatabaseObject.addImage(imageId, imageUrl1);
		}

		Picasso.with(mContext).load(imageUrl1).resize(imageSize, imageSize).placeholder(drawable).error(drawable).into(holder.imgFriend);

		// Hidden when no dialog type was given or it equals the create_chat string; shown for any
		// other type.
		if (dialogType.equals("") || dialogType.equals(mContext.getResources().getString(R.string.create_chat))) {
			holder.mSelectChk.setVisibility(View.GONE);
		} else {
			holder.mSelectChk.setVisibility(View.VISIBLE);
		}

		// Reset from the model on every bind because a recycled row still carries the previous
		// row's check state.
		holder.mSelectChk.setChecked(mFriendsList.get(position).isSelected());
		holder.mSelectChk.setTag(position);

		holder.mSelectChk.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				// The tag was rewritten just above, so the parsed position is the row currently
				// bound to this recycled checkbox.
				onFriendSelectOrDeselectListener.onFriendSelectOrDeselectListener(Integer.parseInt(v.getTag().toString()));
			}
		});
		return view;
	}

	private class ViewHolder {
		ImageView imgFriend;
		CustomTextView tvFriendName, tvMObileNumber;
		private CheckBox mSelectChk;

	}

	public interface FriendSelectOrDeselectListener {
		public void onFriendSelectOrDeselectListener(int position);
	}
}
