package com.jalvonix.emojicon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalvonix.emojicon.emoji.Emojicon;

import java.util.List;

/**
 * One page of the emoji popup: a grid of emoji images. A click goes to the popup, which
 * records it in the recents and tells its OnEmojiconClickedListener.
 */
public class EmojiconGridView {
	/** Told of the emoji the user picked. */
	public interface OnEmojiconClickedListener {
		void onEmojiconClicked(Emojicon emojicon);
	}

	/** The page's view (layout emojicon_grid). */
	public final View rootView;
	/** The grid's adapter; it shows the list it was given, so a change to it needs notifyDataSetChanged. */
	final ArrayAdapter<Emojicon> adapter;

	public EmojiconGridView(Context context, List<Emojicon> emojicons, final EmojiconsPopup popup) {
		rootView = LayoutInflater.from(context).inflate(R.layout.emojicon_grid, null);
		GridView gridView = (GridView) rootView.findViewById(R.id.Emoji_GridView);
		adapter = new EmojiAdapter(context, emojicons);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popup.onEmojiconClicked(adapter.getItem(position));
			}
		});
	}

	/** Shows each emoji's image in layout emojicon_item. */
	private static class EmojiAdapter extends ArrayAdapter<Emojicon> {
		EmojiAdapter(Context context, List<Emojicon> emojicons) {
			super(context, R.layout.emojicon_item, emojicons);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.emojicon_item, parent, false);
			}
			Emojicon emojicon = getItem(position);
			ImageView icon = (ImageView) view.findViewById(R.id.emojicon_icon);
			icon.setImageResource(emojicon.getIcon());
			icon.setContentDescription(emojicon.getEmoji());
			return view;
		}
	}
}
