package com.jalvonix.library;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

/**
 * Mobile numbers by libphonenumber. countryCode is the dialling code the user picked, e.g. "91";
 * a number without its own "+" prefix is read as a number of that country.
 */
public class PhoneNumberParser {

	private static final PhoneNumberUtil UTIL = PhoneNumberUtil.getInstance();

	/** True when the number is a valid number of that country (or, with "+", of its own). */
	public static boolean isValid(String number, String countryCode) {
		try {
			return UTIL.isValidNumber(UTIL.parse(number, regionOf(countryCode)));
		} catch (NumberParseException e) {
			return false;
		}
	}

	/**
	 * The number as country code followed by the national number, digits only (e.g. "98765 43210"
	 * with "91" gives "919876543210"); sign-up stores it this way and the contact sync sends it this
	 * way, so the server can match the two. "" when it can't be read as a phone number.
	 */
	public static String parseContact(String number, String countryCode) {
		try {
			Phonenumber.PhoneNumber parsed = UTIL.parse(number, regionOf(countryCode));
			return UTIL.format(parsed, PhoneNumberUtil.PhoneNumberFormat.E164).substring(1);
		} catch (NumberParseException e) {
			return "";
		}
	}

	/** The region (e.g. "IN") of a dialling code; "ZZ" (unknown) when the code is not a number. */
	private static String regionOf(String countryCode) {
		try {
			return UTIL.getRegionCodeForCountryCode(Integer.parseInt(countryCode.replace("+", "").trim()));
		} catch (NumberFormatException e) {
			return "ZZ";
		}
	}
}
