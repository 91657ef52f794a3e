package com.zalrelor.uac.android.view;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.common.login.LoginInfo;
import com.zalrelor.uac.android.common.util.LogUtils;

/**
 * First screen when an account is added and none exists yet: log in, register or skip.
 */
public class PrologueActivity extends AuthHandlerActivity implements View.OnClickListener {

    private static final String TAG = "PrologueActivity";

    private static final int REQUEST_LOGIN = 101;
    private static final int REQUEST_REGISTER = 102;

    /**
     * Passed on to the login screen; 101 opens the personal center after login.
     */
    private int style;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.debug(TAG, "on create ...");

        applyRequestedOrientation();

        setContentView(R.layout.uac_prologue);
        initTitle(R.string.umgr_prologue_title);

        findViewById(R.id.uac_prologue_login_btn).setOnClickListener(this);
        findViewById(R.id.uac_prologue_register_btn).setOnClickListener(this);
        findViewById(R.id.uac_prologue_skip_text).setOnClickListener(this);

        setHandler(new AuthHandlerActivity.ActivityHandler(this));

        style = getIntent().getIntExtra("style", 101);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.uac_prologue_login_btn:
                openLogin(null, null);
                break;
            case R.id.uac_prologue_register_btn:
                startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_REGISTER);
                break;
            case R.id.uac_prologue_skip_text:
                finishWithResult(Activity.RESULT_CANCELED);
                break;
            default:
                break;
        }
    }

    private void openLogin(String username, String password) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("style", style);
        if (username != null) {
            intent.putExtra("username", username);
            intent.putExtra("password", password);
        }
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.info(TAG, "[requestCode:" + requestCode + "][resultCode:" + resultCode
                + "] on activity result ...");

        if (REQUEST_REGISTER == requestCode) {
            // 110 brings back the new account's credentials, which the login screen is opened with.
            if (110 == resultCode && data != null) {
                openLogin(data.getStringExtra("username"), data.getStringExtra("password"));
            }
        } else if (REQUEST_LOGIN == requestCode) {
            // A login screen left with back keeps this screen; any other end finishes it too, and
            // the account logged in answers the AccountManager (without one, finish answers CANCELED).
            if (Activity.RESULT_CANCELED != resultCode) {
                LoginInfo login = getSdkConfig().getLoginInfo();
                if (login != null) {
                    Bundle result = new Bundle();
                    result.putString(AccountManager.KEY_ACCOUNT_NAME, login.getUser());
                    result.putString(AccountManager.KEY_ACCOUNT_TYPE, "com.zalrelor.uac");
                    setAccountAuthenticatorResult(result);
                }
                finishWithResult(resultCode, data);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
