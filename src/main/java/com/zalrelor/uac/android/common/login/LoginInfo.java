/*
 * Holds one account's user name, password, uid and rtkt as mutable strings and converts it to and
 * from JSON. toJson writes a field only when it is non-empty and puts a fixed placeholder in place
 * of the password and rtkt, so its output shows that they are set without carrying their values.
 * fromJson reads the same four keys back and leaves absent ones null.
 */
package com.zalrelor.uac.android.common.login;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hold the information of Account, including user, pwd, uid and rtkt.
 *
 */
public class LoginInfo {
	
	private static final String TAG = "LoginInfo";
	
	private String user = null;
	private String password = null;
	private String uid = null;
	private String rtkt = null;
	
	public LoginInfo(String user, String password, String uid, String rtkt) {
		this.user = user;
		this.password = password;
		this.uid = uid;
		this.rtkt = rtkt;
	}

	public String getUser() {
		return user;
	}
	
	public void setUser(String user) {
		this.user = user;
	}
	
	public String getPassword() {
		return password;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public String getRtkt() {
		return rtkt;
	}

	public void setRtkt(String rtkt) {
		this.rtkt = rtkt;
	}
	
	public String toJson() {
		JSONObject json = new JSONObject();
		
		//user
		try {
			// Each key is put in its own try block, so a failure on one field is logged and the
			// remaining fields are still written.
			if (!StringUtil.isNullOrEmpty(user)) {
				json.put("user", user);
			}
		}
		catch (JSONException e) {
			LogUtils.error(TAG, "put user(" + user + ") failed(JSONException)", e);
		}
		
		//password
		try {
			if (!StringUtil.isNullOrEmpty(password)) {
				json.put("pwd", "...");
			}
		}
		catch (JSONException e) {
			LogUtils.error(TAG, "put pwd failed(JSONException)", e);
		}
		
		//uid
		try {
			if (!StringUtil.isNullOrEmpty(uid)) {
				json.put("uid", uid);
			}
		}
		catch (JSONException e) {
			LogUtils.error(TAG, "put uid(" + uid + ") failed(JSONException)", e);
		}
		
		//rtkt
		try {
			if (!StringUtil.isNullOrEmpty(rtkt)) {
				json.put("rtkt", "...");
			}
		}
		catch (JSONException e) {
			LogUtils.error(TAG, "put rtkt failed(JSONException)", e);
		}
				
		return json.toString();
	}
	
    public static LoginInfo fromJson(String json) {
    	
    	try {
			// Null or empty input, a JSON parse failure and any other throwable all give null
			// rather than an exception.
			if (!StringUtil.isNullOrEmpty(json)) {
				JSONObject jo = new JSONObject(json);
				
				// optString with a null fallback keeps missing keys null instead of turning them
				// into empty strings; a pwd or rtkt written by toJson comes back as the
				// placeholder, not the original value.
				String user = jo.optString("user", null);
				String pwd = jo.optString("pwd", null);
				String uid = jo.optString("uid", null);
				String rtkt = jo.optString("rtkt", null);
				
				return new LoginInfo(user, pwd, uid, rtkt);
			}
		}
		catch (JSONException e) {
			LogUtils.error(TAG, "parse json failed(JSONException)", e);
		}
		catch (Throwable e) {
			LogUtils.error(TAG, "parse json failed(Throwable)", e);
		}
		
		return null;
	}
	
}
