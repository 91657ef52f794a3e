/*
 * Binds an email address to the logged-in account. submitMail checks the address, then calls
 * bindEmail with the uid and password from getConnection's login info. The outcome returns as
 * MSG_BIND_RESULT. On success a dialog names the address, and its OK button posts
 * MSG_DISMISS_DIALOG, which finishes with RESULT_OK. Failures go through MSG_BIND_ERROR as a field
 * warning or a toast.
 */
package com.zalrelor.uac.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.common.login.LoginInfo;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;

public class BindMailActivity extends HandlerActivity<BindMailActivity> implements
    DialogInterface.OnClickListener, View.OnClickListener {

  private static final int MSG_BIND_ERROR = 0x11;

  /**
   * This code is package-visible, and arg1 carries the server rcode, with 0 meaning success.
   */
  static final int MSG_BIND_RESULT = 0x12;

  private static final int MSG_DISMISS_DIALOG = 0x13;

  private static String TAG = "BindPhoneActivity";

  private EditText mailInput;
  private Button bindButton;
  private ImageView warningIcon;

  private HandlerActivity.ActivityHandler handler;
  private WarningView inputWarningHelper;

  private String appId;
  /**
   * submitMail saves the address here so the success dialog can show what was sent.
   */
  private String mailAddress;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LogUtils.debug(TAG, "onCreate...");
    setContentView(R.layout.uac_bind_manage_bindmail);
    initTitle(R.string.umgr_bind_manage_bindmail);

    warningIcon = (ImageView) findViewById(R.id.uac_bind_manage_mail_warning_icon);
    mailInput = (EditText) findViewById(R.id.uac_bind_manage_bind_mail_value);
    bindButton = (Button) findViewById(R.id.uac_bind_manage_bind_btn);
    bindButton.setOnClickListener(this);
    inputWarningHelper = WarningView.create(this);

    appId = getIntent().getStringExtra("appId");
    handler = new HandlerActivity.ActivityHandler(this);
    setMessageHandler(handler);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    switch (id) {
    case R.id.uac_bind_manage_bind_btn:
      submitMail();
      break;
    }
  }

  @Override
  public void dispatchMessage(Message msg) {
    // Here the superclass sees each message before this class handles it.
    super.dispatchMessage(msg);
    switch (msg.what) {
    case MSG_BIND_ERROR:
      if (1128 /** 帐号已存在 */
          == msg.arg1) {
        warningIcon.setVisibility(View.VISIBLE);
        inputWarningHelper.showWithTextRes(warningIcon, R.string.umgr_rcode_username_used);
      } else {
        showLongToastResId(RcodeMessages.getStringResId(msg.arg1));
      }
      break;
    case MSG_BIND_RESULT:
      int rcode = msg.arg1;
      if (rcode == 0x0) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BindMailActivity.this);
        builder.setTitle(R.string.uac_bindmail_dialog_title);
        builder.setMessage(getString(R.string.uac_dialog_mail_body, mailAddress));
        builder.setPositiveButton(R.string.uac_dialog_ok, BindMailActivity.this);
        builder.create();
        builder.show();
      } else {
        // A failed rcode is posted again as MSG_BIND_ERROR, so it comes back through the handler a
        // second time.
        sendMessage(MSG_BIND_ERROR, rcode);
      }
      break;
    case MSG_DISMISS_DIALOG:
      finishWithCode(Activity.RESULT_OK);
      break;
    }
  }

  private void submitMail() {
    mailAddress = mailInput.getText().toString();
    if (!StringUtil.isEmail(mailAddress)) {
      // 5006 is the local code for a malformed address.
      sendMessage(MSG_BIND_ERROR, 5006);
    } else {
      setLoading(true);
      LoginInfo info = getConnection().getLoginInfo();
      String userId = info.getUid();
      String password = info.getPassword();
      getWsClient().bindEmail(appId, userId, mailAddress, false, password,
          new BindMailCallback(this));
    }
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    switch (which) {
    case DialogInterface.BUTTON_POSITIVE:
      // Finishing goes through the handler rather than happening directly in the dialog callback.
      sendEmptyMessage(MSG_DISMISS_DIALOG);
      break;
    default:
      break;
    }
  }

  @Override
  protected void onDestroy() {
    handler = null;
    super.onDestroy();
  }

}
