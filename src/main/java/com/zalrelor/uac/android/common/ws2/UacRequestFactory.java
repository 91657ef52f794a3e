package com.zalrelor.uac.android.common.ws2;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import com.zalrelor.uac.android.common.ws.BaseRequestFactory;
import com.zalrelor.uac.android.common.ws.GetAgent;
import com.zalrelor.uac.android.common.ws.HttpAgent;
import com.zalrelor.uac.android.common.ws.PostAgent;

/**
 * 创建Uac认证服务本地请求的工厂类
 */
public class UacRequestFactory extends BaseRequestFactory {
	private static final String UAC_SERVER = "https://passport.example/uac";
	private static final String REDIRECT_URI = "auth://auth.example";

	public static UacRequestFactory create(final Context context,final String wsAddress,final String wsPath) {
        return new UacRequestFactory(context,wsAddress,wsPath);
    }	
	private UacRequestFactory(final Context context,final String wsAddress,final String wsPath) {
        setWsAddress(wsAddress);
        setWsPath(wsPath);
   }
	

	
	/**
	 * 创建登录请求
	 * 
	 * @param account 帐号名
	 * @param pwd 密码
	 * @param appId 访问者
	 * @return 返回HttpAgent对象
	 */
	public HttpAgent buildLoginRequest(final String account,final String pwd,final String appId) {
		final Uri.Builder builder = buildUri(UAC_SERVER, "login");
		final HttpAgent.ParamBuilder pb = new HttpAgent.ParamBuilder();
		addParam(pb, "account", account);
		addParam(pb, "pwd", pwd);
		addParam(pb, "appid", appId);
		return new PostAgent(builder.toString(), pb.buildString());
	}
	/**
	 * 创建登录请求
	 * 
	 * @param account 帐号名
	 * @param pwd 密码
	 * @param appId 访问者
	 * @return 返回HttpAgent对象
	 */
	public HttpAgent buildLoginRequestAlt(final String account,final String pwd,final String appId) {
		final Uri.Builder builder = buildUri(UAC_SERVER, "login");
		final HttpAgent.ParamBuilder pb = new HttpAgent.ParamBuilder();
		addParam(pb, "account", account);
		addParam(pb, "pwd", pwd);
		addParam(pb, "appid", appId);
		return new PostAgent(builder.toString(), pb.buildString());
	}

	/**
	 * 创建第三方登录请求
	 * 
	 * @param tokenId 第三方令牌
	 * @param openId 第三方用户id
	 * @param appId 访问者
	 * @return 返回HttpAgent对象
	 */
	public HttpAgent loginThird(final String tokenId,final String openId,final String appId) {
		final Uri.Builder builder = buildUri(UAC_SERVER, "login/third");
		final HttpAgent.ParamBuilder pb = new HttpAgent.ParamBuilder();
		addParam(pb, "tokenid", tokenId);
		addParam(pb, "openid", openId);
		addParam(pb, "appid", appId);
		return new PostAgent(builder.toString(), pb.buildString());
	}

	/**
	 * 创建注销请求
	 * 
	 * @param uid 用户id
	 * @param sid 令牌
	 * @param oldpwd 密码
	 * @param appId 访问者
	 * @return 返回PostAgent对象
	 */
	public PostAgent buildLogoutRequest(final String uid,final String sid,final String oldpwd,final String appId) {
		final Uri.Builder builder = buildUri(UAC_SERVER, "logout");
		final HttpAgent.ParamBuilder pb = new HttpAgent.ParamBuilder();
		addParam(pb, "uid", uid);
		addParam(pb, "sid", sid);
		addParam(pb, "pwd", oldpwd);
		addParam(pb, "appid", appId);
		return new PostAgent(builder.toString(), pb.buildString());
	}
	
	/**
	 * 创建手机号码注册验证码请求
	 * 
	 * @param phone 手机号
	 * @param appId 访问者
	 * @return 返回HttpAgent对象
	 */
	public HttpAgent buildRegisterPhoneCodeRequest(final String phone,final String appId) {
		final Uri.Builder builder = buildUri(UAC_SERVER, "register/phone/get_activate_code");
		final HttpAgent.ParamBuilder pb = new HttpAgent.ParamBuilder();
		addParam(pb, "phone", phone);
		addParam(pb, "appid", appId);
		return new PostAgent(builder.toString(), pb.buildString());
	}

