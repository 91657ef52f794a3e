/*
 * Builds the XML request text for the client's account, login and authorization calls, with one
 * static builder per request kind. Each builder fills its own new StringBuffer in a fixed order:
 * openMessage, then one appendHeader overload that carries the request's ProtocolCode with the
 * device id and device name, then openBody, one appendElement per body field, closeBody and
 * closeMessage. The three header overloads differ only in whether UserGid and Session are filled
 * from arguments or left empty. Calls share no state, because each buffer is a local variable, and
 * the finished text is returned to the caller.
 */
package com.zalrelor.uac.android.api.message;

import com.zalrelor.uac.android.common.util.StringUtil;

/**
 * Holds only static methods and no fields, so concurrent calls never touch the same buffer.
 */
public class MessageBuilder {
	/**
	 * Uses the four-argument header with ProtocolCode 0255, so UserGid and Session stay empty.
	 * appId is sent as ClientID and userToken as UserID. PrivatePassword and ProtectPassword are
	 * always written as empty CDATA sections, so the body always has five elements.
	 */
	public static String buildClientLoginRequest(String appId, String userToken, String password, String ccid, String phoneName) {
		// 256 is only the starting capacity. StringBuffer grows as text is appended, so long
		// values are never cut off.
		StringBuffer sb = new StringBuffer(256);
		// The braces after openMessage and openBody are plain blocks with no effect on scope. They
		// only mirror the XML nesting, and each open call must be matched by its close call after
		// the block so the tags balance.
		openMessage(sb);{
			appendHeader(sb, "0255", ccid, phoneName);
			openBody(sb);{
				appendElement(sb, "UserID", userToken);
				appendElement(sb, "Password", password);
				appendElement(sb, "ClientID", appId);
				appendElement(sb, "PrivatePassword", "");
				appendElement(sb, "ProtectPassword", "");
			}closeBody(sb);
		}closeMessage(sb);
		String msg = sb.toString();	
		return msg;
	}
	
	/**
	 * Login variant that sends BusinessID instead of ClientID, under ProtocolCode 0001.
	 */
	public static String buildLoginRequest(String coolId, String password, String customerId,
			String ccid, String phoneName) {
		StringBuffer sb = new StringBuffer(256);
		// Reassigning the parameter changes only the local copy. When StringUtil.isEmpty reports
		// customerId as empty, BusinessID is sent as 1000000; otherwise the caller's value is sent
		// unchanged.
		customerId = (StringUtil.isEmpty(customerId))?"1000000":customerId;
		
		openMessage(sb);{
			appendHeader(sb, "0001", ccid, phoneName);
			openBody(sb);{
				appendElement(sb, "UserID", coolId);
				appendElement(sb, "Password", password);
				appendElement(sb, "BusinessID", customerId);
				appendElement(sb, "PrivatePassword", "");
				appendElement(sb, "ProtectPassword", "");
			}closeBody(sb);
		}closeMessage(sb);
		String msg = sb.toString();
		return msg;
	}

	/**
	 * Shares ProtocolCode 0917 with buildAuthStatusRequest, so only the body elements tell the two
	 * requests apart.
	 */
	public static String buildThirdPartyBindRequest(String appId, String coolId,String ownId, String ccid, String phoneName) {
		StringBuffer sb = new StringBuffer(256);
		
		openMessage(sb);{
			appendHeader(sb, "0917", ccid, phoneName);
			openBody(sb);{
				appendElement(sb, "ClientID", appId);
				appendElement(sb, "UserID", coolId);
				appendElement(sb, "OwnId", ownId);
			}closeBody(sb);
		}closeMessage(sb);
		String msg = sb.toString();
		return msg;
	}

	public static String buildUserQueryRequest(String ownId, String ccid, String phoneName) {
		StringBuffer sb = new StringBuffer(256);
		
		openMessage(sb);{
			appendHeader(sb, "0257", ccid, phoneName);
			openBody(sb);{
				appendElement(sb, "UserID", ownId);
			}closeBody(sb);
		}closeMessage(sb);
		String msg = sb.toString();
		return msg;
	}
	
	/**
	 * BusinessID is fixed at 0001. oldToken travels in the body's Session element, while the
	 * header's Session stays empty because the four-argument header is used.
	 */
	public static String buildSessionRequest(String ownId,String oldToken, String ccid, String phoneName) {
		StringBuffer sb = new StringBuffer(256);
		String businessId = "0001";
		
		openMessage(sb);{
			appendHeader(sb, "0005", ccid, phoneName);
			openBody(sb);{
				appendElement(sb, "UserID", ownId);
				appendElement(sb, "BusinessID", businessId);
				appendElement(sb, "Session", oldToken);
			}closeBody(sb);
		}closeMessage(sb);
		String msg = sb.toString();
		return msg;
	}
	
