package com.zalrelor.uac.android.api.comm;

import android.content.Context;
import android.content.res.Resources;

import com.zalrelor.uac.android.common.util.AppContextHolder;

/**
 * Looks up the app's strings by name (getIdentifier) on the context AppContextHolder keeps.
 */
public class StringLoader {

	private static final StringLoader instance = new StringLoader();

	private StringLoader() {
	}

	public static StringLoader getInstance() {
		return instance;
	}

	/**
	 * The string resource of that name; Resources.NotFoundException for an unknown name.
	 */
	public String getString(String name) {
		Context context = AppContextHolder.getContext();
		Resources res = context.getResources();
		int id = res.getIdentifier(name, "string", context.getPackageName());
		if (id == 0) {
			throw new Resources.NotFoundException("String resource name " + name);
		}
		return res.getString(id);
	}

	public String formatString(String name, Object... args) {
		return String.format(getString(name), args);
	}

	public String format(String name, Object... args) {
		return formatString(name, args);
	}

	public String getString(String name, Object... args) {
		return formatString(name, args);
	}
}
