/*
 * Runs a dialog-style account screen that shows one of seven forms in a single layout: user info,
 * set password, bind phone, phone check, new password, set new password and change password.
 * viewType picks the form, and showViewByType first hides every view, then shows only the subset
 * that form needs. Requests go out through getWsClient() with callback objects, and their results
 * reach the UI as handler messages handled in handleUiMessage. backStack keeps bundles for earlier
 * forms, so the back key can restore them, and the activity finishes when it is empty. onCreate
 * must set the content view, bind the views and install the handler before any form is shown or
 * any message is sent.
 */
package com.zalrelor.uac.android.api.gameassist;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.api.comm.HandlerActivity;
import com.zalrelor.uac.android.api.comm.ResourceLoader;
import com.zalrelor.uac.android.api.comm.StringLoader;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.ToastHelper;
import com.zalrelor.uac.android.common.util.StringUtil;
import com.zalrelor.uac.android.common.util.SystemUtils;
import com.zalrelor.uac.android.common.util.ViewUtils;
import com.zalrelor.uac.android.view.RcodeMessages;

import java.util.Stack;

/**
 * Every form shares the same view fields, so the state of the screen is just viewType, backStack
 * and the texts left in the shared EditTexts.
 */
public class GameAssistContentActivity extends HandlerActivity<GameAssistContentActivity> {

