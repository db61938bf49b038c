package com.jalvonix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jalvonix.model.MentionUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The "@username" suggestions of the comment box. It filters the caller's list itself (the
 * screens refill that same list and call notifyDataSetChanged), keeping the users whose
 * "@username" starts with the typed word, ignoring case. A picked user is written as its
 * "@username" (MentionUser.toString()).
 */
public class MentionUserListAdapter extends BaseAdapter implements Filterable {

	private final LayoutInflater mInflater;
	private final List<MentionUser> mAllUsers;
	private List<MentionUser> mShownUsers = new ArrayList<MentionUser>();
	private Filter mFilter;

	public MentionUserListAdapter(Context context, List<MentionUser> users) {
		mInflater = LayoutInflater.from(context);
		mAllUsers = users;
	}

	@Override
	public int getCount() {
		return mShownUsers.size();
	}

	@Override
	public MentionUser getItem(int position) {
		return mShownUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
		}
		((TextView) convertView).setText(getItem(position).getMentionUserDisplayName());
		return convertView;
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					ArrayList<MentionUser> matches = new ArrayList<MentionUser>();
					String prefix = constraint == null ? "" : constraint.toString().toLowerCase();
					for (MentionUser user : mAllUsers) {
						if (user.getMentionUserDisplayName().toLowerCase().startsWith(prefix)) {
							matches.add(user);
						}
					}
					FilterResults results = new FilterResults();
					results.values = matches;
					results.count = matches.size();
					return results;
				}

				@Override
				@SuppressWarnings("unchecked")
				protected void publishResults(CharSequence constraint, FilterResults results) {
					mShownUsers = (List<MentionUser>) results.values;
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			};
		}
		return mFilter;
	}
}
