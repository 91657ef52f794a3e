/*
 * Extends BasicWsApi with a local LoginStore. Login, logout and password change each go to the
 * superclass with the caller's callback wrapped in a handler that updates the store on success
 * before forwarding the code. Instances come only from create, because the constructor is private.
 */
package com.zalrelor.uac.android.common.ws2;

import android.content.Context;
import android.os.Handler;
import com.zalrelor.uac.android.common.login.LoginStore;
import com.zalrelor.uac.android.common.login.SettingsPersistence;

/**
 * 认证Web服务接口
 */
public class WsApi extends BasicWsApi {

	/**
	 * 创建实例
	 * 
	 * @param context
	 *            上下文
	 * @param handler
	 *            异步回调的句柄
	 * @param accountStore
	 *            登录信息存储，为空时使用默认存储
	 */
	public static WsApi create(final Context context, final Handler handler,
			final LoginStore accountStore) {
		final LoginStore store;
		// A null argument falls back to the SettingsPersistence instance for the context, so every
		// instance built here gets a store for the wrapping callbacks to use.
		if (accountStore == null) {
			store = SettingsPersistence.getInstance(context);
		} else {
			store = accountStore;
		}
		return new WsApi(context, handler, store);
	}

	@Override
	public boolean login(final String account, final String pwd,
			final String appId, final LoginCallback callback) {
		super.login(account, pwd, appId, new LoginResultHandler(this, account,
				pwd, callback));
		// Returns true whatever the superclass returns; the real outcome arrives only through the
		// callback.
		return true;
	}

	@Override
	public boolean logout(final String account, final String uid,
			final String sid, final String appId, final ResultCallback callback) {
		super.logout(account, uid, sid, appId,
				new SaveAccountCallback(this, account, callback));
		return true;
	}

	public boolean setPassword(final String account, final String uid,
			final String sid, final String oldPwd, final String newPwd,
			final String appId, final ResultCallback callback) {
		// The new password travels in the wrapper so it can be saved locally once the server
		// accepts it; account is used only by the local store.
		super.changePassword(uid, sid, oldPwd, newPwd, appId,
				new SavePasswordCallback(this, account, newPwd, callback));
		return true;
	}

	private WsApi(final Context context, final Handler handler,
			final LoginStore accountStore) {
		super(context, handler);
		this.accountStore = accountStore;
	}

	private static final String TAG = "WsApi";

	/**
	 * Read directly by the callback wrappers in this package; assigned in the constructor.
	 */
	LoginStore accountStore = null;
}
