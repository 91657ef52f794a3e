/*
 * Hosts a WebView for the account web flows (login, code login, account switch, user info,
 * register, password recovery, or a caller-given URL) and returns the outcome to the caller.
 * onCreate reads "requestCode" from the intent extras, builds the page URL with a fixed set of
 * device and app query parameters, and sets the view from buildView. AssistWebViewClient and
 * AssistDownloadListener receive this activity. handleCallbackUrl turns a callback URL's query
 * into a Bundle and delivers it. Every exit path (result, error, back key, unsupported code) goes
 * through one of the deliver methods, which all report to the ActivityResponse parcelable stored
 * in the intent under "activityResponse".
 */
package com.zalrelor.uac.android.api.comm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalrelor.uac.android.common.callback.ActivityResponse;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.SystemUtils;
import com.zalrelor.uac.android.common.util.TimeUtils;
import com.zalrelor.uac.android.common.util.ViewUtils;

public class AssistActivity extends Activity {
	private static final String TAG = "AssistActivity";
	private static final String LOGIN_PATH = "wap/login";
	private static final String REGISTER_PATH = "mobile/register/";
	private static final String FINDPWD_PATH = "mobile/findpwd/";
	private static final String SHOW_USER_INFO_PATH = "wap/show_user_info";
	
	long startTime=0;
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets callers start this activity from a non-Activity context, such as
	 * the application context.
	 */
	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, AssistActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.debug(TAG, "on create ...");
		startTime = System.currentTimeMillis();
		// Every branch reads its inputs from these extras. Codes 100, 105, 106, 116 and 117 need
		// "appId" and "appKey", 102 needs "appId", "openId" and "accessToken", and 115 needs
		// "url".
		Bundle input=getIntent().getExtras();
		// -1 is the value when no code was supplied, so it falls through to the unsupported-code
		// branch below.
		int requestCode = input.getInt("requestCode", -1);
		try {
			// Code 100 opens the login page with response_type=token. 105 uses the same page with
			// response_type=code. 106 also adds switch=1. The device parameters clientype, devid,
			// devmodel, netype and tm are recomputed for each request.
			if (100 == requestCode) {
				String appId = input.getString("appId");
				String appKey = input.getString("appKey");
				Uri.Builder builder = new Uri.Builder();
				builder.scheme("http").authority("passport.service.example");
				builder.appendEncodedPath(LOGIN_PATH);
				builder.appendQueryParameter("response_type", "token");
				builder.appendQueryParameter("appid", appId);
				builder.appendQueryParameter("appkey", appKey);
				builder.appendQueryParameter("callback", "auth://auth.service.example");
				builder.appendQueryParameter("cache", "1");
				builder.appendQueryParameter("titleback", "1");
				builder.appendQueryParameter("clientype", SystemUtils.getUniqueId());
				builder.appendQueryParameter("devid", SystemUtils.getDeviceKey(this));
				builder.appendQueryParameter("devmodel", SystemUtils.getSecondaryId());
				builder.appendQueryParameter("netype", SystemUtils.getNetworkType(this));
				builder.appendQueryParameter("pv", "1");
				builder.appendQueryParameter("tm", TimeUtils.getCurrentTime());
				setContentView(buildView(this, builder.toString()));
			} else if (105 == requestCode) {
				String appId = input.getString("appId");
				String appKey = input.getString("appKey");
				Uri.Builder builder = new Uri.Builder();
				builder.scheme("http").authority("passport.service.example");
				builder.appendEncodedPath(LOGIN_PATH);
				builder.appendQueryParameter("response_type", "code");
				builder.appendQueryParameter("appid", appId);
				builder.appendQueryParameter("appkey", appKey);
				builder.appendQueryParameter("callback", "auth://auth.service.example");
				builder.appendQueryParameter("cache", "1");
				builder.appendQueryParameter("titleback", "1");
				builder.appendQueryParameter("clientype", SystemUtils.getUniqueId());
				builder.appendQueryParameter("devid", SystemUtils.getDeviceKey(this));
				builder.appendQueryParameter("devmodel", SystemUtils.getSecondaryId());
				builder.appendQueryParameter("netype", SystemUtils.getNetworkType(this));
				builder.appendQueryParameter("pv", "1");
				builder.appendQueryParameter("tm", TimeUtils.getCurrentTime());
				setContentView(buildView(this, builder.toString()));
			} else if (106 == requestCode){
				String appId = input.getString("appId");
				String appKey = input.getString("appKey");
				Uri.Builder builder = new Uri.Builder();
				builder.scheme("http").authority("passport.service.example");
				builder.appendEncodedPath(LOGIN_PATH);
				builder.appendQueryParameter("response_type", "code");
				builder.appendQueryParameter("appid", appId);
				builder.appendQueryParameter("appkey", appKey);
				builder.appendQueryParameter("callback", "auth://auth.service.example");
				builder.appendQueryParameter("switch", "1");
				builder.appendQueryParameter("cache", "1");
				builder.appendQueryParameter("titleback", "1");
				builder.appendQueryParameter("clientype", SystemUtils.getUniqueId());
				builder.appendQueryParameter("devid", SystemUtils.getDeviceKey(this));
				builder.appendQueryParameter("devmodel", SystemUtils.getSecondaryId());
				builder.appendQueryParameter("netype", SystemUtils.getNetworkType(this));
				builder.appendQueryParameter("pv", "1");
				builder.appendQueryParameter("tm", TimeUtils.getCurrentTime());
				setContentView(buildView(this, builder.toString()));
			} else if (102 == requestCode) {
				String appId = input.getString("appId");
				String openId = input.getString("openId");
				String accessToken = input.getString("accessToken");
				Uri.Builder builder = new Uri.Builder();
				builder.scheme("http").authority("passport.service.example");
				builder.appendEncodedPath(SHOW_USER_INFO_PATH);
				builder.appendQueryParameter("appid", appId);
				builder.appendQueryParameter("openid", openId);
				builder.appendQueryParameter("access_token", accessToken);
				builder.appendQueryParameter("callback", "auth://auth.service.example");
				builder.appendQueryParameter("cache", "1");
				builder.appendQueryParameter("titleback", "1");
				builder.appendQueryParameter("clientype", SystemUtils.getUniqueId());
				builder.appendQueryParameter("devid", SystemUtils.getDeviceKey(this));
				builder.appendQueryParameter("devmodel", SystemUtils.getSecondaryId());
				builder.appendQueryParameter("netype", SystemUtils.getNetworkType(this));
				builder.appendQueryParameter("pv", "1");
				builder.appendQueryParameter("tm", TimeUtils.getCurrentTime());
				setContentView(buildView(this, builder.toString()));
			}
			else if (116 == requestCode) {        //注册页
				String appId = input.getString("appId");
				String appKey = input.getString("appKey");
				Uri.Builder builder = new Uri.Builder();
				builder.scheme("http").authority("passport.service.example");
				builder.appendEncodedPath(REGISTER_PATH);
				builder.appendQueryParameter("response_type", "token");
				builder.appendQueryParameter("appid", appId);
				builder.appendQueryParameter("appkey", appKey);
				builder.appendQueryParameter("callback", "auth://auth.service.example");
				builder.appendQueryParameter("cache", "1");
				builder.appendQueryParameter("titleback", "1");
				builder.appendQueryParameter("clientype", SystemUtils.getUniqueId());
				builder.appendQueryParameter("devid", SystemUtils.getDeviceKey(this));
				builder.appendQueryParameter("devmodel", SystemUtils.getSecondaryId());
				builder.appendQueryParameter("netype", SystemUtils.getNetworkType(this));
				builder.appendQueryParameter("pv", "1");
				builder.appendQueryParameter("tm", TimeUtils.getCurrentTime());
				LogUtils.info(TAG, "REQ_CODE_REGISTER path : " + REGISTER_PATH);
				setContentView(buildView(this, builder.toString()));		
			} else if(117 == requestCode){ // 找回密码
				String appId = input.getString("appId");
				String appKey = input.getString("appKey");
				Uri.Builder builder = new Uri.Builder();
				builder.scheme("http").authority("passport.service.example");
				builder.appendEncodedPath(FINDPWD_PATH);
				builder.appendQueryParameter("response_type", "token");
				builder.appendQueryParameter("appid", appId);
				builder.appendQueryParameter("appkey", appKey);
				builder.appendQueryParameter("callback", "auth://auth.service.example");
				builder.appendQueryParameter("cache", "1");
				builder.appendQueryParameter("titleback", "1");
				builder.appendQueryParameter("clientype", SystemUtils.getUniqueId());
				builder.appendQueryParameter("devid", SystemUtils.getDeviceKey(this));
				builder.appendQueryParameter("devmodel", SystemUtils.getSecondaryId());
				builder.appendQueryParameter("netype", SystemUtils.getNetworkType(this));
				builder.appendQueryParameter("pv", "1");
				builder.appendQueryParameter("tm", TimeUtils.getCurrentTime());
				LogUtils.info(TAG, "REQ_CODE_FINDPWD path : " + FINDPWD_PATH);
				setContentView(buildView(this, builder.toString()));		
			} else if (115 == requestCode){
				String url = input.getString("url");
				setContentView(buildView(this, url));
			} 
			else {
				LogUtils.error(TAG, "[requestCode:" + requestCode + "] request code unsupported");
				deliverError(4011, null);
					
				finish();
			}
		} catch (Exception ex) {
			LogUtils.error(TAG, "[requestCode:" + requestCode + "] url failed(Exception)", ex);
			deliverError(-1, null);
			finish();
		}
		LogUtils.info(TAG, "on create done ...");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports a cancel before finishing. The key is still passed to super, which may also
		// handle it.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			deliverCancel();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The spinner fields are created in buildView and released in onDestroy.
	 */
	RotateAnimation spinAnimation;
	private ResourceLoader resourceLoader;
	ImageView spinnerView = null;
	 
