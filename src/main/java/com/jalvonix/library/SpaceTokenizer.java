package com.jalvonix.library;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

/**
 * Splits comment text into words at spaces, so the mention suggestions follow the word being typed
 * (e.g. "@sa"); a picked suggestion is followed by a space.
 */
public class SpaceTokenizer implements MultiAutoCompleteTextView.Tokenizer {

	public int findTokenStart(CharSequence text, int cursor) {
		int i = cursor;
		while (i > 0 && text.charAt(i - 1) != ' ') {
			i--;
		}
		return i;
	}

	public int findTokenEnd(CharSequence text, int cursor) {
		int i = cursor;
		int len = text.length();
		while (i < len) {
			if (text.charAt(i) == ' ') {
				return i;
			}
			i++;
		}
		return len;
	}

	public CharSequence terminateToken(CharSequence text) {
		int len = text.length();
		if (len > 0 && text.charAt(len - 1) == ' ') {
			return text;
		}
		if (text instanceof Spanned) {
			SpannableString sp = new SpannableString(text + " ");
			TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, sp, 0);
			return sp;
		}
		return text + " ";
	}
}