	/**
	 * 创建手机号码注册请求
	 * 
	 * @param phone 手机号
	 * @param activateCode 验证码
	 * @param pwd 密码
	 * @param nickname 昵称
	 * @param appId 访问者
	 * @return 返回HttpAgent对象
	 */
	public HttpAgent buildRegisterPhoneRequest(final String phone,final String activateCode,
			final String pwd,final String nickname,final String appId) {
		final Uri.Builder builder = buildUri(UAC_SERVER, "register/phone/register");
		final HttpAgent.ParamBuilder pb = new HttpAgent.ParamBuilder();
		addParam(pb, "phone", phone);
		addParam(pb, "activate_code", activateCode);
		addParam(pb, "pwd", pwd);
		addParam(pb, "nickname", nickname);
		addParam(pb, "appid", appId);
		return new PostAgent(builder.toString(), pb.buildString());
	}	
	
	/**
	 * 创建邮箱是否注册请求
	 * 
	 * @param email 邮箱
	 * @param appId 访问者
	 * @return 返回HttpAgent对象
	 */
	public HttpAgent buildCheckEmailRequest(final String email,final String appId) {
		final Uri.Builder builder = buildUri(UAC_SERVER, "register/email/check_present");
		appendParam(builder, "email", email);
		appendParam(builder, "appid", appId);
		return new GetAgent(builder.toString());
	}
	
	/**
	 * 创建邮箱注册请求
	 * 
	 * @param email 邮箱
	 * @param pwd 密码
	 * @param nickname 昵称
	 * @param appId 访问者
	 * @return 返回HttpAgent对象
	 */
	public HttpAgent buildRegisterEmailRequest(final String email,final String pwd,
			final String nickname,final String appId) {
		final Uri.Builder builder = buildUri(UAC_SERVER, "register/email/get_link");
		final HttpAgent.ParamBuilder pb = new HttpAgent.ParamBuilder();
		addParam(pb, "email", email);
		addParam(pb, "pwd", pwd);
		addParam(pb, "nickname", nickname);
		addParam(pb, "appid", appId);
		return new PostAgent(builder.toString(), pb.buildString());
	}
	
	/**
	 * 创建快速注册请求
	 * 
	 * @param appId 访问者
	 * @return 返回HttpAgent对象
	 */
	public HttpAgent buildQuickRegisterRequest(final String appId) {
		final Uri.Builder builder = buildUri(UAC_SERVER, "register/quick_register");
		final HttpAgent.ParamBuilder pb = new HttpAgent.ParamBuilder();
		addParam(pb, "appid", appId);
		return new PostAgent(builder.toString(), pb.buildString());
	}	
	
	/**
	 * 创建手机卡激活轮询请求
	 * 
	 * @param imsi 国际移动用户识别码
	 * @param ccid sim卡序列号
	 * @param appId 访问者
	 * @return 返回HttpAgent对象
	 */
	public HttpAgent buildActivatePollingRequest(final String imsi,final String ccid,final String appId) {
		final Uri.Builder builder = buildUri(UAC_SERVER, "activate/polling");
		final HttpAgent.ParamBuilder pb = new HttpAgent.ParamBuilder();
		addParam(pb, "imsi", imsi);
		addParam(pb, "ccid", ccid);
		addParam(pb, "appid", appId);
		return new PostAgent(builder.toString(), pb.buildString());
	}		
	
	/**
	 * 创建手机号码找回密码之获取验证码
	 * 
	 * @param phone 手机号
	 * @param appId 访问者
	 * @return 返回HttpAgent对象
	 */
	public HttpAgent buildForwardPhoneCodeRequest(final String phone,final String appId) {
		final Uri.Builder builder = buildUri(UAC_SERVER, "forward/phone/get_activate_code");
		final HttpAgent.ParamBuilder pb = new HttpAgent.ParamBuilder();
		addParam(pb, "phone", phone);
		addParam(pb, "appid", appId);
		return new PostAgent(builder.toString(), pb.buildString());
	}

