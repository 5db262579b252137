/*
 * Static checks for the sign-up and login fields; each returns null when the value passes and the
 * message to show otherwise, and each needs a non-null value.
 */
package com.galdezo.forms;

import java.util.regex.Pattern;

/**
 * checks the fields of the registration and login forms: null when a value is fine,
 * else the message to show
 */
public class Registeration_LoginFormValidation {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.%+-]+@[\\w.-]+\\.[A-Za-z]{2,}$");

	public static String isUserNameOK(String value) {
		return value.trim().length() == 0 ? "Please enter your first name." : null;
	}

	public static String isLastNameOK(String value) {
		return value.trim().length() == 0 ? "Please enter your last name." : null;
	}

	public static String isEmailOK(String value) {
		if (value.trim().length() == 0)
			return "Please enter your email.";
		return EMAIL.matcher(value.trim()).matches() ? null : "Please enter a valid email address.";
	}

	public static String isPasswordOK(String value) {
		return value.length() == 0 ? "Please enter a password." : null;
	}
}
