package com.jalvonix.emojicon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.jalvonix.emojicon.emoji.Emojicon;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The emoji table and the spans that show emoji as images. The table is read off the
 * emoji_* drawables of R: a name's hex parts are the emoji's code points (emoji_1f1e8_1f1f3
 * is a flag of two); a name below U+0080 (# and the digits) is a keycap, so U+20E3 follows it.
 */
public final class EmojiconHandler {
	/** Pages after the recents page: people, nature, objects, places, symbols. */
	public static final int PAGE_COUNT = 5;

	private static Map<String, Emojicon> sEmojicons;
	private static List<List<Emojicon>> sPages;

	private EmojiconHandler() {
	}

	private static synchronized void load() {
		if (sEmojicons != null) {
			return;
		}
		Map<String, Emojicon> emojicons = new HashMap<String, Emojicon>();
		List<List<Emojicon>> pages = new ArrayList<List<Emojicon>>();
		for (int i = 0; i < PAGE_COUNT; i++) {
			pages.add(new ArrayList<Emojicon>());
		}
		Field[] fields = R.drawable.class.getFields();
		// Name order is code point order.
		Arrays.sort(fields, new Comparator<Field>() {
			@Override
			public int compare(Field a, Field b) {
				return a.getName().compareTo(b.getName());
			}
		});
		for (Field field : fields) {
			String name = field.getName();
			if (!name.startsWith("emoji_")) {
				continue;
			}
			String[] parts = name.substring("emoji_".length()).split("_");
			StringBuilder text = new StringBuilder();
			for (String part : parts) {
				text.appendCodePoint(Integer.parseInt(part, 16));
			}
			int first = Integer.parseInt(parts[0], 16);
			if (first < 0x80) {
				text.append('\u20e3');
			}
			try {
				Emojicon emojicon = new Emojicon(text.toString(), field.getInt(null));
				emojicons.put(emojicon.getEmoji(), emojicon);
				pages.get(pageOf(first)).add(emojicon);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		// The faces (U+1F600 to U+1F64F) open the people page.
		Collections.sort(pages.get(0), new Comparator<Emojicon>() {
			@Override
			public int compare(Emojicon a, Emojicon b) {
				return (isFace(a) ? 0 : 1) - (isFace(b) ? 0 : 1);
			}
		});
		sPages = pages;
		sEmojicons = emojicons;
	}

	private static boolean isFace(Emojicon emojicon) {
		int c = emojicon.getEmoji().codePointAt(0);
		return c >= 0x1f600 && c <= 0x1f64f;
	}

	/** The page (0 people, 1 nature, 2 objects, 3 places, 4 symbols) of an emoji by its first code point. */
	private static int pageOf(int c) {
		if ((c >= 0x1f600 && c <= 0x1f64f) || (c >= 0x1f440 && c <= 0x1f4ab)
				|| c == 0x261d || c == 0x263a || (c >= 0x270a && c <= 0x270c) || c == 0x2764) {
			return 0;
		}
		if ((c >= 0x1f300 && c <= 0x1f344) || (c >= 0x1f400 && c <= 0x1f43f)
				|| c == 0x2600 || c == 0x2601 || c == 0x2614 || c == 0x26a1 || c == 0x26c4
				|| c == 0x26c5 || c == 0x2744 || c == 0x2b50) {
			return 1;
		}
		if ((c >= 0x1f345 && c <= 0x1f3df) || (c >= 0x1f4ac && c <= 0x1f4ff) || (c >= 0x1f50b && c <= 0x1f52f)
				|| c == 0x231a || c == 0x231b || c == 0x23f0 || c == 0x23f3 || c == 0x260e || c == 0x2615
				|| c == 0x26bd || c == 0x26be || c == 0x2702 || c == 0x2709 || c == 0x270f || c == 0x2712) {
			return 2;
		}
		if ((c >= 0x1f1e6 && c <= 0x1f1ff) || (c >= 0x1f3e0 && c <= 0x1f3ff) || (c >= 0x1f5fb && c <= 0x1f5ff)
				|| (c >= 0x1f680 && c <= 0x1f6ff) || c == 0x2693 || c == 0x26ea || (c >= 0x26f2 && c <= 0x26fd)
				|| c == 0x2708) {
			return 3;
		}
		return 4;
	}

	/** The emoji of a page (0 to PAGE_COUNT - 1). */
	public static List<Emojicon> getPage(int page) {
		load();
		return sPages.get(page);
	}

	/** The emoji with this text, or null. */
	public static Emojicon find(String emoji) {
		load();
		return sEmojicons.get(emoji);
	}

	/**
	 * Marks every emoji in the text with an image span of the given size (pixels), replacing
	 * the emoji spans the text had; the characters stay as they are.
	 */
	public static void addEmojis(Context context, Spannable text, int size) {
		load();
		for (EmojiconSpan old : text.getSpans(0, text.length(), EmojiconSpan.class)) {
			text.removeSpan(old);
		}
		int length = text.length();
		int i = 0;
		while (i < length) {
			int first = Character.charCount(Character.codePointAt(text, i));
			int skip = first;
			Emojicon emojicon = null;
			if (i + first < length) {
				int both = first + Character.charCount(Character.codePointAt(text, i + first));
				emojicon = sEmojicons.get(text.subSequence(i, i + both).toString());
				if (emojicon != null) {
					skip = both;
				}
			}
			if (emojicon == null) {
				emojicon = sEmojicons.get(text.subSequence(i, i + first).toString());
			}
			if (emojicon != null) {
				text.setSpan(new EmojiconSpan(context, emojicon.getIcon(), size), i, i + skip,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			i += skip;
		}
	}

	/** An emoji's image, drawn size by size pixels on the text's baseline. */
	static class EmojiconSpan extends ImageSpan {
		private final int mSize;

		EmojiconSpan(Context context, int icon, int size) {
			super(context, icon, ALIGN_BASELINE);
			mSize = size;
		}

		@Override
		public Drawable getDrawable() {
			Drawable drawable = super.getDrawable();
			if (drawable != null) {
				drawable.setBounds(0, 0, mSize, mSize);
			}
			return drawable;
		}
	}
}