	public static String buildClientQueryRequest(String appId,String ccid, String phoneName) {
		StringBuffer sb = new StringBuffer(256);
		
		openMessage(sb);{
			appendHeader(sb, "0905", ccid, phoneName);
			openBody(sb);{
				appendElement(sb, "ClientID", appId);
			}closeBody(sb);
		}closeMessage(sb);
		String msg = sb.toString();
		return msg;
	}
	
   
	public static String buildUserInfoRequest(String ownId, String ccid, String phoneName) {
		StringBuffer sb = new StringBuffer(256);
		
		openMessage(sb);{
			appendHeader(sb, "0007", ccid, phoneName);
			openBody(sb);{
				appendElement(sb, "UserID", ownId);
			}closeBody(sb);
		}closeMessage(sb);
		String msg = sb.toString();
		return msg;
	}

	/**
	 * Uses the six-argument header, so ownId fills the header UserGid and token fills the header
	 * Session; ownId is also repeated as the body UserID. Type is sent empty, and NewPassword
	 * comes before OldPassword in call order.
	 */
	public static String buildChangePasswordRequest(String ownId, String token,
			String oldPwd, String newPwd, String ccid, String phoneName) {
		StringBuffer sb = new StringBuffer(256);
		
		openMessage(sb);{
			appendHeader(sb, "0019", ownId, token, ccid, phoneName);
			openBody(sb);{
				appendElement(sb, "UserID", ownId);
				appendElement(sb, "Type", "");
				appendElement(sb, "NewPassword", newPwd);
				appendElement(sb, "OldPassword", oldPwd);
			}closeBody(sb);
		}closeMessage(sb);
		String msg = sb.toString();
		return msg;
	}
	
	/**
	 * Also uses the six-argument header, with ownId as UserGid and oldToken as Session. BusinessID
	 * is fixed at 0001.
	 */
	public static String buildSetValueRequest(String ownId, String oldToken, String value, String ccid,
			String phoneName, int iType) {
		StringBuffer sb = new StringBuffer(256);
		String businessId = "0001";
		
		openMessage(sb);{
			appendHeader(sb, "0233", ownId, oldToken, ccid, phoneName);
			openBody(sb);{
				// The int becomes text by string concatenation, so 3 is sent as 3 and -1 keeps its
				// minus sign.
				appendElement(sb, "Type", "" + iType);
				appendElement(sb, "Value", value);
				appendElement(sb, "BusinessID", businessId);
			}closeBody(sb);
		}closeMessage(sb);
		String msg = sb.toString();
		return msg;
	} 

	/**
	 * Responsetype is always sent as the literal code under ProtocolCode 0911, followed by
	 * ClientID from appId and UserID from ownId.
	 */
	public static String buildAuthorizeCodeRequest(String ownId,String appId, 
			String responseType, String ccid, String phoneName) {

		StringBuffer sb = new StringBuffer(256);
		
		openMessage(sb);{
			appendHeader(sb, "0911",  ccid, phoneName);
			openBody(sb);{
				appendElement(sb, "Responsetype", "code");
				appendElement(sb, "ClientID", appId);
				appendElement(sb, "UserID", ownId);
			}closeBody(sb);
		}closeMessage(sb);
		String msg = sb.toString();
		return msg;
	}
		/**
		 * Same Responsetype and ClientID as the authorize-code request, but under ProtocolCode
		 * 0901. It adds the caller's scope and a fixed RedirectUrl constant, and the header
		 * carries no user or session.
		 */
		public static String buildAuthorizeRequest(String ownId, String token,
			String appId, String responseType, String scope, String ccid, String phoneName) {
		StringBuffer sb = new StringBuffer(256);
		
		openMessage(sb);{
			appendHeader(sb, "0901", ccid, phoneName);
			openBody(sb);{
				appendElement(sb, "Responsetype", "code");
				appendElement(sb, "ClientID", appId);
				appendElement(sb, "Scope", scope);
				appendElement(sb, "RedirectUrl", "http://www.test.com");
				appendElement(sb, "UserID", ownId);
			}closeBody(sb);
		}closeMessage(sb);
		String msg = sb.toString();
		return msg;
	}
	
