package com.jalvonix.library;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * The tappable "@username" of a comment: drawn in the link colour without an underline; the
 * comment screen supplies onClick (open that user's profile).
 */
public abstract class Hashtag extends ClickableSpan {

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
	}
}
