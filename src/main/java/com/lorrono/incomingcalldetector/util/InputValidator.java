package com.lorrono.incomingcalldetector.util;

import android.content.Context;
import android.util.Patterns;

import java.text.DateFormatSymbols;
import java.util.Arrays;

public class InputValidator {

	public InputValidator(Context context) {
	}

	public boolean isValidEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public boolean isValidPhoneNumber(String number) {
		return Patterns.PHONE.matcher(number).matches();
	}

	/**
	 * The seven day names, Sunday first: the short names when shortNames is true, else the full
	 * names.
	 */
	public String[] listWeekdays(boolean shortNames) {
		final DateFormatSymbols symbols = new DateFormatSymbols();
		final String[] days = shortNames ? symbols.getShortWeekdays() : symbols.getWeekdays();
		// DateFormatSymbols leaves index 0 empty and starts at Calendar.SUNDAY (1).
		return Arrays.copyOfRange(days, 1, 8);
	}
}
