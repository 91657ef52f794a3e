/*
 * Converts between Bundles, Intents and flat JSON objects of string values, using helpers that
 * accept nulls and return their container so calls can be chained. Every put helper skips a null
 * container or an empty key, and the string helpers also skip empty values, so missing data is
 * left out instead of being stored as empty. bundleToJson and jsonToBundle carry only strings:
 * numbers leave as decimal text, and incoming JSON values are cast to String. The copy methods
 * move one key between a Bundle and an Intent and keep its primitive or String type.
 */
package com.zalrelor.uac.android.common.util;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Set;

public class BundleUtils {

	public static String bundleToJson(Bundle bundle) throws JSONException {
		JSONObject json = new JSONObject();

		Set<String> keys = bundle.keySet();
		if (keys != null) {
			Iterator<String> it = keys.iterator();

			while (it.hasNext()) {
				String key = it.next();
				Object object = bundle.get(key);
				// Numbers are written as text; any other value goes through getString, which
				// yields null for non-String values, so booleans and similar values are dropped by
				// putJsonString.
				if (object instanceof Number)
					putJsonString(json, key, String.valueOf(object));
				else
					putJsonString(json, key, bundle.getString(key));
			}
		}

		return json.toString();
	}

	public static Bundle jsonToBundle(String param) throws JSONException {
		Bundle bundle = new Bundle();

		// Malformed JSON text throws JSONException to the caller.
		JSONObject json = new JSONObject(param);
		JSONArray keys = json.names();
		for (int i = 0; keys != null && i < keys.length(); i++) {
			String key = keys.getString(i);
			// Every value must be a JSON string: a number or a nested object here throws
			// ClassCastException.
			String value = (String) json.get(key);
			putBundleString(bundle, key, value);
		}

		return bundle;
	}

	/** bundle转换为json **/
	public static JSONObject putBundleValueToJson(JSONObject json, Bundle bundle, String key) throws JSONException {
		// A null json is returned as null; a missing or non-string bundle value leaves json
		// unchanged.
		if (json == null || bundle == null) return json;

		putJsonString(json, key, getBundleString(bundle, key));
		return json;
	}

	public static JSONObject putJsonString(JSONObject json, String key, String value) throws JSONException {
		// Null and empty values are skipped rather than passed to put, so an existing entry for
		// the key stays as it was.
		if (!(json == null || StringUtil.isNullOrEmpty(key) || StringUtil.isNullOrEmpty(value)))
			json.put(key, value);
		return json;
	}

	public static String getJsonString(JSONObject param, String key) {
		try {
			// getString throws when the key is missing; the catch below turns that into a null
			// return and prints the stack trace.
			if (param == null || StringUtil.isNullOrEmpty(key)) return null;
			return param.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** bundle基础方法 **/
	public static String getBundleString(Bundle bundle, String key) {
		if (bundle == null || StringUtil.isNullOrEmpty(key)) return null;
		return bundle.getString(key);
	}

	public static Bundle putBundleString(Bundle bundle, String key, String value) {
		// An empty value is treated like a missing one, so jsonToBundle never stores "" for a key.
		if (bundle == null || StringUtil.isNullOrEmpty(key) || StringUtil.isNullOrEmpty(value)) return bundle;
		bundle.putString(key, value);
		return bundle;
	}
	
	public static Bundle putBundleInt(Bundle bundle, String key, int value) {
		// Ints have no empty case, so only the bundle and the key are checked, and zero is stored
		// like any other value.
		if (bundle == null || StringUtil.isNullOrEmpty(key)) return bundle;
		bundle.putInt(key, value);
		return bundle;
	}

	/** intent基础方法 **/
	public static Intent putIntentString(Intent intent, String name, String value) {
		// Same rule as putBundleString: an empty or null value leaves the intent unchanged.
		if (intent == null || StringUtil.isNullOrEmpty(name) || StringUtil.isNullOrEmpty(value)) return intent;
		intent.putExtra(name, value);
		return intent;
	}
	
	public static Intent putIntentInt(Intent intent, String name, int value) {
		if (intent == null || StringUtil.isNullOrEmpty(name)) return intent;
		intent.putExtra(name, value);
		return intent;
	}
	
	public static Intent putIntentLong(Intent intent, String name, long value){
		if(intent == null || StringUtil.isNullOrEmpty(name)) return intent;
		intent.putExtra(name, value);
		return intent;
	}
	
	public static Intent putIntentBoolean(Intent intent, String name, boolean value){
		if(intent == null || StringUtil.isNullOrEmpty(name)) return intent;
		intent.putExtra(name, value);
		return intent;
	}

	/** bundle/intent转换 **/
	public static Intent copyBundleValueToIntent(Intent intent, Bundle bundle, String key) {
		// Nothing is copied when the key is absent, and a value of any type other than the nine
		// listed (such as an array or a Parcelable) is skipped.
		if (intent == null || bundle == null || StringUtil.isNullOrEmpty(key) || !bundle.containsKey(key)) return intent;

		Object obj = bundle.get(key);
		if (obj instanceof Boolean) {
			intent.putExtra(key, (Boolean) obj);
		} else if (obj instanceof Byte) {
			intent.putExtra(key, (Byte) obj);
		} else if (obj instanceof Character) {
			intent.putExtra(key, (Character) obj);
		} else if (obj instanceof Short) {
			intent.putExtra(key, (Short) obj);
		} else if (obj instanceof Integer) {
			intent.putExtra(key, (Integer) obj);
		} else if (obj instanceof Long) {
			intent.putExtra(key, (Long) obj);
		} else if (obj instanceof Float) {
			intent.putExtra(key, (Float) obj);
		} else if (obj instanceof Double) {
			intent.putExtra(key, (Double) obj);
		} else if (obj instanceof String) {
			intent.putExtra(key, (String) obj);
		}
		return intent;
	}

	public static Bundle copyIntentValueToBundle(Bundle bundle, Intent intent, String key) {
		if (bundle == null || intent == null || StringUtil.isNullOrEmpty(key)) return bundle;

		Bundle extras = intent.getExtras();
		// getExtras gives null when the intent carries no extras; that case and an absent key both
		// return the bundle unchanged.
		if (extras == null || !extras.containsKey(key)) return bundle;
		Object obj = extras.get(key);
		// The type checks match copyBundleValueToIntent, so a value copied there and back keeps
		// its type.
		if (obj instanceof Boolean) {
			bundle.putBoolean(key, (Boolean) obj);
		} else if (obj instanceof Byte) {
			bundle.putByte(key, (Byte) obj);
		} else if (obj instanceof Character) {
			bundle.putChar(key, (Character) obj);
		} else if (obj instanceof Short) {
			bundle.putShort(key, (Short) obj);
		} else if (obj instanceof Integer) {
			bundle.putInt(key, (Integer) obj);
		} else if (obj instanceof Long) {
			bundle.putLong(key, (Long) obj);
		} else if (obj instanceof Float) {
			bundle.putFloat(key, (Float) obj);
		} else if (obj instanceof Double) {
			bundle.putDouble(key, (Double) obj);
		} else if (obj instanceof String) {
			bundle.putString(key, (String) obj);
		}
		return bundle;
	}

}
