package com.lorrono.incomingcalldetector.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The alert settings, kept in the app's shared preferences. Each change is saved at once.
 */
public class AlertPreferences {

	private final SharedPreferences preferences;

	public AlertPreferences(Context context) {
		preferences = context.getSharedPreferences("AlertPreferences", Context.MODE_PRIVATE);
	}

	/** false when the setting was never stored. */
	public boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	/** "" when the setting was never stored. */
	public String getString(String key) {
		return preferences.getString(key, "");
	}

	/** 0 when nothing was counted yet. */
	public int getCount(String key) {
		return preferences.getInt(key, 0);
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}
}
