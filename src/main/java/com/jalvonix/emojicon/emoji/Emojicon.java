package com.jalvonix.emojicon.emoji;

/**
 * One emoji: its text, as it goes into a comment, and the drawable that shows it.
 */
public class Emojicon {
	private final String emoji;
	private final int icon;

	public Emojicon(String emoji, int icon) {
		this.emoji = emoji;
		this.icon = icon;
	}

	/** The emoji's text (one or two code points, a keycap ends with U+20E3). */
	public String getEmoji() {
		return emoji;
	}

	/** The drawable resource that shows the emoji. */
	public int getIcon() {
		return icon;
	}
}
