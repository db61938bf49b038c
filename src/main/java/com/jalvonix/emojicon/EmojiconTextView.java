package com.jalvonix.emojicon;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that shows emoji as images; the spans of the text it is given (mentions,
 * links) stay. Attribute emojiconSize sets the images' size (default: the text size).
 */
public class EmojiconTextView extends TextView {
	private int mEmojiconSize;

	public EmojiconTextView(Context context) {
		super(context);
		init(null);
	}

	public EmojiconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
		mEmojiconSize = (int) a.getDimension(R.styleable.Emojicon_emojiconSize, getTextSize());
		a.recycle();
		setText(getText());
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (!TextUtils.isEmpty(text)) {
			SpannableStringBuilder builder = new SpannableStringBuilder(text);
			// The superclass constructor sets the first text before this class has its size.
			EmojiconHandler.addEmojis(getContext(), builder,
					mEmojiconSize > 0 ? mEmojiconSize : (int) getTextSize());
			text = builder;
		}
		super.setText(text, type);
	}
}
