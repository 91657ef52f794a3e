/*
 * Entry activity for single sign-on requests from other apps. onCreate posts one message.
 * dispatchMessage then branches on the integer "requestCode" extra: start a login, report whether
 * an account is logged in, open the personal center, return user info, or return the account's uid
 * and name. The login flow chains child activities and web-service callbacks through the shared
 * loginAccount field, which startLogin or handleLoginInfo must set before the token or OAuth steps
 * run. Every exit goes through finishWithRequestCode or notifyActivityResponse, which echo the
 * incoming requestCode back to the caller.
 */
package com.zalrelor.uac.android.view;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import com.zalrelor.uac.android.common.login.LoginInfo;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;

public class SSOStubActivity extends HandlerActivity<SSOStubActivity> {
	// TAGS
	private static final String logTag = "SSOStubActivity";

	// common
	private static final int requestCodeLogin = 100;
	/**
	 * These request codes tag this activity's own startActivityForResult calls. They are separate
	 * from the values 100 to 104 read from the incoming "requestCode" extra.
	 */
	private static final int requestCodeLoginForward = 102;
	private static final int requestCodeOAuth = 103;
	private static final int requestCodeUserInfo = 104;
	/**
	 * Sent once from onCreate, so the request is handled after creation has finished.
	 */
	private static final int msgWhatHandle = 17;

	/**
	 * Intent extra key that selects the operation on the way in and is echoed back on the way out.
	 */
	private static final String REQUEST_CODE = "requestCode";

	// components
	private LoginInfo loginAccount = null;

	// handler
	private static ActivityHandler handler = null;

	// LIFECYCLE
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.debug(logTag, "on create ...");

		// handler
		this.handler = new ActivityHandler(this);
		setMessageHandler(handler);
		sendEmptyMessage(msgWhatHandle);

