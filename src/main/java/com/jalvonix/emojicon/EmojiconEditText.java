package com.jalvonix.emojicon;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

/**
 * A comment field that shows emoji as images while the user types; it keeps the mention
 * suggestions of MultiAutoCompleteTextView. Attribute emojiconSize sets the images' size
 * (default: the text size).
 */
public class EmojiconEditText extends MultiAutoCompleteTextView {
	private int mEmojiconSize;

	public EmojiconEditText(Context context) {
		super(context);
		init(null);
	}

	public EmojiconEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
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
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		Editable editable = getText();
		// The superclass constructor sets the first text before this class has its size.
		if (editable != null) {
			EmojiconHandler.addEmojis(getContext(), editable,
					mEmojiconSize > 0 ? mEmojiconSize : (int) getTextSize());
		}
	}
}
