/*
 * Client-side OAuth account API: each public async method builds a log tag, creates a typed
 * future, hands a task to Executor and returns the future at once. The request methods build an
 * argument Bundle holding a request code, an orientation flag, appId and usually appKey. They send
 * it to an SSO service through SSOClient when one of three packages meets its version minimum, or
 * through LocalClient otherwise, often under a different method name. Replies reach the future
 * through CallbackBridge or a login listener; the future parses the Bundle, wakes blocked
 * getResult or awaitResult callers and reports to the callback, posted through the caller's
 * Handler when one is given. The shared Token session is filled by login replies and token
 * refresh, and read when validating, refreshing or showing user info.
 */
package com.zalrelor.uac.android.api.account;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.Token;
import com.zalrelor.uac.android.api.Toggle;
import com.zalrelor.uac.android.api.comm.AuthResultListener;
import com.zalrelor.uac.android.api.comm.LocalClient;
import com.zalrelor.uac.android.api.comm.SSOClient;
import com.zalrelor.uac.android.api.gameassist.GameAssistApi;
import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.BundleUtils;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;
import com.zalrelor.uac.android.common.util.SystemUtils;

import java.util.concurrent.TimeUnit;

/**
 * Holds one app's appId, appKey and Context together with the session they produce; the
 * GameAssistApi it creates receives this instance.
 */
public class OAuthClient implements AuthApi {
	private static final String LOGTAG = "CoolOAuth2";

	private Context context = null;
	private String appId = null;
	private String appKey = null;
	/**
	 * Shared mutable session: parseLoginResult and refreshAccessToken write it;
	 * requestLoginAndAuth, validateAccessToken and requestShowUserInfo read it. It is
	 * package-private, so other classes in this package can reach it directly.
	 */
	Token session = new Token();
	/**
	 * Its enabled flag selects the screenOrientation value sent with every request.
	 */
	private Toggle orientationHelper = new Toggle();
	/**
	 * Used only for the direct bind and unbind calls in refreshAccessToken and
	 * validateAccessToken, and identified by the device key and secondary id set in the
	 * constructor.
	 */
	private RequestBuilder tokenRequester = null;
	private GameAssistApi gameAssist;

	public OAuthClient(Context context, String appId, String appKey) {
		this.context = context;
		this.appId = appId;
		this.appKey = appKey;
		// The session starts with only the appId; openId and tokens arrive later from
		// parseLoginResult or refreshAccessToken.
		this.session.setAppId(appId);
		this.tokenRequester = new RequestBuilder();
		this.tokenRequester.setToken(SystemUtils.getDeviceKey(this.context));
		this.tokenRequester.setSessionKey(SystemUtils.getSecondaryId());
		this.gameAssist = new GameAssistApi(context, this, this.appId, this.appKey);
	}

	public Context getContext() {
		return this.context;
	}

	/**
	 * Later requests build their SSOClient or LocalClient and do package lookups with the context
	 * held at call time; gameAssist keeps the one given to the constructor.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	public String getAppId() {
		return this.appId;
	}

	public GameAssistApi getGameAssist() {
		return this.gameAssist;
	}

	/**
	 * Changes only this field: the session's appId is resynced on the next parseLoginResult, and
	 * gameAssist keeps the constructor's value.
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}

	public Token getSession() {
		return this.session;
	}

	public Toggle getOrientationHelper() {
		return this.orientationHelper;
	}

	/**
	 * Re-queries the PackageManager on every call with no caching, so an install or removal
	 * between calls changes the answer and the path later requests take.
	 */
	public boolean isSsoAvailable() {
		return isSsoInstalled();
	}

	/**
	 * Returns the future at once; LoginTask runs on Executor and receives the future, the tag
	 * (built from appId and userId, passed twice), the handler and the callback.
	 */
	@Override
	public AsyncResult<Bundle> getUserInfoById(Context context, String userId, Handler handler, AuthApi.ResultCallback callback) {
		String extraInfo = "[login][appId:" + this.appId + "]" + "[scope:" + userId + "]";
		BundleFuture future = new BundleFuture(handler, callback);
		Executor.execute(new LoginTask(this, extraInfo, userId, future, extraInfo, handler, callback));
		return future;
	}

