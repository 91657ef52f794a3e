/*
 * Fetches the mobile number and email tied to a Token from a user-management endpoint, using the
 * token's openid, appid and access token. requestContactInfo issues an HTTP GET through
 * HttpTransporter with a ContactInfoCallback. That callback fills contactJson and errorCode, and
 * the getters read those fields afterwards. Until a parsed reply holds a key, its getter returns
 * null.
 */
package com.zalrelor.uac.android.api.comm;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.zalrelor.uac.android.api.Token;
import com.zalrelor.uac.android.common.ws.HttpTransporter;

/**
 * 获得联系电话与邮箱信息
 * 
 */
public class ContactInfo {
    
    private static final String TAG = "PhoneInfo";
    
    private Token session = null;
    JSONObject contactJson = null;
    /**
     * Stays -1 until a reply sets it, so isSuccess is false before then; 0 means success.
     */
    int errorCode = -1;
    
    public ContactInfo(Token session) {
        this.session = session;
    }
    
    public ContactInfo requestContactInfo() {
        StringBuffer sb = new StringBuffer("https://usermgr.example/UserManage/get_contactinfo");
        sb.append("?openid=").append(session.getOpenId());
        sb.append("&appid=").append(session.getAppId());
        sb.append("&access_token=").append(session.getAccessToken());
        
        HttpTransporter ht = HttpTransporter.create();
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("Accept-Encoding", "text/plain");
        ht.get(sb.toString(), properties, new ContactInfoCallback(this));
        
        // Returns at once; whether the fields are filled yet depends on when HttpTransporter runs
        // the callback.
        return this;
    }
    
    /**
     * 是否合法
     */
    public boolean isSuccess() {
    	return (errorCode == 0);
    }
    
    /**
     * 手机号码
     */
    public String getMobile() {
    	String str = null;
    	
    	// A missing reply or a missing key yields null rather than an exception.
    	if (contactJson != null && contactJson.has("mobile")) {
    		try {
				str = contactJson.getString("mobile");
			} catch (JSONException e) {
			}
    	}
    	
        return str;
    }
    
    /**
     * 邮箱
     */
    public String getEmail() {
    	String str = null;
    	
    	if (contactJson != null && contactJson.has("email")) {
    		try {
				str = contactJson.getString("email");
			} catch (JSONException e) {
			}
    	}
    	
        return str;
    }
}