	/**
	 * Only ClientID and UserID carry arguments. The other six body elements are always written as
	 * empty CDATA sections.
	 */
	public static String buildAuthStatusRequest(String ownId, String token,
			String appId, String responseType, String scope, String ccid, String phoneName) {
		StringBuffer sb = new StringBuffer(256);
		
		openMessage(sb);{
			appendHeader(sb, "0917", ccid, phoneName);
			openBody(sb);{
				appendElement(sb, "Responsetype", "");
				appendElement(sb, "ClientID", appId);
				appendElement(sb, "Scope", "");
				appendElement(sb, "UserID", ownId);
				appendElement(sb, "Password", "");
				appendElement(sb, "AccessToken", "");
				appendElement(sb, "RedirectUrl", "");
				appendElement(sb, "OwnId", "");
			}closeBody(sb);
		}closeMessage(sb);
		String msg = sb.toString();
		return msg;
	}

	/**
	 * The code argument is placed in the AccessToken element under ProtocolCode 0907.
	 */
	public static String buildAccessTokenRequest(String code, String ccid, String phoneName) {
		StringBuffer sb = new StringBuffer(256);
		
		openMessage(sb);{
			appendHeader(sb, "0907", ccid, phoneName);
			openBody(sb);{
				appendElement(sb, "AccessToken", code);
			}closeBody(sb);
		}closeMessage(sb);
		String msg = sb.toString();
		return msg;
	}
	/**
	 * Shares ProtocolCode 0903 with buildRefreshTokenRequest, and Grantype tells them apart:
	 * authorization_code here with an Authcode element, refresh_token there with a RefreshToken
	 * element. In both, credential goes into ClientSecret and RedirectUrl is the same fixed
	 * constant.
	 */
	public static String buildAccessTokenByCodeRequest(String ownId, String token,
			String appId, String credential, String redirectUri, String authCode, String ccid, String phoneName) {
		StringBuffer sb = new StringBuffer(256);
		
		openMessage(sb);{
			appendHeader(sb, "0903", ccid, phoneName);
			openBody(sb);{
				appendElement(sb, "Grantype", "authorization_code");
				appendElement(sb, "ClientID", appId);
				appendElement(sb, "ClientSecret", credential);
				appendElement(sb, "Authcode", authCode);
				appendElement(sb, "RedirectUrl", "http://www.test.com");
			}closeBody(sb);
		}closeMessage(sb);
		String msg = sb.toString();
		return msg;
	}
	
	public static String buildRefreshTokenRequest(String appId,
			String credential, String refreshCode, String ccid, String phoneName) {
		StringBuffer sb = new StringBuffer(256);
		
		openMessage(sb);{
			appendHeader(sb, "0903", ccid, phoneName);
			openBody(sb);{
				appendElement(sb, "Grantype", "refresh_token");
				appendElement(sb, "ClientID", appId);
				appendElement(sb, "ClientSecret", credential);
				appendElement(sb, "RefreshToken", refreshCode);
				appendElement(sb, "RedirectUrl", "http://www.test.com");
			}closeBody(sb);
		}closeMessage(sb);
		String msg = sb.toString();
		return msg;
	}
	/**
	 * The token is sent in the body's AccessToken element, not in the header Session, which stays
	 * empty.
	 */
	public static String buildTokenValidateRequest(String appId, 
			String ownId, String token, String ccid, String phoneName) {
		StringBuffer sb = new StringBuffer(256);
		
		openMessage(sb);{
			appendHeader(sb, "0913", ccid, phoneName);
			openBody(sb);{
				appendElement(sb, "ClientID", appId);
				appendElement(sb, "UserID", ownId);
				appendElement(sb, "AccessToken", token);
			}closeBody(sb);
		}closeMessage(sb);
		String msg = sb.toString();
		return msg;
	}
	
	/**
	 * ActivateType is always 3, whatever the caller passes.
	 */
	public static String buildActivateRequest(String ownId, String ccid, String phoneName) {
		StringBuffer sb = new StringBuffer(256);
		
		openMessage(sb);{
			appendHeader(sb, "0017", ccid, phoneName);
			openBody(sb);{
				appendElement(sb, "UserID", ownId);
				appendElement(sb, "ActivateType", "3");
			}closeBody(sb);
		}closeMessage(sb);
		String msg = sb.toString();
		return msg;
	}
	
