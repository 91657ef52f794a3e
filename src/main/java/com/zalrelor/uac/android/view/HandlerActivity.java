/*
 * Base activity for these account screens: it routes UI updates through a weakly referenced
 * Handler, lazily builds the web service, storage and SMS helpers, adjusts the title bar for a
 * translucent status bar, and reports the outcome to an ActivityResponse carried in the launching
 * intent. Subclasses call setMessageHandler in onCreate, post messages with the send helpers and
 * override dispatchMessage, calling super first so codes 0 and 1 show or hide the shared progress
 * dialog. The finish helpers set the activity result, finish, then map the result code onto
 * onComplete, onCancel or onError.
 */
package com.zalrelor.uac.android.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.zalrelor.uac.android.common.ws2.WsApi;
import com.zalrelor.uac.android.service.sqlite.CompositePersistence;

import java.lang.ref.WeakReference;

/**
 * base activity which sends messages to its handler
 */
public class HandlerActivity<T extends Activity> extends Activity
{
    private static final String TAG = "HandlerActivity";
    
    public static final int REQUEST_ERROR = 16;
    /**
     * Serves both as the message code that shows the progress dialog and as the success code for
     * notifyActivityResponse; RESULT_CANCEL likewise hides the dialog and reports a cancel, so
     * subclasses must use other message codes.
     */
    private static final int RESULT_SUCCESS = 0;
    private static final int RESULT_CANCEL = 1;
    
    private LoginAgent wsClient = null;
    
    private WsApi wsSession = null;
    
    private LoginStore connection = null;
    
    private SMSAgent smsAgent = null;
    
    private TextView titleName = null;
    
    private RelativeLayout titleBackLayout = null;
    
    private ProgressDialog progressDialog = null;
    