	/**
	 * The tag carries only appId; the reply Bundle is passed to the caller unchanged by
	 * BundleFuture.
	 */
	@Override
	public AsyncResult<Bundle> getUserInfo(Context context, Handler handler, AuthApi.ResultCallback callback) {
		String extraInfo = "[refreshToken][appId:" + this.appId + "]";
		BundleFuture future = new BundleFuture(handler, callback);
		Executor.execute(new RefreshTokenTask(this, extraInfo, future, extraInfo, handler, callback));
		return future;
	}

	/**
	 * Uses a LogoutFuture, so the value stays -1 until a success sets it to 0; unlike most methods
	 * here, the handler and callback reach only the future and are not given to the task.
	 */
	@Override
	public AsyncResult<Integer> getSsoState(Context context, Handler handler, AuthApi.ResultCallback callback) {
		String extraInfo = "[logout][appId:" + this.appId + "]";
		LogoutFuture future = new LogoutFuture(handler, callback);
		Executor.execute(new LogoutTask(this, extraInfo, future, extraInfo));
		return future;
	}

	/**
	 * The userId argument goes to the task and is logged under the scope label; the result is the
	 * reply's authCode string.
	 */
	@Override
	public AsyncResult<String> getToken(Context context, String userId, Handler handler, AuthApi.ResultCallback callback) {
		String extraInfo = "[getAuthCode][appId:" + this.appId + "]" + "[scope:" + userId + "]";
		AuthCodeFuture future = new AuthCodeFuture(handler, callback);
		Executor.execute(new GetAuthCodeTask(this, extraInfo, userId, future, extraInfo, handler, callback));
		return future;
	}

	/**
	 * Both the account and the scope reach the task; the result is again the reply's authCode
	 * string.
	 */
	@Override
	public AsyncResult<String> getAuthCode(Context context, String userId, String scope, Handler handler, AuthApi.ResultCallback callback) {
		String extraInfo = "[getAuthCodeBySwitchAccount][appId:" + this.appId + "]" + "[account:" + userId + "]" + "[scope:" + scope + "]";
		AuthCodeFuture future = new AuthCodeFuture(handler, callback);
		Executor.execute(new SwitchAccountAuthTask(this, extraInfo, userId, scope, future, extraInfo, handler, callback));
		return future;
	}

	/**
	 * Resolves to Boolean.FALSE until a reply arrives.
	 */
	@Override
	public AsyncResult<Boolean> isSsoLoggedIn(Context context, Handler handler, AuthApi.ResultCallback callback) {
		String extraInfo = "[isSystemLogin][appId:" + this.appId + "]";
		SystemLoginFuture future = new SystemLoginFuture(handler, callback);
		Executor.execute(new AskSsoLoginTask(this, extraInfo, future, extraInfo, handler, callback));
		return future;
	}

	/**
	 * The future yields null when the reply lacks a uid or sid, yet still reports success.
	 */
	@Override
	public AsyncResult<Session> getSession(Context context, Handler handler, AuthApi.ResultCallback callback) {
		String extraInfo = "[getDefaultSession][appId:" + this.appId + "]";
		SessionFuture future = new SessionFuture(handler, callback);
		Executor.execute(new GetDefaultSessionTask(this, extraInfo, future, extraInfo, handler, callback));
		return future;
	}

	/**
	 * The future yields null when the reply lacks a username or openId.
	 */
	@Override
	public AsyncResult<AccountInfo> getDefaultAccount(Context context, Handler handler, AuthApi.ResultCallback callback) {
		String extraInfo = "[getDefaultAccount][appId:" + this.appId + "]";
		AccountFuture future = new AccountFuture(handler, callback);
		Executor.execute(new GetDefaultAccountTask(this, extraInfo, future, extraInfo, handler, callback));
		return future;
	}

	/**
	 * Runs LoginAndAuthTask; the BundleFuture passes the reply through unchanged.
	 */
	@Override
	public AsyncResult<Bundle> getAccountInfo(Context context, String userId, Handler handler, AuthApi.ResultCallback callback) {
		String extraInfo = "[getToken][appId:" + this.appId + "]" + "[account:" + userId + "]";
		BundleFuture future = new BundleFuture(handler, callback);
		Executor.execute(new LoginAndAuthTask(this, extraInfo, userId, future, extraInfo, handler, callback));
		return future;
	}