	/**
	 * AuthType is always 0, and the code goes into AuthCode.
	 */
	public static String buildAuthCodeRequest(String userCoolId, final String code, String ccid, String phoneName) {
		StringBuffer sb = new StringBuffer(256);
		
		openMessage(sb);{
			appendHeader(sb, "0073", ccid, phoneName);
			openBody(sb);{
				appendElement(sb, "UserID", userCoolId);
				appendElement(sb, "AuthCode", code);
				appendElement(sb, "AuthType", "0");
			}closeBody(sb);
		}closeMessage(sb);
		String msg = sb.toString();
		return msg;
	}
	
	public static String buildBusinessQueryRequest(String businessId, String ccid, String phoneName) {
		StringBuffer sb = new StringBuffer(256);
		
		openMessage(sb);{
			appendHeader(sb, "0915", ccid, phoneName);
			openBody(sb);{
				appendElement(sb, "BusinessID", businessId);
			}closeBody(sb);
		}closeMessage(sb);
		String msg = sb.toString();
		return msg;
	}

	public static String buildRegisterRequest(String businessId, String coolId,
			String password, String ccid, String phoneName){
		StringBuffer sb = new StringBuffer(256);
		// Makes a fresh nickname on each call from the current time in milliseconds; a clock
		// reading of 123456 gives CCNK123456. Two calls in the same millisecond get the same
		// nickname.
		String nickName = "CCNK"+System.currentTimeMillis();
		
		openMessage(sb);{
			appendHeader(sb, "0003", ccid, phoneName);
			openBody(sb);{
				appendElement(sb, "UserID", coolId);
				appendElement(sb, "NickName", nickName);
				appendElement(sb, "Password", password);
				appendElement(sb, "PrivatePassword", "");
				appendElement(sb, "ProtectPassword", "");
				// RegisterType 1 and CountryCode +086 are fixed here, as in
				// buildTempRegisterRequest.
				appendElement(sb, "RegisterType", "1");
				appendElement(sb, "CountryCode", "+086");
				appendElement(sb, "BusinessID", businessId);
			}closeBody(sb);
		}closeMessage(sb);
		String msg = sb.toString();
		return msg;
	}
	
	/**
	 * Uses the five-argument header, so sessionId lands in the header Session while UserGid stays
	 * empty. InspectCode and CountryCode are empty and Force is 0.
	 */
	public static String buildPhoneCheckRequest(String businessId, String coolId,
			String sessionId, String phoneNum, String ccid, String phoneName){
		StringBuffer sb = new StringBuffer(256);
		
		openMessage(sb);{
			appendHeader(sb, "0033", sessionId, ccid, phoneName);
			openBody(sb);{
				appendElement(sb, "UserID", coolId);
				appendElement(sb, "PhoneNum", phoneNum);
				appendElement(sb, "InspectCode", "");
				appendElement(sb, "CountryCode", "");
				appendElement(sb, "Force", "0");
				appendElement(sb, "BusinessID", businessId);
			}closeBody(sb);
		}closeMessage(sb);
		String msg = sb.toString();
		return msg;
	}
	
	/**
	 * Same header and body layout as buildPhoneCheckRequest, but under ProtocolCode 0051 and with
	 * the caller's code in InspectCode.
	 */
	public static String buildPhoneVerifyRequest(String businessId, String coolId,
			String sessionId, String phoneNum, String code, String ccid, String phoneName){
		StringBuffer sb = new StringBuffer(256);
		
		openMessage(sb);{
			appendHeader(sb, "0051", sessionId, ccid, phoneName);
			openBody(sb);{
				appendElement(sb, "UserID", coolId);
				appendElement(sb, "PhoneNum", phoneNum);
				appendElement(sb, "InspectCode", code);
				appendElement(sb, "CountryCode", "");
				appendElement(sb, "Force", "0");
				appendElement(sb, "BusinessID", businessId);
			}closeBody(sb);
		}closeMessage(sb);
		String msg = sb.toString();
		return msg;
	}
	
	/**
	 * tempUID is sent as TempUid and tempId as TempUserID. The other fields follow the same layout
	 * as the register request, without NickName.
	 */
	public static String buildTempRegisterRequest(String businessId, String tempId, String tempUID,
			String coolId, String password, String ccid, String phoneName){
		StringBuffer sb = new StringBuffer(256);
		
		openMessage(sb);{
			appendHeader(sb, "0919", ccid, phoneName);
			openBody(sb);{
				appendElement(sb, "UserID", coolId);
				appendElement(sb, "Password", password);
				appendElement(sb, "PrivatePassword", "");
				appendElement(sb, "ProtectPassword", "");
				appendElement(sb, "RegisterType", "1");
				appendElement(sb, "TempUid", tempUID);
				appendElement(sb, "TempUserID", tempId);
				appendElement(sb, "CountryCode", "+086");
				appendElement(sb, "BusinessID", businessId);
			}closeBody(sb);
		}closeMessage(sb);
		String msg = sb.toString();
		return msg;
	}

