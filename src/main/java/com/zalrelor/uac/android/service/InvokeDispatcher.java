/*
 * Serves remote SSOInvoker calls by running a named public method on a background executor and
 * reporting the outcome through an OnInvokeListener. invoke queues an InvokeTask, which calls
 * doInvoke; doInvoke finds a public (Bundle, OnInvokeListener) method by name through reflection.
 * Those entry methods read the default account from the shared LoginStore. Each then launches a
 * login or OAuth2 activity, asks LoginAgent whether the app is authorized, or requests a token or
 * auth code. Callback objects built with this dispatcher re-enter its package-level methods.
 * callbackResult, callbackError and callbackCancel skip a null listener and only log delivery
 * failures.
 */
package com.zalrelor.uac.android.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.zalrelor.uac.android.common.aidl.OnInvokeListener;
import com.zalrelor.uac.android.common.aidl.SSOInvoker;
import com.zalrelor.uac.android.common.callback.ActivityResponse;
import com.zalrelor.uac.android.common.callback.IActivityResponse;
import com.zalrelor.uac.android.common.login.LoginInfo;
import com.zalrelor.uac.android.common.login.LoginStore;
import com.zalrelor.uac.android.common.util.BundleUtils;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;
import com.zalrelor.uac.android.common.ws2.LoginAgent;
import com.zalrelor.uac.android.service.sqlite.CompositePersistence;
import com.zalrelor.uac.android.view.LoginActivity;
import com.zalrelor.uac.android.view.LoginForwardActivity;
import com.zalrelor.uac.android.view.OAuth2Activity;
import com.zalrelor.uac.android.view.PersonalCenterActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class InvokeDispatcher extends SSOInvoker.SSOInvokerStub {
    
    private static final String TAG = "InvokeDispatcher";
    
    /**
     * Constant interface revision reported to remote callers through version().
     */
    private static final int VERSION = 1;
    
    private Context context = null;
    
	private LoginStore persistence = null;
	private LoginAgent loginAgent = null; 
    
    public InvokeDispatcher(Context context) {
        // Only the application context is kept, so each activity started here must add
        // FLAG_ACTIVITY_NEW_TASK, and every launch below does.
        this.context = context.getApplicationContext();
        // The agent is built over the same store, so both see the same saved accounts for every
        // call on this dispatcher.
        this.persistence = CompositePersistence.getInstance(this.context);
        this.loginAgent = LoginAgent.create(this.context, this.persistence);  
    }

    @Override
    public int version() throws RemoteException {
        return VERSION;
    }

    /**
     * The requested method never runs on the binder thread. The work is queued as an InvokeTask
     * and 0 is returned at once, so the real outcome reaches the caller only through callback.
     */
    @Override
    public int invoke(String method, Bundle input, OnInvokeListener callback) throws RemoteException {
        String log = "[invoke][method:" + method + "][input:" + input + "]";
        LogUtils.debug(TAG, log + " invoke ...");
        Executor.execute(new InvokeTask(this
                , log
                , method, input, callback
                , log));
        return 0;
    }
    
    /*package*/int doInvoke(String method, Bundle input, OnInvokeListener callback) throws RemoteException {
        // Runs on the executor thread. Every failure is turned into an error callback, so the
        // return value is always 0.
        String log = "[method:" + method + "][input:" + input + "]";
        LogUtils.info(TAG, log + " do invoke ...");
        try {
            // Only public methods taking exactly (Bundle, OnInvokeListener) can be reached.
            // Renaming one, or changing its signature or visibility, breaks the remote method name
            // without any compile error. A request for "login", for example, resolves to
            // login(Bundle, OnInvokeListener).
            Method targetMethod = this.getClass().getMethod(method, Bundle.class, OnInvokeListener.class);
            targetMethod.invoke(this, input, callback);
        } catch (NoSuchMethodException ex) {
            LogUtils.error(TAG, log + "[methods:" + getMethods()+ "] invoke failed(NoSuchMethodException)", ex);
            // Unknown method name: the log lists the declared method names so the request can be
            // matched against them, and 4011 goes to the caller.
            callbackError(log, callback, 4011, null);
        } catch (IllegalAccessException ex) {
            LogUtils.error(TAG, log + " invoke failed(IllegalAccessException)", ex);
            callbackError(log, callback, -1, null);
        } catch (IllegalArgumentException ex) {
            LogUtils.error(TAG, log + " invoke failed(IllegalArgumentException)", ex);
            // An argument mismatch maps to 1; every other reflection or runtime failure maps to
            // -1.
            callbackError(log, callback, 1, null);
        } catch (InvocationTargetException ex) {
            LogUtils.error(TAG, log + " invoke failed(InvocationTargetException)", ex);
            // Thrown when the target method itself throws; the logged exception holds the target's
            // exception as its cause.
            callbackError(log, callback, -1, null);
        } catch (Exception ex) {
            LogUtils.error(TAG, log + " invoke failed(Exception)", ex);
            callbackError(log, callback, -1, null);
        } catch (Throwable t) {
            LogUtils.error(TAG, log + " invoke failed(Throwable)", t);
            callbackError(log, callback, -1, null);
        }
        return 0;
    }
    
    /**
     * Builds a semicolon-separated list of this class's declared method names, in reflection
     * order, such as "login;getAuthCode;isLogin". doInvoke uses it only in its not-found log.
     */
    private String getMethods() {
        StringBuffer methods = new StringBuffer(128);
        Method[] declaredMethods = this.getClass().getDeclaredMethods();
        // first is 1 only for the first element, so separators go between names and never before
        // the first; an empty array yields "".
        for (int index = 0, first = 1; index < declaredMethods.length; index++) {
            if (first == 1) {
                first = 0;
            } else {
                methods.append(";");
            }
            methods.append(declaredMethods[index].getName());
        }
        return methods.toString();
    }
    
    /**
     * Token entry point. With no stored default account the login screen opens empty. A user name
     * starting with "CT" reopens the screen prefilled with the stored user and password. Otherwise
     * the app's authorization is checked first when required, or a token is requested straight
     * away.
     */
    public void login(Bundle bundle, OnInvokeListener callback) {
        LoginInfo account = persistence.getDefaultLoginInfo();
        if(account == null) {
            startLoginActivity(bundle, null, null, callback);
        } else if(isTemporaryAccount(account.getUser())) {
            startLoginActivity(bundle, account.getUser(), account.getPassword(), callback);
        } else if (isUserAuthorizeRequired(BundleUtils.getBundleString(bundle, "appId"))) {
            doCheckForAuthorize(account, bundle, callback);
        } else {
            // This direct path has no extras, so null is passed.
            doGetToken(account, bundle, null, callback);
        }
    }
    
    /**
     * Same decision tree as login, but every branch ends in the auth-code request or in the
     * auth-code variants of the login and authorization screens.
     */
    public void getAuthCode(Bundle bundle, OnInvokeListener callback) {
        LoginInfo account = persistence.getDefaultLoginInfo();
        if(account == null) {
            startLoginForAuthCode(bundle, null, null, callback);
        } else if(isTemporaryAccount(account.getUser())) {
            startLoginForAuthCode(bundle, account.getUser(), account.getPassword(), callback);
        } else if (isUserAuthorizeRequired(BundleUtils.getBundleString(bundle, "appId"))) {
            doCheckForAuthorizeForAuthCode(account, bundle, callback);
        } else {
            doGetAuthCode(account, bundle, null, callback);
        }
    }
    
    /**
     * Always opens the empty login screen, regardless of any stored account.
     */
    public void getAuthCodeBySwitchAccount(Bundle bundle, OnInvokeListener callback) {
        startLoginForAuthCode(bundle, null, null, callback);
    }
    
    /**
     * Sends error 1107 when no default account is stored. Otherwise the personal center opens and
     * a null result is sent at once, without waiting for the screen to close.
     */
    public void showUserInfo(Bundle bundle, OnInvokeListener callback) {
        LoginInfo account = persistence.getDefaultLoginInfo();
        if(account == null) {
            callbackError("", callback, 1107, null);
        } else {
            Intent intent = new Intent(context, PersonalCenterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
            callbackResult("", callback, null);
        }
    }
    
    /**
     * Answers with the string "1" or "0" under "login" and never with an error; the input bundle
     * is ignored.
     */
    public void isLogin(Bundle bundle, OnInvokeListener callback) {
        LoginInfo account = persistence.getDefaultLoginInfo();
        if(account == null) {
            Bundle result = new Bundle();
            BundleUtils.putBundleString(result, "login", "0");
            callbackResult("", callback, result);
        } else {
            Bundle result = new Bundle();
            BundleUtils.putBundleString(result, "login", "1");
            callbackResult("", callback, result);
        }
    }
    
    /**
     * Fails with 1107 when no default account exists, as showUserInfo and getDefaultSession do.
     */
    public void getDefaultAccount(Bundle bundle, OnInvokeListener callback) {
        LoginInfo account = persistence.getDefaultLoginInfo();
        if(account == null) {
            callbackError("", callback, 1107, null);
            return;
        }  
        // The avatar path and nickname come from per-user items stored under the account's uid.
        String localAvatarUrl = persistence.getUserItem(account.getUid(), "localAvatarUrl");
        
        Bundle result = new Bundle();
        BundleUtils.putBundleString(result, "openId", account.getUid());
        BundleUtils.putBundleString(result, "localAvatarUrl", localAvatarUrl);
        String nickname = persistence.getUserItem(account.getUid(), "nickname");
        // A non-empty nickname wins. For example, nickname "" with user "user1" yields username
        // "user1".
        BundleUtils.putBundleString(result, "username", StringUtil.isEmpty(nickname)? account.getUser(): nickname);
        
        callbackResult("", callback, result);        
    }

    /**
     * Returns the account's uid and its rtkt value under "sid"; sends 1107 when no default account
     * exists.
     */
    public void getDefaultSession(Bundle bundle, OnInvokeListener callback) {
        LoginInfo account = persistence.getDefaultLoginInfo();
        if(account == null) {
            callbackError("", callback, 1107, null);
            return; 
        } 
        Bundle result = new Bundle();
        BundleUtils.putBundleString(result, "uid", account.getUid());
        BundleUtils.putBundleString(result, "sid", account.getRtkt());
        callbackResult("", callback, result);
    }
    
    /**
     * Asks LoginAgent whether uid has authorized appId; TokenAuthCallback receives the answer
     * together with the account, request bundle and listener.
     */
    private void doCheckForAuthorize(LoginInfo account, Bundle bundle, OnInvokeListener callback) {
        String uid = account.getUid();
        String appId = BundleUtils.getBundleString(bundle, "appId");
        loginAgent.checkAppAuthed(uid, appId, ""
                , new TokenAuthCallback(this, account, bundle, callback));
    }
    
    /**
     * Auth-code twin of doCheckForAuthorize, answered through AuthCodeAuthCallback.
     */
    private void doCheckForAuthorizeForAuthCode(LoginInfo account, Bundle bundle, OnInvokeListener callback) {
        String uid = account.getUid();
        String appId = BundleUtils.getBundleString(bundle, "appId");
        loginAgent.checkAppAuthed(uid, appId, ""
                , new AuthCodeAuthCallback(this, account, bundle, callback));
    }
    
    /*package*/void doGetToken(LoginInfo account, Bundle bundle, Bundle extras, OnInvokeListener callback) {
        // Combines the stored uid and rtkt with the appId and appKey the caller put in the bundle.
        // TokenResultCallback receives the extras and listener.
        String uid = account.getUid();
        String rtkt = account.getRtkt();
        String appId = BundleUtils.getBundleString(bundle, "appId");
        String appKey = BundleUtils.getBundleString(bundle, "appKey");
        
        loginAgent.getToken(uid, rtkt, appId, appKey, ""
                , new TokenResultCallback(this, extras, callback));
    }
    
    /*package*/void doGetAuthCode(LoginInfo account, Bundle bundle, Bundle extras, OnInvokeListener callback) {
        // Like doGetToken, but without appKey; AuthCodeResultCallback receives the extras and
        // listener.
        String uid = account.getUid();
        String rtkt = account.getRtkt();
        String appId = BundleUtils.getBundleString(bundle, "appId");
        
        loginAgent.getAuthCode(uid, rtkt, appId, ""
                , new AuthCodeResultCallback(this, extras, callback));
    }
    
    /*package*/void startLoginActivity(Bundle bundle, String account, String password, OnInvokeListener callback) {
        // The screen gets appId, the optional prefilled user name and password, and the caller's
        // screenOrientation. It also gets an ActivityResponse wrapping LoginCallback, which is
        // built with this dispatcher, the listener and the original bundle.
        String appId = BundleUtils.getBundleString(bundle, "appId");
        String log = "[appId" + appId + "][account:" +  account + "]";
        try {
            Intent intent = null;
            // appId "1010003" gets LoginForwardActivity; every other appId, including null, gets
            // LoginActivity.
            if("1010003".equals(appId)) {
                intent = new Intent(context, LoginForwardActivity.class);
            } else {
                intent = new Intent(context, LoginActivity.class);
            }
            BundleUtils.copyBundleValueToIntent(intent, bundle, "screenOrientation");
            BundleUtils.putIntentString(intent, "appId", appId);
            BundleUtils.putIntentString(intent, "username", account);
            BundleUtils.putIntentString(intent, "password", password);
            intent.putExtra("activityResponse", new ActivityResponse(new LoginCallback(this, callback, log, callback, bundle)));
            // NEW_TASK is needed because the context is not an activity; SINGLE_TOP reuses the
            // screen when it is already on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } catch (Exception ex) {         
            LogUtils.error(TAG, log + " start login activity failed(Exception)", ex);
            // A failed launch reports -1 at once, since no screen exists to answer later.
            callbackError(log, callback, -1, null);
        }
    }
    
    /*package*/void startLoginForAuthCode(Bundle bundle, String account, String password, OnInvokeListener callback) {
        // Same as startLoginActivity, except that the response wraps AuthCodeLoginCallback instead
        // of LoginCallback.
        String appId = BundleUtils.getBundleString(bundle, "appId");
        String log =  "[appId" + appId + "][account:" +  account + "]";
        try {
            Intent intent = null;
            if("1010003".equals(appId)) {
                intent = new Intent(context, LoginForwardActivity.class);
            } else {
                intent = new Intent(context, LoginActivity.class);
            }
            BundleUtils.copyBundleValueToIntent(intent, bundle, "screenOrientation");
            BundleUtils.putIntentString(intent, "appId", appId);
            BundleUtils.putIntentString(intent, "username", account);
            BundleUtils.putIntentString(intent, "password", password);
            intent.putExtra("activityResponse", new ActivityResponse(new AuthCodeLoginCallback(this, callback, log, callback, bundle)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } catch (Exception ex) {         
            LogUtils.error(TAG, log + " start login for auth code failed(Exception)", ex);
            callbackError(log, callback, -1, null);
        }
    }
    
    /*package*/void startAuthActivity(LoginInfo account, Bundle bundle, boolean countdown, OnInvokeListener callback) {
        // Opens OAuth2Activity for an already signed-in uid, passing appId, appKey, uid, the
        // countdown flag and screenOrientation. The response wraps LoginRetryCallback, built with
        // the account and bundle.
        String uid = account.getUid();
        String appId = BundleUtils.getBundleString(bundle, "appId");
        String appKey = BundleUtils.getBundleString(bundle, "appKey");
        String log = "[uid" + uid + "][appId:" + appId + "][countdown:" + countdown + "]";
        try {
            Intent intent = new Intent(context, OAuth2Activity.class);
            intent.putExtra("countdown", countdown);
            BundleUtils.copyBundleValueToIntent(intent, bundle, "screenOrientation");
            BundleUtils.putIntentString(intent, "appId", appId);
            BundleUtils.putIntentString(intent, "appKey", appKey);
            BundleUtils.putIntentString(intent, "uid", uid);
            intent.putExtra("activityResponse", new ActivityResponse(new LoginRetryCallback(this, callback, account, bundle, callback, log)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } catch (Exception ex) {
            LogUtils.error(TAG, "[appId:" + appId + "][uid:" + uid + "] start oauth2 activity failed(Exception)", ex);
            callbackError(log, callback, -1, null);
        }
    }
    
    /*package*/void startAuthForAuthCode(LoginInfo account, Bundle bundle, boolean countdown, OnInvokeListener callback) {
        String uid = account.getUid();
        String appId = BundleUtils.getBundleString(bundle, "appId");
        String log = "[uid" + uid + "][appId:" + appId + "][countdown:" + countdown + "]";
        try {
            Intent intent = new Intent(context, OAuth2Activity.class);
            intent.putExtra("countdown", countdown);
            BundleUtils.copyBundleValueToIntent(intent, bundle, "screenOrientation");
            BundleUtils.putIntentString(intent, "appId", appId);
            BundleUtils.putIntentString(intent, "uid", uid);
            // Unlike startAuthActivity, no appKey is sent and requestCode 105 is added; the
            // response wraps AuthCodeLoginRetryCallback.
            BundleUtils.putIntentInt(intent, "requestCode", 105);
            intent.putExtra("activityResponse", new ActivityResponse(new AuthCodeLoginRetryCallback(this, callback, account, bundle, callback, log)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } catch (Exception ex) {
            LogUtils.error(TAG, "[appId:" + appId + "][uid:" + uid + "] start oauth2 activity failed(Exception)", ex);
            callbackError(log, callback, -1, null);
        }
    }
    
    /*package*/void handleLoginCallback(Bundle bundle, Bundle extras, OnInvokeListener callback) {
        // Reads the store's current login info through getLoginInfo, not the default account the
        // entry points use; sends 5004 when there is none.
        String appId = BundleUtils.getBundleString(bundle, "appId");
        LoginInfo account = persistence.getLoginInfo();
        if(account == null) {
            callbackError("", callback, 5004, null);
        } else if (!isUserAuthorizeRequired(appId)) {
            doGetToken(account, bundle, extras, callback);
            getUserInfoIfAbsent(account.getUid());
        } else {
            String uid =  account.getUid();
            // Otherwise AuthorizeCheckCallback carries on once LoginAgent answers, keeping the
            // same account, bundle, extras and listener.
            loginAgent.checkAppAuthed(uid, appId, ""
                    , new AuthorizeCheckCallback(this, account, bundle, extras, callback));
        }
    }
    
    /*package*/void handleLoginCallbackForAuthCode(Bundle bundle, Bundle extras, OnInvokeListener callback) {
        // Auth-code counterpart of handleLoginCallback, ending in doGetAuthCode or
        // AuthCodeCheckCallback.
        String appId = BundleUtils.getBundleString(bundle, "appId");
        LoginInfo account = persistence.getLoginInfo();
        if(account == null) {
            callbackError("", callback, 5004, null);
        } else if (!isUserAuthorizeRequired(appId)) {
            doGetAuthCode(account, bundle, extras, callback);
            getUserInfoIfAbsent(account.getUid());
        } else {
            String uid =  account.getUid();
            loginAgent.checkAppAuthed(uid, appId, ""
                    , new AuthCodeCheckCallback(this, account, bundle, extras, callback));
        }
    }
    
    /*package*/boolean getUserInfoIfAbsent(String uid) {
        // User info is requested only when the store has none for uid. The request has no
        // listener, so nothing waits for its result, and the method always returns true.
        if(persistence.getUserInfo(uid) == null) {
            LogUtils.info(TAG, "[uid:" + uid + "] user info absent, will get user info...");
            loginAgent.getUserInfo(uid, null);
        }
        return true;
    }
    
    private boolean isTemporaryAccount(String account) {
        // True only for a non-empty user name starting with "CT", such as "CT01"; null and "" give
        // false.
        return !StringUtil.isEmpty(account) && account.startsWith("CT");
    }
    
    private boolean isUserAuthorizeRequired(String appId) {
        // True when appId is null, empty or does not start with "101". For example, "1010003"
        // needs no check and "2020001" does.
        return (StringUtil.isEmpty(appId) || !appId.startsWith("101"));
    }
    
    /*package*/void callbackResult(String log, OnInvokeListener callback, Bundle data) {
        // A null listener is skipped. A RemoteException or any other throwable raised during
        // delivery is logged and swallowed, so the calling flow never fails on it.
        if(callback != null) {
            try {
                callback.onResult(data);
            } catch (RemoteException ex) { 
                LogUtils.error(TAG, log + "[data:" + data + "] callback result failed(RemoteException)", ex);
            } catch (Throwable t) {
                LogUtils.error(TAG, log + "[data:" + data + "] callback result failed(Throwable)", t);
            }
        }
    }
    /*package*/void callbackError(String log, OnInvokeListener callback, int error, String message) {
        // Same null-skip and swallow rules as callbackResult; message may be null.
        if(callback != null) {
            try {
                callback.onError(error, message);
            } catch (RemoteException ex) {
                LogUtils.error(TAG, log + "[error:" + error + "][message:" + message + "] callback error failed(RemoteException)", ex);
            } catch (Throwable t) {
                LogUtils.error(TAG, log + "[error:" + error + "][message:" + message + "] callback error failed(Throwable)", t);
            }
        } 
    }
    /**
     * Reports completion through onComplete with no data, under the same rules.
     */
    private void callbackCancel(String log, OnInvokeListener callback) {
        if(callback != null) {
            try {
                callback.onComplete();
            } catch (RemoteException ex) {
                LogUtils.error(TAG, log + " callback cancel failed(RemoteException)", ex);
            } catch (Throwable t) {
                LogUtils.error(TAG, log + " callback cancel failed(Throwable)", t);
            }
        } 
    }
    /*package*/class CallbackAdapter extends IActivityResponse.ActivityResponseStub {
        /**
         * Bridges activity responses to one listener. A response bundle becomes onResult, an rcode
         * with a message becomes onError, and notifyDone becomes onComplete.
         */
        private OnInvokeListener callback = null;
        public CallbackAdapter(OnInvokeListener handler) {
            this.callback = handler;
        }
        @Override
        public void onResponse(Bundle response) throws RemoteException {
            // The log prefix is empty because the adapter keeps no request details.
            InvokeDispatcher.this.callbackResult("", callback, response);
        }
        @Override
        public void onResult(int rcode, String message) throws RemoteException {
            InvokeDispatcher.this.callbackError("", callback, rcode, message);
        }
        @Override
        public void notifyDone() throws RemoteException {
            InvokeDispatcher.this.callbackCancel("", callback);
        }
    }
}
