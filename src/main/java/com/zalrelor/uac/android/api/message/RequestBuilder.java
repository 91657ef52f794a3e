/*
 * Builds request messages and sends them over HTTP. Each build method passes its own arguments,
 * plus the builder's current token and sessionKey, to one MessageBuilder method and wraps the
 * resulting string in a Request. A Request then posts that message and stores the transport result
 * code and the response body. isSuccess, getResultCode and the getters read those stored values
 * afterwards. submitProfile and postTo gzip and Base64-encode the message and decode the reply the
 * same way, while postBytes sends caller-supplied bytes as they are.
 */
package com.zalrelor.uac.android.api.message;

import com.zalrelor.uac.android.common.util.Base64;
import com.zalrelor.uac.android.common.util.GzipUtils;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws.HttpTransporter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class RequestBuilder {
	private static final String TAG = "RequestBuilder";
	/**
	 * Credential state that every build method reads at the moment it is called; null until
	 * setToken is called, and it is passed on as it is.
	 */
	private String token = null;
	/**
	 * Passed alongside token to every MessageBuilder call; null until setSessionKey is called.
	 */
	private String sessionKey = null;
	
	public String getToken() {
		return token;
	}
	public void setToken(String value) {
		token = value;
	}
	public String getSessionKey() {
		return sessionKey;
	}
	public void setSessionKey(String value) {
		sessionKey = value;
	}
	
	public static RequestBuilder create() {
		return new RequestBuilder();
	}

	public Request buildAuthRequest(String countryCode, String phoneNumber, String accountId) 
	{
		String s = MessageBuilder.buildLoginRequest(countryCode, phoneNumber, accountId,
				this.token, this.sessionKey);
		return new Request(s);
	}

	public Request buildQueryRequest(String countryCode, String phoneNumber, String accountId) 
	{
		String s = MessageBuilder.buildClientLoginRequest(countryCode, phoneNumber, accountId,
				this.token, this.sessionKey);
		return new Request(s);
	}

	public Request buildUpdateRequest(String countryCode, String phoneNumber, String accountId) 
	{
		String s = MessageBuilder.buildThirdPartyBindRequest(countryCode, phoneNumber, accountId,
				this.token, this.sessionKey);
		return new Request(s);
	}

	public Request buildDeleteRequest(String countryCode) 
	{
		String s = MessageBuilder.buildUserQueryRequest(countryCode,
				this.token, this.sessionKey);
		return new Request(s);
	}

	public Request buildSimpleAuthRequest(String phoneNumber, String serviceType) 
	{
		String s = MessageBuilder.buildSessionRequest(phoneNumber, serviceType,
				this.token, this.sessionKey);
		return new Request(s);
	}

	public Request buildStatusRequest(String phoneNumber) 
	{
		String s = MessageBuilder.buildClientQueryRequest(phoneNumber,
				this.token, this.sessionKey);
		return new Request(s);
	}

	public Request buildCheckRequest(String pwd) 
	{
		String s = MessageBuilder.buildUserInfoRequest(pwd,
				this.token, this.sessionKey);
		return new Request(s);
	}

 	public Request buildFourPartRequest(String countryCode, String phoneNumber, String accountId, String clientID) 
	{
		String s = MessageBuilder.buildChangePasswordRequest(countryCode, phoneNumber, accountId, clientID,
				this.token, this.sessionKey);
		return new Request(s);
	}

	public Request buildIntRequest(String phoneNumber, String msgId, String nonce, int type) 
	{
		String s = MessageBuilder.buildSetValueRequest(phoneNumber, msgId, nonce, this.token, this.sessionKey, type);
		return new Request(s);
	}

	public Request buildRegisterRequest(String type, String receipient, String nonce) 
	{
		String s = MessageBuilder.buildAuthorizeCodeRequest(type, receipient, nonce, this.token, this.sessionKey);
		return new Request(s);
	}

	public Request buildFivePartRequest(String appId, String signature, String mac, String nonce, String timestamp) 
	{
		String s = MessageBuilder.buildAuthorizeRequest(appId, signature, mac, nonce, timestamp, this.token, this.sessionKey);
		return new Request(s);
	}
	
	public Request buildFivePartQueryRequest(String type, String appId, String signature, String nonce, String timestamp) 
	{
		String s = MessageBuilder.buildAuthStatusRequest(type, appId, signature, nonce, timestamp, this.token, this.sessionKey);
		return new Request(s);
	}

	public Request buildSixPartRequest(String appID, String secret, String code, String grantType, 
			String signature, String nonce) 
	{
		String s = MessageBuilder.buildAccessTokenByCodeRequest(appID, secret, code, grantType, signature, 
				nonce,
				this.token, this.sessionKey);
		return new Request(s);
	}

	public Request buildBindRequest(String accountId, String nsp, String typeId) 
	{
		String s = MessageBuilder.buildRefreshTokenRequest(accountId, nsp, typeId,
				this.token ,this.sessionKey);
		return new Request(s);
	}
	
	/**
	 * The parameter token shadows the field, so the first token argument below is the caller's
	 * value and this.token is the builder's stored one.
	 */
	public Request buildUnbindRequest(String token, String nsp, String typeId) 
	{
		String s = MessageBuilder.buildTokenValidateRequest(token, nsp, typeId,
				this.token ,this.sessionKey);
		return new Request(s);
	}

	public Request buildLogoutRequest(String token) 
	{
		String s = MessageBuilder.buildAccessTokenRequest(token,
				this.token ,this.sessionKey);
		return new Request(s);
	}
	
	public Request buildRefreshRequest(String refreshToken) 
	{
		String s = MessageBuilder.buildCountryCodeRequest(refreshToken,
				this.token ,this.sessionKey);
		return new Request(s);
	}
	
	public Request buildVerifyRequest(String userName) 
	{
		String s = MessageBuilder.buildActivateRequest(userName,
				this.token ,this.sessionKey);
		return new Request(s);
	}
	
	public Request buildPairRequest(String phoneNumber, String machineName) 
	{
		String s = MessageBuilder.buildAuthCodeRequest(phoneNumber, machineName,
				this.token ,this.sessionKey);
		return new Request(s);
	}
	
	public Request buildInfoRequest(String manufacturer) 
	{
		String s = MessageBuilder.buildBusinessQueryRequest(manufacturer,
				this.token ,this.sessionKey);
		return new Request(s);
	}
	
	public Request buildResetRequest(String bu, String sourceFrom, String pwd) 
	{
		String s = MessageBuilder.buildRegisterRequest(bu, sourceFrom, pwd,
				this.token, this.sessionKey);
		return new Request(s);
	}

	public Request buildFourPartQueryRequest(String imei, String ip, String recoveryCode, String countryCode) 
	{
		String s = MessageBuilder.buildPhoneCheckRequest(imei, ip, recoveryCode, countryCode,
				this.token, this.sessionKey);
		return new Request(s);
	}

	public Request buildFivePartUpdateRequest(String doorLockNumber, String curVolume, String oriVolume, String phoneNmber, String recoveryCode) 
	{
		String s = MessageBuilder.buildPhoneVerifyRequest(doorLockNumber, curVolume, oriVolume, phoneNmber, recoveryCode,
				this.token, this.sessionKey);
		return new Request(s);
	}

	public Request buildFivePartDeleteRequest(String countryCode, String phoneNmber, String accountId,
			String disposition,  String nonce) 
	{
		String s = MessageBuilder.buildTempRegisterRequest(countryCode, phoneNmber, accountId, disposition, nonce,
				this.token, this.sessionKey);
		return new Request(s);
	}

	public Request buildBooleanRequest(String appId, String password, String nonce,
			boolean needToken, String timestamp) 
	{
		String s = MessageBuilder.buildEmailActivateRequest(appId, password, nonce, needToken, timestamp,
				this.token, this.sessionKey);
		return new Request(s);
	}

	public Request buildHeaderRequest(String userName, String source, String imsi) 
	{
		String s = MessageBuilder.buildResetPasswordByCodeRequest(userName, source, imsi,
				this.token, this.sessionKey);
		return new Request(s);
	}

	public Request buildItemRequest(String value, String nonce, String locale) 
	{
		String s = MessageBuilder.buildIconUploadRequest(value, nonce, locale,
				this.token, this.sessionKey);
		return new Request(s);
	}

	/**
	 * Holds one message string and, after a post, the outcome of that exchange.
	 */
	public static class Request {
		private String requestXml = null;
		/**
		 * Zero means the transport reported success. Any other value is a transport code, or one
		 * set locally: 3000 when post returns false, 3004 when encoding fails.
		 */
		int resultCode = 0;
		/**
		 * Decoded reply text; stays null when the transport fails or the reply cannot be decoded.
		 */
		String responseBody = null;
		
		public Request(String xml) {
			requestXml = xml;
		}
		
		/**
		 * Sends value as it is, ignoring requestXml, and reads the reply as plain UTF-8 without
		 * ungzipping. A null value returns before any post, leaving resultCode 0 and responseBody
		 * null, so getResultCode then reports 3002.
		 */
		public void postBytes(String url, byte[] value) {
			HttpTransporter hs = HttpTransporter.create();
	
			Map<String,String> headers = new HashMap<String,String>();
			headers.put("Accept-Encoding", "gzip");
			headers.put("Content-Type", "application/octet-stream");
			headers.put("Charset", "UTF-8");
			if (null == value) {
				LogUtils.error(TAG, "fill is null");
				return;
			}

			// A false return from post means the request was not sent, and it is recorded as 3000.
			if(!hs.post(url, headers, value,  
				new HttpTransporter.ResponseListener() {
					@Override
					public void onResponse(int resultCode, byte[] data) {
						// The listener's resultCode parameter shadows the field, so the outer
						// instance is named explicitly.
						Request.this.resultCode = resultCode;
						if (Request.this.resultCode == 0) {
							try {
								Request.this.responseBody = new String(data, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								LogUtils.error(TAG, "byte to string error!" + e.getMessage());
							}
						}
						return;
					}	
			})) {
				resultCode = 3000;
			}
		}
		
		/**
		 * Same flow as postTo, but the destination is the fixed profile endpoint below.
		 */
		public void submitProfile() {
			
			HttpTransporter hs = HttpTransporter.create();
	
			Map<String,String> headers = new HashMap<String,String>();
			headers.put("Accept-Encoding", "gzip");
			headers.put("Content-Type", "application/octet-stream");
			headers.put("Charset", "UTF-8");
			// The message goes out as the Base64 text of its gzipped UTF-8 bytes; a null result is
			// recorded as 3004 without contacting the server.
			byte[] value = gzipEncode(requestXml);
			if (null == value) {
				LogUtils.error(TAG, "[request:" + requestXml + "] zip and encode failed");
				resultCode = 3004;
				return;
			}

			if(!hs.post("https://usermgr.example/UserManage/usermgrnewprofilter/", headers, value,  
				new HttpTransporter.ResponseListener() {
					@Override
					public void onResponse(int resultCode, byte[] data) {
						Request.this.resultCode = resultCode;
						if (Request.this.resultCode == 0) {
							// If Base64 decoding, ungzipping or UTF-8 conversion fails,
							// responseBody stays null, which getResultCode turns into 3002.
							Request.this.responseBody = decodeUngzip(data);
						}
						return;
					}	
			})) {
				resultCode = 3000;
			}
		}
		
		public void postTo(String url) {
			HttpTransporter hs = HttpTransporter.create();
	
			Map<String,String> headers = new HashMap<String,String>();
			headers.put("Accept-Encoding", "gzip");
			headers.put("Content-Type", "application/octet-stream");
			headers.put("Charset", "UTF-8");
			byte[] value = gzipEncode(requestXml);
			if (null == value) {
				LogUtils.error(TAG, "[request:" + requestXml + "] zip and encode failed");
				resultCode = 3004;
				return;
			}

			if(!hs.post(url, headers, value,  
				new HttpTransporter.ResponseListener() {
					@Override
					public void onResponse(int resultCode, byte[] data) {
						Request.this.resultCode = resultCode;
						if (Request.this.resultCode == 0) {
							Request.this.responseBody = decodeUngzip(data);
						}
						return;
					}	
			})) {
				resultCode = 3000;
			}
		}
		
		/**
		 * Success needs all three: a transport code of 0, a decoded body, and an RtnCode of 0. A
		 * body with no RtnCode element also passes, because getInt falls back to 0.
		 */
		public boolean isSuccess() {
			return resultCode == 0 && null != responseBody 
				&& getInt("RtnCode", 0) == 0;
		}
		
		public int getResultCode() {
			// A transport success whose body could not be decoded counts as a bad response.
			return resultCode != 0? resultCode : null == responseBody? 3002 : getInt("RtnCode", 0);
		}
		
		/**
		 * Any parse failure returns defValue, including an absent element, where val is null and
		 * Integer.valueOf throws; the failure is logged.
		 */
		public int getInt(String name, int defValue) {
			String val = getValue(name);
			int result = defValue;
			try {
				result = Integer.valueOf(val);
			}
			catch(Exception e) {
				LogUtils.error(TAG, "[key:" + name + "][value:" + val + "] get int failed(Exception)", e);
			}
			return result;
		}
		
		/**
		 * Same fallback rules as getInt, for 64-bit values.
		 */
		public long getLong(String name, long defValue) {
			String val = getValue(name);
			long result = defValue;
			try {
				result = Long.valueOf(val);
			}
			catch(Exception e) {
				LogUtils.error(TAG, "[key:" + name + "][value:" + val + "] get long failed(Exception)", e);
			}
			return result;
		}
		
		public String getBody() {
			return responseBody;
		}
		
		/**
		 * Plain text search, not XML parsing: it takes the first opening tag and the first closing
		 * tag in the body. The text is returned without entity decoding, so "&amp;" stays as it
		 * is. responseBody must be non-null, or indexOf throws NullPointerException. It returns
		 * null when the element is absent.
		 */
		public String getValue(String name) {
			String openElement = "<" + name + ">";
			String closeElement = "</" + name + ">";
			int offset = -1;
			int len = -1;
			String val = null;
			
			// a CDATA-wrapped value takes precedence over a plain one
			String cdataOpen = "<" + name + "><![CDATA[";
			String cdataClose = "]]></" + name + ">";
			// Example: "<a><![CDATA[x<y]]></a>" with name "a" yields "x<y", with no unescaping of
			// the inner text.
			offset = responseBody.indexOf(cdataOpen);
			if (offset >= 0) {
				len = offset + cdataOpen.length();
				offset = responseBody.indexOf(cdataClose);
				val = responseBody.substring(len, offset);
				return val;
			}
			
			offset = responseBody.indexOf(openElement);
			if (offset >= 0) {
				// Example: for "<RtnCode>0</RtnCode>", offset is 0 and len is 9; the close tag is
				// found at 10, so the substring is "0".
				len = offset + openElement.length();
				offset = responseBody.indexOf(closeElement);
				val = responseBody.substring(len, offset);
			}
			
			return val;
		}
		
		/**
		 * UTF-8 bytes are gzipped, then Base64-encoded. Any failure returns null, including a null
		 * value, whose NullPointerException the general catch absorbs.
		 */
		private byte[] gzipEncode(String value) {
			byte[] result = null;
			try {
				result = Base64.encode(GzipUtils.compress(value.getBytes("UTF-8")));
			} catch (UnsupportedEncodingException e) {
				LogUtils.error(TAG, "[value:" + value + "] gzip and encode failed(UnsupportedEncodingException)", e);
			} catch (Exception e) {
				LogUtils.error(TAG, "[value:" + value + "] gzip and encode failed(Exception)", e);
			}
			return result;
		}
		
		/**
		 * Reverses gzipEncode: Base64-decode, ungzip, then UTF-8. It returns null on any failure.
		 */
		private String decodeUngzip(byte[] value) {
			String result = null;
			try {
				result = new String(GzipUtils.decompress(Base64.decode(value)), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				LogUtils.error(TAG, "[value:" + value + "] decode and ungzip failed(UnsupportedEncodingException)", e);
			} catch (Exception e) {
				LogUtils.error(TAG, "[value:" + value + "] decode and ungzip failed(Exception)", e);
			}
			return result;
		}
	}
}