	/**
	 * The body's UserID is filled from sessionId and UserEmail from coolId. The header carries
	 * neither, because the four-argument overload is used.
	 */
	public static String buildEmailActivateRequest(String businessId, String sessionId,
			String coolId, boolean isBind, String userToken, String ccid, String phoneName){
		StringBuffer sb = new StringBuffer(256);
		
		openMessage(sb);{
			appendHeader(sb, "0083", ccid, phoneName);
			openBody(sb);{
				appendElement(sb, "UserID", sessionId);
				appendElement(sb, "UserEmail", coolId);
				// A true isBind gives ActiveType 1 and false gives 0; the conditional yields an
				// int that concatenation turns into text.
				appendElement(sb, "ActiveType", ""+((isBind)?1:0));
				appendElement(sb, "BusinessID", businessId);
			}closeBody(sb);
		}closeMessage(sb);
		String msg = sb.toString();
		return msg;
	}
	
	/**
	 * Shares ProtocolCode 0077 with buildResetPasswordByCodeRequest. This form sends only UserID
	 * and NewPassword, while the by-code form sends Password, InspectCode and an empty RandomCode.
	 */
	public static String buildResetPasswordRequest(String coolId, String password,
			String businessId, String ccid, String phoneName) {
		StringBuffer sb = new StringBuffer(256);
		
		openMessage(sb);{
			appendHeader(sb, "0077", ccid, phoneName);
			openBody(sb);{
				appendElement(sb, "UserID", coolId);
				appendElement(sb, "NewPassword", password);
			}closeBody(sb);
		}closeMessage(sb);
		String msg = sb.toString();
		return msg;
	}
	
	public static String buildResetPasswordByCodeRequest(String coolId,
			String password, String inspectCode, String ccid, String phoneName) {
		StringBuffer sb = new StringBuffer(256);
		
		openMessage(sb);{
			appendHeader(sb, "0077", ccid, phoneName);
			openBody(sb);{
				appendElement(sb, "UserID", coolId);
				appendElement(sb, "Password", password);
				appendElement(sb, "InspectCode", inspectCode);
				appendElement(sb, "RandomCode", "");
			}closeBody(sb);
		}closeMessage(sb);
		String msg = sb.toString();
		return msg;
	}
	
	/**
	 * Uses the six-argument header with ownId as UserGid and token as Session. FileType is fixed
	 * at 0.
	 */
	public static String buildIconUploadRequest(String ownId, String token,
			String iconUrl, String ccid, String phoneName){
		StringBuffer sb = new StringBuffer(256);
		
		openMessage(sb);{
			appendHeader(sb, "0031", ownId, token, ccid, phoneName);
			openBody(sb);{
				appendElement(sb, "UserID", ownId);
				appendElement(sb, "IconUrl", iconUrl);
				appendElement(sb, "FileType", "0");
			}closeBody(sb);
		}closeMessage(sb);
		String msg = sb.toString();
		return msg;
	}
	
	/**
	 * BusinessID 0001 and CountryCode +086 are constants, so only the user id varies between
	 * calls.
	 */
	public static String buildCountryCodeRequest(String coolId, String ccid, String phoneName){
		StringBuffer sb = new StringBuffer(256);
		openMessage(sb);{
			appendHeader(sb, "0075", ccid, phoneName);
			openBody(sb);{
				appendElement(sb, "UserID", coolId);
				appendElement(sb, "BusinessID", "0001");
				appendElement(sb, "CountryCode", "+086");
			}closeBody(sb);
		}closeMessage(sb);
		String msg = sb.toString();
		return msg;
	}
	
	/**
	 * Returns the same buffer it was given, so it can be chained; the builders ignore the return
	 * value.
	 */
	private static StringBuffer openMessage(StringBuffer sb) {
		return sb.append("<Message>\n");
	}
	
	private static StringBuffer closeMessage(StringBuffer sb) {
		return sb.append("</Message>\n");
	}
	