		LogUtils.info(logTag,
				"[appId:"
				+ getIntent().getStringExtra("appId")
				+ "][appKey:"
				+ getIntent().getStringExtra("appKey")
				+ "][requestCode:"
				+ getIntent().getIntExtra(SSOStubActivity.REQUEST_CODE, -1)
				+ " on create done ...");
	}

	// OTHERS
	@Override
	protected void onDestroy() {
		this.handler = null;
		super.onDestroy();
	}

	// UI HANDLERS
	@Override
	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		case msgWhatHandle: {
			int requestCode = getIntent().getIntExtra(
					SSOStubActivity.REQUEST_CODE, -1);
			if (100 == requestCode) {
				startLogin();
			} else if (101 == requestCode) {
				LoginInfo account = getConnection().getLoginInfo();
				// Request 101 only reports whether the connection has login info; it never starts
				// a login.
				boolean isLogin = (account != null);

				Intent resultData = new Intent();
				resultData.putExtra("login", isLogin);

				finishWithRequestCode(Activity.RESULT_OK, 0, resultData);
			} else if (102 == requestCode) {
				startPersonalCenter();
			} else if (103 == requestCode) {
				String appId = getIntent().getStringExtra("appId");
				String openId = getIntent().getStringExtra("openId");
				// Only appIds beginning with "101" may read user info. An empty or null appId, or
				// any other prefix, finishes with 4011 before the connection is queried.
				if (StringUtil.isEmpty(appId) || !appId.startsWith("101")) {
					LogUtils.warn(logTag, "[requestCode:" + requestCode
							+ "][appId:" + appId + "] request unsupported ...");
					finishWithRequestCode(Activity.RESULT_OK, 4011, null);
				} else {
					Bundle content = getConnection().getUserInfo(openId);
					if (null != content) {
						Intent resultData = new Intent();
						resultData.putExtras(content);
						finishWithRequestCode(Activity.RESULT_OK, 0, resultData);
					} else {
						finishWithRequestCode(Activity.RESULT_OK, 4011, null);
					}
				}
			} else if (104 == requestCode) {
				String appId = getIntent().getStringExtra("appId");
				// This uses the same "101" prefix rule as request 103. A missing login gives 1107
				// instead of user data.
				if (StringUtil.isEmpty(appId) || !appId.startsWith("101")) {
					LogUtils.warn(logTag, "[requestCode:" + requestCode
							+ "][appId:" + appId + "] request unsupported ...");
					finishWithRequestCode(Activity.RESULT_OK, 4011, null);
				} else {
					LoginInfo account = getConnection().getLoginInfo();
					if (null != account) {
						Intent resultData = new Intent();
						resultData.putExtra("openId", account.getUid());
						resultData.putExtra("username", account.getUser());

						finishWithRequestCode(Activity.RESULT_OK, 0, resultData);
					} else {
						finishWithRequestCode(Activity.RESULT_OK, 1107, null);
					}
				}
			} else {
				LogUtils.warn(logTag, "[requestCode:" + requestCode
						+ "] request unsupported ...");
				finishWithRequestCode(Activity.RESULT_OK, 4011, null);
			}
			break;
		}
		}

		super.dispatchMessage(msg);
	}

	// UI AGENTS
	// apps whose id does not start with "101" need a per-app auth check
	private boolean isNonSsoApp(String appId) {
		// Example: "1010003" starts with "101", so it returns false and takes the SSO path. "2000"
		// or an empty id returns true and needs checkAppAuthed.
		return (StringUtil.isEmpty(appId) || !appId.startsWith("101"));
	}

	private void startLogin() {
		String appId = getIntent().getStringExtra("appId");

		// The fetched account is kept in loginAccount because requestSessionLogin, startOAuth2 and
		// fetchTokenAndReturn read its uid and ticket later.
		loginAccount = getConnection().getLoginInfo();
		if (null == loginAccount) {
			// The branches are tested in order: no account opens a blank login, isCtNumber
			// prefills the stored credentials, non-SSO apps go to the per-app auth check, and SSO
			// apps first ask the user to confirm or switch the account.
			startLoginActivity(null, null);
		} else if (isCtNumber(loginAccount.getUser())) {
			startLoginActivity(loginAccount.getUser(),
					loginAccount.getPassword());
		} else if (isNonSsoApp(appId)) {
			requestSessionLogin();
		} else {
			Intent intent = new Intent(this, SwitchUserActivity.class);
			intent.putExtra("username", loginAccount.getUser());
			startActivityForResult(intent, requestCodeUserInfo);
		}
	}

	/**
	 * Reads the first row of a content provider. It returns null if the query fails, no row
	 * exists, or serverId, session or userId is empty. The stored password is prefixed with the
	 * literal "MD5:". The cursor is closed in every case.
	 */
	private LoginInfo readLoginInfoFromProvider() {
		LoginInfo loginInfo = null;
		Cursor cursor = null;
		try {
			ContentResolver resolver = getContentResolver();
			String proviedUri = "content://com.icoolme.android.cy.usermgr.provider/user/userinfo";
			cursor = resolver.query(Uri.parse(proviedUri), null, null, null,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				String userId = cursor.getString(cursor
						.getColumnIndex("col_serverId"));
				String sessionId = cursor.getString(cursor
						.getColumnIndex("col_session"));
				String user = cursor.getString(cursor
						.getColumnIndex("col_userId"));
				String password = cursor.getString(cursor
						.getColumnIndex("col_password"));

				if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionId)
						|| StringUtil.isEmpty(user)) {
					LogUtils.error(logTag, "[userId:" + userId
							+ "][user:" + user
							+ "] get zalrelor login info failed");
				} else {
					LogUtils.info(logTag, "[userId:" + userId
							+ "][user:" + user
							+ "] get zalrelor login info ok");
					loginInfo = new LoginInfo(user, "MD5:"
							+ password, userId, sessionId);
				}
			}
		} catch (Throwable e) {
			LogUtils.error(logTag,
					"get zalrelor login info failed(Throwable)", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return loginInfo;
	}

	private void startLoginActivity(String user, String password) {
		String appId = getIntent().getStringExtra("appId");

		try {
			// Only this exact appId goes to LoginForwardActivity, under requestCodeLoginForward;
			// every other appId uses LoginActivity. Empty user or password values are left out of
			// the intent rather than sent empty.
			if ("1010003".equals(appId)) {
				Intent intent = new Intent(this, LoginForwardActivity.class);
				intent.putExtra("appId", appId);
				if (!StringUtil.isEmpty(user)) {
					intent.putExtra("username", user);
				}
				if (!StringUtil.isEmpty(password)) {
					intent.putExtra("password", password);
				}
				this.startActivityForResult(intent, requestCodeLoginForward);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("appId", appId);
				if (!StringUtil.isEmpty(user)) {
					intent.putExtra("username", user);
				}
				if (!StringUtil.isEmpty(password)) {
					intent.putExtra("password", password);
				}
				this.startActivityForResult(intent, requestCodeLogin);
			}
		} catch (Exception e) {
			LogUtils.error(logTag, "[appId:" + appId
					+ "] start login activity failed(Exception)", e);

			// If the login screen cannot be started, the stub finishes at once with rcode -1 so
			// the caller is not left waiting.
			finishWithRequestCode(Activity.RESULT_OK, -1, null);
		}
	}

	private void startPersonalCenter() {
		LoginInfo account = getConnection().getLoginInfo();

		if (null == account) {
			// Without a login, 1107 is returned and the personal center is not opened. On success
			// the stub finishes right after starting it, with rcode 0.
			finishWithRequestCode(Activity.RESULT_OK, 1107, null);
		} else {
			try {
				startActivity(new Intent(this, PersonalCenterActivity.class));

				finishWithRequestCode(Activity.RESULT_OK, 0, null);
			} catch (Exception e) {
				LogUtils.error(logTag,
						"start personal center activity failed(Exception)", e);

				finishWithRequestCode(Activity.RESULT_OK, -1, null);
			}
		}
	}

	// WebServices Service(WS) agents
	private void requestSessionLogin() {
		// Requires loginAccount to be set; startLogin sets it before calling this.
		String uid = loginAccount.getUid();
		String appId = getIntent().getStringExtra("appId");

		getWsClient()
				.checkAppAuthed(uid, appId, "", new AppAuthCheckCallback(this));
	}

	/**
	 * Passes the auth-check outcome to OAuth2Activity as the "countdown" extra. If the start
	 * fails, the error is only logged and the stub stays open.
	 */
	void startOAuth2(boolean isAuthed) {
		String uid = loginAccount.getUid();
		String appId = getIntent().getStringExtra("appId");
		String appKey = getIntent().getStringExtra("appKey");

		try {
			Intent intent = new Intent(this, OAuth2Activity.class);
			intent.putExtra("appId", appId);
			intent.putExtra("appKey", appKey);
			intent.putExtra("uid", uid);
			intent.putExtra("countdown", isAuthed);
			this.startActivityForResult(intent, requestCodeOAuth);
		} catch (Exception e) {
			LogUtils.error(logTag, "[appId:" + appId + "][uid:" + uid
					+ "] start oauth2 activity failed(Exception)", e);
		}
	}

	void fetchTokenAndReturn(Intent content) {
		String uid = loginAccount.getUid();
		String appId = getIntent().getStringExtra("appId");
		String appKey = getIntent().getStringExtra("appKey");

		// Uses the login's uid and ticket from loginAccount together with the caller's appId and
		// appKey. The result, along with any content from the login screen, is handled by
		// SsoTokenCallback.
		getWsClient().getToken(uid, loginAccount.getRtkt(), appId, appKey, "",
				new SsoTokenCallback(this, content));
	}

	private void handleLoginInfo(Intent content) {
		String appId = getIntent().getStringExtra("appId");

		// Login info is read again here because the login screen that just returned may have
		// changed it. If no account is present, the stub finishes with 5004.
		loginAccount = getConnection().getLoginInfo();
		if (null == loginAccount) {
			finishWithRequestCode(Activity.RESULT_OK, 5004, null);
		} else if (isNonSsoApp(appId)) {
			String uid = loginAccount.getUid();
			getWsClient().checkAppAuthed(uid, appId, "",
					new SsoAppAuthCallback(this, content));
		} else {
			fetchTokenAndReturn(content);
		}
	}

	// ACTIVITY EVENTS
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		LogUtils.info(logTag, "[requestCode:" + requestCode + "][resultCode:"
				+ resultCode + "[data:" + data + "] on activity result ...");

		// After a successful login, either request code reaches handleLoginInfo. Code 113 from the
		// forward screen counts as success with rcode 0, and other codes are passed through with
		// rcode -1.
		if (requestCodeLogin == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				handleLoginInfo(data);
			} else {
				finishWithRequestCode(resultCode, -1, data);
			}
		} else if (requestCodeLoginForward == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				handleLoginInfo(data);
			} else if (113 == resultCode) {
				finishWithRequestCode(Activity.RESULT_OK, 0, data);
			} else {
				finishWithRequestCode(resultCode, -1, data);
			}
		} else if (requestCodeOAuth == requestCode) {
			if (112 == resultCode) {
				// Result 112 restarts the login screen, prefilled from loginAccount, instead of
				// finishing.
				startLoginActivity(loginAccount.getUser(),
						loginAccount.getPassword());
			} else {
				notifyActivityResponse(resultCode, data);
			}
		} else if (requestCodeUserInfo == requestCode) {
			// SwitchUserActivity returns 112 for switch user and RESULT_OK for use current. Use
			// current goes straight to token fetching, with no login content.
			if (112 == resultCode) {
				startLoginActivity(loginAccount.getUser(),
						loginAccount.getPassword());
			} else if (Activity.RESULT_OK == resultCode) {
				fetchTokenAndReturn(null);
			} else {
				notifyActivityResponse(resultCode, null);
			}
		} else {
			LogUtils.warn(logTag, "[requestCode:" + requestCode
					+ "] request code dismatch(" + requestCodeLogin + ","
					+ requestCodeLoginForward + "," + requestCodeOAuth + ")");
		}
	}

	/**
	 * A null data is replaced with a new Intent. The incoming requestCode is copied in so the
	 * caller can match the reply, and rcode is passed separately from resultCode.
	 */
	void finishWithRequestCode(int resultCode, int rcode, Intent data) {
		if (data == null) {
			data = new Intent();
		}
		data.putExtra(SSOStubActivity.REQUEST_CODE, getIntent().getIntExtra(
				SSOStubActivity.REQUEST_CODE, -1));

		finishWithResult(resultCode, rcode, data);
	}

	/**
	 * Like finishWithRequestCode, but with no rcode: the child activity's result code and data are
	 * passed through together with the echoed requestCode.
	 */
	void notifyActivityResponse(int resultCode, Intent data) {
		if (data == null) {
			data = new Intent();
		}
		data.putExtra(SSOStubActivity.REQUEST_CODE, getIntent().getIntExtra(
				SSOStubActivity.REQUEST_CODE, -1));

		finishWithIntent(resultCode, data);
	}
}