	@Override
	protected void onDestroy() {
		// Stops the infinite rotation and drops the references so the view and animation are not
		// held after destruction.
		if (spinAnimation != null) {
			spinAnimation.cancel();
			spinAnimation = null;
		}
		if(spinnerView != null){
			spinnerView.setVisibility(View.GONE);
			spinnerView = null;
		}
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	private View buildView(final Context context, String url) {

		
		android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(
				android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
				android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
		android.widget.FrameLayout mFrameLayout = new android.widget.FrameLayout(
				context);
		mFrameLayout.setLayoutParams(layoutParams);
		android.widget.LinearLayout mWebLinearLayout = new android.widget.LinearLayout(
				context);
		android.widget.LinearLayout.LayoutParams webParams = new android.widget.LinearLayout.LayoutParams(
				android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
				android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
		mWebLinearLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
		spinnerView = new ImageView(context);
		//等待Viwe动画效果
		resourceLoader = ResourceLoader.getInstance(getApplicationContext());
		ViewUtils.setViewBackground(spinnerView, resourceLoader.getDrawable("uac_progress_bg", false));
		
		// Pivots at 0.5 of the view's own width and height, so the image turns around its centre.
		// It does one full 360-degree turn every 1000 ms and repeats until cancelled.
		spinAnimation = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		spinAnimation.setDuration(1000);
		spinAnimation.setRepeatCount(Animation.INFINITE);
		RelativeLayout progressLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams progressViewParams = new RelativeLayout.LayoutParams(
				android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
				android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
		progressViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressLayout.addView(spinnerView, progressViewParams);
		spinnerView.startAnimation(spinAnimation);
		WebView webView = new WebView(context);
		mWebLinearLayout.addView(webView, webParams);
		
		configureWebView(webView);
		webView.setWebViewClient(new AssistWebViewClient(this));
		webView.setWebChromeClient(new WebChromeClient());
		LogUtils.info(TAG, "load url ...");
		webView.loadUrl(url);
		webView.setDownloadListener(new AssistDownloadListener(this));
		mFrameLayout.addView(mWebLinearLayout);
		mFrameLayout.addView(progressLayout);
		return mFrameLayout;
	}

	/**
	 * Package-private, so classes in this package such as the WebView client can pass a callback
	 * URL here. Any Throwable while parsing becomes error -1. The finally makes sure the error is
	 * delivered and the activity finishes even if logging throws. On success the parsed Bundle is
	 * delivered and the activity finishes.
	 */
	void handleCallbackUrl(String url) {
		Bundle results;
		try {
			results = parseCallbackParams(url);
		} catch (Throwable ex) {
			try {
				LogUtils.error(TAG, "url to bundle failed(Throwable)", ex);
			} finally {
				deliverError(-1, null);
				finish();
			}
			return;
		}
		deliverResult(results);
		finish();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void configureWebView(WebView webView) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Network images are blocked, so pages render without fetching remote images.
		webSettings.setBlockNetworkImage(true);
	}
	
	/**
	 * Copies only non-empty query values into the Bundle and renames them. For example, ownid
	 * becomes thirdId, openid becomes openId, and access_token becomes accessToken. Absent keys
	 * are simply missing from the result.
	 */
	private Bundle parseCallbackParams(String callbackUrl) {
		Bundle results = new Bundle();
		
		String thirdId = getParam(callbackUrl, "ownid");
		if(!TextUtils.isEmpty(thirdId)){
			results.putString("thirdId", thirdId);
		}
		
		String src_hash = getParam(callbackUrl, "src_hash");
		if(!TextUtils.isEmpty(src_hash)){
			results.putString("src_hash", src_hash);
		}
		
		String openId = getParam(callbackUrl, "openid");
		if (!TextUtils.isEmpty(openId)) {
			results.putString("openId", openId);
		}
	
		String accessToken = getParam(callbackUrl, "access_token");
		if (!TextUtils.isEmpty(accessToken)) {
			results.putString("accessToken", accessToken);
		}
		
		String refreshToken = getParam(callbackUrl, "refresh_token");
		if (!TextUtils.isEmpty(refreshToken)) {
			results.putString("refreshToken", refreshToken);
		}
		
		// expires_in is stored unchanged under "expireTimeMillis", with no unit conversion. A
		// zero, negative, missing or unparsable value is left out.
		long expireTimePeriod = getLongParam(callbackUrl, "expires_in");
		if (expireTimePeriod > 0) {
			results.putLong("expireTimeMillis", expireTimePeriod);
		}

		String authCode = getParam(callbackUrl, "authcode");
		if (!TextUtils.isEmpty(authCode)) {
			results.putString("authCode", authCode);
		}
		
		// "code" is written to the same "authCode" key after "authcode", so it wins. For example,
		// ?authcode=a&code=b gives authCode "b".
		String code = getParam(callbackUrl, "code");
		if (!TextUtils.isEmpty(code)) {
			results.putString("authCode", code);
		}
		
		return results;
	}
	
	/**
	 * Returns 0 when the parameter is missing, empty or not a number, and logs the parse failure.
	 * For example, "3600" gives 3600, while "abc" gives 0.
	 */
	public long getLongParam(String url, String key) {
		String value = getParam(url, key);
		long longValue = 0;
		if (!TextUtils.isEmpty(value)) {
			try {
				longValue = Long.parseLong(value);
			} catch (NumberFormatException ex) {
				LogUtils.error(TAG, "[key:" + key + "] parse long failed(NumberFormatException)", ex);
			}
		}
		
		return longValue;
	}
	
	/**
	 * Same rules as getLongParam, but parsed as an int. Values outside the int range also fail to
	 * parse and give 0.
	 */
	public int getIntParam(String url, String key) {
		String value = getParam(url, key);
		int intValue = 0;
		if (!TextUtils.isEmpty(value)) {
			try {
				intValue = Integer.parseInt(value);
			} catch (NumberFormatException ex) {
				LogUtils.error(TAG, "[key:" + key + "] parse int failed(NumberFormatException)", ex);
			}
		}
		
		return intValue;
	}
	
	/**
	 * Turns a missing parameter (null from Uri) into "", so callers only need TextUtils.isEmpty
	 * checks.
	 */
	public String getParam(String url, String key) {
		String value = Uri.parse(url).getQueryParameter(key);
		return value == null ? "" : value;
	}
 
    /**
     * If the intent carries no "activityResponse", the result is silently dropped, but callers
     * still finish the activity.
     */
    private void deliverResult(Bundle results) {
    	ActivityResponse rsp = getIntent().getParcelableExtra("activityResponse");
    	if (rsp != null) {
    		rsp.onResult(results);
    	}
	}
    
    /**
     * Package-private, so collaborators in this package can report errors. Every call in this
     * class passes a null message.
     */
    void deliverError(int code, String message) {
    	ActivityResponse rsp = getIntent().getParcelableExtra("activityResponse");
    	if (rsp != null) {
    		rsp.onError(code, message);
    	} 
	}
    
    final void deliverCancel() {
    	ActivityResponse rsp = getIntent().getParcelableExtra("activityResponse");
		if (rsp != null) {
			rsp.onCancel();
		} 
	}
 
}
