/*
 * Shows a password-confirmation dialog for the stored login account and, on confirm, runs a logout
 * or a login request depending on the intent action. onCreate registers a WeakHandler with the
 * base class, loads the LoginInfo from settings and shows the dialog. Listener classes route
 * dialog events back to onConfirm and handleClick. Requests go through getWsClient with
 * LogoutCallback or LoginCallback holding the dialog. The static handler lives only between
 * onCreate and onDestroy.
 */
package com.zalrelor.uac.android.api.comm;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.common.login.LoginInfo;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;
import com.zalrelor.uac.android.common.util.ViewUtils;
import com.zalrelor.uac.android.view.DialogButtonHandler;
import com.zalrelor.uac.android.view.RcodeMessages;

import java.lang.reflect.Field;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AuthenticateActivity extends HandlerActivity<AuthenticateActivity> {

	private static final String TAG = "AuthenticateActivity";

	private LoginInfo account = null;
	private View logoutView = null;
	private  TextView forgetPasswordView = null;
	private TextView bodyTextView = null;
	private EditText passwordEdit = null;
	private  RelativeLayout logoutLayout;
	TextView errorView = null;
	ResourceLoader resourceLoader;
	Context context;

	/**
	 * Static, so it outlives the instance unless cleared. onDestroy sets it back to null.
	 */
	private static WeakHandler activityHandler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.debug(TAG, "on create ...");

		context = this;
		
		activityHandler = new WeakHandler(this);
		setHandler(activityHandler);

		account = getSettings().getLoginInfo();

		showPasswordDialog();

		LogUtils.info(TAG, "[action:" + getIntent().getAction() + "][appId:" + getIntentString("appId") + "] on create done ...");
	}

	@Override
	protected void onDestroy() {
		activityHandler = null;
		super.onDestroy();
	}

	// Swaps the dialog's internal handler so that button clicks can keep the dialog open
	private void replaceDialogHandler(final AlertDialog dialog)
	{
		// Reaches into AlertDialog's private mAlert controller and replaces its mHandler with a
		// DialogButtonHandler. If any lookup or access fails, the stack trace is printed and the
		// dialog is still shown with its normal handler.
		Field mAlert;
		try {
			mAlert = dialog.getClass().getDeclaredField("mAlert");
			mAlert.setAccessible(true);
			Object mAlertController=mAlert.get(dialog);
			Field mHandler=mAlertController.getClass().getDeclaredField("mHandler");
			mHandler.setAccessible(true);
			DialogButtonHandler dHandler=new DialogButtonHandler(dialog);
			mHandler.set(mAlertController, dHandler);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		dialog.show();
	}

	public void showPasswordDialog() {
		// The second argument asks for the landscape variant of the layout when the screen is in
		// landscape orientation.
		logoutView = ResourceLoader.getInstance(this.getApplicationContext()).getLayout("uac_other_logout", getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		logoutLayout = (RelativeLayout)logoutView.findViewById(R.id.uac_logout_layout);
		forgetPasswordView = (TextView) logoutView.findViewById(R.id.uac_logout_forget_password);
		bodyTextView = (TextView) logoutView.findViewById(R.id.uac_logout_body_text);
		passwordEdit = (EditText) logoutView.findViewById(R.id.uac_logout_enterpwd_edit);
		//提示文字
		errorView = (TextView) logoutView.findViewById(R.id.uac_logout_dialog_error);
		
		resourceLoader = ResourceLoader.getInstance(this.getApplicationContext());
		logoutLayout.setBackground(resourceLoader.getDrawable("uac_input", true));

		passwordEdit.setHint(StringLoader.getInstance().getString("umgr_please_input_password"));
		forgetPasswordView.setText(StringLoader.getInstance().getString("umgr_whether_forget_password_ornot"));
		// Fills in the account's user name from the LoginInfo loaded in onCreate, so account must
		// be set before this runs.
		bodyTextView.setText(StringLoader.getInstance().getString("uac_logout_prompty_body", account.getUser()));
		
		forgetPasswordView.setOnClickListener(new AuthenticateClickListener(this));

		AlertDialog.Builder builder = ViewUtils.createAlertDialogBuilder(this);
		builder.setTitle(StringLoader.getInstance().getString("uac_logout_title")).setView(logoutView);
		builder.setNegativeButton(StringLoader.getInstance().getString("uac_cancal"), new AuthenticateCancelListener(this));
		builder.setPositiveButton(StringLoader.getInstance().getString("uac_yes"), new AuthenticateConfirmListener(this));
		// The dialog is created here, and replaceDialogHandler also shows it.
		replaceDialogHandler(builder.create());

	}
	
	/**
	 * An empty password shows message 5002 and sends no request. Otherwise the intent action
	 * chooses the request: LOGOUT goes to logout, LOGIN goes to login, and any other action shows
	 * message -1.
	 */
	void onConfirm(DialogInterface dialog) {
		String password = passwordEdit.getText().toString();

		if (StringUtil.isEmpty(password)) {
			errorView.setText(RcodeMessages.getMessage(this, 5002));
		} else {
			String action = getIntent().getAction();
			if (StringUtil.isEqual(action, "com.zalrelor.uac.LOGOUT")) {
				logout(dialog, account, password);
			} else if (StringUtil.isEqual(action, "com.zalrelor.uac.LOGIN")) {
				login(dialog, account, password);
			} else {
				errorView.setText(RcodeMessages.getMessage(this, -1));
			}
		}
	}

	private void logout(DialogInterface di, LoginInfo account, String password) {
		setLoadingVisible(true);
		// Logout is keyed by the account's uid and rtkt plus the typed password. The loading
		// indicator is turned on before the asynchronous call.
		getWsClient().logout(account.getUid(), account.getRtkt(), password, new LogoutCallback(this, di));
	}

	/**
	 * Returns true for 0 and for exactly six other codes. For example, 1104 gives true and 1105
	 * gives false.
	 */
	boolean isSuccessCode(int code) {
		return code == 0 || 1107 == code
				|| 1102 == code
				|| 1104 == code
				|| 1147 == code
				|| 1155 == code
				|| 1163 == code;
	}
	
	private void login(DialogInterface di, LoginInfo account, String password) {
		String appId = getIntentString("appId");
		setLoadingVisible(true);
   		getWsClient().login(account.getUser(), password, appId, new LoginCallback(this, di));
	}

	final void refresh() {}

	// Opens the find-password page, as LoginActivity does
	void handleClick() {
		String appId = getIntent().getStringExtra("appId");
		try {
			// Request code 117 makes AssistActivity build its find-password page. No
			// "activityResponse" extra is added, so that activity's result, error and cancel
			// deliveries find nothing to notify.
			Intent intent = new Intent(this, AssistActivity.class);
			intent.putExtra("requestCode", 117);
			intent.putExtra("appId", appId);
			startActivity(intent);
		} catch (Exception e) {
			LogUtils.error(TAG, "[appId:" + appId + "] start findpwd activity failed(Exception)", e);
		}
	}
	
}
