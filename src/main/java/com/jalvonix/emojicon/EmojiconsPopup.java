package com.jalvonix.emojicon;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.jalvonix.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji keyboard: a popup over the soft keyboard, as high as the keyboard, with a
 * recents page, five emoji pages, their tabs and a backspace key (layout emojicons).
 * The recently used emoji are kept in the shared preferences "emojicon".
 */
public class EmojiconsPopup extends PopupWindow {
	/** Told when the backspace key of the popup is clicked. */
	public interface OnEmojiconBackspaceClickedListener {
		void onEmojiconBackspaceClicked(View v);
	}

	/** Told when the soft keyboard opens (with its height in pixels) and closes. */
	public interface OnSoftKeyboardOpenCloseListener {
		void onKeyboardOpen(int keyBoardHeight);

		void onKeyboardClose();
	}

	private static final String PREFS_NAME = "emojicon";
	private static final String PREF_RECENTS = "recent_emojis";
	/** Separates the recents in their preference; no emoji contains it. */
	private static final String RECENTS_SEPARATOR = "~";
	private static final int RECENTS_MAX = 40;

	private final View rootView;
	private final Context mContext;
	private int keyBoardHeight = 0;
	private boolean isOpened = false;
	private boolean pendingOpen = false;
	private final List<Emojicon> recents = new ArrayList<Emojicon>();
	private EmojiconGridView recentsPage;
	private View[] tabs;
	private ViewPager emojisPager;

	EmojiconGridView.OnEmojiconClickedListener onEmojiconClickedListener;
	OnEmojiconBackspaceClickedListener onEmojiconBackspaceClickedListener;
	OnSoftKeyboardOpenCloseListener onSoftKeyboardOpenCloseListener;

	/**
	 * @param rootView the root view of the activity's layout: the popup is shown at its bottom
	 *                 and its height changes tell whether the soft keyboard is open
	 */
	public EmojiconsPopup(View rootView, Context context) {
		super(context);
		this.rootView = rootView;
		this.mContext = context;
		setContentView(createView());
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Until the keyboard has been seen, the popup takes the usual keyboard height.
		setSize(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) context.getResources().getDimension(R.dimen.keyboard_height));
	}

	public void setOnEmojiconClickedListener(EmojiconGridView.OnEmojiconClickedListener listener) {
		this.onEmojiconClickedListener = listener;
	}

	public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener listener) {
		this.onEmojiconBackspaceClickedListener = listener;
	}

	public void setOnSoftKeyboardOpenCloseListener(OnSoftKeyboardOpenCloseListener listener) {
		this.onSoftKeyboardOpenCloseListener = listener;
	}

	/** Whether the soft keyboard is open, as last seen by setSizeForSoftKeyboard's listener. */
	public boolean isKeyBoardOpen() {
		return isOpened;
	}

	/** Shows the popup at the bottom of the root view, over the keyboard. */
	public void showAtBottom() {
		showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}

	/** Shows the popup now if the keyboard is open, else as soon as it opens. */
	public void showAtBottomPending() {
		if (isKeyBoardOpen()) {
			showAtBottom();
		} else {
			pendingOpen = true;
		}
	}

	/**
	 * Watches the root view's layout: when the visible part of the window is shorter than the
	 * root view by more than 100 pixels (besides the status bar), the soft keyboard is open and
	 * the popup takes its height.
	 */
	public void setSizeForSoftKeyboard() {
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				rootView.getWindowVisibleDisplayFrame(r);
				int heightDifference = rootView.getRootView().getHeight() - (r.bottom - r.top);
				int statusBarId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
				if (statusBarId > 0) {
					heightDifference -= mContext.getResources().getDimensionPixelSize(statusBarId);
				}
				if (heightDifference > 100) {
					keyBoardHeight = heightDifference;
					setSize(ViewGroup.LayoutParams.MATCH_PARENT, keyBoardHeight);
					if (!isOpened && onSoftKeyboardOpenCloseListener != null) {
						onSoftKeyboardOpenCloseListener.onKeyboardOpen(keyBoardHeight);
					}
					isOpened = true;
					if (pendingOpen) {
						showAtBottom();
						pendingOpen = false;
					}
				} else {
					if (isOpened && onSoftKeyboardOpenCloseListener != null) {
						onSoftKeyboardOpenCloseListener.onKeyboardClose();
					}
					isOpened = false;
				}
			}
		});
	}

	private void setSize(int width, int height) {
		setWidth(width);
		setHeight(height);
	}

	/** A page's emoji was clicked: it goes first in the recents, then to the listener. */
	void onEmojiconClicked(Emojicon emojicon) {
		recents.remove(emojicon);
		recents.add(0, emojicon);
		while (recents.size() > RECENTS_MAX) {
			recents.remove(recents.size() - 1);
		}
		saveRecents();
		recentsPage.adapter.notifyDataSetChanged();
		if (onEmojiconClickedListener != null) {
			onEmojiconClickedListener.onEmojiconClicked(emojicon);
		}
	}

	private void loadRecents() {
		SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String saved = prefs.getString(PREF_RECENTS, "");
		for (String emoji : saved.split(RECENTS_SEPARATOR)) {
			Emojicon emojicon = EmojiconHandler.find(emoji);
			if (emojicon != null) {
				recents.add(emojicon);
			}
		}
	}

	private void saveRecents() {
		StringBuilder saved = new StringBuilder();
		for (Emojicon emojicon : recents) {
			if (saved.length() > 0) {
				saved.append(RECENTS_SEPARATOR);
			}
			saved.append(emojicon.getEmoji());
		}
		mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(PREF_RECENTS, saved.toString()).apply();
	}

	private View createView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.emojicons, null, false);
		loadRecents();
		final List<View> pages = new ArrayList<View>();
		recentsPage = new EmojiconGridView(mContext, recents, this);
		pages.add(recentsPage.rootView);
		for (int i = 0; i < EmojiconHandler.PAGE_COUNT; i++) {
			pages.add(new EmojiconGridView(mContext, EmojiconHandler.getPage(i), this).rootView);
		}

		emojisPager = (ViewPager) view.findViewById(R.id.emojis_pager);
		emojisPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = pages.get(position);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		emojisPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});

		tabs = new View[] { view.findViewById(R.id.emojis_tab_0_recents),
				view.findViewById(R.id.emojis_tab_1_people),
				view.findViewById(R.id.emojis_tab_2_nature),
				view.findViewById(R.id.emojis_tab_3_objects),
				view.findViewById(R.id.emojis_tab_4_cars),
				view.findViewById(R.id.emojis_tab_5_punctuation) };
		for (int i = 0; i < tabs.length; i++) {
			final int position = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					emojisPager.setCurrentItem(position);
				}
			});
		}
		view.findViewById(R.id.emojis_backspace).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onEmojiconBackspaceClickedListener != null) {
					onEmojiconBackspaceClickedListener.onEmojiconBackspaceClicked(v);
				}
			}
		});

		// Opens on the recents when there are any, else on the people page.
		int start = recents.isEmpty() ? 1 : 0;
		emojisPager.setCurrentItem(start, false);
		selectTab(start);
		return view;
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == position);
		}
	}
}
