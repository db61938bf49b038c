package com.jalvonix;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A floating action button: a round button showing its icon (android:src), darker while pressed.
 */
public class CustomFAB extends ImageButton {

	private static final int COLOR_NORMAL = Color.rgb(0x1E, 0x88, 0xE5);
	private static final int COLOR_PRESSED = Color.rgb(0x15, 0x65, 0xC0);

	public CustomFAB(Context context) {
		super(context);
		init();
	}

	public CustomFAB(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomFAB(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] { android.R.attr.state_pressed }, oval(COLOR_PRESSED));
		background.addState(new int[] {}, oval(COLOR_NORMAL));
		setBackground(background);
	}

	private static ShapeDrawable oval(int color) {
		ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
		drawable.getPaint().setColor(color);
		return drawable;
	}
}