    public static String TAG = GameAssistContentActivity.class.getSimpleName();
    String sessionId;
    EditText inputEdit2;
    EditText authCodeEdit;
    private ResourceLoader resources;
    private View contentView;
    /**
     * A single watcher instance, which showPhoneCheckView and showBindPhoneView attach to
     * inputEdit1 with addTextChangedListener.
     */
    TextWatcher phoneTextWatcher = new PhoneTextWatcher(this);
    String userName;
    private RelativeLayout authBody;
    /**
     * 返回栈，用于存储返回键的路由
     */
    Stack<Bundle> backStack;
    private ImageView authImage1;
    private ImageView authImage2;
    private ImageView authImage3;
    /**
     * The message codes handled in handleUiMessage must stay distinct; 18 is 0x12, which sits
     * between MSG_TOAST 0x11 and MSG_FILL_AUTH_CODE 0x13.
     */
    static final int MSG_SHOW_VIEW = 18;
    Context context;
    private Button btnBackToGame;
    final static int MSG_TOAST = 0x11;
    final static int MSG_FILL_AUTH_CODE = 0x13;
    static final int MSG_SET_AUTH_CODE = 0x15;
    private static final int MSG_COUNTDOWN = 0x16;
    Button getCodeButton;
    private LinearLayout bodyLayout;
    private RelativeLayout headLayout;
    private TextView headRightText;
    private ImageView infoImage;
    private TextView infoText2;
    private TextView infoText1;
    private RelativeLayout infoBody;
    String bindedPhone;
    private TextView tipText;
    private Button btnNo;
    private Button btnOnly;
    private LinearLayout layout4;
    private TextView forgetPwdLink;
    private LinearLayout layout3;
    private LinearLayout layout2;
    private TextView forgetPwdLink2;
    private LinearLayout contentLayout1;
    private TextView newPwdLabel;
    private TextView headLeftText;
    private Button yesButton;
    private TextView oldPwdLabel;
    EditText inputEdit1;
    static final int MSG_REFRESH_IMAGE = 0x17;
    /**
     * Read when MSG_REFRESH_IMAGE arrives; while it is still null, setImageBytes leaves infoImage
     * unchanged.
     */
    byte[] logoBytes = null;
    String appId, appKey, uid;
    /**
     * Form selector for showViewByType: 0 user info, 1 set password, 2 bind phone, 3 phone check,
     * 4 new password, 5 set new password, 6 change password; any other value leaves every view
     * hidden.
     */
    int viewType = 0;
    /**
     * Starts true and is set false only when an auth code is sent, so a MSG_COUNTDOWN chain ticks
     * only while this stays false.
     */
    boolean countdownAborted = true;
    private HandlerActivity.WeakHandler handler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The intent must carry extras, since getExtras() is dereferenced directly. "appId",
        // "appKey", "uid" and "sid" may each be absent and then stay null.
        appId = getIntent().getExtras().getString("appId");
        appKey = getIntent().getExtras().getString("appKey");
        uid = getIntent().getExtras().getString("uid");
        sessionId = getIntent().getExtras().getString("sid");
        // A missing ACTIVITY_TYPE extra falls back to 0, the user info form.
        viewType = getIntent().getIntExtra("ACTIVITY_TYPE", 0);
        // When no login info is stored, userName stays null, and loadUserInfo then passes null to
        // isCtNumber.
        if(getSettings().getLoginInfo() !=null){
            userName = getSettings().getLoginInfo().getUser();
        }
        // The handler must be set before any sendMessage or sendEmptyMsg call, and loadUserInfo
        // can send one right away.
        handler = new HandlerActivity.WeakHandler(this);
        setHandler(handler);
        resources = ResourceLoader.getInstance(context.getApplicationContext());
        // Created before any form is shown, so goBack never finds it null once onCreate has run.
        backStack = new Stack<Bundle>();
        View v = resources.getLayout("uac_gameassist_dialog", false);
        // The layout is set before bindViews, because bindViews looks views up through the
        // activity's findViewById, and applyTheme then dereferences those bound fields.
        this.setContentViewRaw(v, false);
        contentView = v.findViewById(R.id.uac_gameassist_content);
        bindViews();
        applyTheme();
        // With no network the activity shows a toast and closes, and it never loads user data.
        if (!SystemUtils.isNetworkAvailable(context)) {
            ToastHelper.getInstance().showToast(context, StringLoader.getInstance().getString("umgr_gameassist_net_error"));
            finish();
        } else {
            loadUserInfo();
        }
    }

    /**
     * Picks the first form. Without a uid or session id the activity closes. A name that matches
     * isCtNumber is redirected to the bind phone form (2) when it started on user info, and closes
     * on any other type. Every other case shows the loading state and asks the server for user
     * info.
     */
    private void loadUserInfo() {
        LogUtils.info(TAG, "get LoginInfo from Persistence...");
        if (this.uid==null || this.sessionId==null) {
            LogUtils.info(TAG, "get LoginInfo from Persistence = null");
            ToastHelper.getInstance().showToast(context, StringLoader.getInstance().getString("umgr_rcode_user_unlogined"));
            finish();
        } else if(isCtNumber(userName)) {
            if(viewType == 0) {
                ToastHelper.getInstance().showToast(context, StringLoader.getInstance().getString("umgr_gameassist_tempuser_forward"));
                viewType = 2; // 绑定业务
                // No bundle is attached here, so msg.getData() yields an empty Bundle;
                // showBindPhoneView then finds no "phone" and leaves inputEdit1 empty.
                sendEmptyMsg(MSG_SHOW_VIEW);
            } else {
                ToastHelper.getInstance().showToast(context, StringLoader.getInstance().getString("umgr_gameassist_tempuser_changepwd_error"));
                finish();
            }
        } else {
            this.setLoadingVisible(true);
            this.getWsClient().getUserInfo(this.uid, new BaseUserInfoCallback(this));
        }
    }

    /**
     * True only if "phoneBinded" is present, non-null and non-empty; for example, a value of ""
     * counts as not bound.
     */
    protected boolean hasPhoneBinded(final Bundle result) {
        return result.containsKey("phoneBinded") && result.getString("phoneBinded") != null && result.getString("phoneBinded").length() > 0;
    }

    @Override
    public void handleUiMessage(Message msg) {
        LogUtils.info(TAG, "send message msg.what : " + msg.what);
        // The base class gets each message first; only the codes below are handled here.
        super.handleUiMessage(msg);
        switch (msg.what) {
        // arg1 is an error code, and its text comes from RcodeMessages.
        case MSG_TOAST:
            LogUtils.info(TAG, "send message msg.what : " + msg.what + " String : " + RcodeMessages.getMessage(this, msg.arg1));
            ToastHelper.getInstance().showMessage(getApplicationContext(), RcodeMessages.getMessage(this, msg.arg1));
            break;
            // Copies the "authCode" string from the message bundle into the auth code field.
            case MSG_FILL_AUTH_CODE:
        	authCodeEdit.setText(msg.getData().getString("authCode"));
        	break;
            case MSG_SHOW_VIEW:
        	showViewByType(msg.getData());
            	break;
            case MSG_REFRESH_IMAGE:
        	setImageBytes(infoImage, logoBytes);
        	break;
            // Also writes the bundle's "authCode" value into the auth code field.
            case MSG_SET_AUTH_CODE:
        	authCodeEdit.setText(msg.getData().getString("authCode"));
    		break;
            // Each tick shows the remaining count on getCodeButton and reposts itself one second
            // later with count minus one. Starting from 60, the button shows 60 down to 1, and the
            // message carrying 0 restores the label and makes the button clickable again. Setting
            // countdownAborted to true ends the chain at the next tick in the same way.
            case MSG_COUNTDOWN:
        	int count = msg.arg1;
        	if (!countdownAborted && count > 0) {
        	    getCodeButton.setText(String.format(StringLoader.getInstance().getString("umgr_countdown_format"), count));
        	    count--;
        	    sendDelayedMessage(MSG_COUNTDOWN, count, 1000);
        	} else {
        	    LogUtils.info(TAG, "[abortCountdown:" + countdownAborted + "]" + "[count:" + count + "]" + " countdown over ...");
        	    getCodeButton.setText(StringLoader.getInstance().getString("umgr_get_authcode"));
        	    getCodeButton.setClickable(true);
        	}
        	break;
            default:
        	break;
        }
    }

    /**
     * Every view is hidden and its input cleared first, so each show method only turns on what its
     * form needs. The checks do not depend on each other, and the show methods do not change
     * viewType, so at most one form is built.
     */
    void showViewByType(Bundle data) {
	LogUtils.info(TAG, "the type of view is " + viewType);
	hideAllViews();
	if(viewType == 0) {
	    showUserInfoView(data);
	}
	if(viewType == 1) {
	    showSetPwdView(data);
	}
	if(viewType == 2) {
	    showBindPhoneView(data);
	}
	if(viewType == 3) {
	    showPhoneCheckView(data);
	}
	if(viewType == 4) {
	    showNewPwdView(data);
	}
	if(viewType == 5) {
	    showSetNewPwdView(data);
	}
	 if (viewType == 6) {
	     showChangePwdView(data);
	 }
    }

    /**
     * Builds a one-field form with the old-password hint; the no button goes back and the yes
     * button submits through SubmitClickListener.
     */
    private void showChangePwdView(Bundle data) {
        headLayout.setVisibility(View.VISIBLE);
        headLeftText.setVisibility(View.VISIBLE);
        headLeftText.setText(StringLoader.getInstance().getString("uac_logout_progress_text"));
        bodyLayout.setVisibility(View.VISIBLE);
        contentLayout1.setVisibility(View.VISIBLE);
        inputEdit1.setVisibility(View.VISIBLE);
        inputEdit1.setHint(StringLoader.getInstance().getString("umgr_gameassist_input_oldpwd_hint"));
        layout4.setVisibility(View.VISIBLE);
        btnNo.setVisibility(View.VISIBLE);
        yesButton.setVisibility(View.VISIBLE);
        btnNo.setOnClickListener(new BackClickListener(this));
        yesButton.setOnClickListener(new SubmitClickListener(this));
    }

    /**
     * Uses the same layout as showNewPwdView but different listeners; data is handed to
     * ResetPasswordClickListener, which reads the values carried from the earlier form.
     */
    private void showSetNewPwdView(Bundle data) {
	headLayout.setVisibility(View.VISIBLE);
	headLeftText.setVisibility(View.VISIBLE);
	headLeftText.setText(StringLoader.getInstance().getString("umgr_gameassist_setnewpwd"));
	bodyLayout.setVisibility(View.VISIBLE);
	contentLayout1.setVisibility(View.VISIBLE);
	inputEdit1.setVisibility(View.VISIBLE);
	inputEdit1.setHint(StringLoader.getInstance().getString("umgr_gameassist_input_newpwd_hint"));
	layout4.setVisibility(View.VISIBLE);
	btnNo.setVisibility(View.VISIBLE);
	yesButton.setVisibility(View.VISIBLE);
	
	btnNo.setOnClickListener(new CancelClickListener(this));
	yesButton.setOnClickListener(new ResetPasswordClickListener(this, data));
    }
    
    /**
     * 验证验证码并进行重置密码
     */
    protected void verifyAndChangePassword(String number, String authCode,
	    String password) {
	// Checks run in order, auth code first and then password length, and only the first failure is
	// shown, as code 5001 or 5002 turned into text by MSG_TOAST.
	if (!isValidInput(authCode)) {
	    sendMessage(MSG_TOAST, 5001);
	} else if (!isLongEnough(password)) {
	    sendMessage(MSG_TOAST, 5002);
	} else {
	    // The loading state is shown only when the request really goes out, and
	    // ResetPasswordHandler gets the result.
	    setLoadingVisible(true);
	    getWsClient().resetPwd(number, password, authCode, new ResetPasswordHandler(this));
	}
    }
    
    /**
     * Does nothing for null bytes. decodeByteArray returns null for data it cannot decode, which
     * then clears the image, and any exception thrown while setting it is logged and swallowed.
     */
    private void setImageBytes(ImageView img, byte[] bytes) {
	if (bytes != null) {
	    try {
		img.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
	    } catch (Exception e) {
		LogUtils.error(TAG, "decode and set image bitmap failed(Exception) e: " + e.getStackTrace());
	    }
	}
    }
    
    /**
     * A null or empty headIconUrl means nothing is downloaded and infoImage keeps what it shows.
     */
    void onHeadIconInfo(int errno, final Bundle result) {
	String headIconUrl = result.getString("headIconUrl");
	    if (!StringUtil.isEmpty(headIconUrl)) {
		downloadHeadIcon(headIconUrl);
	    }
    }
        
    private void downloadHeadIcon(String headIconUrl) {
	// Loading is shown while getLogo runs, and ImageCodeHandler gets the downloaded result.
	this.setLoadingVisible(true);
	this.getWsClient().getLogo(headIconUrl, new ImageCodeHandler(this));
    }

    /**
     * data comes from onAuthCodeValidated with "phone" and "authCode" and goes unchanged into
     * PhoneAuthClickListener for the yes button.
     */
    private void showNewPwdView(Bundle data) {
	headLayout.setVisibility(View.VISIBLE);
	headLeftText.setVisibility(View.VISIBLE);
	headLeftText.setText(StringLoader.getInstance().getString("umgr_gameassist_setnewpwd"));
	bodyLayout.setVisibility(View.VISIBLE);
	contentLayout1.setVisibility(View.VISIBLE);
	inputEdit1.setVisibility(View.VISIBLE);
	inputEdit1.setHint(StringLoader.getInstance().getString("umgr_gameassist_input_newpwd_hint"));
	layout4.setVisibility(View.VISIBLE);
	btnNo.setVisibility(View.VISIBLE);
	yesButton.setVisibility(View.VISIBLE);
	btnNo.setOnClickListener(new ConfirmClickListener(this));
	yesButton.setOnClickListener(new PhoneAuthClickListener(this, data));
    }
    
    protected void resetPassword(String phone, String code, String newpwd) {
        // A password that fails isLongEnough hides the loading state and shows code 5002.
        // Otherwise the phone is bound along with the new password using appId, uid and userName,
        // and BindPhoneCallback also keeps phone and newpwd.
        if (!isLongEnough(newpwd)) {
            setLoadingVisible(false);
    	    sendMessage(MSG_TOAST, 5002);
    	} else {
    	    setLoadingVisible(true);
    	    getWsClient().bindPhoneNoWithPwd(appId, uid, userName, phone, newpwd, new BindPhoneCallback(this, phone, newpwd));
    	}
    }
    
    /**
     * The uid parameter hides the field of the same name, and the code is sent through the login
     * call together with appId.
     */
    protected void verifyAuthCode(String uid, String code) {
	getWsClient().login(uid, code, appId, new LoginFinishCallback(this));
    }

    /**
     * Phone number and auth code form. A "phone" in data is prefilled after hideAllViews cleared
     * the field, and "get code" goes to UsernameSubmitListener.
     */
    private void showPhoneCheckView(Bundle data) {
	headLayout.setVisibility(View.VISIBLE);
	headLeftText.setVisibility(View.VISIBLE);
	headLeftText.setText(StringLoader.getInstance().getString("umgr_gameassist_phone_check"));
	bodyLayout.setVisibility(View.VISIBLE);
	contentLayout1.setVisibility(View.VISIBLE);
	inputEdit1.setVisibility(View.VISIBLE);
	inputEdit1.setHint(StringLoader.getInstance().getString("umgr_gameassist_input_phone_hint"));
	layout3.setVisibility(View.VISIBLE);
	authCodeEdit.setVisibility(View.VISIBLE);
	authCodeEdit.setHint(StringLoader.getInstance().getString("umgr_gameassist_phone_code"));
	getCodeButton.setVisibility(View.VISIBLE);
	getCodeButton.setText(StringLoader.getInstance().getString("umgr_gameassist_phone_getcode"));
	layout4.setVisibility(View.VISIBLE);
	btnNo.setVisibility(View.VISIBLE);
	yesButton.setVisibility(View.VISIBLE);
	if(data != null) {
	    String phone = data.getString("phone");
	    inputEdit1.setText(phone == null ? "" : phone);
	}
	getCodeButton.setOnClickListener(new UsernameSubmitListener(this));
	btnNo.setOnClickListener(new RefreshClickListener(this));
	yesButton.setOnClickListener(new SubmitAuthCodeClickListener(this));
	inputEdit1.addTextChangedListener(phoneTextWatcher);
    }
    
    /**
     * The number is kept in FindPwdAuthCallback so the result handler knows which phone asked.
     */
    protected void queryPhoneBinding(String number) {
	setLoadingVisible(true);
	getWsClient().requestFindPwdAuthCode(number, new FindPwdAuthCallback(this, number));
    }

    /**
     * On success the countdown starts at 60, the get-code button is disabled until it ends, and an
     * SMS listener is registered to catch the incoming code; any nonzero errno is shown as a toast
     * instead.
     */
    void onAuthCodeSent(int errno, final String number) {
	if (errno == 0) {
	    countdownAborted = false;
	    sendMessage(MSG_COUNTDOWN, 60);
	    getCodeButton.setClickable(false);
	    getSmsAgent().register(new SmsAuthCodeListener(this));
	} else {
	    sendMessage(MSG_TOAST, errno);
	}
    }
    
    /**
     * Like the phone check form, plus the information tip; here "get code" uses
     * SubmitClickListener and yes uses LoginClickListener.
     */
    private void showBindPhoneView(Bundle data) {
	headLayout.setVisibility(View.VISIBLE);
	headLeftText.setVisibility(View.VISIBLE);
	headLeftText.setText(StringLoader.getInstance().getString("umgr_gameassist_bindphone"));
	bodyLayout.setVisibility(View.VISIBLE);
	contentLayout1.setVisibility(View.VISIBLE);
	inputEdit1.setVisibility(View.VISIBLE);
	inputEdit1.setHint(StringLoader.getInstance().getString("umgr_gameassist_input_phone_hint"));
	layout3.setVisibility(View.VISIBLE);
	authCodeEdit.setVisibility(View.VISIBLE);
	authCodeEdit.setHint(StringLoader.getInstance().getString("umgr_gameassist_phone_code"));
	getCodeButton.setVisibility(View.VISIBLE);
	getCodeButton.setText(StringLoader.getInstance().getString("umgr_gameassist_phone_getcode"));
	tipText.setVisibility(View.VISIBLE);
	tipText.setText(StringLoader.getInstance().getString("umgr_gameassist_information_tip"));
	layout4.setVisibility(View.VISIBLE);
	btnNo.setVisibility(View.VISIBLE);
	yesButton.setVisibility(View.VISIBLE);
	if(data != null) {
	    String phone = data.getString("phone");
	    inputEdit1.setText(phone == null ? "" : phone);
	}
	getCodeButton.setOnClickListener(new SubmitClickListener(this));
	btnNo.setOnClickListener(new ReloadClickListener(this));
	yesButton.setOnClickListener(new LoginClickListener(this));
	inputEdit1.addTextChangedListener(phoneTextWatcher);
    }

    /**
     * Two labelled fields for the old and new password. The second forget link is INVISIBLE, not
     * GONE, so it keeps its space and both rows stay aligned.
     */
    private void showSetPwdView(Bundle data) {
	headLayout.setVisibility(View.VISIBLE);
	headLeftText.setVisibility(View.VISIBLE);
	headLeftText.setText(StringLoader.getInstance().getString("umgr_gameassist_set_pwd"));
	bodyLayout.setVisibility(View.VISIBLE);
	contentLayout1.setVisibility(View.VISIBLE);
	oldPwdLabel.setVisibility(View.VISIBLE);
	
	inputEdit1.setVisibility(View.VISIBLE);
	
	forgetPwdLink.setVisibility(View.VISIBLE);
	oldPwdLabel.setText(StringLoader.getInstance().getString("umgr_gameassist_oldpwd"));
	inputEdit1.setHint(StringLoader.getInstance().getString("umgr_gameassist_input_oldpwd_hint"));
	forgetPwdLink.setText(StringLoader.getInstance().getString("umgr_gameassist_forget_pwd"));
	// setFlags replaces the paint's whole flag set with just the underline flag.
	forgetPwdLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	forgetPwdLink.setTextColor(Color.RED);
	layout2.setVisibility(View.VISIBLE);
	newPwdLabel.setVisibility(View.VISIBLE);
	inputEdit2.setVisibility(View.VISIBLE);
	forgetPwdLink2.setText(StringLoader.getInstance().getString("umgr_gameassist_forget_pwd"));
	forgetPwdLink2.setVisibility(View.INVISIBLE);
	newPwdLabel.setText(StringLoader.getInstance().getString("umgr_gameassist_newpwd"));
	inputEdit2.setHint(StringLoader.getInstance().getString("umgr_gameassist_input_newpwd_hint"));
	layout4.setVisibility(View.VISIBLE);
	btnNo.setVisibility(View.VISIBLE);
	yesButton.setVisibility(View.VISIBLE);
	
	// Restores passwords carried in data, after hideAllViews has blanked both fields.
	if (data != null) {
	    String oldpwd = data.getString("oldpwd");
	    String newpwd = data.getString("newpwd");
	    inputEdit1.setText(oldpwd == null ? "" : oldpwd);
	    inputEdit2.setText(newpwd == null ? "" : newpwd);
	}
	
	forgetPwdLink.setOnClickListener(new ChangePwdClickListener(this));
	btnNo.setOnClickListener(new BackClickListener(this));
	yesButton.setOnClickListener(new ChangePwdSubmitListener(this));
    }

    /**
     * Shows the default logo, the user name and the bound phone at once, then asks for user info
     * again through SessionInfoCallback.
     */
    private void showUserInfoView(Bundle data) {
	headLayout.setVisibility(View.VISIBLE);
	headLeftText.setVisibility(View.VISIBLE);
	headLeftText.setText(StringLoader.getInstance().getString("umgr_gameassist_me"));
	headRightText.setVisibility(View.VISIBLE);
	headRightText.setText(StringLoader.getInstance().getString("umgr_gameassist_chanageuser"));
	headRightText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	bodyLayout.setVisibility(View.VISIBLE);
	infoBody.setVisibility(View.VISIBLE);
	infoImage.setVisibility(View.VISIBLE);
	infoText1.setVisibility(View.VISIBLE);
	infoText2.setVisibility(View.VISIBLE);
	Drawable icon = resources.getDrawable("uac_logo", false);
	infoImage.setImageDrawable(icon);
	layout4.setVisibility(View.VISIBLE);
	btnOnly.setVisibility(View.VISIBLE);
	// btnOnly is the only footer button on this form, and it starts the bind account flow.
	btnOnly.setVisibility(View.VISIBLE);
	btnOnly.setOnClickListener(new BindAccountClickListener(this));
	headRightText.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// The logout call sends the stored login password along with uid and sessionId, and
		// LogoutCallback gets the result.
		getWsClient().logout(uid, sessionId, getSettings().getLoginInfo().getPassword(), new LogoutCallback(GameAssistContentActivity.this));
	    }
	});
	// bindedPhone may still be null here if no earlier callback set it.
	infoText1.setText(StringLoader.getInstance().formatString("umgr_gameassist_user",userName));
	infoText2.setText(StringLoader.getInstance().formatString("umgr_gameassist_binded_phone",bindedPhone));
	getWsClient().getUserInfo(uid, new SessionInfoCallback(this));
    }
    
    void checkBindPhone(String number) {
	// Uses the same RequestAuthCodeHandler as checkPhoneRegistered and passes the number through,
	// but this request carries appId, uid and sessionId.
	getWsClient().bindPhoneNo(appId, uid, sessionId, number, new RequestAuthCodeHandler(this, number));
    }
    
    /**
     * 提交修改密码请求
     */
    void changePassword(String newpwd, String oldpwd) {
	// The new password is checked before the session, and a toast is shown directly rather than
	// through MSG_TOAST. The arguments arrive as (newpwd, oldpwd) but go to the server as (oldpwd,
	// newpwd).
	if (!isLongEnough(newpwd)) {
            ToastHelper.getInstance().showToast(context, StringLoader.getInstance().getString("umgr_error_illigel_pwd"));
    	} else if (uid == null || sessionId == null) {
    	    ToastHelper.getInstance().showToast(context, StringLoader.getInstance().getString("umgr_rcode_get_userinfo_failure"));
    	} else {
    	    setLoadingVisible(true);
    	    getWsClient().changePassword(userName, uid, sessionId, oldpwd, newpwd, new ModifyPasswordHandler(this));
    	}
    }
    
    final void checkPhoneRegistered(String number) {
	setLoadingVisible(true);
	// Loading is turned on before the request; RequestAuthCodeHandler gets the result together
	// with the number.
	getWsClient().requestAuthCode(number, new RequestAuthCodeHandler(this, number));
    }
    
    /**
     * Same countdown and SMS steps as onAuthCodeSent, but the SMS code goes to SmsCodeHandler.
     */
    void onAuthCodeSentForChange(int errno) {
	if (errno == 0) {
	    countdownAborted = false;
	    sendMessage(MSG_COUNTDOWN, 60);
	    getCodeButton.setClickable(false);
	    getSmsAgent().register(new SmsCodeHandler(this));
	} else {
	    sendMessage(MSG_TOAST, errno);
	}
    }
    
    /**
     * 检查手机号和验证码的合法性
     * 
     * @param newphone
     * @param authCode
     */
    final void submitPhoneAndCode(final String newphone, final String authCode) {
	// Validates in order: an unsupported number gives code 5000, an invalid auth code gives 5001,
	// and only when both pass does the server validate the pair.
	if (!isSupportedNumber(newphone)) {
	    sendMessage(MSG_TOAST, 5000);
	} else if (!isValidInput(authCode)) {
	    sendMessage(MSG_TOAST, 5001);
	} else {
	    setLoadingVisible(true);
	    getWsClient().validateAuthCode(newphone, authCode, new ValidateAuthCodeHandler(this, newphone, authCode));
	}
    }
    
    /**
     * On success the current form is pushed before viewType changes, so the stored type is the old
     * one. For example, from phone check (3) it pushes {phone, type 3} and switches to form 4;
     * Back then pops it and shows form 3 with the phone prefilled.
     */
    void onAuthCodeValidated(int errno, String number, String authCode) {
	if (errno == 0) {
	    ToastHelper.getInstance().showToast(context, StringLoader.getInstance().getString("umgr_gameassist_code_succeed"));
	    Bundle data = new Bundle();
	    data.putString("phone", number);
	    data.putInt("type", viewType);
	    backStack.push(data);
	    Bundle mBundle = new Bundle();
	    mBundle.putString("phone", number);
	    mBundle.putString("authCode", authCode);
	    viewType = 4;
	    LogUtils.debug(TAG, "handleValidateAuthCode  mBundle : " + mBundle.keySet());
	    sendMessageWithBundle(MSG_SHOW_VIEW, mBundle);
	} else {
	    sendMessage(MSG_TOAST, errno);
	}
    }
    
    /**
     * 返回上级视图
     */
    final void goBack() {
	// Pops and shows the previous form; a bundle without "type" gives 0, the user info form, and
	// an empty stack finishes the activity.
	if (backStack != null && !backStack.isEmpty()) {
	    Bundle data = backStack.pop();
	    viewType = data.getInt("type");
	    showViewByType(data);
	} else {
	    finish();
	}
    }
    
    /**
     * Sets backgrounds, selectors and default texts once; the show methods later overwrite texts
     * such as headLeftText for each form.
     */
    private void applyTheme() {
	ViewUtils.setViewBackground(headLayout, resources.getDrawable("uac_gameassist_dialog_head_bg", true));
	headLeftText.setText(StringLoader.getInstance().getString("umgr_gameassist_bindphone"));
	headRightText.setText(StringLoader.getInstance().getString("umgr_gameassist_chanageuser"));
	ViewUtils.setViewBackground(bodyLayout, resources.getDrawable("uac_gameassist_dialog_content_bg", true));
	oldPwdLabel.setText(StringLoader.getInstance().getString("umgr_gameassist_oldpwd"));
	ViewUtils.setViewBackground(inputEdit1, resources.getDrawable("uac_gameassist_et_bg", true));
	forgetPwdLink.setText(StringLoader.getInstance().getString("umgr_gameassist_forgetpwd"));
	newPwdLabel.setText(StringLoader.getInstance().getString("umgr_gameassist_newpwd"));
	ViewUtils.setViewBackground(inputEdit2, resources.getDrawable("uac_gameassist_et_bg", true));
	forgetPwdLink2.setText(StringLoader.getInstance().getString("umgr_gameassist_forgetpwd"));
	ViewUtils.setViewBackground(authCodeEdit, resources.getDrawable("uac_gameassist_et_bg", true));
	ViewUtils.setViewBackground(getCodeButton, resources.getDrawable("uac_gameassist_getcode_bg", true));
	getCodeButton.setText(StringLoader.getInstance().getString("umgr_gameassist_phone_getcode"));
	tipText.setText(StringLoader.getInstance().getString("umgr_gameassist_information_tip"));
	btnNo.setText(StringLoader.getInstance().getString("umgr_gameassist_back"));
	ViewUtils.setViewBackground(btnNo, resources.getSelector("uac_gameassist_back_normal", "uac_gameassist_back_press", true));
	yesButton.setText(StringLoader.getInstance().getString("umgr_gameassist_yes"));
	ViewUtils.setViewBackground(yesButton, resources.getSelector("uac_gameassist_yes_normal", "uac_gameassist_yes_press", true));
	btnOnly.setText(StringLoader.getInstance().getString("umgr_gameassist_back"));
	ViewUtils.setViewBackground(btnOnly, resources.getSelector("uac_gameassist_back_normal", "uac_gameassist_back_press", true));
	ViewUtils.setViewBackground(btnBackToGame, resources.getSelector("uac_gameassist_yes_normal", "uac_gameassist_yes_press", true));
	btnBackToGame.setText(StringLoader.getInstance().getString("umgr_gameassist_backgame"));
    }

    /**
     * Looks views up through the activity, so setContentViewRaw must already have run; a missing
     * id would leave a null field that later calls would dereference.
     */
    private void bindViews() {
	headLeftText = (TextView) findViewById(R.id.uac_gameassist_head_left_tv);
	headRightText = (TextView) findViewById(R.id.uac_gameassist_head_right_tv);
	contentLayout1 = (LinearLayout) findViewById(R.id.uac_gameassist_content_ly1);
	oldPwdLabel = (TextView) findViewById(R.id.uac_gameassist_content_ly1_tv_left);
	inputEdit1 = (EditText) findViewById(R.id.uac_gameassist_content_ly1_et);
	forgetPwdLink = (TextView) findViewById(R.id.uac_gameassist_content_ly1_tv_right);
	layout2 = (LinearLayout) findViewById(R.id.uac_gameassist_content_ly2);
	newPwdLabel = (TextView) findViewById(R.id.uac_gameassist_content_ly2_tv_left);
	inputEdit2 = (EditText) findViewById(R.id.uac_gameassist_content_ly2_et);
	forgetPwdLink2 = (TextView) findViewById(R.id.uac_gameassist_content_ly2_tv_right);
	layout3 = (LinearLayout) findViewById(R.id.uac_gameassist_content_ly3);
	authCodeEdit = (EditText) findViewById(R.id.uac_gameassist_content_ly3_et);
	getCodeButton = (Button) findViewById(R.id.uac_gameassist_content_ly3_bn);
	tipText = (TextView) findViewById(R.id.uac_gameassist_content_tv);
	layout4 = (LinearLayout) findViewById(R.id.uac_gameassist_content_ly4);
	yesButton = (Button) findViewById(R.id.uac_gameassist_content_ly4_yes_bn);
	btnNo = (Button) findViewById(R.id.uac_gameassist_content_ly4_no_bn);
	btnOnly = (Button) findViewById(R.id.uac_gameassist_content_ly4_only_bn);
	btnBackToGame = (Button) findViewById(R.id.uac_gameassist_content_ly4_backtogame_bn);
	
	headLayout = (RelativeLayout) findViewById(R.id.uac_gameassist_content_head);
	bodyLayout = (LinearLayout) findViewById(R.id.uac_gameassist_content_body);
	infoBody = (RelativeLayout) findViewById(R.id.uac_gameassist_info_body);
	infoImage = (ImageView) findViewById(R.id.uac_gameassist_info_iv);
	infoText1 = (TextView) findViewById(R.id.uac_gameassist_info_tv1);
	infoText2 = (TextView) findViewById(R.id.uac_gameassist_info_tv2);
	authBody = (RelativeLayout) findViewById(R.id.uac_gameassist_auth_body);
	authImage1 = (ImageView) findViewById(R.id.uac_gameassist_auth_iv1);
	authImage2 = (ImageView) findViewById(R.id.uac_gameassist_auth_iv2);
	authImage3 = (ImageView) findViewById(R.id.uac_gameassist_auth_iv3);
    }
    
    // Touches outside the dialog content are consumed.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
	// Returns true, so the event is consumed, for touches outside contentView; touches inside
	// return false.
	return !isTouchInside(contentView, event);
    }

    /**
     * Compares raw event coordinates with the view's position in its window, counting the edges as
     * inside. For example, a view at (100,200) that is 300 wide and 400 tall accepts x from 100 to
     * 400 and y from 200 to 600.
     */
    private boolean isTouchInside(View v, MotionEvent event) {
	int[] l = new int[2];
	v.getLocationInWindow(l);
	int x = l[0];
	int y = l[1];
	if (event.getX() < x || event.getX() > (x + v.getWidth())
		|| event.getY() < y || event.getY() > (y + v.getHeight())) {
	    return false;
	} else {
	    return true;
	}
    }
    
    /**
     * Clears all three EditTexts as well as hiding them, so text from one form never shows up in
     * the next. setText("") also fires any watcher already on inputEdit1, such as
     * phoneTextWatcher.
     */
    private void hideAllViews() {
	headLeftText.setVisibility(View.GONE);
	headRightText.setVisibility(View.GONE);
	contentLayout1.setVisibility(View.GONE);
	oldPwdLabel.setVisibility(View.GONE);
	inputEdit1.setVisibility(View.GONE);
	inputEdit1.setText("");
	forgetPwdLink.setVisibility(View.GONE);
	layout2.setVisibility(View.GONE);
	newPwdLabel.setVisibility(View.GONE);
	inputEdit2.setVisibility(View.GONE);
	inputEdit2.setText("");
	forgetPwdLink2.setVisibility(View.GONE);
	layout3.setVisibility(View.GONE);
	authCodeEdit.setVisibility(View.GONE);
	authCodeEdit.setText("");
	getCodeButton.setVisibility(View.GONE);
	tipText.setVisibility(View.GONE);
	layout4.setVisibility(View.GONE);
	yesButton.setVisibility(View.GONE);
	btnNo.setVisibility(View.GONE);
	btnOnly.setVisibility(View.GONE);
	btnBackToGame.setVisibility(View.GONE);
	
	headLayout.setVisibility(View.GONE);
	bodyLayout.setVisibility(View.GONE);
	infoBody.setVisibility(View.GONE);
	infoImage.setVisibility(View.GONE);
	infoText1.setVisibility(View.GONE);
	infoText2.setVisibility(View.GONE);
	authBody.setVisibility(View.GONE);
	authImage1.setVisibility(View.GONE);
	authImage2.setVisibility(View.GONE);
	authImage3.setVisibility(View.GONE);
    }
    
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
	// Back walks the form stack through goBack; super.onKeyDown is not called, and false is
	// returned for every key.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    goBack();
	}
	return false;
    }

}
