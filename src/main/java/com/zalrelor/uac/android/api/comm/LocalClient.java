/*
 * Serves authentication requests named by a method string plus a Bundle, and answers through an
 * AuthResultListener. invokeMethod reflects onto one of the public handlers. Each handler reads
 * the current LoginInfo from the shared LoginStore and either answers at once or starts
 * LoginActivity, AuthenticateActivity, OAuth2Activity or AssistActivity. Most started activities
 * carry an ActivityResponse whose success leads back into processRequest. processRequest re-reads
 * the store and, by the responseType the handler wrote into the input bundle, returns the session,
 * runs the LoginAgent app-authorization check, or requests a code or token.
 */
package com.zalrelor.uac.android.api.comm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.common.callback.ActivityResponse;
import com.zalrelor.uac.android.common.callback.IActivityResponse.ActivityResponseStub;
import com.zalrelor.uac.android.common.login.LoginInfo;
import com.zalrelor.uac.android.common.login.LoginStore;
import com.zalrelor.uac.android.common.login.SettingsPersistence;
import com.zalrelor.uac.android.common.util.BundleUtils;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LocalClient
{
  private static final String TAG = "LocalClient";
  private Context context = null;
  /**
   * Package-private and read anew by each handler rather than cached, so a login completed inside
   * a started activity is seen when processRequest runs afterwards.
   */
  LoginStore accountStore = null;
  private LoginAgent ws2Client = null;

  /**
   * Both collaborators are built from this one context, and the same context later starts every
   * activity, including those launched from activity callbacks.
   */
  public LocalClient(Context context)
  {
    this.context = context;
    this.accountStore = SettingsPersistence.getInstance(context);
    this.ws2Client = LoginAgent.create(context, this.accountStore);
  }

  // Dispatches by reflection to the public (Bundle, AuthResultListener) method with the given name.
  public int invokeMethod(String method, Bundle input, AuthResultListener callback) throws Exception
  {
    // Always returns 0; success or failure reaches the caller only through the callback, never
    // through the return value.
    String logTag = "[method:" + method + "][input:" + input + "]";
    LogUtils.info(TAG, logTag + " do invoke ...");
    try {
      // getMethod sees only public methods, so the private and package-private helpers below
      // cannot be reached by name; arguments must match (Bundle, AuthResultListener) exactly.
      Method m = getClass().getMethod(method, new Class[] { Bundle.class, AuthResultListener.class });
      m.invoke(this, new Object[] { input, callback });
    }catch (NoSuchMethodException e) {
      // Unknown names report 4011, and the log lists every declared method name next to the
      // requested one.
      LogUtils.error(TAG, logTag + "[methods:" + listMethodNames() + "] invoke failed(NoSuchMethodException)", e);
      notifyError(logTag, 4011, null, callback);
    } catch (IllegalAccessException e) {
      LogUtils.error(TAG, logTag + " invoke failed(IllegalAccessException)", e);
      notifyError(logTag, -1, null, callback);
    } catch (IllegalArgumentException e) {
      LogUtils.error(TAG, logTag + " invoke failed(IllegalArgumentException)", e);
      notifyError(logTag, 4017, null, callback);
    } catch (InvocationTargetException e) {
      // An exception thrown inside the chosen handler arrives wrapped here and is reported as -1,
      // like the other unexpected failures.
      LogUtils.error(TAG, logTag + " invoke failed(InvocationTargetException)", e);
      notifyError(logTag, -1, null, callback);
    } catch (Exception e) {
      LogUtils.error(TAG, logTag + " invoke failed(Exception)", e);
      notifyError(logTag, -1, null, callback);
    } catch (Throwable e) {
      LogUtils.error(TAG, logTag + " invoke failed(Throwable)", e);
      notifyError(logTag, -1, null, callback);
    }

    return 0;
  }

  public void getLoginStatus(Bundle input, AuthResultListener callback)
  {
    // Answers synchronously with the string "0" or "1" under key "login".
    if (this.accountStore.getLoginInfo() == null) {
      Bundle data = new Bundle();
      BundleUtils.putBundleString(data, "login", "0");
      notifySuccess("", data, callback);
    } else {
      Bundle data = new Bundle();

      BundleUtils.putBundleString(data, "login", "1");
      notifySuccess("", data, callback);
    }
  }

  public void getUserInfo(Bundle input, AuthResultListener callback)
  {
    LoginInfo loginInfo = this.accountStore.getLoginInfo();
    if (loginInfo == null) {
      // 1107 is sent whenever no login is stored; getSession uses the same code.
      notifyError("", 1107, null, callback);
    } else {
      Bundle data = new Bundle();

      BundleUtils.putBundleString(data, "openId", loginInfo.getUid());
      BundleUtils.putBundleString(data, "username", loginInfo.getUser());
      notifySuccess("", data, callback);
    }
  }

  public void getSession(Bundle input, AuthResultListener callback)
  {
    LoginInfo loginInfo = this.accountStore.getLoginInfo();
    if (loginInfo == null) {
      notifyError("", 1107, null, callback);
    } else {
      Bundle data = new Bundle();

      // sid carries the stored rtkt value, the same pair notifySession builds.
      BundleUtils.putBundleString(data, "uid", loginInfo.getUid());
      BundleUtils.putBundleString(data, "sid", loginInfo.getRtkt());
      notifySuccess("", data, callback);
    }
  }

  public void getTicket(Bundle input, AuthResultListener callback)
  {
    // Writing responseType into the caller's bundle matters: after the login page succeeds,
    // processRequest reads this "tkt" and replies with the session instead of requesting a code or
    // token.
    BundleUtils.putBundleString(input, "responseType", "tkt");
    LoginInfo loginInfo = this.accountStore.getLoginInfo();
    if (loginInfo == null)
      startLoginPage(input, null, null, callback);
    else {
      Bundle data = new Bundle();

      BundleUtils.putBundleString(data, "uid", loginInfo.getUid());
      BundleUtils.putBundleString(data, "sid", loginInfo.getRtkt());
      notifySuccess("", data, callback);
    }
  }

  public void startAssistActivity(Bundle input, AuthResultListener callback)
  {
    // All input extras are forwarded; the adapter maps the activity's response, result and done
    // signals to success, error and cancel on the listener.
    Intent intent = AssistActivity.createIntent(this.context);
    intent.putExtras(input);
    intent.putExtra("activityResponse", new ActivityResponse(new CallbackAdapter(callback) {
      public void onResponse(Bundle data) {
        LocalClient.this.notifySuccess("", data, callback);
      }

      public void onResult(int code, String message) {
        LocalClient.this.notifyError("", code, message, callback);
      }

      public void notifyDone()
      {
        LocalClient.this.notifyCancel("", callback);
      }
    }));
    this.context.startActivity(intent);
  }

  public void getAuthCode(Bundle info, AuthResultListener callback)
  {
    // With a stored login, appIds outside the "101" prefix first go through the server-side
    // authorization check; matching ones go straight to dispatchAuthorize, which picks requestCode
    // because responseType is now "code".
    BundleUtils.putBundleString(info, "responseType", "code");
    LoginInfo li = this.accountStore.getLoginInfo();
    if (li == null) {
      startLoginPage(info, null, null, callback);
    }
    else if (isNotPlatformAppId(BundleUtils.getBundleString(info, "appId")))
    {
      checkAppAuthorized(info, li, null, callback);
    } else {
      dispatchAuthorize(info, li, null, callback);
    }
  }

  public void authorizeCode(Bundle input, AuthResultListener callback)
  {
    // A stored login leads to AuthenticateActivity with the LOGOUT action; its success re-enters
    // processRequest, which then follows the "code" path.
    BundleUtils.putBundleString(input, "responseType", "code");
    LoginInfo li = this.accountStore.getLoginInfo();
    if (li != null)
      startLogoutActivity(input, li, callback);
    else
      startLoginPage(input, null, null, callback);
  }

  public void getAccessToken(Bundle input, AuthResultListener callback)
  {
    // Any responseType other than "code" ends in requestToken, so "token" here selects getToken.
    BundleUtils.putBundleString(input, "responseType", "token");
    LoginInfo loginInfo = this.accountStore.getLoginInfo();
    if (loginInfo == null) {
      startLoginPage(input, null, null, callback);
    }
    else if (isChinaTelecomUser(loginInfo.getUser())) {
      // A stored user name starting with "CT" is sent back to the login page with the stored user
      // name and password prefilled, even though a login already exists.
      startLoginPage(input, loginInfo.getUser(), loginInfo.getPassword(), callback);
    }
    else if (isNotPlatformAppId(BundleUtils.getBundleString(input, "appId")))
    {
      checkAppAuthorized(input, loginInfo, null, callback);
    } else {
      dispatchAuthorize(input, loginInfo, null, callback);
    }
  }

  public void authorizeToken(Bundle input, AuthResultListener callback)
  {
    // Same flow as authorizeCode, but processRequest will later end in requestToken.
    BundleUtils.putBundleString(input, "responseType", "token");
    LoginInfo loginInfo = this.accountStore.getLoginInfo();
    if (loginInfo != null)
      startLogoutActivity(input, loginInfo, callback);
    else
      startLoginPage(input, null, null, callback);
  }

  private void startLogoutActivity(Bundle input, LoginInfo loginInfo, AuthResultListener callback)
  {
    // Only screenOrientation and appId travel in the intent; the full input bundle stays captured
    // in the response so processRequest can read responseType later.
    String appId = BundleUtils.getBundleString(input, "appId");
    String uid = loginInfo.getUid();

    String logTag = "[uid:" + uid + "][account:" + loginInfo.getUser() + "][appId:" + appId + "]";
    try
    {
      Intent intent = new Intent(this.context, AuthenticateActivity.class);
      intent.setAction("com.zalrelor.uac.LOGOUT");
      BundleUtils.copyBundleValueToIntent(intent, input, "screenOrientation");
      BundleUtils.putIntentString(intent, "appId", appId);
      ActivityResponse response = new ActivityResponse(new CallbackAdapter(callback) {
        public void onResponse(Bundle data) {
          LocalClient.this.processRequest(input, data, callback);
        }

        public void onResult(int code, String message) {
          LocalClient.this.notifyError("", code, message, callback);
        }

        public void notifyDone()
        {
          LocalClient.this.notifyCancel("", callback);
        }
      });
      intent.putExtra("activityResponse", response);
      // FLAG_ACTIVITY_NEW_TASK is required because the context is any Context, not necessarily an
      // Activity; SINGLE_TOP reuses an instance already on top instead of stacking a second.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      this.context.startActivity(intent);
    } catch (Exception e) {
      // Any failure building or starting the intent is reported as -1 through the listener rather
      // than thrown.
      LogUtils.error(TAG, "[appId:" + appId + "][uid:" + uid + "] start oauth2 activity failed(Exception)", e);
      notifyError(logTag, -1, null, callback);
    }
  }

  void startLoginActivity(Bundle input, LoginInfo loginInfo, AuthResultListener callback)
  {
    // In this class it is called from the relogin branch of startOAuth2Activity; loginInfo must be
    // non-null since its uid and user are read first.
    String uid = loginInfo.getUid();
    String account = loginInfo.getUser();
    String appId = BundleUtils.getBundleString(input, "appId");

    String logTag = "[uid:" + uid + "][account:" + account + "][appId:" + appId + "]";

    Intent intent = null;
    try {
      intent = new Intent(this.context, AuthenticateActivity.class);
      intent.setAction("com.zalrelor.uac.LOGIN");
      BundleUtils.copyBundleValueToIntent(intent, input, "screenOrientation");
      BundleUtils.putIntentString(intent, "appId", appId);
      ActivityResponse response = new ActivityResponse(new CallbackAdapter(callback)
      {
        public void onResponse(Bundle data) {
          LocalClient.this.processRequest(input, data, callback);
        }

        public void onResult(int code, String message) {
          LocalClient.this.notifyError("", code, message, callback);
        }

        public void notifyDone() {
          LocalClient.this.notifyCancel("", callback);
        }
      });
      intent.putExtra("activityResponse", response);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      this.context.startActivity(intent);
    }
    catch (Exception e)
    {
      LogUtils.error(TAG, logTag + " start authenticate activity failed(Exception)", e);
      notifyError(logTag, -1, null, callback);
    }
  }

  void startLoginPage(Bundle input, String account, String password, AuthResultListener callback)
  {
    String appId = BundleUtils.getBundleString(input, "appId");
    String logTag = "[appId" + appId + "][account:" + account + "]";
    try {
      Intent intent = new Intent(this.context, LoginActivity.class);
      BundleUtils.copyBundleValueToIntent(intent, input, "screenOrientation");
      BundleUtils.copyBundleValueToIntent(intent, input, "appKey");
      BundleUtils.putIntentString(intent, "appId", appId);
      // username and password are null on the plain paths and carry stored values only for the
      // "CT" branch of getAccessToken.
      BundleUtils.putIntentString(intent, "username", account);
      BundleUtils.putIntentString(intent, "password", password);
      intent.putExtra("activityResponse", new ActivityResponse(new CallbackAdapter(callback) {
        public void onResponse(Bundle data) {
          LocalClient.this.processRequest(input, data, callback);
        }

        public void onResult(int code, String message) {
          LocalClient.this.notifyError("", code, message, callback);
        }

        public void notifyDone()
        {
          LocalClient.this.notifyCancel("", callback);
        }
      }));
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      this.context.startActivity(intent);
    } catch (Exception e) {
      LogUtils.error(TAG, logTag + " start login activity failed(Exception)", e);
      notifyError(logTag, -1, null, callback);
    }
  }

  final void startOAuth2Activity(Bundle info, LoginInfo loginInfo, AuthResultListener callback)
  {
    String appId = BundleUtils.getBundleString(info, "appId");
    String uid = loginInfo.getUid();
    String logTag = "[uid" + uid + "][appId:" + appId + "]";
    try {
      Intent intent = new Intent(this.context, OAuth2Activity.class);

      // responseType and appKey are copied from the caller's bundle so the activity receives
      // whether a code or token is wanted.
      BundleUtils.copyBundleValueToIntent(intent, info, "screenOrientation");
      BundleUtils.putIntentString(intent, "uid", uid);
      BundleUtils.putIntentString(intent, "appId", appId);
      BundleUtils.copyBundleValueToIntent(intent, info, "responseType");
      BundleUtils.copyBundleValueToIntent(intent, info, "appKey");

      // AuthResultCallback handles the response; only onResult and notifyDone are overridden here.
      // A result equal to the relogin code restarts authentication through startLoginActivity with
      // the same info and login, and any other code goes to the listener as an error.
      ActivityResponse response = new ActivityResponse(new AuthResultCallback(this, callback, info, loginInfo, callback, logTag)
      {
        public void onResult(int code, String message) {
          // the session is no longer valid, so the user has to log in again
          if (LocalClient.this.isReloginCode(code))
            LocalClient.this.startLoginActivity(info, loginInfo, callback);
          else
            LocalClient.this.notifyError(logTag, code, message, callback);
        }

        public void notifyDone()
        {
          LocalClient.this.notifyCancel("", callback);
        }
      });
      intent.putExtra("activityResponse", response);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

      this.context.startActivity(intent);
    } catch (Exception e) {
      LogUtils.error(TAG, "[appId:" + appId + "][uid:" + uid + "] start oauth2 activity failed(Exception)", e);
      notifyError(logTag, -1, null, callback);
    }
  }

  private void checkAppAuthorized(Bundle info, LoginInfo loginInfo, Bundle data, AuthResultListener callback)
  {
    String uid = loginInfo.getUid();
    // The appId is what goes into the returnUrl slot of checkAppAuthed, with an empty third
    // argument; AuthCheckCallback receives the request, login, extras and listener.
    String returnUrl = BundleUtils.getBundleString(info, "appId");
    AuthCheckCallback handler = new AuthCheckCallback(this, info, loginInfo, data, callback);
    this.ws2Client.checkAppAuthed(uid, returnUrl, "", handler);
  }

  private void notifySession(LoginInfo loginInfo, AuthResultListener callback) {
    Bundle data = new Bundle();
    BundleUtils.putBundleString(data, "uid", loginInfo.getUid());
    BundleUtils.putBundleString(data, "sid", loginInfo.getRtkt());
    notifySuccess("", data, callback);
  }

  final void dispatchAuthorize(Bundle info, LoginInfo loginInfo, Bundle data, AuthResultListener callback) {
    // Only an exact "code" selects requestCode; "token", "tkt", null or anything else falls
    // through to requestToken.
    String responseType = BundleUtils.getBundleString(info, "responseType");
    if (StringUtil.isEqual(responseType, "code"))
      requestCode(info, loginInfo, data, callback);
    else
      requestToken(info, loginInfo, data, callback);
  }

  private void requestToken(Bundle info, LoginInfo loginInfo, Bundle data, AuthResultListener callback)
  {
    String uid = loginInfo.getUid();
    String sid = loginInfo.getRtkt();
    String appId = BundleUtils.getBundleString(info, "appId");
    // The redirect URI sent is the empty string for both token and code requests.
    String redirectUri = "";

    this.ws2Client.getToken(uid, sid, appId, null, redirectUri, new TokenCallback2(this, data, callback, info, loginInfo));
  }

  private void requestCode(Bundle info, LoginInfo loginInfo, Bundle data, AuthResultListener callback)
  {
    String uid = loginInfo.getUid();
    String sid = loginInfo.getRtkt();
    String appId = BundleUtils.getBundleString(info, "appId");
    String redirectUri = "";

    // The extras from a finished activity, or null on the direct paths, travel in the handler
    // together with the request and login.
    AuthCodeCallback handler = new AuthCodeCallback(this, data, callback, info, loginInfo);
    this.ws2Client.getAuthCode(uid, sid, appId, redirectUri, handler);
  }

  void processRequest(Bundle input, Bundle extras, AuthResultListener callback) {
    String appId = BundleUtils.getBundleString(input, "appId");
    // The store is read again here instead of trusting the activity result, so a success with no
    // stored login is reported as 5004. The order matters: "tkt" is checked before the appId, so
    // ticket requests never reach the authorization check.
    LoginInfo loginInfo = this.accountStore.getLoginInfo();
    if (loginInfo == null)
      notifyError("", 5004, null, callback);
    else if (StringUtil.isEqual(BundleUtils.getBundleString(input, "responseType"), "tkt"))
      notifySession(loginInfo, callback);
    else if (isNotPlatformAppId(appId))
      checkAppAuthorized(input, loginInfo, extras, callback);
    else
      dispatchAuthorize(input, loginInfo, extras, callback);
  }

  boolean isReloginCode(int code)
  {
    // Only 1163 triggers the relogin path in startOAuth2Activity; for example 1107 goes to the
    // listener as an error.
    return 1163 == code;
  }

  private boolean isChinaTelecomUser(String user) {
    // The emptiness check runs first so startsWith is only reached for a non-empty name: "CT12"
    // gives true, "ct12" or "" gives false.
    boolean ret = (!StringUtil.isEmpty(user)) && (user.startsWith("CT"));
    return ret;
  }

  private boolean isNotPlatformAppId(String appId) {
    // Empty appIds count as non-platform too: "" and "2001" give true and take the authorization
    // check, while "101005" gives false and dispatches directly.
    boolean ret = (StringUtil.isEmpty(appId)) || (!appId.startsWith("101"));
    return ret;
  }

  private String listMethodNames() {
    // Joins getDeclaredMethods names with ";" (e.g. "getUserInfo;getSession;..."), which includes
    // private ones but, unlike invokeMethod's lookup, none inherited; the JVM returns them in no
    // fixed order.
    StringBuffer names = new StringBuffer(128);
    boolean first = true;
    Method[] members = getClass().getDeclaredMethods();
    for (int i = 0; i < members.length; i++) {
      // The flag puts the separator between names only, never before the first.
      if (first)
        first = false;
      else
        names.append(";");
      Method m = members[i];
      names.append(m.getName());
    }
    return names.toString();
  }

  void notifySuccess(String id, Bundle data, AuthResultListener callback)
  {
    // A null listener is ignored, and anything the listener throws is logged and swallowed, so a
    // failing listener cannot break the activity or server callback that called in.
    try {
      if (callback != null)
        callback.onSuccess(data);
    } catch (Throwable e) {
      LogUtils.error(TAG, id + "[data:" + data + "] callback result failed(Throwable)", e);
    }
  }

  void notifyError(String id, int code, String message, AuthResultListener callback)
  {
    try {
      // message is null whenever the code originates in this class rather than an activity result.
      if (callback != null)
        callback.onError(new ErrInfo(code, message));
    } catch (Throwable e) {
      LogUtils.error(TAG, id + "[error:" + code + "][message:" + message + "] callback error failed(Throwable)", e);
    }
  }

  void notifyCancel(String id, AuthResultListener callback)
  {
    try {
      // Same null and throw handling as notifySuccess.
      if (callback != null)
        callback.onCancel();
    } catch (Throwable e) {
      LogUtils.error(TAG, id + " callback cancel failed(Throwable)", e);
    }
  }

  /**
   * Bridges ActivityResponseStub signals to one listener: response to success, result to error,
   * done to cancel. The anonymous subclasses above override onResponse to route through
   * processRequest where a request must continue.
   */
  class CallbackAdapter extends ActivityResponseStub
  {
    /**
     * Held per adapter, so each started activity answers the listener of its own request.
     */
    private AuthResultListener callback = null;

    public CallbackAdapter(AuthResultListener callback) {
      this.callback = callback;
    }

    @Override
    public void onResponse(Bundle data)
    {
      LocalClient.this.notifySuccess("", data, this.callback);
    }

    @Override
    public void onResult(int code, String message)
    {
      LocalClient.this.notifyError("", code, message, this.callback);
    }

    @Override
    public void notifyDone()
    {
      LocalClient.this.notifyCancel("", this.callback);
    }
  }
}
