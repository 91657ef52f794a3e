/*
 * Keeps a single shared wrapper around one private SharedPreferences file for the game assistant,
 * used here to remember the floating window's last position. init must run once before any other
 * call; until then prefs is null and every accessor throws NullPointerException. Reads go straight
 * to SharedPreferences with the caller's default, and each put opens its own editor.
 */
package com.zalrelor.uac.android.api.gameassist;

import android.content.Context;
import android.content.SharedPreferences;

public class AssistPrefs {

	private static final String PREF_NAME = "CP_GAMEASSIST";


	private static final AssistPrefs INSTANCE = new AssistPrefs();


	private SharedPreferences prefs;
	
	public void init(Context context) {
		// Takes the application context so the static singleton keeps no reference to the Activity
		// or Service that called init.
		prefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
	
	public SharedPreferences getPrefs() {
		return prefs;
	}

	public static AssistPrefs getInstance() {
		return INSTANCE;
	}
	
	public SharedPreferences.Editor edit() {
		return prefs.edit();
	}
	
	public int getInt(String key, int value) {
		return prefs.getInt(key, value);
	}
	
	/**
	 * The put methods commit synchronously and return this so calls can be chained.
	 */
	public AssistPrefs putInt(String key, int value) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt(key, value);
		edit.commit();
		return this;
	}
	
	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}
	
	public AssistPrefs putString(String key, String value) {
		// A null key or value makes this a silent no-op that still returns this, so a chained call
		// goes on without storing anything.
		if (key != null && value != null) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString(key, value);
			edit.commit();
		}
		return this;
	}
	
	public boolean getBoolean(String key, boolean value) {
		// With a null key the caller's default is ignored and false is returned.
		if (key != null) {
			return prefs.getBoolean(key, value);
		}
		return false;
	}
	
	public AssistPrefs putFloat(String key, float value) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putFloat(key, value);
		edit.commit();
		return this;
	}
	
	public float getFloat(String key, float value) {
		return prefs.getFloat(key, value);
	}

	public AssistPrefs putBoolean(String key, boolean value) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(key, value);
		edit.commit();
		return this;
	}
	
	public boolean contains(String key) {
		return prefs.contains(key);
	}
}