	/**
	 * 创建手机号码找回请求
	 * 
	 * @param phone 手机号
	 * @param activateCode 验证码
	 * @param uid 用户id(要找回的账号userid)
	 * @param pwd 密码
	 * @param appId 访问者
	 * @return 返回HttpAgent对象
	 */
	public HttpAgent buildForwardPhoneRequest(final String phone,final String activateCode,
			final String uid,final String pwd,final String appId) {
		final Uri.Builder builder = buildUri(UAC_SERVER, "forward/phone/forward");
		final HttpAgent.ParamBuilder pb = new HttpAgent.ParamBuilder();
		addParam(pb, "phone", phone);
		addParam(pb, "activate_code", activateCode);
		addParam(pb, "uid", uid);
		addParam(pb, "pwd", pwd);
		addParam(pb, "appid", appId);
		return new PostAgent(builder.toString(), pb.buildString());
	}	
	
	/**
	 * 创建邮箱找回请求
	 * 
	 * @param email 邮箱
	 * @param uid 用户id
	 * @param pwd 密码
	 * @param appId 访问者
	 * @return 返回HttpAgent对象
	 */
	public HttpAgent buildForwardEmailRequest(final String email,final String uid,
			final String pwd,final String appId) {
		final Uri.Builder builder = buildUri(UAC_SERVER, "forward/email/get_link");
		final HttpAgent.ParamBuilder pb = new HttpAgent.ParamBuilder();
		addParam(pb, "email", email);
		addParam(pb, "uid", uid);
		addParam(pb, "pwd", pwd);
		addParam(pb, "appid", appId);
		return new PostAgent(builder.toString(), pb.buildString());
	}	
	
	/**
	 * 创建第三方帐号找回请求
	 * 
	 * @param thirdId 第三方账号id
	 * @param account 帐号名
	 * @param pwd 密码
	 * @param appId 访问者
	 * @return 返回HttpAgent对象
	 */
	public HttpAgent buildForwardThirdRequest(final String thirdId,final String account,
			final String pwd,final String appId) {
		final Uri.Builder builder = buildUri(UAC_SERVER, "forward/thirld/forward");
		final HttpAgent.ParamBuilder pb = new HttpAgent.ParamBuilder();
		addParam(pb, "thirdid", thirdId);
		addParam(pb, "account", account);
		addParam(pb, "pwd", pwd);
		addParam(pb, "appid", appId);
		return new PostAgent(builder.toString(), pb.buildString());
	}	
	
	/**
	 * 创建手机号码绑定验证码请求
	 * 
	 * @param phone 手机号
	 * @param appId 访问者
	 * @return 返回HttpAgent对象
	 */
	public HttpAgent buildBindPhoneCodeRequest(final String phone,final String appId) {
		final Uri.Builder builder = buildUri(UAC_SERVER, "bind/phone/get_activate_code");
		final HttpAgent.ParamBuilder pb = new HttpAgent.ParamBuilder();
		addParam(pb, "phone", phone);
		addParam(pb, "appid", appId);
		return new PostAgent(builder.toString(), pb.buildString());
	}

	/**
	 * 创建手机号码绑定请求
	 * 
	 * @param phone 手机号
	 * @param activateCode 验证码
	 * @param uid 要绑定的账号id
	 * @param pwd 密码
	 * @param appId 访问者
	 * @return 返回HttpAgent对象
	 */
	public HttpAgent buildBindPhoneRequest(final String phone,final String activateCode,
			final String uid,final String pwd,final String appId) {
		final Uri.Builder builder = buildUri(UAC_SERVER, "bind/phone/bind");
		final HttpAgent.ParamBuilder pb = new HttpAgent.ParamBuilder();
		addParam(pb, "phone", phone);
		addParam(pb, "activate_code", activateCode);
		addParam(pb, "uid", uid);
		addParam(pb, "pwd", pwd);
		addParam(pb, "appid", appId);
		return new PostAgent(builder.toString(), pb.buildString());
	}	
	
	/**
	 * 创建邮箱绑定请求
	 * 
	 * @param email 邮箱
	 * @param uid 要绑定的账号id
	 * @param pwd 密码
	 * @param appId 访问者
	 * @return 返回HttpAgent对象
	 */
	public HttpAgent buildBindEmailRequest(final String email,final String uid,
			final String pwd,final String appId) {
		final Uri.Builder builder = buildUri(UAC_SERVER, "bind/email/get_link");
		final HttpAgent.ParamBuilder pb = new HttpAgent.ParamBuilder();
		addParam(pb, "email", email);
		addParam(pb, "uid", uid);
		addParam(pb, "pwd", pwd);
		addParam(pb, "appid", appId);
		return new PostAgent(builder.toString(), pb.buildString());
	}	
	
