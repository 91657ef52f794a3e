/*
 * Defines the string keys, server paths and intent actions for user data, and AppConstants
 * inherits all of them. The keys name profile fields, account bindings and token fields. The paths
 * are relative and begin with a slash. Most score endpoints come in a current /api/m/score form
 * paired with a _LEGACY /score/m form.
 */
package com.zalrelor.uac.android.common;

/**
 * This class defines some constants related to user.
 */
public class UserConstants {
	
	/**
	 * Same string "uid" as AppConstants.EXTRA_UID, so either constant reads the same extra or
	 * field.
	 */
	public static final String KEY_UID = "uid";
	
	public static final String KEY_SRC_HASH = "src_hash";
	
	public static final String KEY_USERNAME = "username";
	
	public static final String KEY_PASSWORD = "password";
	
	public static final String KEY_NICKNAME = "nickname";
	
	public static final String KEY_SEX = "sex";
	
	public static final String KEY_BIRTHDAY = "birthday";
	
	public static final String KEY_NAME = "name";
	
	public static final String KEY_AGE = "age";
	
	public static final String KEY_MOOD = "mood";
	
	public static final String KEY_HEAD_ICON_URL = "headIconUrl";
	
	public static final String KEY_HIGH_DEF_URL = "highDefUrl";
	
	public static final String KEY_EDUCATION = "education";
	
	public static final String KEY_GRADUATED = "graduated";
	
	public static final String KEY_CAREER = "career";
	
	public static final String KEY_COMPANY = "company";
	
	public static final String KEY_POSITION = "position";
	
	public static final String KEY_CITY = "city";
	
	public static final String KEY_ADDRESS = "address";
	
	public static final String KEY_POSTCODE = "postcode";
	
	public static final String KEY_PHONE_BINDED = "phoneBinded";
	
	public static final String KEY_EMAIL_BINDED = "emailBinded";
	
	public static final String KEY_QQ_BINDED = "qqBinded";
	
	public static final String KEY_SINA_WEIBO_BINDED = "sinaWeiboBinded";
	
	public static final String KEY_MSN_BINDED = "msnBinded";
	
	/**
	 * Like every path here, it starts with a slash and has no host, so callers must prefix a base
	 * address; this one has no /api/m counterpart.
	 */
	public static final String PATH_GET_USER_INFO = "/UserManage/get_user_info";
	
	/**
	 * LOGIN_TYPE_WAP and LOGIN_TYPE_SSO are the two values defined for this key.
	 */
	public static final String KEY_LOGIN_TYPE = "loginType";
	
	public static final String LOGIN_TYPE_WAP = "wap";
	
	public static final String LOGIN_TYPE_SSO = "sso";
	
	public static final String KEY_APP_ID = "appId";
	
	public static final String KEY_APP_KEY = "appKey";
	
	public static final String KEY_OPEN_ID = "openId";
	
	public static final String KEY_SCOPE = "scope";
	
	public static final String KEY_ACCESS_TOKEN = "accessToken";
	
	public static final String KEY_REFRESH_TOKEN = "refreshToken";
	
	public static final String KEY_EXPIRE_TIME_MILLIS = "expireTimeMillis";
	
	public static final String KEY_LAST_TIME_MILLIS = "lastTimeMillis";
	
	public static final String KEY_AUTH_CODE = "authCode";
	
	public static final String KEY_THIRD_ID = "thirdId";
	
	public static final String PATH_GET_BASIC_USER_INFO = "/api/m/user/get_basic_user_info";

	public static final String PATH_GET_DETAIL_USER_INFO = "/api/m/user/get_detail_user_info";
	
	/**
	 * Each score endpoint has a pair that shares its last segment, for example get_total_score
	 * under both /api/m/score/ and /score/m/; when adding an endpoint, keep the two forms in step.
	 */
	public static final String PATH_GET_TOTAL_SCORE = "/api/m/score/get_total_score";
	
	public static final String PATH_GET_TOTAL_SCORE_LEGACY = "/score/m/get_total_score";
	
	public static final String PATH_GET_DETAIL_SCORE_INFO = "/api/m/score/get_detail_score_info";
	
	public static final String PATH_GET_DETAIL_SCORE_INFO_LEGACY = "/score/m/get_detail_score_info";
	
	public static final String PATH_GET_EXCHANGE_RATE = "/api/m/score/get_exchange_rate";
	
	public static final String PATH_GET_EXCHANGE_RATE_LEGACY = "/score/m/get_exchange_rate";
	
	public static final String PATH_EXCHANGE = "/api/m/score/exchange";
	
	public static final String PATH_EXCHANGE_LEGACY = "/score/m/exchange";
	
	public static final String PATH_GET_EXCHANGE_RECORDS = "/api/m/score/get_exchange_records";
	
	public static final String PATH_GET_EXCHANGE_RECORDS_LEGACY = "/score/m/get_exchange_records";
	
	public static final String PATH_CONSUME = "/api/m/score/consume";
	
	public static final String PATH_CONSUME_LEGACY = "/score/m/consume";
	
	public static final String PATH_GET_CONSUME_RECORDS = "/api/m/score/get_consume_records";
	
	public static final String PATH_GET_CONSUME_RECORDS_LEGACY = "/score/m/get_consume_records";
	
	/**
	 * Starts with "?" and ends with "access_token=", so it is appended straight to a path and the
	 * token is concatenated after it, giving path?method=upload&access_token=TOKEN.
	 */
	public static final String QUERY_UPLOAD_SUFFIX = "?method=upload&access_token=";
	
	/**
	 * Carries the same com.zalrelor.uac prefix as the SSO and third-login actions in AppConstants.
	 */
	public static final String ACTION_LOGIN = "com.zalrelor.uac.LOGIN";
	
	public static final String ACTION_LOGOUT = "com.zalrelor.uac.LOGOUT";
	
	/**
	 * Intent actions are compared case-sensitively, so the mixed-case suffix modify_headIcon must
	 * be matched exactly.
	 */
	public static final String ACTION_MODIFY_HEAD_ICON = "com.zalrelor.uac.modify_headIcon";
	
}