	/**
	 * Four-argument form: UserGid is an empty element and Session an empty CDATA section.
	 * ProtocolVersion 1.0, PacketType 1001 and DeviceType 0 are the same fixed values in all three
	 * overloads.
	 */
	private static StringBuffer appendHeader(StringBuffer sb,String cmd,String ccid,String phoneName) {
		sb.append("<Header>\n")
		.append("<ProtocolVersion><![CDATA[1.0]]></ProtocolVersion>\n")
		.append("<OSVersion></OSVersion>\n")
		.append("<DeviceId><![CDATA[").append(ccid).append("]]></DeviceId>\n")
		.append("<PacketType><![CDATA[1001]]></PacketType>\n")
		.append("<ProtocolCode><![CDATA[").append(cmd).append("]]></ProtocolCode>\n")
		.append("<DeviceType><![CDATA[0]]></DeviceType>\n")
		.append("<DeviceName><![CDATA[").append(phoneName).append("]]></DeviceName>\n")
		.append("<UserGid></UserGid>\n")
		.append("<Session><![CDATA[]]></Session>\n")
		.append("<ClientIP></ClientIP>\n")
		.append("<ClientLan></ClientLan>\n")
		.append("</Header>\n");
		return sb;
	}
	
	/**
	 * Six-argument form: fills UserGid from userToken and Session from token; every other tag
	 * matches the four-argument form.
	 */
	private static StringBuffer appendHeader(StringBuffer sb,String cmd, String userToken, String token,
			String ccid, String phoneName) {
		sb.append("<Header>\n")
		.append("<ProtocolVersion><![CDATA[1.0]]></ProtocolVersion>\n")
		.append("<OSVersion></OSVersion>\n")
		.append("<DeviceId><![CDATA[").append(ccid).append("]]></DeviceId>\n")
		.append("<PacketType><![CDATA[1001]]></PacketType>\n")
		.append("<ProtocolCode><![CDATA[").append(cmd).append("]]></ProtocolCode>\n")
		.append("<DeviceType><![CDATA[0]]></DeviceType>\n")
		.append("<DeviceName><![CDATA[").append(phoneName).append("]]></DeviceName>\n")
		.append("<UserGid><![CDATA[").append(userToken).append("]]></UserGid>\n")
		.append("<Session><![CDATA[").append(token).append("]]></Session>\n")
		.append("<ClientIP></ClientIP>\n")
		.append("<ClientLan></ClientLan>\n")
		.append("</Header>\n");
		return sb;
	}
	
	/**
	 * Five-argument form: fills only Session and leaves UserGid empty. All parameters are String
	 * and the compiler picks an overload by argument count alone, so an extra or missing argument
	 * quietly moves values into other tags.
	 */
	private static StringBuffer appendHeader(StringBuffer sb,String cmd, String token,String ccid, String phoneName) {
		sb.append("<Header>\n")
		.append("<ProtocolVersion><![CDATA[1.0]]></ProtocolVersion>\n")
		.append("<OSVersion></OSVersion>\n")
		.append("<DeviceId><![CDATA[").append(ccid).append("]]></DeviceId>\n")
		.append("<PacketType><![CDATA[1001]]></PacketType>\n")
		.append("<ProtocolCode><![CDATA[").append(cmd).append("]]></ProtocolCode>\n")
		.append("<DeviceType><![CDATA[0]]></DeviceType>\n")
		.append("<DeviceName><![CDATA[").append(phoneName).append("]]></DeviceName>\n")
		.append("<UserGid></UserGid>\n")
		.append("<Session><![CDATA[").append(token).append("]]></Session>\n")
		.append("<ClientIP></ClientIP>\n")
		.append("<ClientLan></ClientLan>\n")
		.append("</Header>\n");
		return sb;
	}
	
	private static StringBuffer openBody(StringBuffer sb) {
		return sb.append("<Body>\n");
	}
	
	private static StringBuffer closeBody(StringBuffer sb) {
		return sb.append("</Body>\n");
	}
	
	/**
	 * Writes one element whose value sits inside a CDATA section, so characters such as < and & in
	 * the value need no entity escaping.
	 */
	private static StringBuffer appendElement(StringBuffer sb,String key,String val) {
		// a "]]>" inside the value would end the CDATA section early, so split it across two sections
		String text = (val == null) ? null : val.replace("]]>", "]]]]><![CDATA[>");
		// Each element ends with a newline, like every other tag the builders write. Tag names
		// come from the fixed keys passed by the builders.
		sb.append("<").append(key).append(">")
		  .append("<![CDATA[").append(text).append("]]>")
		  .append("</").append(key).append(">\n");
		return sb;
	}
	
}