	/**
	 * 创建手机号码找回密码之获取验证码
	 * 
	 * @param phone 手机号
	 * @param appId 访问者
	 * @return 返回HttpAgent对象
	 */
	public HttpAgent buildFindPwdPhoneCodeRequest(final String phone,final String appId) {
		final Uri.Builder builder = buildUri(UAC_SERVER, "findpwd/phone/get_activate_code");
		final HttpAgent.ParamBuilder pb = new HttpAgent.ParamBuilder();
		addParam(pb, "phone", phone);
		addParam(pb, "appid", appId);
		return new PostAgent(builder.toString(), pb.buildString());
	}

	/**
	 * 创建手机号码找回密码（重置密码）请求
	 * 
	 * @param phone 手机号
	 * @param activateCode 验证码
	 * @param pwd 密码
	 * @param appId 访问者
	 * @return 返回HttpAgent对象
	 */
	public HttpAgent buildFindPwdPhoneSetRequest(final String phone,final String activateCode,
			final String pwd,final String appId) {
		final Uri.Builder builder = buildUri(UAC_SERVER, "findpwd/phone/set_pwd");
		final HttpAgent.ParamBuilder pb = new HttpAgent.ParamBuilder();
		addParam(pb, "phone", phone);
		addParam(pb, "activate_code", activateCode);
		addParam(pb, "pwd", pwd);
		addParam(pb, "appid", appId);
		return new PostAgent(builder.toString(), pb.buildString());
	}	
	
	/**
	 * 创建邮箱找回密码之获取链接
	 * 
	 * @param email 邮箱
	 * @param uid 用户id
	 * @param pwd 密码
	 * @param appId 访问者
	 * @return 返回HttpAgent对象
	 */
	public HttpAgent buildFindPwdEmailRequest(final String email,final String uid,
			final String pwd,final String appId) {
		final Uri.Builder builder = buildUri(UAC_SERVER, "findpwd/email/get_link");
		final HttpAgent.ParamBuilder pb = new HttpAgent.ParamBuilder();
		addParam(pb, "email", email);
		addParam(pb, "uid", uid);
		addParam(pb, "pwd", pwd);
		addParam(pb, "appid", appId);
		return new PostAgent(builder.toString(), pb.buildString());
	}	
	
	/**
	 * 创建设置用户信息请求
	 * 
	 * @param uid 用户id
	 * @param sid 令牌
	 * @param oldPwd 原密码(可选，修改密码要填写)
	 * @param newPwd 新密码（可选，修改密码要填写）
	 * @param appId 访问者
	 * @return 返回HttpAgent对象
	 */
	public HttpAgent buildSetUserInfoRequest(final String uid,final String sid,
			final String oldPwd,final String newPwd,
			final String appId) {
		final Uri.Builder builder = buildUri(UAC_SERVER, "user/set_user_info");
		final HttpAgent.ParamBuilder pb = new HttpAgent.ParamBuilder();
		addParam(pb, "uid", uid);
		addParam(pb, "sid", sid);
		addParam(pb, "old_pwd", oldPwd);
		addParam(pb, "new_pwd", newPwd);
		addParam(pb, "appid", appId);
		return new PostAgent(builder.toString(), pb.buildString());
	}	
	/**
	 * 创建设置用户信息请求
	 * 
	 * @param uid 用户id
	 * @param sid 令牌
	 * @param appId 访问者
	 * @param infoBundle 用户信息bundle
	 * @return 返回HttpAgent对象
	 */
	public HttpAgent buildSetUserInfoBundleRequest(final String uid,final String sid,
			final String appId,final Bundle infoBundle) {
		final Uri.Builder builder = buildUri(UAC_SERVER, "user/set_user_info");
		final HttpAgent.ParamBuilder pb = new HttpAgent.ParamBuilder();
		addParam(pb, "uid", uid);
		addParam( pb, "sid", sid);
		addParam( pb, "appid", appId);
		final HttpAgent.ParamBuilder pbi = new HttpAgent.ParamBuilder();
		addParams(pbi, infoBundle);
		appendParam(builder, "userinfo", pbi.buildString());
		return  new PostAgent(builder.toString(), pb.buildString());
	}
	