    /**
     * Null until a subclass calls setMessageHandler and again after onDestroy; while null every
     * send helper drops its message.
     */
    private ActivityHandler messageHandler = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Created here so setLoading works at any later point; it cannot be cancelled by the user
        // and starts hidden.
        createProgressDialog();
    }
    
    @Override
    protected void onDestroy()
    {
        // The dialog is dismissed and released before the base onDestroy, and clearing
        // messageHandler turns later sends into no-ops.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        
        messageHandler = null;
        
        super.onDestroy();
    }
    
    /**
     * Built once per activity on first use and cached; synchronized so concurrent first calls get
     * one instance. The other getters follow the same pattern.
     */
    public synchronized LoginAgent getWsClient()
    {
        if (wsClient == null)
        {
            wsClient = LoginAgent.create(getApplicationContext(), getConnection());
        }
        
        return wsClient;
    }
    
    public synchronized LoginStore getConnection()
    {
        if (connection == null)
        {
            connection = CompositePersistence.getInstance(this);
        }
        
        return connection;
    }
    
    public synchronized SMSAgent getSmsAgent()
    {
        if (smsAgent == null)
        {
            smsAgent = new SMSAgent(getApplicationContext());
        }
        
        return smsAgent;
    }
    
    public synchronized WsApi getWsSession()
    {
        if (wsSession == null)
        {
            // Receives whatever messageHandler holds on the first call, so calling this before
            // setMessageHandler caches a session built with null.
            wsSession = WsApi.create(getApplicationContext(), messageHandler, getConnection());
        }
        
        return wsSession;
    }
    
    private void createProgressDialog()
    {
        if (progressDialog == null)
        {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.hide();
        }
    }
    
    /**
     * apply our function for ALL HandlerActivity here.
     * 
     * @param layoutResID
     * @see android.app.Activity#setContentView(int)
     */
    @Override
    public void setContentView(int layoutResID)
    {
        // Inflated without a parent and cast to ViewGroup, so the layout root must be a ViewGroup.
        ViewGroup rootView = (ViewGroup)LayoutInflater.from(this).inflate(layoutResID, null);
        
        super.setContentView(rootView);
        
        applyTransparentTitle(rootView);
    }
    
    /**
     * apply our function for ALL HandlerActivity here.
     * 
     * @param view
     * @see android.app.Activity#setContentView(android.view.View)
     */
    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        
        applyTransparentTitle((ViewGroup)view);
    }
    
    /**
     * sets the content view without applying the transparent title
     * 
     * @param view
     * @see android.app.Activity#setContentView(android.view.View)
     */
    public void setContentViewRaw(View view, boolean supportTransparentStatusBar)
    {
        super.setContentView(view);
    }
    
    @SuppressLint("NewApi")
    private void applyTransparentTitle(ViewGroup rootView)
    {
        // The root's first child is taken as the title bar: its height becomes 72dp, and the back
        // and title views get a 24dp top margin. On API 19 and above, when that child exists,
        // umgr_title_back_layout, umgr_title_divideline and umgr_title_tv_layout must be present,
        // or the layout-param calls throw NullPointerException.
        ViewGroup layout = (ViewGroup)rootView.getChildAt(0);
        
        if (Build.VERSION.SDK_INT >= 19)
        {
            // transparent status bar
            getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                       | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            
            if (layout != null)
            {
                // set title height
                ViewGroup.LayoutParams lp = layout.getLayoutParams();
                lp.height = dpToPx(getApplicationContext(), 72);
                layout.setLayoutParams(lp);
                
                // set back button layout margin top
                final RelativeLayout titleBackLayout =
                    (RelativeLayout)findViewById(R.id.umgr_title_back_layout);
                RelativeLayout.LayoutParams titleBackLayoutLp =
                    (RelativeLayout.LayoutParams)titleBackLayout.getLayoutParams();
                titleBackLayoutLp.topMargin = dpToPx(getApplicationContext(), 24);
                titleBackLayout.setLayoutParams(titleBackLayoutLp);
                
                // hide divide line
                final ImageView divideLine = (ImageView)findViewById(R.id.umgr_title_divideline);
                divideLine.setVisibility(View.INVISIBLE);
                
                // set title text layout margin top
                final RelativeLayout titleTextLayout =
                    (RelativeLayout)findViewById(R.id.umgr_title_tv_layout);
                RelativeLayout.LayoutParams titleTextLayoutLp =
                    (RelativeLayout.LayoutParams)titleTextLayout.getLayoutParams();
                titleTextLayoutLp.topMargin = dpToPx(getApplicationContext(), 24);
                titleTextLayout.setLayoutParams(titleTextLayoutLp);
            }
        }
    }
    
    private int dpToPx(Context context, float dp)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: at density 2.0, 72dp gives 144.5 and becomes 144; at 1.33,
        // 24dp gives 32.42 and becomes 32.
        return (int)(dp * scale + 0.5f);
    }
    
    /**
     * shows or hides the progress dialog with the given message
     * 
     * @param isShowPogress
     */
    public void showLoadingWithMessage(boolean isShowPogress, int stringResID)
    {
        // Both loading helpers only post messages, with the string resource id in arg1, so the
        // dialog changes on the handler's thread.
        if (isShowPogress)
        {
            sendMessage(RESULT_SUCCESS, stringResID);
        }
        else
        {
            sendEmptyMessage(RESULT_CANCEL);
        }
    }
    
    public void setLoading(boolean isShowPogress)
    {
        if (isShowPogress)
        {
            sendMessage(RESULT_SUCCESS, R.string.umgr_please_holdon);
        }
        else
        {
            sendEmptyMessage(RESULT_CANCEL);
        }
    }
    
    public void showToastResId(int resId)
    {
        String errText = null;
        int rcode = resId;
        
        // Ids of 0 or less fall back to umgr_rcode_fail. A missing resource is logged and leaves
        // errText null, which also falls back to that text.
        resId = rcode > 0 ? rcode : R.string.umgr_rcode_fail;
        
        try
        {
            errText = getString(resId);
        }
        catch (Resources.NotFoundException e)
        {
            LogUtils.error(TAG, "[resId:" + resId + "] get string failed(NotFoundException)", e);
        }
        
        try
        {
            if (!StringUtil.isEmpty(errText))
            {
                Toast.makeText(this, errText, Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(this, R.string.umgr_rcode_fail, Toast.LENGTH_SHORT).show();
            }
        }
        catch (Resources.NotFoundException e)
        {
            LogUtils.error(TAG, "show toast(" + (StringUtil.isEmpty(errText) ? R.string.umgr_rcode_fail : resId)
                                    + ") failed(NotFoundException)", e);
        }
    }
    
    public void showToast(String errText)
    {
        
        // Null or empty text falls back to umgr_rcode_fail; the application context is used for
        // the toast.
        if (StringUtil.isEmpty(errText))
        {
            Toast.makeText(
                getApplicationContext(), R.string.umgr_rcode_fail, Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(getApplicationContext(), errText, Toast.LENGTH_SHORT).show();
        }
    }
    
    public void showLongToastResId(int resId)
    {
        String errText = null;
        int rcode = resId;
        
        // Same lookup and fallback as showToastResId, shown as a long toast.
        resId = rcode > 0 ? rcode : R.string.umgr_rcode_fail;
        try
        {
            errText = getString(resId);
        }
        catch (Resources.NotFoundException e)
        {
            LogUtils.error(TAG, "[resId:" + resId + "] get string failed(NotFoundException)", e);
        }
        
        try
        {
            if (!StringUtil.isEmpty(errText))
            {
                Toast.makeText(this, errText, Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(this, R.string.umgr_rcode_fail, Toast.LENGTH_LONG).show();
            }
        }
        catch (Resources.NotFoundException e)
        {
            LogUtils.error(TAG, "show toast(" + (StringUtil.isEmpty(errText) ? R.string.umgr_rcode_fail : resId)
                                    + ") failed(NotFoundException)", e);
        }
    }
    
    public boolean isCtNumber(String phone)
    {
        return !StringUtil.isEmpty(phone) && phone.startsWith("CT");
    }
    
    public boolean isValidPhone(String phone)
    {
        // Grouped as (non-empty and starting with CT or CC) or mobile or email, so CC123 passes on
        // its prefix alone with no length or digit check.
        return !StringUtil.isEmpty(phone) && (phone.startsWith("CT") || phone.startsWith("CC"))
               || StringUtil.isMobile(phone) || StringUtil.isEmail(phone);
    }
    
    public boolean isValidPassword(String pwd)
    {
        // Only length is checked: abcde fails, abcdef passes.
        return !StringUtil.isEmpty(pwd) && pwd.length() >= 6;
    }
    
    public boolean isValidCode(String code)
    {
        return StringUtil.isAuthCode(code);
    }
    
    public void sendEmptyMessage(int what)
    {
        if (messageHandler != null)
        {
            messageHandler.sendEmptyMessage(what);
        }
    }
    
    public void sendMessage(int what, int arg1)
    {
        if (messageHandler != null)
        {
            Message msg = new Message();
            msg.what = what;
            msg.arg1 = arg1;
            messageHandler.sendMessage(msg);
        }
    }
    
    public void sendDelayedMessage(int what, int arg1, long delayMills)
    {
        if (messageHandler != null)
        {
            Message msg = new Message();
            msg.what = what;
            msg.arg1 = arg1;
            // The delay is counted from now; the countdown uses 1000 ms.
            messageHandler.sendMessageDelayed(msg, delayMills);
        }
    }
    
    public void sendMessageWithData(int what, int arg1, Bundle bundle)
    {
        if (messageHandler != null)
        {
            Message msg = new Message();
            msg.what = what;
            msg.arg1 = arg1;
            msg.setData(bundle);
            messageHandler.sendMessage(msg);
        }
    }
    
    public void sendMessageWithData(int what, Bundle bundle)
    {
        if (messageHandler != null)
        {
            Message msg = new Message();
            msg.what = what;
            msg.setData(bundle);
            messageHandler.sendMessage(msg);
        }
    }
    
    protected void finishWithResult(int resultCode, int rcode, Intent data)
    {
        LogUtils.info(TAG, "[" + "resultCode:" + resultCode + "][" + "rcode:" + rcode + "]["
                               + "rdata:" + data + "] finish view ...");
        
        // A null data gets a new Intent so rcode can always be attached.
        if (data == null)
        {
            data = new Intent();
        }
        
        data.putExtra("rcode", rcode);
        
        // After setResult and finish: Activity.RESULT_CANCELED reports a cancel; 113 passes rcode
        // through, so 0 completes and other values report an error; 112 always completes; any
        // other code passes rcode, completing only for 0 and cancelling for 1.
        setResult(resultCode, data);
        finish();
        
        // notify activity response
        if (resultCode == Activity.RESULT_CANCELED)
        {
            notifyActivityResponse(RESULT_CANCEL, data);
        }
        else if (113 == resultCode)
        {
            data.putExtra("responseCode", resultCode);
            notifyActivityResponse(rcode, data);
        }
        else if (112 == resultCode)
        {
            data.putExtra("responseCode", resultCode);
            notifyActivityResponse(RESULT_SUCCESS, data);
        }
        else
        {
            notifyActivityResponse(rcode, data);
        }
    }
    
    protected void finishWithIntent(int resultCode, Intent data)
    {
        LogUtils.info(TAG, "[" + "resultCode:" + resultCode + "][" + "rdata:" + data
                               + "] finish view ...");
        
        // Unlike finishWithResult, every code except Activity.RESULT_CANCELED reports completion
        // with the intent's extras; data may be null here.
        setResult(resultCode, data);
        finish();
        
        // notify activity response
        if (resultCode == Activity.RESULT_CANCELED)
        {
            notifyActivityResponse(RESULT_CANCEL, data);
        }
        else if (113 == resultCode)
        {
            if (data != null)
            {
                data.putExtra("responseCode", resultCode);
            }
            notifyActivityResponse(RESULT_SUCCESS, data);
        }
        else if (112 == resultCode)
        {
            if (data != null)
            {
                data.putExtra("responseCode", resultCode);
            }
            notifyActivityResponse(RESULT_SUCCESS, data);
        }
        else
        {
            notifyActivityResponse(RESULT_SUCCESS, data);
        }
    }
    
    protected void finishWithCode(int resultCode)
    {
        LogUtils.info(TAG, "[" + "resultCode:" + resultCode + "] finish view ...");
        
        // With no data given, only 112 builds an intent carrying responseCode; other non-cancel
        // codes complete with null extras.
        setResult(resultCode);
        finish();
        
        // notify activity response
        if (resultCode == Activity.RESULT_CANCELED)
        {
            notifyActivityResponse(RESULT_CANCEL, null);
        }
        else if (112 == resultCode)
        {
            Intent data = new Intent();
            data.putExtra("responseCode", resultCode);
            notifyActivityResponse(RESULT_SUCCESS, data);
        }
        else
        {
            notifyActivityResponse(RESULT_SUCCESS, null);
        }
    }
    
    protected void applyScreenOrientation()
    {
        if (getIntent().hasExtra("screenOrientation"))
        {
            // Applied only when the launching intent carries screenOrientation, so the default 0
            // is never used.
            setRequestedOrientation(getIntent().getIntExtra("screenOrientation", 0));
        }
    }
    
    protected void initTitle(int titleResourceId)
    {
        titleName = (TextView)findViewById(R.id.umgr_title_middle_name);
        titleBackLayout = (RelativeLayout)findViewById(R.id.umgr_title_back_layout);
        
        // The back area gets a HandlerClickListener bound to this activity; a title id of 0 or
        // less leaves the layout's text.
        titleBackLayout.setOnClickListener(new HandlerClickListener(this));
        
        if (titleResourceId > 0)
        {
            titleName.setText(titleResourceId);
        }
    }
    
    /**
     * No-op by default; ForwardTempAccountActivity overrides it to end its countdown.
     */
    protected void resetCountdown()
    {
    }
    
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event)
    {
        // Only the first back press event reports a cancel, not key repeats; the event still goes
        // on to the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0)
        {
            notifyActivityResponse(RESULT_CANCEL, null);
        }
        
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * @param resultCode
     *            the value of constant 'RESULT_SUCCESS' means that process
     *            success<br>
     *            the value of constant 'RESULT_CANCEL' means that process has
     *            canceled manually<br>
     *            any other value is treated as an error code
     * @param data
     */
    private void notifyActivityResponse(int resultCode, Intent data)
    {
        // The callback is read from the launching intent on each call; with no activityResponse
        // extra nothing is reported. Success passes the intent's extras, or null when there is no
        // intent.
        ActivityResponse response =
            (ActivityResponse)getIntent().getParcelableExtra("activityResponse");
        
        if (response != null)
        {
            if (resultCode == RESULT_SUCCESS)
            {
                response.onComplete(data != null ? data.getExtras() : null);
            }
            else if (RESULT_CANCEL == resultCode)
            {
                response.onCancel();
            }
            else
            {
                response.onError(resultCode, RcodeMessages.getMessage(this, resultCode));
            }
        }
    }
    
    public void dispatchMessage(Message msg)
    {
        switch (msg.what)
        {
            case RESULT_SUCCESS:
                // Shown only if not already showing, so a second show request keeps the first
                // text; arg1 must be a valid string resource id.
                if (progressDialog != null && !progressDialog.isShowing())
                {
                    int textResource = msg.arg1;
                    String text = getResources().getString(textResource);
                    progressDialog.setMessage(text);
                    progressDialog.show();
                }
                break;
            case RESULT_CANCEL:
                if (progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                break;
            default:
                // no need to solve the message in default
                break;
        }
    }
    
    public static class ActivityHandler extends Handler
    {
        /**
         * Held weakly so a pending message, such as a delayed countdown tick, does not keep a
         * finished activity alive; once it is collected, messages are dropped.
         */
        WeakReference<HandlerActivity<?>> activityRef = null;
        
        public ActivityHandler(HandlerActivity<?> activity)
        {
            activityRef = new WeakReference<HandlerActivity<?>>(activity);
        }
        
        // dispatch the message to sub-activity which extend from HandleActivity
        // class
        @Override
        public void handleMessage(Message msg)
        {
            HandlerActivity<?> activity = activityRef.get();
            
            if (activity != null)
            {
                // Calls the possibly overridden dispatchMessage, so subclass handling runs on the
                // thread whose looper this handler uses.
                activity.dispatchMessage(msg);
            }
        }
    }
    
    public ActivityHandler getMessageHandler()
    {
        return messageHandler;
    }
    
    public void setMessageHandler(ActivityHandler messageHandler)
    {
        // Must be called before any message is expected; the send helpers and getWsSession read
        // this field at call time.
        this.messageHandler = messageHandler;
    }
    
}
