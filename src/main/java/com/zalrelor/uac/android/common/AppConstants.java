/*
 * Holds app-wide intent extra keys, intent actions and integer codes shared by the services and
 * screens. Because it extends UserConstants, the user keys and server paths can also be reached
 * through AppConstants. All values are compile-time constants, so they are copied into the classes
 * that read them, and changing one needs a rebuild of those classes.
 */
package com.zalrelor.uac.android.common;

public class AppConstants extends UserConstants {
	
	public static final int STATE_117 = 117;
	
	/**
	 * Key under which Authenticator.addAccount passes STYLE_PROLOGUE to the prologue screen.
	 */
	public static final String EXTRA_STYLE = "style";
	
	public static final int STYLE_100 = 100;
	public static final int STYLE_PROLOGUE = 101;
	public static final int STYLE_102 = 102;
	public static final int STYLE_103 = 103;
	
	public static final String EXTRA_APP_NAME = "appName";
	
	public static final String EXTRA_APP_LOGO_URL = "appLogoUrl";
	
	public static final String EXTRA_APP_SCOPE = "appScope";
	
	public static final String ACTION_AUTHORIZE = "Authorize";
	
	public static final String EXTRA_LOCAL_AVATAR_URL = "localAvatarUrl";
	
	public static final String EXTRA_CLAUSE_TITLE_ID = "clauseTitleId";
	
	public static final String EXTRA_WHAT = "what";
	
	public static final String EXTRA_RESULT_CODE = "rcode";
	
	public static final String EXTRA_LOGIN = "login";
	
	public static final String EXTRA_COUNTDOWN = "countdown";
	
	public static final String EXTRA_AUTH_CODE = "authCode";
	
	public static final String SOURCE_ID = "1010003";
	
	/**
	 * ACCESS_SSO, START_SSO, thirdlogin and the UserConstants actions all begin with this prefix;
	 * ACTION_AUTHORIZE does not.
	 */
	public static final String PACKAGE_PREFIX = "com.zalrelor.uac";
	
	public static final String EXTRA_CALL_TYPE = "callType";
	public static final int CALL_TYPE_DEFAULT = 0;
	public static final int CALL_TYPE_ALT = 1;
	
	public static final String EXTRA_BIND_TYPE = "bindType";
	public static final int BIND_TYPE_DEFAULT = 0;
	public static final int BIND_TYPE_ALT = 1;
	
	public static final String EXTRA_MODIFY_TYPE = "modify_type";
	
	public static final String EXTRA_RESPONSE_TYPE = "responseType";
	public static final int MODE_1 = 1;
	public static final int MODE_2 = 2;
	public static final int MODE_3 = 3;
	public static final int MODE_4 = 4;
	public static final int MODE_5 = 5;
	public static final int MODE_6 = 6;
	
	public static final String EXTRA_ACCOUNT = "account";
	
	/**
	 * Same key string as EXTRA_STYLE, so a value written under either constant is read back under
	 * the other.
	 */
	public static final String EXTRA_STYLE_ALT = "style";
	
	public static final int ORIENTATION_DEFAULT = 0;
	public static final int ORIENTATION_ALT = 1;
	
	/**
	 * AuthenticationService.onBind returns the InvokeDispatcher binder for either of these two
	 * actions; every other action gets the authenticator binder.
	 */
	public static final String ACTION_ACCESS_SSO = "com.zalrelor.uac.ACCESS_SSO";
	public static final String ACTION_START_SSO = "com.zalrelor.uac.START_SSO";
	/**
	 * Start action that makes AuthenticationService seed the login store from the uid, userName,
	 * pwd and sid extras.
	 */
	public static final String ACTION_THIRD_LOGIN = "com.zalrelor.uac.thirdlogin";
	
	public static final String EXTRA_TOKEN = "token";
	
	public static final String EXTRA_CODE = "code";
	
	public static final String EXTRA_TICKET = "tkt";
	
	/**
	 * Same string as UserConstants.KEY_UID.
	 */
	public static final String EXTRA_UID = "uid";
	
	public static final String EXTRA_SID = "sid";
	
	/**
	 * A String rather than an int, so compare result strings with equals.
	 */
	public static final String SUCCESS_CODE_1000000 = "1000000";
	
	public static final String EMPTY_STRING = "";
	
	public static final String EXTRA_SCREEN_ORIENTATION = "screenOrientation";
	
	public static final String EXTRA_ACTIVITY_RESPONSE = "activityResponse";
	
	public static final String EXTRA_REQUEST_CODE = "requestCode";
	
	public static final String EXTRA_RESPONSE_CODE = "responseCode";
	
	public static final int RESULT_100 = 100;
	public static final int RESULT_101 = 101;
	public static final int RESULT_102 = 102;
	public static final int RESULT_103 = 103;
	public static final int RESULT_104 = 104;
	public static final int RESULT_105 = 105;
	public static final int RESULT_106 = 106;
	
	public static final int RESULT_110 = 110;
	public static final int RESULT_111 = 111;
	public static final int RESULT_112 = 112;
	public static final int RESULT_113 = 113;
	public static final int RESULT_114 = 114;
	public static final int RESULT_115 = 115;
	public static final int RESULT_116 = 116;
}
