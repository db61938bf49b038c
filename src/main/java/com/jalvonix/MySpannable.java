package com.jalvonix;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * The "read more" / "see less" link of a feed description; the feed screen supplies onClick.
 */
public abstract class MySpannable extends ClickableSpan {

	private boolean isUnderline = true;

	public MySpannable(boolean isUnderline) {
		this.isUnderline = isUnderline;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setUnderlineText(isUnderline);
	}
}
