package com.jalvonix.library;

import android.app.Activity;
import android.app.Application;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;

import com.jalvonix.emojicon.EmojiconEditText;
import com.jalvonix.emojicon.EmojiconTextView;

import java.util.Arrays;
import java.util.Comparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The rules under sign-up, contact sync, comments and the saved session. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {

	@Test
	public void phoneNumbersAreJudgedAndNormalisedByTheChosenCountry() {
		assertTrue(PhoneNumberParser.isValid("9876543210", "91"));
		assertTrue(PhoneNumberParser.isValid("98765 43210", "+91"));
		assertFalse(PhoneNumberParser.isValid("12345", "91"));
		assertFalse(PhoneNumberParser.isValid("mobile", "91"));
		// a number with its own "+" is judged by its own country
		assertTrue(PhoneNumberParser.isValid("+44 7911 123456", "91"));

		// sign-up and the contact sync both give country code + national number, digits only
		assertEquals("919876543210", PhoneNumberParser.parseContact("98765 43210", "91"));
		assertEquals("919876543210", PhoneNumberParser.parseContact("09876543210", "91"));
		assertEquals("919876543210", PhoneNumberParser.parseContact("919876543210", "91"));
		assertEquals("447911123456", PhoneNumberParser.parseContact("+447911123456", "91"));
		assertEquals("", PhoneNumberParser.parseContact("mobile", "91"));
	}

	@Test
	public void emojiInTextAreShownAsImagesAndOtherSpansStay() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EmojiconTextView view = new EmojiconTextView(activity);
		SpannableString text = new SpannableString("Hi \uD83D\uDE00 1\u20E3 \uD83C\uDDFA\uD83C\uDDF8 1 link");
		text.setSpan(new URLSpan("https://example.com"), text.length() - 4, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(text);

		Spanned shown = (Spanned) view.getText();
		ImageSpan[] images = shown.getSpans(0, shown.length(), ImageSpan.class);
		Arrays.sort(images, Comparator.comparingInt(shown::getSpanStart));
		// the face, the keycap and the two-letter flag, each one image over all its characters
		assertEquals(3, images.length);
		assertEquals("\uD83D\uDE00", covered(shown, images[0]));
		assertEquals("1\u20E3", covered(shown, images[1]));
		assertEquals("\uD83C\uDDFA\uD83C\uDDF8", covered(shown, images[2]));
		assertNotNull(images[0].getDrawable());
		assertEquals(1, shown.getSpans(0, shown.length(), URLSpan.class).length);
		assertEquals(text.toString(), shown.toString());

		// the comment field marks emoji as they are typed, once each
		EmojiconEditText field = new EmojiconEditText(activity);
		field.setText("ok");
		field.append("\uD83D\uDE00");
		field.append("!");
		Spannable typed = field.getText();
		ImageSpan[] typedImages = typed.getSpans(0, typed.length(), ImageSpan.class);
		assertEquals(1, typedImages.length);
		assertEquals("\uD83D\uDE00", covered(typed, typedImages[0]));
	}

	private static String covered(Spanned text, Object span) {
		return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
	}

	@Test
	public void settingsWrittenThroughOneContextAreReadThroughAnother() {
		Application app = RuntimeEnvironment.getApplication();
		Activity first = Robolectric.buildActivity(Activity.class).setup().get();
		Pref.setValue(first, Const.PREF_USERID, "42");
		Pref.setValue(first, Const.IS_SYNC, true);
		Pref.setValue(first, Const.PREF_NOTI_COUNT, 3);
		first.finish();

		Activity second = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals("42", Pref.getValue(second, Const.PREF_USERID, ""));
		assertTrue(Pref.getValue(app, Const.IS_SYNC, false));
		assertEquals(3, Pref.getValue(app, Const.PREF_NOTI_COUNT, 0));
		assertEquals("", Pref.getValue(app, Const.PREF_USERNAME, ""));

		Pref.setValue(app, Const.PREF_NOTI_COUNT, 0);
		assertEquals(0, Pref.getValue(second, Const.PREF_NOTI_COUNT, 5));
	}
}
