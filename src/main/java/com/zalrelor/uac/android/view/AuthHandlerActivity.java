/*
 * An account-authenticator activity that sets up shared login, storage and SMS helpers, shows a
 * blocking progress dialog and toasts, and reports results back to whoever launched it. Other code
 * posts messages through the ActivityHandler set with setHandler, and the handler passes them to
 * dispatchMessage on its looper thread, where progress show and hide are done. The handler field
 * starts null and only setHandler fills it, so it must be set before any toggleProgress or post
 * method is called. When the screen finishes, or back is pressed, the outcome also goes to an
 * ActivityResponse parcel in the launch intent. setContentView adapts each layout's first child as
 * a title bar under a translucent status bar.
 */
package com.zalrelor.uac.android.view;

import android.accounts.AccountAuthenticatorActivity;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.common.callback.ActivityResponse;
import com.zalrelor.uac.android.common.login.LoginStore;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;
import com.zalrelor.uac.android.common.ws2.LoginAgent;
import com.zalrelor.uac.android.common.ws2.SMSAgent;
import com.zalrelor.uac.android.service.sqlite.CompositePersistence;

import java.lang.ref.WeakReference;

public class AuthHandlerActivity extends AccountAuthenticatorActivity {

    public static final int REQUEST_CODE_AUTH = 0x10;

    private static final String TAG = "HandlerActivity";

    /**
     * These are the codes dispatchMessage acts on. For MSG_SHOW_PROGRESS, arg1 must carry the
     * string resource shown in the dialog.
     */
    private static final int MSG_SHOW_PROGRESS = 0;
    private static final int MSG_HIDE_PROGRESS = 1;

    private TextView titleView = null;
    private RelativeLayout titleBackLayout = null;
    private ProgressDialog progressDialog = null;
    /**
     * These fields are static, so every AuthHandlerActivity in the process shares one instance of
     * each helper. The synchronized init methods create them on the first onCreate and never
     * replace them.
     */
    private static LoginAgent wsClient = null;
    private static LoginStore sdkConfig = null;
    private static SMSAgent smsAgent = null;

    /**
     * Every post and toggle method sends through this handler. onDestroy clears it.
     */
    private ActivityHandler handler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initProgressDialog();
        // Order matters here. initWsClient passes sdkConfig into LoginAgent.create, so the store
        // must exist first or the agent is built with null.
        initSdkConfig(this);
        initWsClient(this);
        initSmsAgent(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed and dropped here so its window does not outlive the activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        handler = null;
        super.onDestroy();
    }

    public LoginAgent getWsClient() {
        return wsClient;
    }

    public LoginStore getSdkConfig() {
        return sdkConfig;
    }

    public SMSAgent getSmsAgent() {
        return smsAgent;
    }

    private void initProgressDialog() {
        if (progressDialog == null) {
            // The dialog is created hidden and non-cancelable, so back does not close it. Only
            // MSG_HIDE_PROGRESS or onDestroy dismisses it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.hide();
        }
    }

    private static synchronized void initWsClient(Context context) {
        if (wsClient == null) {
            // The static agent is given the application context rather than this activity.
            wsClient = LoginAgent.create(context.getApplicationContext(), sdkConfig);
        }
    }

    private static synchronized void initSdkConfig(Context context) {
        if (sdkConfig == null) {
            sdkConfig = CompositePersistence.getInstance(context);
        }
    }

    private static synchronized void initSmsAgent(Context context) {
        if (smsAgent == null) {
            smsAgent = new SMSAgent(context.getApplicationContext());
        }
    }

    /**
     * 切换等待状态
     *
     * @param on 开启或关闭
     */
    public void toggleProgress(boolean on, int resId) {
        // Show and hide go through the handler, so the dialog is touched only on the handler's
        // looper thread. resId must name a string resource, because dispatchMessage resolves it
        // with getString.
        if (on) {
            Message msg = new Message();
            msg.what = MSG_SHOW_PROGRESS;
            msg.arg1 = resId;
            handler.sendMessage(msg);
        } else {
            handler.sendEmptyMessage(MSG_HIDE_PROGRESS);
        }
    }

    /**
     * This behaves like the two-argument form, using the default hold-on string.
     */
    public void toggleProgress(boolean on) {
        if (on) {
            Message msg = new Message();
            msg.what = MSG_SHOW_PROGRESS;
            msg.arg1 = R.string.umgr_please_holdon;
            handler.sendMessage(msg);
        } else {
            handler.sendEmptyMessage(MSG_HIDE_PROGRESS);
        }
    }