	/**
	 * Shares the LogoutFuture type with getSsoState, so a successful reply is reported as 0.
	 */
	@Override
	public AsyncResult<Integer> getLoginStatus(Context context, Handler handler, AuthApi.ResultCallback callback) {
		String extraInfo = "[showUserInfo][appId:" + this.appId + "]";
		LogoutFuture future = new LogoutFuture(handler, callback);
		Executor.execute(new ShowUserInfoTask(this, extraInfo, future, extraInfo, handler, callback));
		return future;
	}

	/**
	 * Three outcomes: a valid stored token is checked with the server, a stale one is refreshed,
	 * and with no credentials a login with an empty username starts. The first two fall back to
	 * that same login when their server call fails.
	 */
	void requestLoginAndAuth(String userId, BundleFuture authFuture) throws Exception {
		if (this.session.hasCredentials()) {
			if (this.session.isValid()) {
				LogUtils.info("CoolOAuth2", "do validate token");
				validateAccessToken(authFuture);
			} else {
				LogUtils.info("CoolOAuth2", "do refresh token");
				refreshAccessToken(authFuture);
			}
		} else
			requestLogin("", authFuture);
	}

	/**
	 * Sends the session's current openId and accessToken without checking that a login has
	 * happened; request code 102, and the local path opens startAssistActivity.
	 */
	void requestShowUserInfo(LogoutFuture future) throws Exception {
		Bundle args = new Bundle();
		BundleUtils.putBundleInt(args, "requestCode", 102);
		BundleUtils.putBundleInt(args, "screenOrientation", getScreenOrientation());
		BundleUtils.putBundleString(args, "appId", this.appId);
		BundleUtils.putBundleString(args, "openId", this.session.getOpenId());
		BundleUtils.putBundleString(args, "accessToken", this.session.getAccessToken());
		if (isSsoInstalled()) {
			SSOClient client = new SSOClient(this.context);
			client.invoke("showUserInfo", args, new CallbackBridge(-1, future));
		} else {
			LocalClient client = new LocalClient(this.context);
			client.invokeMethod("startAssistActivity", args, new CallbackBridge(-1, future));
		}
	}

	/**
	 * Request code 101 with only appId and orientation; the reply's login field drives
	 * SystemLoginFuture.
	 */
	void requestAskSsoLogin(SystemLoginFuture future) throws Exception {
		Bundle args = new Bundle();
		BundleUtils.putBundleInt(args, "requestCode", 101);
		BundleUtils.putBundleInt(args, "screenOrientation", getScreenOrientation());
		BundleUtils.putBundleString(args, "appId", this.appId);
		if (isSsoInstalled()) {
			SSOClient client = new SSOClient(this.context);
			client.invoke("isLogin", args, new CallbackBridge(-1, future));
		} else {
			LocalClient client = new LocalClient(this.context);
			client.invokeMethod("getLoginStatus", args, new CallbackBridge(-1, future));
		}
	}

	/**
	 * Request code 104; the SSO path calls getDefaultAccount while the local path calls
	 * getUserInfo.
	 */
	void requestGetDefaultAccount(AccountFuture future) throws Exception {
		Bundle args = new Bundle();
		BundleUtils.putBundleInt(args, "requestCode", 104);
		BundleUtils.putBundleInt(args, "screenOrientation", getScreenOrientation());
		BundleUtils.putBundleString(args, "appId", this.appId);
		BundleUtils.putBundleString(args, "appKey", this.appKey);
		if (isSsoInstalled()) {
			SSOClient client = new SSOClient(this.context);
			client.invoke("getDefaultAccount", args, new CallbackBridge(-1, future));
		} else {
			LocalClient client = new LocalClient(this.context);
			client.invokeMethod("getUserInfo", args, new CallbackBridge(-1, future));
		}
	}

	/**
	 * Shares request code 104 and identical args with requestGetDefaultAccount; only the remote
	 * method name and the future type tell them apart.
	 */
	void requestGetDefaultSession(SessionFuture future) throws Exception {
		Bundle args = new Bundle();
		BundleUtils.putBundleInt(args, "requestCode", 104);
		BundleUtils.putBundleInt(args, "screenOrientation", getScreenOrientation());
		BundleUtils.putBundleString(args, "appId", this.appId);
		BundleUtils.putBundleString(args, "appKey", this.appKey);
		if (isSsoInstalled()) {
			SSOClient client = new SSOClient(this.context);
			client.invoke("getDefaultSession", args, new CallbackBridge(-1, future));
		} else {
			LocalClient client = new LocalClient(this.context);
			client.invokeMethod("getSession", args, new CallbackBridge(-1, future));
		}
	}

