/*
 * Shows a registration-complete prompt for the username extra and closes with a result code chosen
 * by one of two buttons.
 */
package com.zalrelor.uac.android.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;

/**
 * 完成注册界面
 *
 */
public class RegisterCompleteActivity extends HandlerActivity<RegisterActivity> implements View.OnClickListener {
    /** log tag */
    private static final String TAG = "RegisterCompleteActivity";

    /** 提示信息 */
    private TextView promptView = null;

    /** 直接登录按钮 */
    private Button loginDirectButton = null;

    /** 其他方式登录按钮 */
    private Button loginOtherButton = null;

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "on create ...");

        setContentView(R.layout.uac_register_complete);
        initTitle(R.string.umgr_title_register);
        promptView = (TextView) findViewById(R.id.umgr_registered_prompt);
        loginDirectButton = (Button) findViewById(R.id.umgr_registered_login_directly);
        loginOtherButton = (Button) findViewById(R.id.umgr_registered_login_by_other);

        loginDirectButton.setOnClickListener(this);
        loginOtherButton.setOnClickListener(this);

        // The label placed before the name depends on the value: a phone number gets the phone
        // label, an email the email label, and anything else an empty label. For example, an email
        // address becomes "<email label> <address> ", which is then inserted into the prompt
        // format.
        String username = getIntent().getStringExtra("username");
        String modeName = "";
        if (StringUtil.isPhone(username)) {
            modeName = getString(R.string.umgr_phonenumber);
        } else if (StringUtil.isEmail(username)) {
            modeName = getString(R.string.umgr_email);
        }
        String string = String.format(getString(R.string.umgr_registered_to_login_format), String.format("%s %s ", modeName,
                username));
        promptView.setText(string);
        LogUtils.info(TAG, "[username:" + username + "] on create done ...");
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(View view) {
        // The direct-login button finishes with 110 and the other-login button with 111; only a
        // code is passed.
        switch (view.getId()) {
            case R.id.umgr_registered_login_directly:
                finishWithCode(110);
                break;
            case R.id.umgr_registered_login_by_other:
                finishWithCode(111);
                break;
            default:
                break;
        }
    }
}
