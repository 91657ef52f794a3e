/*
 * Turns numeric result codes from the login and user services into user-facing text.
 * getStringResId maps each known code to a string resource id through one switch. getMessage
 * resolves that id through a Context. Both methods are static and keep no state. Any code not
 * listed, negative values included, gets the generic umgr_rcode_fail string.
 */
package com.zalrelor.uac.android.view;

import android.content.Context;

import com.zalrelor.uac.android.R;

public class RcodeMessages {
	/**
	 * Fetches rcode-corresponding string resource id.
	 * @param rcode result code
	 * @return string resource id
	 */
	public static int getStringResId(int rcode) {
		// Starts at the generic failure string; the default branch below assigns the same value.
		int resId = R.string.umgr_rcode_fail;
		// The cases fall into numeric blocks, roughly 11xx, 20xx, 30xx, 40xx and 50xx, with 0 and
		// 1 on their own. Each case assigns one id and breaks, so no case falls through into the
		// next.
		switch(rcode) {
		// Only 0 maps to the ok string. Every other value maps to an error text or to the generic
		// failure string.
		case 0:
			resId = R.string.umgr_rcode_ok;
			break;
		case 1:
			resId = R.string.umgr_rcode_illigel_request;
			break;
		// The 1101–1186 block is not contiguous. Values such as 1117, 1120 or 1150 are missing and
		// reach the default, so getStringResId(1117) returns umgr_rcode_fail.
		case 1101:
			resId = R.string.umgr_rcode_username_used;
			break;
		case 1102:
			resId = R.string.umgr_rcode_user_absent;
			break;
		case 1103:
			resId = R.string.umgr_rcode_password_mismatch;
			break;
		case 1104:
			resId = R.string.umgr_rcode_user_disabled;
			break;
		case 1105:
			resId = R.string.umgr_rcode_user_probation_expired;
			break;
		case 1106:
			resId = R.string.umgr_rcode_device_register_user_too_much;
			break;
		case 1107:
			resId = R.string.umgr_rcode_user_unlogined;
			break;
		case 1108:
			resId = R.string.umgr_rcode_register_failure;
			break;
		case 1109:
			resId = R.string.umgr_rcode_modification_failure;
			break;
		case 1110:
			resId = R.string.umgr_rcode_device_login_user_too_much;
			break;
		case 1111:
			resId = R.string.umgr_rcode_get_password_failure;
			break;
		case 1112:
			resId = R.string.umgr_rcode_incorrect_original_password;
			break;
		case 1113:
			resId = R.string.umgr_rcode_get_userinfo_failure;
			break;
		case 1114:
			resId = R.string.umgr_rcode_user_activated;
			break;
		case 1115:
			resId = R.string.umgr_rcode_activate_link_failure;
			break;
		case 1116:
			resId = R.string.umgr_rcode_userinfo_modification_failure;
			break;
		case 1118:
			resId = R.string.umgr_rcode_logout_failure;
			break;
		case 1119:
			resId = R.string.umgr_rcode_private_password_modification_failure;
			break;
		case 1122:
			resId = R.string.umgr_rcode_database_failure;
			break;
		case 1128:
			resId = R.string.umgr_rcode_phoneno_binded;
			break;
		case 1129:
			resId = R.string.umgr_rcode_link_failure;
			break;
		case 1130:
			resId = R.string.umgr_rcode_device_disabled;
			break;
		case 1133:
			resId = R.string.umgr_rcode_authcode_failure;
			break;
		case 1134:
			resId = R.string.umgr_rcode_authcode_expired;
			break;
		case 1136:
			resId = R.string.umgr_rcode_user_unbind_phoneno;
			break;
		case 1138:
			resId = R.string.umgr_rcode_password_modification_failure;
			break;
		case 1139:
			resId = R.string.umgr_rcode_phoneno_register_required;
			break;
		case 1140:
			resId = R.string.umgr_rcode_illigel_private_password;
			break;
		case 1146:
			resId = R.string.umgr_rcode_illigel_device;
			break;
		case 1147:
			resId = R.string.umgr_rcode_user_unactivited;
			break;
		case 1149:
			resId = R.string.umgr_rcode_user_password_empty;
			break;
		case 1151:
			resId = R.string.umgr_rcode_network_failure;
			break;
		case 1155:
			resId = R.string.umgr_rcode_user_unauthed;
			break;
		case 1156:
			resId = R.string.umgr_rcode_authcode_sent_beyond_maximum;
			break;
		case 1157:
			resId = R.string.umgr_rcode_nickname_existed;
			break;
		case 1158:
			resId = R.string.umgr_rcode_user_forbidden;
			break;
		case 1163:
			resId = R.string.umgr_rcode_session_expired;
			break;
		case 1167:
			resId = R.string.umgr_rcode_deviceid_absent;
			break;
		case 1186:
			resId = R.string.umgr_rcode_third_binded;
			break;
		// Codes 2000–2035 use the umgr_rcode_*app*, *token* and *scope* strings.
		// AppAuthCheckCallback treats 2028 and 2034 as "not yet authorized" rather than as fatal
		// errors.
		case 2000:
			resId = R.string.umgr_rcode_illigel_response_type;
			break;
		case 2001:
			resId = R.string.umgr_rcode_appid_required;
			break;
		case 2002:
			resId = R.string.umgr_rcode_appkey_required;
			break;
		case 2003:
			resId = R.string.umgr_rcode_illigel_http_authorization;
			break;
		case 2004:
			resId = R.string.umgr_rcode_illigel_grant_type;
			break;
		case 2005:
			resId = R.string.umgr_rcode_code_required;
			break;
		case 2006:
			resId = R.string.umgr_rcode_refresh_token_required;
			break;
		case 2007:
			resId = R.string.umgr_rcode_access_token_required;
			break;
		case 2008:
			resId = R.string.umgr_rcode_appid_absent;
			break;
		case 2009:
			resId = R.string.umgr_rcode_illigel_appkey;
			break;
		case 2010:
			resId = R.string.umgr_rcode_illigel_redirect_url;
			break;
		case 2011:
			resId = R.string.umgr_rcode_app_offline;
			break;
		case 2012:
			resId = R.string.umgr_rcode_http_post_required;
			break;
		case 2013:
			resId = R.string.umgr_rcode_illigel_access_token;
			break;
		case 2014:
			resId = R.string.umgr_rcode_access_token_expired;
			break;
		case 2015:
			resId = R.string.umgr_rcode_access_token_abolished;
			break;
		case 2016:
			resId = R.string.umgr_rcode_validate_access_token_failure;
			break;
		case 2017:
			resId = R.string.umgr_rcode_get_appid_failure;
			break;
		case 2018:
			resId = R.string.umgr_rcode_get_code_failure;
			break;
		case 2019:
			resId = R.string.umgr_rcode_get_access_token_by_code_failure;
			break;
		case 2020:
			resId = R.string.umgr_rcode_code_reused;
			break;
		case 2021:
			resId = R.string.umgr_rcode_get_access_token_failure;
			break;
		case 2022:
			resId = R.string.umgr_rcode_get_refresh_token_failure;
			break;
		case 2023:
			resId = R.string.umgr_rcode_get_app_scope_failure;
			break;
		case 2024:
			resId = R.string.umgr_rcode_get_app_scope_on_user_failure;
			break;
		case 2025:
			resId = R.string.umgr_rcode_get_api_failure;
			break;
		case 2026:
			resId = R.string.umgr_rcode_authorize_scope_failure;
			break;
		case 2027:
			resId = R.string.umgr_rcode_authorize_expiretime_failure;
			break;
		case 2028:
			// AppAuthCheckCallback handles 2028 without an error message and starts OAuth2 with
			// false.
			resId = R.string.umgr_rcode_api_unauthorized;
			break;
		case 2034:
			// AppAuthCheckCallback handles 2034 the same way it handles 2028.
			resId = R.string.umgr_rcode_app_apply_permissions_required;
			break;
		case 2035:
			resId = R.string.umgr_rcode_illigel_uid;
			break;
		// Codes 3000–3005 map to the umgr_rcode_http_* strings. ParseDetailCallback does not use
		// this table; it reports any nonzero transport rcode as a photo upload error.
		case 3000:
			resId = R.string.umgr_rcode_http_failure;
			break;
		case 3001:
			resId = R.string.umgr_rcode_http_req_failure;
			break;
		case 3002:
			resId = R.string.umgr_rcode_http_res_failure;
			break;
		case 3003:
			resId = R.string.umgr_rcode_http_recv_failure;
			break;
		case 3004:
			resId = R.string.umgr_rcode_http_client_protocol_failure;
			break;
		case 3005:
			resId = R.string.umgr_rcode_http_ioexception;
			break;
		// The 4000–4010 block ends at 4010; 4011 and above fall to the default.
		case 4000:
			resId = R.string.umgr_rcode_input_appid_mismatch;
			break;
		case 4001:
			resId = R.string.umgr_rcode_json_parse_failure;
			break;
		case 4002:
			resId = R.string.umgr_rcode_server_uninstalled;
			break;
		case 4003:
			resId = R.string.umgr_rcode_server_startup_failure;
			break;
		case 4004:
			resId = R.string.umgr_rcode_illigel_appid_configuration;
			break;
		case 4005:
			resId = R.string.umgr_rcode_response_mismatch;
			break;
		case 4006:
			resId = R.string.umgr_rcode_rpc_failure;
			break;
		case 4007:
			resId = R.string.umgr_rcode_zip_failure;
			break;
		case 4008:
			resId = R.string.umgr_rcode_unzip_failure;
			break;
		case 4009:
			resId = R.string.umgr_rcode_userid_required;
			break;
		case 4010:
			resId = R.string.umgr_rcode_get_local_logininfo_failed;
			break;
		// These 5000-range entries use umgr_error_* or field-specific names. 5004 is missing and
		// yields the generic failure text.
		case 5000:
			resId = R.string.umgr_error_illigel_username;
			break;
		case 5001:
			resId = R.string.umgr_error_illigel_authcode;
			break;
		case 5002:
			resId = R.string.umgr_error_illigel_pwd;
			break;
		case 5003:
			resId = R.string.umgr_error_illigel_confirm_pwd;
			break;
		case 5005:
			resId = R.string.umgr_rcode_illigel_phone;
			break;
		case 5006:
			resId = R.string.umgr_rcode_illigel_mail;
			break;
		default:
			resId = R.string.umgr_rcode_fail;
			break;
		}
		// The return value is always a valid resource id, never 0, because every path assigns one.
		return resId;
	}
	
	/**
	 * Gets rcode-corresponding message.
	 * @param context UAC context
	 * @param rcode result code
	 * @return message
	 */
	public static String getMessage(Context context, int rcode) {
		// context.getString resolves the id for the context's current locale and configuration.
		// For example, getMessage(ctx, 1163) returns the text of umgr_rcode_session_expired.
		int resId = getStringResId(rcode);
		return context.getString(resId);
	}
}
