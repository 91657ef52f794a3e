/*
 * Hosts the app's account authenticator and its single sign-on dispatcher in one Android service.
 * onCreate builds both binders through initServices, and Android runs it before any onBind call.
 * onBind picks a binder by intent action: the two SSO actions get the InvokeDispatcher binder, and
 * every other action, including a null intent, gets the Authenticator's binder. onStartCommand
 * acts only on the third-login action, seeding the login store when it holds no default login, and
 * then stops the service.
 */
package com.zalrelor.uac.android.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.zalrelor.uac.android.common.AppConstants;
import com.zalrelor.uac.android.common.login.LoginInfo;
import com.zalrelor.uac.android.common.login.LoginStore;
import com.zalrelor.uac.android.common.stat.StatReporter;
import com.zalrelor.uac.android.common.util.AppContextHolder;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;
import com.zalrelor.uac.android.service.InvokeDispatcher;
import com.zalrelor.uac.android.service.sqlite.CompositePersistence;

public class AuthenticationService extends Service {
	
	private static final String TAG = "AuthenticationService";
	
	private Authenticator authenticator = null;
	private InvokeDispatcher invokeDispatcher = null;
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		int pid = Process.myPid();
		int tid = Process.myTid();
		// Start time for the duration printed in the "create done" log line; pid and tid show
		// which process and thread ran the creation.
		long beginTime = System.currentTimeMillis();
		
		LogUtils.debug(TAG, "[pid:" + pid + "][tid:" + tid + "] service on create");
		// Must run before onBind, which dereferences authenticator and invokeDispatcher; both stay
		// null until this call.
		this.initServices();
		
		this.reportBoot();
		LogUtils.info(TAG, "[pid:" + pid + "][tid:" + tid + "] service on create done, time:" + (System.currentTimeMillis() - beginTime) + "MS");
	}
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent is logged as "unknown", and the check below repeats the null test, so a
		// null intent goes straight to stopSelf.
		String action = intent == null ? "unknown" : intent.getAction();
		LogUtils.info(TAG, "[action:" + action + "] service on start command");
		if (intent != null && StringUtil.isEqual(action, AppConstants.ACTION_THIRD_LOGIN)) {
			LoginStore accountStore = CompositePersistence.getInstance(this.getApplication());
			
			LoginInfo defaultLoginInfo = accountStore.getDefaultLoginInfo();
			
			// Imports only when the store has no default login, so a later thirdlogin intent does
			// not replace an existing login.
			if (defaultLoginInfo == null) {
				String uid = intent.getStringExtra(AppConstants.EXTRA_UID);
				String userName = intent.getStringExtra("userName");
				String md5Pwd = intent.getStringExtra("pwd");
				
				String sid = intent.getStringExtra(AppConstants.EXTRA_SID);
				
				// The password extra gets an "MD5:" prefix, so a "pwd" of abc123 becomes
				// MD5:abc123; a missing extra becomes the text MD5:null through string
				// concatenation.
				LoginInfo loginInfo = new LoginInfo(userName, "MD5:" + md5Pwd, uid, sid);
				
				boolean result = accountStore.putLoginInfo(loginInfo);
				// The "imported" flag is set only when putLoginInfo reports success.
				if (result) {
					accountStore.putMetaBoolean("imported", true);
				}
			}
		}
		// Runs on every path, so each start request is one-shot; clients bound through onBind keep
		// the service alive anyway.
		this.stopSelf();
		return super.onStartCommand(intent, flags, startId);
	}
	

	@Override
	public IBinder onBind(Intent intent) {
		int pid = Process.myPid();
		int tid = Process.myTid();
		String action = intent == null ? "unknown" : intent.getAction();
		LogUtils.info(TAG, "[pid:" + pid + "][tid:" + tid + "][action:" + action + "] service on bind");
		// The action may be null here; anything other than the two SSO actions falls through to
		// the authenticator binder.
		if (StringUtil.isEqual(action, AppConstants.ACTION_ACCESS_SSO) || StringUtil.isEqual(action, AppConstants.ACTION_START_SSO)) {
			return invokeDispatcher.asBinder();
		}
		return authenticator.getIBinder();
	}
	
	
	private void initServices() {
		AppContextHolder.setContext(this.getApplicationContext());
		
		authenticator = new Authenticator(this);
		
		invokeDispatcher = new InvokeDispatcher(this);
	}
	
	
	private void reportBoot() {
		StatReporter.logInfo("", "", "boot", 0, System.currentTimeMillis());
	}

}