	/**
	 * 创建获取用户基础信息请求
	 * 
	 * @param uid 用户id
	 * @param sid 令牌
	 * @param appId 访问者
	 * @return 返回HttpAgent对象
	 */
	public HttpAgent buildGetBasicUserInfoRequest(final String uid,final String sid,final String appId) {
		final Uri.Builder builder = buildUri(UAC_SERVER, "user/get_basic_user_info");
		final HttpAgent.ParamBuilder pb = new HttpAgent.ParamBuilder();
		addParam(pb, "uid", uid);
		addParam(pb, "sid", sid);
		addParam(pb, "appid", appId);
		return new PostAgent(builder.toString(), pb.buildString());
	}		
	
	/**
	 * 创建获取用户详细信息请求
	 * 
	 * @param uid 用户id
	 * @param sid 令牌
	 * @param appId 访问者
	 * @return 返回HttpAgent对象
	 */
	public HttpAgent buildGetDetailUserInfoRequest(final String uid,final String sid,final String appId) {
		final Uri.Builder builder = buildUri(UAC_SERVER, "user/get_detail_user_info");
		final HttpAgent.ParamBuilder pb = new HttpAgent.ParamBuilder();
		addParam(pb, "uid", uid);
		addParam(pb, "sid", sid);
		addParam(pb, "appid", appId);
		return new PostAgent(builder.toString(), pb.buildString());
	}		
	
	/**
	 * 创建获取授权应用信息请求
	 * 
	 * @param appId 访问者
	 * @return 返回HttpAgent对象
	 */
	public HttpAgent buildGetAppInfoRequest(final String appId) {
		final Uri.Builder builder = buildUri(UAC_SERVER, "oauth2/get_app_info");
		appendParam(builder, "redirect_uri", REDIRECT_URI);
		appendParam(builder, "appid", appId);
		return new GetAgent(builder.toString());
	}		
	
	/**
	 * 创建检查是否授权请求
	 * 
	 * @param uid 用户id
	 * @param appId 访问者
	 * @param scope 应用申请的range
	 * @return 返回HttpAgent对象
	 */
	public HttpAgent buildCheckAuthorizeRequest(final String uid,final String appId,final String scope) {
		final Uri.Builder builder = buildUri(UAC_SERVER, "oauth2/check_authorize");
		appendParam(builder, "uid", uid);
		appendParam(builder, "appid", appId);
		appendParam(builder, "scope", scope);
		return new GetAgent(builder.toString());
	}			
	
	/**
	 * 创建授权码模式之获取授权码请求
	 * 
	 * @param uid 用户id
	 * @param sid 会话id
	 * @param appId 访问者
	 * @param scope 应用申请的range
	 * @return 返回HttpAgent对象
	 */
	public HttpAgent buildAuthorizeCodeRequest(final String uid,final String sid,final String appId,final String scope) {
		final Uri.Builder builder = buildUri(UAC_SERVER, "oauth2/authorize");
		appendParam(builder, "response_type", "code");
		appendParam(builder, "uid", uid);
		appendParam(builder, "sid", sid);
		appendParam(builder, "appid", appId);
		appendParam(builder, "redirect_uri", REDIRECT_URI);
		appendParam(builder, "scope", scope);
		appendParam(builder, "display", "mobile");
		return new GetAgent(builder.toString());
	}			
	
	/**
	 * 创建隐式模式之获取令牌请求
	 * 
	 * @param uid 用户id
	 * @param appId 访问者
	 * @param scope 应用申请的range
	 * @return 返回HttpAgent对象
	 */
	public HttpAgent buildAuthorizeTokenRequest(final String uid,final String appId,final String scope) {
		final Uri.Builder builder = buildUri(UAC_SERVER, "oauth2/authorize");
		appendParam(builder, "response_type", "token");
		appendParam(builder, "uid", uid);
		appendParam(builder, "appid", appId);
		appendParam(builder, "redirect_uri", REDIRECT_URI);
		appendParam(builder, "scope", scope);
		appendParam(builder, "display", "mobile");
		return new GetAgent(builder.toString());
	}				
	
