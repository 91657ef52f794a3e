/*
 * Shows which phone number and email are bound and opens the screens that bind them. The bound
 * values come from the "phone" and "mail" extras of the launch intent. An empty value shows the
 * not-bound text with a bind label, and a present one shows the value with a rebind label. After a
 * successful bind, the returned phone number is written back into the launch intent and the
 * display is refreshed from it.
 */
package com.zalrelor.uac.android.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.common.login.LoginInfo;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;

public class BindManageActivity extends HandlerActivity<BindManageActivity> implements
    View.OnClickListener {

  private static final int REQUEST_BIND_PHONE = 17;
  /**
   * Same value as REQUEST_BIND_PHONE, so onActivityResult cannot tell the two flows apart.
   */
  private static final int REQUEST_BIND_MAIL = 17;
  private static String TAG = "BindManageActivity";

  private TextView phoneValueView, mailValueView;
  private Button bindPhoneButton, bindMailButton;
  private String appId;
  private LoginInfo accountInfo = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LogUtils.debug(TAG, "onCreate...");
    setContentView(R.layout.uac_bind_manage);
    initTitle(R.string.umgr_personal_center_bindmanage);
    phoneValueView = (TextView) findViewById(R.id.uac_bind_phone_value);
    mailValueView = (TextView) findViewById(R.id.uac_bind_mail_value);
    bindPhoneButton = (Button) findViewById(R.id.uac_bind_phone_btn);
    bindMailButton = (Button) findViewById(R.id.uac_bind_mail_btn);

    bindPhoneButton.setOnClickListener(this);
    bindMailButton.setOnClickListener(this);

    accountInfo = getConnection().getLoginInfo();
    appId = getIntent().getStringExtra("appId");
    refreshBindStatus(getIntent());
  }

  /**
   * A null intent resets both rows to not-bound. With a phone value set and mail empty, the phone
   * row shows the number and a rebind label, and the mail row shows not-bound and a bind label.
   */
  private void refreshBindStatus(Intent data) {
    if (data == null) {
      phoneValueView.setText(R.string.umgr_bind_manage_nobind);
      mailValueView.setText(R.string.umgr_bind_manage_nobind);
      bindPhoneButton.setText(R.string.umgr_bind_manage_bind);
      bindMailButton.setText(R.string.umgr_bind_manage_bind);
    } else {
      String phone = data.getStringExtra("phone");
      String mail = data.getStringExtra("mail");

      if (StringUtil.isEmpty(phone)) {
        phoneValueView.setText(R.string.umgr_bind_manage_nobind);
        bindPhoneButton.setText(R.string.umgr_bind_manage_bind);
      } else {
        phoneValueView.setText(phone);
        bindPhoneButton.setText(R.string.umgr_bind_manage_rebind);
      }

      if (StringUtil.isEmpty(mail)) {
        mailValueView.setText(R.string.umgr_bind_manage_nobind);
        bindMailButton.setText(R.string.umgr_bind_manage_bind);
      } else {
        mailValueView.setText(mail);
        bindMailButton.setText(R.string.umgr_bind_manage_rebind);
      }
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    switch (id) {
    case R.id.uac_bind_phone_btn:
      Intent phone = new Intent(this, BindPhoneActivity.class);
      phone.putExtra("appId", appId);
      // bindType is 0 for the phone screen and 1 for the mail screen.
      phone.putExtra("bindType", 0);
      startActivityForResult(phone, REQUEST_BIND_PHONE);
      break;
    case R.id.uac_bind_mail_btn:
      Intent mail = new Intent(this, BindMailActivity.class);
      mail.putExtra("bindType", 1);
      mail.putExtra("appId", appId);
      startActivityForResult(mail, REQUEST_BIND_MAIL);
      break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    LogUtils.debug(TAG, "onActivityResult:[requestCode=" + requestCode + "][resultCode="
        + resultCode + "]");
    switch (requestCode) {
    // phone and mail binding share the same request code
    case REQUEST_BIND_PHONE:
      // Only RESULT_OK updates the screen; a cancel leaves it as it was.
      if (resultCode == Activity.RESULT_OK) {
        showLongToastResId(R.string.umgr_bind_manage_bind_success);
        if (data != null) {
          // The child's "phoneNume" extra is stored under "phone" in this activity's own intent,
          // so this refresh and later ones read it there. The mail extra is left untouched.
          getIntent().putExtra("phone", data.getStringExtra("phoneNume"));
        }
        refreshBindStatus(getIntent());
      }
      break;
    }
  }
}
