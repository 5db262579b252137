/*
 * Writes one string under key in the private UserPref preferences file; commit saves it before the
 * method returns.
 */
package com.galdezo.pref;

import android.app.Activity;
import android.content.Context;

/**
 * stores the user's values in the shared preferences
 */
public class UserPref {

	public static final String PREF_NAME = "UserPref";

	public static void set(Context context, Activity activity, String key, String value) {
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