	/**
	 * Request code 105; unlike the other requests, both paths call a remote method of the same
	 * name, getAuthCode.
	 */
	void requestGetAuthCode(String scope, AuthCodeFuture future) throws Exception {
		Bundle args = new Bundle();
		BundleUtils.putBundleInt(args, "requestCode", 105);
		BundleUtils.putBundleInt(args, "screenOrientation", getScreenOrientation());
		BundleUtils.putBundleString(args, "appId", this.appId);
		BundleUtils.putBundleString(args, "appKey", this.appKey);
		BundleUtils.putBundleString(args, "scope", scope);
		if (isSsoInstalled()) {
			SSOClient client = new SSOClient(this.context);
			client.invoke("getAuthCode", args, new CallbackBridge(-1, future));
		} else {
			LocalClient client = new LocalClient(this.context);
			client.invokeMethod("getAuthCode", args, new CallbackBridge(-1, future));
		}
	}

	/**
	 * Request code 106; the local path calls the same startAssistActivity as requestLogin and
	 * requestShowUserInfo, with only requestCode and the extra fields differing in the args.
	 */
	void requestSwitchAccountGetAuthCode(String userId, String scope, AuthCodeFuture future) throws Exception {
		Bundle args = new Bundle();
		BundleUtils.putBundleInt(args, "requestCode", 106);
		BundleUtils.putBundleInt(args, "screenOrientation", getScreenOrientation());
		BundleUtils.putBundleString(args, "appId", this.appId);
		BundleUtils.putBundleString(args, "appKey", this.appKey);
		BundleUtils.putBundleString(args, "scope", scope);
		BundleUtils.putBundleString(args, "username", userId);
		if (isSsoInstalled()) {
			SSOClient client = new SSOClient(this.context);
			client.invoke("getAuthCodeBySwitchAccount", args, new CallbackBridge(-1, future));
		} else {
			LocalClient client = new LocalClient(this.context);
			client.invokeMethod("startAssistActivity", args, new CallbackBridge(-1, future));
		}
	}

	/**
	 * The SSO and local paths call different remote methods ("login" and "startAssistActivity") and
	 * wrap the future in different request listeners. checkToken and the refresh and validate
	 * fallbacks pass an empty username.
	 */
	final void requestLogin(String userId, BundleFuture authFuture) throws Exception {
		Bundle args = new Bundle();
		BundleUtils.putBundleInt(args, "requestCode", 100);
		BundleUtils.putBundleInt(args, "screenOrientation", getScreenOrientation());
		BundleUtils.putBundleString(args, "appId", this.appId);
		BundleUtils.putBundleString(args, "appKey", this.appKey);
		BundleUtils.putBundleString(args, "username", userId);
		if (isSsoInstalled()) {
			SSOClient client = new SSOClient(this.context);
			client.invoke("login", args, new SsoLoginRequest(this, -1, authFuture));
		} else {
			LocalClient client = new LocalClient(this.context);
			client.invokeMethod("startAssistActivity", args, new WapLoginRequest(this, -1, authFuture));
		}
	}

	/**
	 * Runs the bind request in-line on the calling thread and reads its outcome right after
	 * submitProfile returns. Example: at now = 1000000 with Expiresin "3600000", the expire time
	 * becomes 4600000 and the refresh time 1000000. A missing or non-numeric Expiresin makes
	 * Long.valueOf throw NumberFormatException before any setter runs, so the session is left
	 * untouched and the exception propagates.
	 */
	void refreshAccessToken(BundleFuture authFuture) throws Exception {
		RequestBuilder.Request bind = this.tokenRequester.buildBindRequest(this.appId, this.appKey, this.session.getRefreshToken());
		bind.submitProfile();
		if (!bind.isSuccess()) {
			LogUtils.error("CoolOAuth2", "[appId:" + this.appId + "]" + " refresh token failed(" + bind.getResultCode() + ")");

			// Any failed refresh, whatever its result code, falls back to interactive login with
			// an empty username.
			requestLogin("", authFuture);
		} else {
			String token = bind.getValue("AccessToken");
			String refresh = bind.getValue("RefreshToken");
			long expires = Long.valueOf(bind.getValue("Expiresin")).longValue();

			long now = System.currentTimeMillis();

			this.session.setAccessToken(token);
			this.session.setRefreshToken(refresh);
			this.session.setExpireTimeMillis(now + expires);
			this.session.setRefreshTimeMillis(now);

			// openId and appId are kept from the earlier login; only the token fields and times
			// change.
			authFuture.onSuccess(this.session.toBundle());
		}
	}

