/*
 * Requests a light-registration account for the intent's appId as soon as the screen is created,
 * shows the returned username and password, and finishes either with credentials or as cancelled.
 * onCreate posts MSG_APP_ID_CHECK, dispatchMessage answers it by calling requestAccount, and
 * registerLightly is given a RegisterLightCallback holding this activity. MSG_SHOW_ACCOUNT fills
 * the two text views from the message data, and MSG_ERROR toasts the message mapped from the
 * result code.
 */
package com.zalrelor.uac.android.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.common.util.LogUtils;

/**
 * 轻注册
 *
 */
public class RegisterLightActivity extends HandlerActivity<RegisterActivity> implements View.OnClickListener {
    /** log tag */
    private static final String TAG = "RegisterLightActivity";

    /** 执行失败 */
    static final int MSG_ERROR = 17;

    /** 请求轻注册账号 */
    private static final int MSG_APP_ID_CHECK = 18;

    /** 显示轻注册账号 */
    static final int MSG_SHOW_ACCOUNT = 19;

    /** Handler */
    private static ActivityHandler handler = null;

    /** 启动应用按钮 */
    private Button startAppButton = null;

    /** 退出按钮 */
    private Button exitButton = null;

    /** 用户名 */
    private TextView usernameView = null;

    /** 密码 */
    private TextView passwordView = null;

    /** 注册用户名 */
    String username = null;

    /** 注册密码 */
    String password = null;

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "on create ...");

        setContentView(R.layout.uac_register_light);
        initTitle(R.string.umgr_title_register);
        startAppButton = (Button) findViewById(R.id.umgr_register_light_btn_startapp);
        exitButton = (Button) findViewById(R.id.umgr_register_light_btn_exit);
        usernameView = (TextView) findViewById(R.id.umgr_register_light_username);
        passwordView = (TextView) findViewById(R.id.umgr_register_light_password);

        startAppButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);

        handler = new ActivityHandler(this);
        setMessageHandler(handler);

        String appId = getIntent().getStringExtra("appId");
        // The request is queued as a message rather than called directly; requestAccount runs when
        // dispatchMessage receives it.
        sendEmptyMessage(MSG_APP_ID_CHECK);
        LogUtils.info(TAG, "[appId:" + appId + "] on create done ...");
    }

    /** {@inheritDoc} */
    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case MSG_ERROR:
                showLongToastResId(RcodeMessages.getStringResId(msg.arg1));
                break;
            case MSG_APP_ID_CHECK:
                requestAccount();
                break;
            case MSG_SHOW_ACCOUNT:
                // Only the views are filled here; this case does not set the username and password
                // fields that the start button returns.
                usernameView.setText(msg.getData().getString("username"));
                passwordView.setText(msg.getData().getString("password"));
                break;
            default:
                break;
        }
        super.dispatchMessage(msg);
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.umgr_register_light_btn_startapp:
                // Start returns code 110 with the username and password fields as extras; both
                // fields begin as null. Exit finishes with RESULT_CANCELED.
                Intent data = new Intent();
                data.putExtra("username", username);
                data.putExtra("password", password);
                finishWithIntent(110, data);
                break;
            case R.id.umgr_register_light_btn_exit:
                finishWithCode(Activity.RESULT_CANCELED);
                break;
            default:
                break;
        }
    }

    private void requestAccount() {
        String appId = getIntent().getStringExtra("appId");
        // Loading is switched on before the request, and this method never switches it off.
        setLoading(true);
        getWsClient().registerLightly(appId, new RegisterLightCallback(this));
    }

    /** {@inheritDoc} */
    @Override
    protected void onDestroy() {
        handler = null;
        super.onDestroy();
    }
}
