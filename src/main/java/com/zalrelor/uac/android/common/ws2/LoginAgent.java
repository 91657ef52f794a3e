/*
 * Queues account requests without blocking the caller: each request method logs its inputs with
 * secrets masked, hashes passwords with Md5Utils where it needs to, and wraps the arguments and
 * this agent in a job that goes to Executor. The boolean request methods then return true at once,
 * so outcomes reach the caller only through the listener passed in. The agent holds the state
 * those jobs share: a RequestBuilder seeded with device identifiers, the LoginStore with the saved
 * login, and the Context used for broadcasts and connectivity checks. Package-level helpers let
 * jobs check the stored password, convert profile bundles between server and local key names,
 * encode file names and send broadcasts. Instances come from create, which supplies a default
 * store.
 */
package com.zalrelor.uac.android.common.ws2;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.login.LoginInfo;
import com.zalrelor.uac.android.common.login.LoginStore;
import com.zalrelor.uac.android.common.login.SettingsPersistence;
import com.zalrelor.uac.android.common.util.Base64;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.Md5Utils;
import com.zalrelor.uac.android.common.util.SystemUtils;
import com.zalrelor.uac.android.common.ws.HttpTransporter;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.List;

public class LoginAgent
{
  private static final String TAG = "LoginAgent";
  private Context context = null;
  /**
   * Built once in the constructor. Every queued job is handed this agent, and this field is
   * package-private.
   */
  RequestBuilder apiSettings = null;
  /**
   * Source of the saved login. loginAgain swaps in the SettingsPersistence instance if this is
   * ever null.
   */
  LoginStore accountStore = null;

  /**
   * Seeds apiSettings with the device key from the application context as the token and the
   * secondary id as the session key, so these stay fixed for the agent's lifetime.
   */
  private LoginAgent(Context context, LoginStore accountStore)
  {
    this.context = context;
    this.accountStore = accountStore;
    String deviceKey = SystemUtils.getDeviceKey(context.getApplicationContext());
    String secondaryId = SystemUtils.getSecondaryId();
    this.apiSettings = RequestBuilder.create();
    this.apiSettings.setToken(deviceKey);
    this.apiSettings.setSessionKey(secondaryId);
  }

  /**
   * When no store is given, the SettingsPersistence instance for the context is used, so
   * accountStore starts out non-null.
   */
  public static LoginAgent create(Context context, LoginStore accountStore)
  {
    LoginStore store = accountStore;
    if (store == null)
      store = SettingsPersistence.getInstance(context);
    return new LoginAgent(context, store);
  }

  /**
   * Logs in again with the saved credentials. Nothing is queued when no login info is saved, and a
   * null or empty requestedAppId is sent as an empty string.
   */
  public void loginAgain(Context context, String requestedAppId, LoginListener listener)
  {
    if (this.accountStore == null)
      this.accountStore = SettingsPersistence.getInstance(context);
    LoginInfo loginInfo = this.accountStore.getLoginInfo();
    String appId = requestedAppId;
    if (TextUtils.isEmpty(requestedAppId))
      appId = "";
    if (loginInfo != null)
    {
      String password = loginInfo.getPassword();
      // A saved password is either prefixed "MD5:" and already hashed, so "MD5:ab12" becomes
      // "ab12", or plain and hashed here. Either way the job gets a hash.
      if (password.startsWith("MD5:"))
        password = password.substring(4);
      else
        password = Md5Utils.md5(password);
      String user = loginInfo.getUid();
      LogUtils.info("LoginAgent", "[user:" + user + "][pwd:***][appId:" + appId + "] loginAgain ...");

      // The job receives the uid, not the user name, as the account.
      Executor.execute(new LoginAgainJob(this, user, password, appId, listener));
    }
  }

	/**
	 * Hashes the plain password for the request but also passes the original to LoginJob. The true
	 * return means only that the job was queued.
	 */
	public boolean login(String account, String password32, String appId,LoginListener listener) {
		String loginPassword = Md5Utils.md5(password32);
		LogUtils.info("LoginAgent", "[user:" + account + "][pwd:***][appId:" + appId + "] login ...");
		Executor.execute(new LoginJob(this, account, loginPassword, appId, password32,listener));
		return true;
	}