    /**
     * 显示Toast
     *
     * @param resId   资源id
     */
    public void showToast(int resId) {
        // Zero or negative ids fall back to the generic failure string, so showToast(0) shows
        // umgr_rcode_fail.
        if (resId <= 0) {
            resId = R.string.umgr_rcode_fail;
        }
        String str = null;
        try {
            str = getString(resId);
        } catch (Resources.NotFoundException e) {
            LogUtils.error(TAG, "[resId:" + resId + "] get string failed(NotFoundException)", e);
        }

        // If the lookup threw or returned an empty string, the failure string is shown instead, so
        // a toast still appears. A failure at this point is only logged.
        try {
            if (!StringUtil.isEmpty(str)) {
                Toast.makeText(this, str, Toast.LENGTH_LONG).show();
            } else {
                resId = R.string.umgr_rcode_fail;
                Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
            }
        } catch (Resources.NotFoundException e) {
            LogUtils.error(TAG, "show toast(" + resId + ") failed(NotFoundException)", e);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // The layout is inflated without a parent so its root ViewGroup can be handed to
        // applyImmersiveTitle after it is set as content.
        ViewGroup outerView = (ViewGroup) layoutInflater.inflate(layoutResID, null);
        super.setContentView(outerView);
        applyImmersiveTitle(outerView);
    }

    @SuppressLint("NewApi")
    private void applyImmersiveTitle(ViewGroup outerView) {
        // The first child of the layout root is taken as the title bar, so layouts used here must
        // put it first.
        ViewGroup titleView = (ViewGroup)outerView.getChildAt(0);
        // From API 19 the content is drawn under a translucent status bar. The title bar grows to
        // 72dp, its back button and title text move down 24dp to clear the status bar, and the
        // divider is hidden.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (titleView != null) {
                ViewGroup.LayoutParams lp = titleView.getLayoutParams();
                lp.height = dpToPx(getApplicationContext(), 72);
                titleView.setLayoutParams(lp);
                // These views are looked up by id on the whole window. On API 19+ they must exist
                // in every layout whose first child is a ViewGroup.
                RelativeLayout backButtonLayout = (RelativeLayout)findViewById(R.id.umgr_title_back_layout);
                RelativeLayout.LayoutParams backLp = (RelativeLayout.LayoutParams)backButtonLayout.getLayoutParams();
                backLp.topMargin = dpToPx(getApplicationContext(), 24);
                backButtonLayout.setLayoutParams(backLp);
                ImageView dividlineView = (ImageView)findViewById(R.id.umgr_title_divideline);
                dividlineView.setVisibility(View.INVISIBLE);
                RelativeLayout titleTvLayout = (RelativeLayout)findViewById(R.id.umgr_title_tv_layout);
                RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams)titleTvLayout.getLayoutParams();
                titleLp.topMargin = dpToPx(getApplicationContext(), 24);
                titleTvLayout.setLayoutParams(titleLp);
            }
        }
    }

    private int dpToPx(Context context, float dp) {
        // This rounds to the nearest pixel by adding 0.5 before truncating. At density 1.33, 24dp
        // gives 31.92 + 0.5 = 32.42, so 32 px; at density 2, 72dp gives 144 px.
        int pxValue = (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
        return pxValue;
    }

    public boolean isCtNumber(String s) {
        if (StringUtil.isEmpty(s)) {
            return false;
        }
        // This is a case-sensitive prefix test: "CT123" is true, while "ct123" and an empty string
        // are false.
        return s.startsWith("CT");
    }

    public boolean isValidAccount(String account) {
        // && binds tighter than ||, so this reads as (non-empty and prefixed CT or CC) or a phone
        // number or an email. Any one of the three is enough.
        if (!StringUtil.isEmpty(account) && (account.startsWith("CT") || account.startsWith("CC"))
                || StringUtil.isPhoneNumber(account) || StringUtil.isEmail(account)) {
            return true;
        }
        return false;
    }

    public boolean isValidPassword(String password) {
        if (StringUtil.isEmpty(password)) {
            return false;
        }
        // Only the length is checked, so "abc123" passes and "abc12" fails.
        return password.length() >= 6;
    }

    public boolean checkFormat(String format) {
        return StringUtil.checkFormat(format);
    }

    public void postEmptyMessage(int what) {
        // The what values 0 and 1 collide with MSG_SHOW_PROGRESS and MSG_HIDE_PROGRESS in
        // dispatchMessage, so callers' own codes should avoid them.
        handler.sendEmptyMessage(what);
    }

    public void postMessage(int what, int error) {
        // arg1 carries the caller's result or error code. The handler delivers the message to this
        // activity's dispatchMessage.
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = error;
        handler.sendMessage(msg);
    }

    public void postMessageDelayed(int what, int error, long delay) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = error;
        // The delay is in milliseconds, as for Handler.sendMessageDelayed.
        handler.sendMessageDelayed(msg, delay);
    }

    public void postMessage(int what, int error, Bundle data) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = error;
        msg.setData(data);
        handler.sendMessage(msg);
    }

    public void postMessage(int what, Bundle data) {
        Message msg = new Message();
        msg.what = what;
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * 结束activity
     *
     * @param resultCode 结果代码
     * @param rcode      rcode
     * @param rdata      返回数据
     */
    protected void finishWithResult(int resultCode, int rcode, Intent rdata) {
        LogUtils.info(TAG, "[resultCode:" + resultCode + "][rcode:" + rcode
                + "][rdata:" + rdata + "] finish view ...");
        // A new Intent is made when none is given, so the rcode extra always reaches both
        // setResult and the callback.
        if (rdata == null) {
            rdata = new Intent();
        }
        rdata.putExtra("rcode", rcode);
        // finish only schedules the teardown, so the callback below still runs after it.
        setResult(resultCode, rdata);
        finish();
        // 同步结果到应用
        if (Activity.RESULT_CANCELED == resultCode) {
            // RESULT_CANCELED is 0 on Android and is mapped to callback code 1 (cancel). Every
            // other result code, such as RESULT_OK, maps to 0 (success).
            notifyActivityResponse(1, rdata);
        } else {
            notifyActivityResponse(0, rdata);
        }
    }

    /**
     * 结束activity
     *
     * @param resultCode 结果代码
     * @param rdata      返回数据
     */
    protected void finishWithResult(int resultCode, Intent rdata) {
        LogUtils.info(TAG, "[resultCode:" + resultCode
                + "][rdata:" + rdata + "] finish view ...");
        // rdata is passed through unchanged, so with null the callback's onResult receives null
        // extras.
        setResult(resultCode, rdata);
        finish();
        if (Activity.RESULT_CANCELED == resultCode) {
            notifyActivityResponse(1, rdata);
        } else {
            notifyActivityResponse(0, rdata);
        }
    }

    /**
     * 结束activity
     *
     * @param resultCode 结果代码
     */
    protected void finishWithResult(int resultCode) {
        LogUtils.info(TAG, "[resultCode:" + resultCode + "] finish view ...");
        // With no data, a successful finish reports onResult(null).
        setResult(resultCode);
        finish();
        if (Activity.RESULT_CANCELED == resultCode) {
            notifyActivityResponse(1, null);
        } else {
            notifyActivityResponse(0, null);
        }
    }

    /**
     * 调整屏幕方向
     */
    protected void applyRequestedOrientation() {
        // The orientation changes only when the launcher supplied screenOrientation; otherwise the
        // current orientation stays.
        if (getIntent().hasExtra("screenOrientation")) {
            setRequestedOrientation(getIntent().getIntExtra("screenOrientation",
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
        }
    }

    /**
     * @param titleId 标题资源ID
     */
    protected void initTitle(int titleId) {
        titleView = (TextView) findViewById(R.id.umgr_title_middle_name);
        titleBackLayout = (RelativeLayout) findViewById(R.id.umgr_title_back_layout);
        titleBackLayout.setOnClickListener(new AuthHandlerClickListener(
                this));
        // Ids of 0 or less keep the layout's own title text.
        if (titleId > 0) {
            titleView.setText(titleId);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a press is reported, since held keys repeat with a count above
        // 0. The key still goes on to normal handling afterwards.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
            notifyActivityResponse(1, null);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @param resultCode 操作结果Code
     *                   0：操作成功，1：用户取消，否则为错误码
     * @param data       返回结果
     */
    private void notifyActivityResponse(int resultCode, Intent data) {
        Intent intent = getIntent();
        // If the launch intent has no activityResponse parcel, nothing is reported and the result
        // travels only through setResult.
        Parcelable parcel = intent
                .getParcelableExtra("activityResponse");
        if (parcel != null) {
            ActivityResponse ar = (ActivityResponse) parcel;
            // Code 0 calls onResult with the data's extras, including rcode when finishWithResult
            // added it. Code 1 calls onCancel, and any other code calls onError with the text
            // RcodeMessages gives for it.
            if (resultCode == 0) {
                ar.onResult(data != null ? data.getExtras() : null);
            } else if (1 == resultCode) {
                ar.onCancel();
            } else {
                ar.onError(resultCode,
                        RcodeMessages.getMessage(this, resultCode));
            }
        }
    }

    /**
     * 消息处理
     */
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_PROGRESS:
                // The isShowing checks make repeated show or hide messages harmless. A second show
                // while the dialog is visible keeps the first text.
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.setMessage(getResources().getString(msg.arg1));
                    progressDialog.show();
                }
                break;
            case MSG_HIDE_PROGRESS:
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                break;
            // Other codes are left to subclasses that override this method.
            default:
                break;
        }
    }

    public ActivityHandler getHandler() {
        return handler;
    }

    public void setHandler(ActivityHandler handler) {
        this.handler = handler;
    }

    /**
     * This handler holds the activity weakly, so a queued message does not keep the activity
     * reachable. Messages that arrive after it is collected are dropped.
     */
    public static class ActivityHandler extends Handler {
        WeakReference<AuthHandlerActivity> activityRef = null;

        public ActivityHandler(AuthHandlerActivity activity) {
            this.activityRef = new WeakReference<AuthHandlerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AuthHandlerActivity activity = activityRef.get();
            if (activity != null) {
                activity.dispatchMessage(msg);
            }
        }
    }
}