	/**
	 * 创建授权码模式之换取access_token请求
	 * 
	 * @param authCode 授权码
	 * @param appId 云平台分配的appid
	 * @param appKey 云平台分配的appkey
	 * @return 返回HttpAgent对象
	 */
	public HttpAgent buildAccessTokenRequest(final String authCode,final String appId,final String appKey) {
		final Uri.Builder builder = buildUri(UAC_SERVER, "oauth2/token");
		appendParam(builder, "grant_type", "authorization_code");
		appendParam(builder, "authcode", authCode);
		appendParam(builder, "appid", appId);
		appendParam(builder, "appkey", appKey);
		appendParam(builder, "redirect_uri", REDIRECT_URI);
		return new GetAgent(builder.toString());
	}				
	
	/**
	 * 创建刷新access_token请求
	 * 
	 * @param appId 云平台分配的appid
	 * @param appKey 云平台分配的appkey
	 * @param refreshToken 刷新令牌
	 * @return 返回HttpAgent对象
	 */
	public HttpAgent buildRefreshTokenRequest(final String appId,final String appKey,final String refreshToken) {
		final Uri.Builder builder = buildUri(UAC_SERVER, "oauth2/token");
		appendParam(builder, "grant_type", "refresh_token");
		appendParam(builder, "appid", appId);
		appendParam(builder, "appkey", appKey);
		appendParam(builder, "refresh_token", refreshToken);
		return new GetAgent(builder.toString());
	}					
	
	//积分系统
	/**
	 * 创建获取总积分请求
	 * 
	 * @param uid 用户id
	 * @param sid 令牌
	 * @param appId 访问者
	 * @return 返回HttpAgent对象
	 */
	public HttpAgent buildGetTotalScoreRequest(final String uid,final String sid,final String appId) {
		final Uri.Builder builder = buildUri(UAC_SERVER, "m/score/get_total_score");
		final HttpAgent.ParamBuilder pb = new HttpAgent.ParamBuilder();
		addParam(pb, "uid", uid);
		addParam(pb, "sid", sid);
		addParam(pb, "appid", appId);
		return new PostAgent(builder.toString(), pb.buildString());
	}			
	
	/**
	 * 创建兑换记录请求
	 * @param uid 用户id
	 * @param sid 令牌
	 * @param appid 访问者
	 * @param start_date 日期
	 * @param page_offset 偏移页数
	 * @param page_size  每页数量
	 * @param page_number 第几页
	 * @return 返回HttpAgent对象
	 */
	public HttpAgent buildExchangeRecordsRequest(String uid, String sid, String appid
			,String start_date,int page_offset, int page_size, int page_number){
		final Uri.Builder builder = buildUri(UAC_SERVER, "m/score/get_exchange_records");
		final HttpAgent.ParamBuilder pb = new HttpAgent.ParamBuilder();
		addParam(pb, "uid", uid);
		addParam(pb, "sid", sid);
		addParam(pb, "appid", appid);
		addParam(pb, "start_date", start_date);
		addParam(pb, "page_offset", page_offset+"");
		addParam(pb, "page_size", page_size+"");
		addParam(pb, "page_number", page_number+"");
		return new PostAgent(builder.toString(), pb.buildString());
	}
	/**
	 * 消费记录
	 * @param uid 用户id
	 * @param sid 令牌
	 * @param appid 访问者
	 * @param start_date 日期
	 * @param page_offset 偏移页数
	 * @param page_size  每页数量
	 * @param page_number 第几页
	 * @return 返回HttpAgent对象
	 */
	public HttpAgent buildConsumeRecordsRequest(String uid,String sid,String appid,String start_date,int page_offset,int page_size, int page_number){
		final Uri.Builder builder = buildUri(UAC_SERVER, "m/score/get_consume_records");
		final HttpAgent.ParamBuilder pb = new HttpAgent.ParamBuilder();
		addParam(pb, "uid", uid);
		addParam(pb, "sid", sid);
		addParam(pb, "appid", appid);
		addParam(pb, "start_date", start_date);
		addParam(pb, "page_offset", page_offset+"");
		addParam(pb, "page_size", page_size+"");
		addParam(pb, "page_number", page_number+"");
		return new PostAgent(builder.toString(), pb.buildString());
	}
	}