	/**
	 * Checks the current access token and openId through the tokenRequester's unbind request. The
	 * session is not changed on either branch; on success it is just replayed to the future.
	 */
	private void validateAccessToken(BundleFuture authFuture) throws Exception {
		String token = this.session.getAccessToken();
		String userId = this.session.getOpenId();
		RequestBuilder.Request unbind = this.tokenRequester.buildUnbindRequest(this.appId, userId, token);
		unbind.submitProfile();
		if (!unbind.isSuccess()) {
			LogUtils.error("CoolOAuth2", "[appId:" + this.appId + "][openId:" + userId + "]" + " validate token failed(" + unbind.getResultCode() + ")");

			requestLogin("", authFuture);
		} else {
			authFuture.onSuccess(this.session.toBundle());
		}
	}

	/**
	 * Returns 0 when orientationHelper is enabled and 1 otherwise; it is read per request, so
	 * toggling it affects only requests sent afterwards.
	 */
	private int getScreenOrientation() {
		return this.orientationHelper.getEnabled() ? 0 : 1;
	}

	/**
	 * True as soon as any of the three packages passes; the || short-circuits, so later packages
	 * are not queried once one matches. Only the second entry also sets a minimum versionName.
	 */
	private boolean isSsoInstalled() {
		return isPackageInstalled("com.zalrelor.uac.android", 15, null) || isPackageInstalled("com.android.coolwind", 2014111501, "8.0")
				|| isPackageInstalled("com.yulong.android.launcher3", 2014111501, null);
	}