  // Calls DCAccount.login reflectively when that class is present.
  public void loginWithDcAccount(String uid)
  {
    // Any failure, including DCAccount being absent or having no static login(String), is caught
    // and printed, so the caller never sees an exception.
    try
    {
      Class clazz = Class.forName("DCAccount");
      Method method = clazz.getMethod("login", new Class[] { String.class });
      method.invoke(null, new Object[] { uid });
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Uses the same reflective pattern as loginWithDcAccount, calling a static no-argument logout
   * and swallowing any failure.
   */
  public void logoutDcAccount()
  {
    try
    {
      Class clazz = Class.forName("DCAccount");
      Method method = clazz.getMethod("logout", new Class[0]);
      method.invoke(null, new Object[0]);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }

  /**
   * The third-party token is masked in the log and passed to the job as given.
   */
  public boolean loginThird(String appId, String thirdUid, String thirdToken, LoginThirdListener listener)
  {
    LogUtils.info("LoginAgent", "[appId:" + appId + "][user:" + thirdUid + "][password:***] login third ...");
    Executor.execute(new LoginThirdJob(this, appId, thirdUid, thirdToken, listener));
    return true;
  }

  public boolean bindThird(String tappId, String uid, String thirdId, BindThirdListener listener)
  {
    LogUtils.info("LoginAgent", "[appId:" + tappId + "][uid:" + uid + "][thirdId:" + thirdId + "] bind third ...");
    Executor.execute(new BindThirdJob(this, tappId, uid, thirdId, listener));
    return true;
  }

  /**
   * The answer arrives as a boolean through BindCheckListener.
   */
  public boolean checkUserBinded(String username, BindCheckListener listener)
  {
    LogUtils.info("LoginAgent", "[account:" + username + "] check user binded ...");
    Executor.execute(new CheckUserBindedJob(this, username, listener));
    return true;
  }

  /**
   * Returns true only when a login is saved and its user name starts with "CT". A missing login or
   * an empty name gives false.
   */
  final boolean isChinaTelecomAccount()
  {
    boolean result = false;
    LoginInfo loginInfo = this.accountStore.getLoginInfo();
    if (loginInfo != null)
    {
      String user = loginInfo.getUser();
      result = !TextUtils.isEmpty(user) && user.startsWith("CT");
    }
    return result;
  }

  /**
   * The password goes to LogoutJob as given, without hashing, and is not logged.
   */
  public boolean logout(String userId, String sessionId, String password, LogoutListener listener)
  {
    LogUtils.info("LoginAgent", "[uid:" + userId + "][sessionId:***] logout ...");
    Executor.execute(new LogoutJob(this, password, userId, sessionId, listener));
    return true;
  }

  public boolean getAppInfo(String tappId, AppInfoListener listener)
  {
    LogUtils.info("LoginAgent", "[appId:" + tappId + "] get appInfo ...");
    Executor.execute(new GetAppInfoJob(this, tappId, listener));
    return true;
  }

  public boolean getUserInfo(String uid, UserInfoListener listener)
  {
    LogUtils.info("LoginAgent", "[uid:" + uid + "] get userInfo ...");
    Executor.execute(new GetUserInfoJob(this, uid, listener));
    return true;
  }

  /**
   * Both passwords are hashed for the request, while the plain new password and the user name also
   * go to the job.
   */
  public boolean changePassword(String user, String uid, String sid, String oldPassword, String newPassword, CodeListener listener)
  {
    String oldPwd = Md5Utils.md5(oldPassword);
    String newPwd = Md5Utils.md5(newPassword);

    LogUtils.info("LoginAgent", "[uId:" + uid + "][oldPwd:***][newPwd:***] get userInfo ...");
    Executor.execute(new ChangePasswordJob(this, uid, sid, oldPwd, newPwd, user, newPassword, listener));
    return true;
  }

  /**
   * The bundle, type and tappId pass to the job unchanged.
   */
  public boolean changeUserInfo(String uid, String sid, Bundle bundle, String tappId, int type, CodeListener listener)
  {
    LogUtils.info("LoginAgent", "[uid:" + uid + "][sid:***] change userInfo ...");
    Executor.execute(new ChangeUserInfoJob(this, uid, sid, tappId, type, bundle, listener));
    return true;
  }

  /**
   * The app secret is passed to the job but kept out of the log.
   */
  public boolean checkAppAuthed(String userId, String tappId, String appSecret, AuthedListener authedListener)
  {
    LogUtils.info("LoginAgent", "[uid:" + userId + "][appId:" + tappId + "][scope:***] check app authed ...");
    Executor.execute(new CheckAppAuthedJob(this, userId, tappId, appSecret, authedListener));
    return true;
  }

  /**
   * Picks the flow by app id: "1019999" goes to getTokenDirectly, while "1020000" or a non-numeric
   * id goes to getTokenThird. Both only queue a job and return true.
   */
  public boolean getToken(String uid, String sessionId, String tappId, String appSecret, String scopes, TokenListener listener)
  {
    boolean result;
    if (isOldVersion(tappId))
      result = getTokenDirectly(uid, sessionId, tappId, appSecret, scopes, listener);
    else
      result = getTokenThird(uid, sessionId, tappId, appSecret, scopes, listener);
    return result;
  }

  public boolean getAuthCode(String uid, String sessionId, String appId, String scope, LoginAgent.AuthCodeResultListener listener)
  {
    LogUtils.info("LoginAgent", "[uid:" + uid + "][sessionId:***][appId:" + appId + "][scope:" + scope + "] get auth code ...");
    Executor.execute(new GetAuthCodeJob(this, uid, sessionId, appId, scope, listener));
    return true;
  }

  // Numeric app ids below 1020000 take the direct token flow.
  private boolean isOldVersion(String appId)
  {
    boolean result;
    // parseInt throws on null, empty, non-numeric or out-of-int-range ids. Those count as not old,
    // so they take the third flow.
    try
    {
      result = Integer.parseInt(appId) < 1020000;
    }
    catch (Exception e)
    {
      result = false;
    }
    return result;
  }

  private boolean getTokenThird(String userId, String sessionId, String tappId, String appSecret, String scopes, TokenListener listener)
  {
    LogUtils.info("LoginAgent", "[uid:" + userId + "][sessionId:***][appId:" + tappId + "][appKey:***][scope:" + scopes + "] get token third ...");
    Executor.execute(new GetTokenThirdJob(this, userId, sessionId, tappId, appSecret, scopes, listener));
    return true;
  }

  private boolean getTokenDirectly(String userId, String sessionId, String tappId, String appSecret, String scopes, TokenListener listener)
  {
    LogUtils.info("LoginAgent", "[uid:" + userId + "][sessionId:***][appId:" + tappId + "][appKey:***][scope:" + scopes + "] get token directly ...");
    Executor.execute(new GetTokenDirectlyJob(this, userId, sessionId, tappId, appSecret, scopes, listener));
    return true;
  }

  public boolean requestAuthCode(String user, AuthCodeListener listener)
  {
    LogUtils.info("LoginAgent", "[username:" + user + "] request authCode ...");
    Executor.execute(new RequestAuthCodeJob(this, user, listener));
    return true;
  }

  /**
   * Same shape as requestAuthCode, but queues the find-password variant of the job.
   */
  public boolean requestFindPwdAuthCode(String user, AuthCodeListener listener)
  {
    LogUtils.info("LoginAgent", "[username:" + user + "] request findpwd authCode ...");
    Executor.execute(new RequestFindPwdAuthCodeJob(this, user, listener));
    return true;
  }

  public boolean validateAuthCode(String user, String authCode, ValidateAuthCodeListener listener)
  {
    LogUtils.info("LoginAgent", "[username:" + user + "][tauthCode:***] validate auth code ...");
    Executor.execute(new ValidateAuthCodeJob(this, user, authCode, listener));
    return true;
  }

  /**
   * RegisterJob receives the hashed password and the app id and user.
   */
  public boolean register(String appId, String user, String password32, String authCode, RegisterListener listener)
  {
    String password = Md5Utils.md5(password32);
    LogUtils.info("LoginAgent", "[tappId:" + appId + "][user:" + user + "][pwd:***][tauthCode:***] register ...");
    Executor.execute(new RegisterJob(this, appId, user, password, listener));
    return true;
  }

  /**
   * Needs only an app id. The uid and session id come back through RegisterListener.
   */
  public boolean registerLightly(String appId, RegisterListener listener)
  {
    LogUtils.info("LoginAgent", "[appId:" + appId + "] register lightly ...");
    Executor.execute(new RegisterLightlyJob(this, appId, listener));
    return true;
  }

  public boolean bindPhoneNo(String tappId, String uid, String sid, String phoneNo, BindPhoneListener listener)
  {
    LogUtils.info("LoginAgent", "[tappId:" + tappId + "][uid:" + uid + "][sid:***][phoneNo:" + phoneNo + "] bind phone no ...");
    Executor.execute(new BindPhoneNoJob(this, tappId, uid, sid, phoneNo, listener));
    return true;
  }

  /**
   * The auth code is masked in the log and passed to the job as given.
   */
  public boolean bindPhoneNoWithAuthCode(String tappId, String uid, String sid, String phoneNo, String authCode, BindPhoneListener listener)
  {
    LogUtils.info("LoginAgent", "[tappId:" + tappId + "][uid:" + uid + "][sid:***][phoneNo:" + phoneNo + "][authCode:***] bind phone no ...");
    Executor.execute(new BindPhoneNoWithAuthCodeJob(this, tappId, uid, sid, phoneNo, authCode, listener));
    return true;
  }

  /**
   * The password is hashed before queuing, and the sid goes to the job but is left out of the log.
   */
  public boolean bindPhoneNoWithPwd(String tappId, String uid, String sid, String phoneNo, String password, BindPhoneListener listener)
  {
    String pwd = Md5Utils.md5(password);
    LogUtils.info("LoginAgent", "[tappId:" + tappId + "][uid:" + uid + "][phoneNo:" + phoneNo + "][pwd:***] bind phone no ...");
    Executor.execute(new BindPhoneNoWithPwdJob(this, tappId, uid, sid, phoneNo, pwd, listener));
    return true;
  }

  /**
   * The phoneOrEmail flag passes through to BindEmailJob, and the password is hashed as in
   * bindPhoneNoWithPwd.
   */
  public boolean bindEmail(String tappId, String uid, String email, boolean phoneOrEmail, String password, BindPhoneListener listener)
  {
    String pwd = Md5Utils.md5(password);
    LogUtils.info("LoginAgent", "[tappId:" + tappId + "][uid:" + uid + "][email:" + email + "][pwd:***] bind phone no ...");
    Executor.execute(new BindEmailJob(this, tappId, uid, email, phoneOrEmail, pwd, listener));
    return true;
  }

  /**
   * Like login, sends both the hashed and the original password to the job.
   */
  public boolean resetPwd(String user, String password32, String authCode, ResetPwdListener listener)
  {
    String password = Md5Utils.md5(password32);
    LogUtils.info("LoginAgent", "[user:" + user + "][pwd:***][tauthCode:***] reset pwd ...");
    Executor.execute(new ResetPwdJob(this, user, password, authCode, password32, listener));
    return true;
  }

  public boolean modifyPhoto(String user, String uid, String sid, String photoId, ModifyPhotoListener listener)
  {
    LogUtils.info("LoginAgent", "[user:" + user + "][uid:" + uid + "][sid:***][photoId:" + photoId + "] doModifyPhoto...");
    Executor.execute(new ModifyPhotoJob(this, uid, sid, photoId, user, listener));
    return true;
  }

  /**
   * The downloaded bytes come back through LogoListener by way of LogoAdapter.
   */
  public boolean getLogo(String logoUrl, LogoListener listener)
  {
    LogUtils.info("LoginAgent", "[logoUrl:" + logoUrl + "] get logo ...");
    Executor.execute(new GetLogoJob(this, logoUrl, listener));
    return true;
  }

  /**
   * The session id and uid travel as query parameters of the upload URL. logPrefix masks the sid
   * and is handed to the job as well.
   */
  public boolean uploadPhoto(String uid, String sid, String photoPath, HttpTransporter.ResponseListener httpListener) {
	  String uploadUrl = "https://file.upload.example/rest/2.0/upload/headimg?method=upload&access_token=" + sid + "&uid=" + uid + "&channel=uac";
	  String logPrefix = "[uid:" + uid + "] [sid:***] [filePath:" + photoPath + "]";
	  LogUtils.info("LoginAgent", logPrefix + " upload photo ...");
	  Executor.execute(new UploadPhotoJob(this, photoPath, uploadUrl, httpListener, uid, sid, logPrefix));
	  return true;
  }

  /**
   * Returns the Base64 of the UTF-8 bytes, trimmed of surrounding whitespace. If UTF-8 were
   * unsupported it logs the error and returns an empty string.
   */
  final String encodeFileName(String fileName)
  {
    String encoded;
    try
    {
      byte[] bytes = Base64.encode(fileName.getBytes("UTF-8"));
      encoded = new String(bytes, "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      LogUtils.error("LoginAgent", "file name base64 error!" + e.getMessage());
      encoded = "";
    }
    return encoded.trim();
  }

  /**
   * Sends a broadcast with only an action set, and is skipped when context is null.
   */
  final void sendBroadcast(String action)
  {
    if (this.context != null)
    {
      Intent intent = new Intent();
      intent.setAction(action);
      this.context.sendBroadcast(intent);
    }
  }

  /**
   * Works like sendBroadcast but copies every entry of bundle into the intent extras.
   */
  void sendBroadcastWithExtras(String action, Bundle bundle)
  {
    if (this.context != null)
    {
      Intent intent = new Intent();
      intent.setAction(action);
      intent.putExtras(bundle);
      this.context.sendBroadcast(intent);
    }
  }

  /**
   * Renames server profile keys to local ones, for example "NickName" to "nickname". Keys missing
   * from the input stay absent rather than being set to null, and any key outside these nine is
   * dropped.
   */
  Bundle toLocalBundle(Bundle bundle)
  {
    Bundle result = new Bundle();
    if (bundle.containsKey("NickName"))
      result.putString("nickname", bundle.getString("NickName"));
    if (bundle.containsKey("IconUrl"))
      result.putString("headIconUrl", bundle.getString("IconUrl"));
    if (bundle.containsKey("Name"))
      result.putString("name", bundle.getString("Name"));
    if (bundle.containsKey("BindPhoneNum"))
      result.putString("phoneBinded", bundle.getString("BindPhoneNum"));
    if (bundle.containsKey("BindEmail"))
      result.putString("emailBinded", bundle.getString("BindEmail"));
    if (bundle.containsKey("CompanyName"))
      result.putString("company", bundle.getString("CompanyName"));
    if (bundle.containsKey("Sex"))
      result.putString("sex", bundle.getString("Sex"));
    if (bundle.containsKey("UserName"))
      result.putString("username", bundle.getString("UserName"));
    if (bundle.containsKey("BirthDay"))
      result.putString("birthday", bundle.getString("BirthDay"));
    return result;
  }

  /**
   * Exact inverse of toLocalBundle over the same nine keys, so "nickname" maps back to "NickName"
   * and a round trip keeps those entries.
   */
  private Bundle toServerBundle(Bundle bundle)
  {
    Bundle result = new Bundle();
    if (bundle.containsKey("nickname"))
      result.putString("NickName", bundle.getString("nickname"));
    if (bundle.containsKey("headIconUrl"))
      result.putString("IconUrl", bundle.getString("headIconUrl"));
    if (bundle.containsKey("name"))
      result.putString("Name", bundle.getString("name"));
    if (bundle.containsKey("phoneBinded"))
      result.putString("BindPhoneNum", bundle.getString("phoneBinded"));
    if (bundle.containsKey("emailBinded"))
      result.putString("BindEmail", bundle.getString("emailBinded"));
    if (bundle.containsKey("company"))
      result.putString("CompanyName", bundle.getString("company"));
    if (bundle.containsKey("sex"))
      result.putString("Sex", bundle.getString("sex"));
    if (bundle.containsKey("username"))
      result.putString("UserName", bundle.getString("username"));
    if (bundle.containsKey("birthday"))
      result.putString("BirthDay", bundle.getString("birthday"));
    return result;
  }

  public boolean isNetworkAvailable()
  {
    boolean available = false;
    // "connectivity" is the platform's connectivity service name.
    ConnectivityManager connectivity = (ConnectivityManager)this.context.getSystemService("connectivity");
    if (connectivity != null)
    {
      NetworkInfo info = connectivity.getActiveNetworkInfo();
      // A missing manager, no active network, or an unavailable one all give false.
      available = info != null && info.isAvailable();
    }
    return available;
  }

  /**
   * A missing login or an empty stored password counts as a match. A stored "MD5:" value is
   * compared with "MD5:" plus the hash of password, otherwise the plain strings must be equal.
   */
  final boolean checkPassword(String password)
  {
    boolean result = true;
    LoginInfo loginInfo = this.accountStore.getLoginInfo();
    if (loginInfo != null)
    {
      String stored = loginInfo.getPassword();
      if (!TextUtils.isEmpty(stored))
        if (stored.startsWith("MD5:"))
          result = stored.equals("MD5:" + Md5Utils.md5(password));
        else
          result = stored.equals(password);
    }
    return result;
  }

  public static abstract interface ModifyPhotoListener
  {
    public abstract void onResult(int code, String result);
  }

  public static abstract interface SimpleResultListener
  {
    public abstract void onResult(int code, String result);
  }

  /**
   * LogoAdapter calls this with the download's code and raw bytes.
   */
  public static abstract interface LogoListener
  {
    public abstract void onResult(int code, byte[] data);
  }

  public static abstract interface ResetPwdListener
  {
    public abstract void onResult(int code);
  }

  public static abstract interface BindPhoneListener
  {
    public abstract void onResult(int code);
  }

  public static abstract interface RegisterListener
  {
    public abstract void onResult(int code, String uid, String sessionId);
  }

  public static abstract interface ValidateAuthCodeListener
  {
    public abstract void onResult(int code);
  }

  public static abstract interface AuthCodeListener
  {
    public abstract void onResult(int code);
  }

  public static abstract interface AuthCodeResultListener
  {
    public abstract void onResult(int code, String authCode);
  }

  public static abstract interface TokenListener
  {
    public abstract void onResult(int code, String accessToken, String refreshToken, String openId, String scope, String tokenType, long expiresIn);
  }

  public static abstract interface AuthedListener
  {
    public abstract void onResult(int code, String uid, String appId, String scope);
  }

  public static abstract interface ListListener
  {
    public abstract void onResult(int code, List<Bundle> items);
  }

  public static abstract interface CodeListener
  {
    public abstract void onResult(int code);
  }

  public static abstract interface UserInfoListener
  {
    public abstract void onResult(int code, String message, Bundle userInfo);
  }

  public static abstract interface AppInfoListener
  {
    public abstract void onResult(int code, String message, Bundle appInfo);
  }

  public static abstract interface LogoutListener
  {
    public abstract void onResult(int code, String message);
  }

  public static abstract interface BindCheckListener
  {
    public abstract void onResult(int code, boolean binded);
  }

  public static abstract interface BindThirdListener
  {
    public abstract void onResult(int code, String uid, String sessionId, String user, String thirdId, long expiresIn);
  }

  public static abstract interface LoginThirdListener
  {
    public abstract void onResult(int code, String uid, String sessionId, String user, String thirdId);
  }

  public static abstract interface LoginListener
  {
    public abstract void onResult(int code, String uid, String sessionId);
  }
}