	/**
	 * Example: against a minimum of (2014111501, "8.0"), versionCode 2014111600 passes only if
	 * compareVersion of its versionName with "8.0" is not negative. With an empty or null
	 * minVersionName, the versionCode test alone decides. A missing package is logged and reported
	 * as not installed rather than thrown.
	 */
	private boolean isPackageInstalled(String packageName, int minVersionCode, String minVersionName) {
		boolean installed = false;
		PackageManager pm = this.context.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
			if (packageInfo == null) {
				LogUtils.error("CoolOAuth2", "[packageName:" + packageName + "]" + " get package info failed(null)");
			} else if (packageInfo.versionCode >= minVersionCode) {
				if (!(StringUtil.isEmpty(minVersionName))) {
					if (StringUtil.compareVersion(packageInfo.versionName, minVersionName) >= 0) {
						installed = true;
						LogUtils.debug("CoolOAuth2", "[packageName:" + packageName + "]" + "[" + minVersionCode + ',' + minVersionName + "]" + " sso(" + packageInfo.versionCode + ',' + packageInfo.versionName + ')' + " installed ...");
					} else {
						LogUtils.info("CoolOAuth2", "[packageName:" + packageName + "]" + "[" + minVersionCode + ',' + minVersionName + "]" + " sso(" + packageInfo.versionCode + ',' + packageInfo.versionName + ')' + " installed but version too old ...");
					}
				} else {
					installed = true;
					LogUtils.debug("CoolOAuth2", "[packageName:" + packageName + "]" + "[" + minVersionCode + ',' + minVersionName + "]" + " sso(" + packageInfo.versionCode + ',' + packageInfo.versionName + ')' + " installed ...");
				}
			} else {
				LogUtils.info("CoolOAuth2", "[packageName:" + packageName + "]" + "[" + minVersionCode + ',' + minVersionName + "]" + " sso(" + packageInfo.versionCode + ',' + packageInfo.versionName + ')' + " installed but version too old ...");
			}
		} catch (PackageManager.NameNotFoundException ex) {
			LogUtils.warn("CoolOAuth2", "[packageName:" + packageName + "]" + " get package info failed(NameNotFoundException)");
		}
		return installed;
	}

	/**
	 * Overwrites every session field from the login reply, so a missing key sets that field to
	 * null, or to 0 for expireTimeMillis. Example: expireTimeMillis 7200000 at now = 1000 stores
	 * 7201000; 0 or a negative value is stored without the offset.
	 */
	Bundle parseLoginResult(Bundle result) {
		String userId = result.getString("openId");
		String token = result.getString("accessToken");
		String refresh = result.getString("refreshToken");
		long expires = result.getLong("expireTimeMillis");

		long now = System.currentTimeMillis();
		if (expires > 0L)
			expires += now;
		this.session.setAppId(this.appId);
		this.session.setOpenId(userId);
		this.session.setAccessToken(token);
		this.session.setRefreshToken(refresh);
		this.session.setExpireTimeMillis(expires);
		this.session.setRefreshTimeMillis(now);

		// The returned bundle is the session's toBundle plus three pass-through reply fields that
		// are not kept in the session.
		Bundle returnBundle = this.session.toBundle();

		String thirdId = result.getString("thirdId");
		String srcHash = result.getString("src_hash");
		String loginType = result.getString("loginType");
		BundleUtils.putBundleString(returnBundle, "thirdId", thirdId);
		BundleUtils.putBundleString(returnBundle, "src_hash", srcHash);
		BundleUtils.putBundleString(returnBundle, "loginType", loginType);

		return returnBundle;
	}

	/**
	 * With a handler, the error callback is posted to the handler's thread; without one it runs on
	 * the calling thread, with any Throwable logged and swallowed. With neither a handler nor a
	 * callback, the error is dropped.
	 */
	void callbackOnUIThread(ErrInfo result, Handler handler, AuthApi.ResultCallback callback) {
		if (handler != null) {
			handler.post(new ErrorCallbackTask(this, "callback for error", callback, result));
		} else if (callback != null)
			try {
				callback.onError(result);
			} catch (Throwable ex) {
				LogUtils.error("CoolOAuth2", "callback for error failed(Throwable)", ex);
			}
	}

	/**
	 * Same dispatch rule as callbackOnUIThread, applied to results.
	 */
	private void notifyDone(Object t, Handler handler, AuthApi.ResultCallback callback) {
		if (handler != null) {
			handler.post(new ResultCallbackTask(this, "callback for done", callback, t));
		} else if (callback != null)
			try {
				callback.onResult(t);
			} catch (Throwable ex) {
				LogUtils.error("CoolOAuth2", "callback for done failed(Throwable)", ex);
			}
	}

	/**
	 * Cancellation reaches the callback as onComplete, not onError.
	 */
	private void notifyCancel(Handler handler, AuthApi.ResultCallback callback) {
		if (handler != null) {
			handler.post(new CompletionCallbackTask(this, "callback for cancel", callback));
		} else if (callback != null)
			try {
				callback.onComplete();
			} catch (Throwable ex) {
				LogUtils.error("CoolOAuth2", "callback for cancel failed(Throwable)", ex);
			}
	}

	/**
	 * Both a waitable result and the listener that completes it. Each of onSuccess, onCancel and
	 * onError sets value and result, marks finished inside the monitor and wakes waiters, then
	 * reports to the callback. result starts at -1, so getError reports -1 until completion.
	 */
	private abstract class ApiFuture<V> implements AsyncResult<V>, AuthResultListener {
		public boolean finished = false;
		public boolean cancelled = false;
		public ErrInfo result = new ErrInfo(-1);
		public V value = null;

		private Handler handler = null;
		private AuthApi.ResultCallback callback = null;

		public ApiFuture(Handler handler, AuthApi.ResultCallback callback) {
			this.handler = handler;
			this.callback = callback;
		}

		@Override
		public boolean isFinished() {
			return this.finished;
		}

		@Override
		public boolean isSucceeded() {
			// A null parsed value still counts as success when parsing did not throw.
			return this.finished && !this.cancelled && this.result.getCode() == 0;
		}

		@Override
		public ErrInfo getError() {
			return this.result;
		}

		/**
		 * Blocks until finished; once finished it may be called from any thread, including main.
		 * An interrupt ends the wait and returns the current value, which is the subclass's
		 * initial value if nothing has arrived.
		 */
		@Override
		public V getResult() {
			if (!(this.finished)) {
				checkNotMainThread();
			}
			synchronized (this) {
				while (!(this.finished))
					try {
						wait();
					} catch (InterruptedException ex) {
						LogUtils.error("CoolOAuth2", "wait future result failed(InterruptedException)", ex);
						break;
					}

			}

			return this.value;
		}

		/**
		 * Waits at most once and does not loop; on timeout it returns the current value, so
		 * callers must check isFinished to tell a timeout from a real result. A timeout that
		 * converts to 0 ms calls wait(0), which waits without limit.
		 */
		@Override
		public V awaitResult(long timeout, TimeUnit unit) {
			if (!(this.finished)) {
				checkNotMainThread();
			}
			synchronized (this) {
				if (!(this.finished))
					try {
						wait(unit.toMillis(timeout));
					} catch (InterruptedException ex) {
						LogUtils.error("CoolOAuth2", "[time:" + ']' + "[unit:" + unit + ']' + " wait future result failed(InterruptedException)", ex);
					}

			}

			return this.value;
		}

		/**
		 * If parseBundle throws, the future completes with result -1 (isSucceeded false), the
		 * callback receives error 4006, and the exception is rethrown to whoever called onSuccess.
		 */
		@Override
		public void onSuccess(Bundle bundle) {
			try {
				this.value = parseBundle(bundle);
			} catch (Throwable ex) {
				this.cancelled = false;
				this.result = new ErrInfo(-1);

				synchronized (this) {
					notifyAll();
					this.finished = true;
				}

				OAuthClient.this.callbackOnUIThread(new ErrInfo(4006), this.handler, this.callback);

				throw ex;
			}

			// value is already assigned, so the waiters woken below read the parsed result.
			this.cancelled = false;
			this.result = new ErrInfo(0);

			synchronized (this) {
				notifyAll();
				this.finished = true;
			}

			OAuthClient.this.notifyDone(this.value, this.handler, this.callback);
		}

		/**
		 * A cancelled future reports code -1 and keeps the subclass's initial value.
		 */
		@Override
		public void onCancel() {
			this.cancelled = true;
			this.result = new ErrInfo(-1);

			synchronized (this) {
				notifyAll();
				this.finished = true;
			}

			OAuthClient.this.notifyCancel(this.handler, this.callback);
		}

		/**
		 * The caller's ErrInfo is stored as-is, so getError and the callback see the same object.
		 */
		@Override
		public void onError(ErrInfo result) {
			this.cancelled = false;
			this.result = result;

			synchronized (this) {
				notifyAll();
				this.finished = true;
			}

			OAuthClient.this.callbackOnUIThread(result, this.handler, this.callback);
		}

		protected abstract V parseBundle(Bundle bundle);

		/**
		 * Threads without a Looper pass; only the main looper's thread is rejected with
		 * IllegalStateException.
		 */
		private void checkNotMainThread() {
			Looper looper = Looper.myLooper();
			Looper mainLooper = Looper.getMainLooper();
			if ((looper != null) && (looper == mainLooper)) {
				RuntimeException e = new IllegalStateException("calling on main thread may lead to deadlock and/or ANRs");

				LogUtils.error("CoolOAuth2", "calling on main thread may lead to deadlock and/or ANRs", e);

				throw e;
			}
		}
	}

	class SessionFuture extends OAuthClient.ApiFuture<Session> {
		public SessionFuture(Handler handler, AuthApi.ResultCallback callback) {
			super(handler, callback);
			this.value = null;
		}

		/**
		 * Both uid and sid must be non-empty; otherwise the future completes successfully with a
		 * null Session.
		 */
		protected Session parseSession(Bundle result) {
			String uid = result.getString("uid");
			String sid = result.getString("sid");

			if ((StringUtil.isEmpty(uid)) || (StringUtil.isEmpty(sid))) {
				LogUtils.error("CoolOAuth2", "[uid:" + uid + "][sid:" + sid + "] empty uid or sid while getting session");

				return null;
			}

			Session session = new Session();
			session.setUid(uid);
			session.setSid(sid);
			return session;
		}

		@Override
		protected Session parseBundle(Bundle bundle) {
			return parseSession(bundle);
		}
	}

	class AccountFuture extends OAuthClient.ApiFuture<AccountInfo> {
		public AccountFuture(Handler handler, AuthApi.ResultCallback callback) {
			super(handler, callback);
			this.value = null;
		}

		/**
		 * username and openId are required; localAvatarUrl may be absent and is then stored as
		 * null.
		 */
		protected AccountInfo parseAccount(Bundle result) {
			String username = result.getString("username");
			String openId = result.getString("openId");
			String localAvatarUrl = result.getString("localAvatarUrl");

			if ((StringUtil.isEmpty(username)) || (StringUtil.isEmpty(openId))) {
				LogUtils.error("CoolOAuth2", "[username:" + username + "][openId:" + openId + "] empty account or openId while getting account");

				return null;
			}

			AccountInfo account = new AccountInfo();
			account.setAccount(username);
			account.setOpenId(openId);
			account.setLocalAvatarUrl(localAvatarUrl);
			return account;
		}

		@Override
		protected AccountInfo parseBundle(Bundle bundle) {
			return parseAccount(bundle);
		}
	}

	class BundleFuture extends OAuthClient.ApiFuture<Bundle> {
		public BundleFuture(Handler handler, AuthApi.ResultCallback callback) {
			super(handler, callback);
			this.value = null;
		}

		@Override
		protected Bundle parseBundle(Bundle bundle) {
			return parseBundleResult(bundle);
		}

		/**
		 * Identity by default; this is the hook for subclasses that reshape the reply.
		 */
		protected Bundle parseBundleResult(Bundle bundle) {
			return bundle;
		}
	}

	class AuthCodeFuture extends OAuthClient.ApiFuture<String> {
		public AuthCodeFuture(Handler handler, AuthApi.ResultCallback callback) {
			super(handler, callback);
			this.value = null;
		}

		/**
		 * null when the reply has no authCode key.
		 */
		public String parseAuthCode(Bundle result) {
			return result.getString("authCode");
		}

		@Override
		public String parseBundle(Bundle bundle) {
			return parseAuthCode(bundle);
		}
	}

	class LogoutFuture extends OAuthClient.ApiFuture<Integer> {
		public LogoutFuture(Handler handler, AuthApi.ResultCallback callback) {
			super(handler, callback);
			this.value = Integer.valueOf(-1);
		}

		/**
		 * Any successful reply maps to 0 regardless of its content; -1 remains after a cancel, an
		 * error or a timeout.
		 */
		public Integer parseLogout(Bundle bundle) {
			return Integer.valueOf(0);
		}

		@Override
		public Integer parseBundle(Bundle bundle) {
			return parseLogout(bundle);
		}
	}

	class SystemLoginFuture extends OAuthClient.ApiFuture<Boolean> {
		public SystemLoginFuture(Handler handler, AuthApi.ResultCallback callback) {
			super(handler, callback);
			this.value = Boolean.FALSE;
		}

		/**
		 * "1" gives TRUE; any other value gives FALSE.
		 */
		protected Boolean parseIsLogin(Bundle result) {
			String login = result.getString("login");
			return Boolean.valueOf(StringUtil.equals("1", login));
		}

		@Override
		protected Boolean parseBundle(Bundle bundle) {
			return parseIsLogin(bundle);
		}
	}

	/**
	 * Sits between a remote client and a future: it forwards success, cancel and error to the
	 * delegate and drops them when the delegate is null. Its parseBundle is the identity, so the
	 * failure branch in onSuccess can fire only when a subclass overrides parseBundle.
	 */
	class CallbackBridge implements AuthResultListener {
		private AuthResultListener delegate = null;

		public CallbackBridge(int requestCode, AuthResultListener listener) {
			this.delegate = listener;
		}

		@Override
		public void onSuccess(Bundle bundle) {
			Bundle result;
			try {
				result = parseBundle(bundle);
			} catch (Throwable ex) {
				// On a parse failure, the delegate sees error -1 before the exception propagates
				// to the remote client.
				if (this.delegate != null) {
					this.delegate.onError(new ErrInfo(-1));
				}

				throw ex;
			}

			if (this.delegate != null)
				this.delegate.onSuccess(result);
		}

		@Override
		public void onCancel() {
			if (this.delegate != null)
				this.delegate.onCancel();
		}

		@Override
		public void onError(ErrInfo result) {
			if (this.delegate != null)
				this.delegate.onError(result);
		}

		protected Bundle parseBundle(Bundle bundle) {
			return bundle;
		}
	}
}
