/*
 * Asks the logged-in user to re-enter their password before a binding step. The prompt names email
 * or phone depending on the bindType extra. On Next, the typed password is checked locally and
 * then sent with the stored username to the web-service login call, whose outcome goes to
 * BindSetPwdLoginCallback. Validation errors are shown as toasts through MSG_ERROR.
 */
package com.zalrelor.uac.android.view;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.common.login.LoginInfo;
import com.zalrelor.uac.android.common.util.LogUtils;

public class BindSetPwdActivity extends
        HandlerActivity<BindSetPwdActivity> implements View.OnClickListener {


    private TextView promptText;

    private EditText pwdEdit;

    private Button nextButton;

    private LoginInfo userInfo;

    static String TAG = "BindSetPwdActivity";

    /**
     * Not final, unlike the other activities' message codes; value 16.
     */
    static int MSG_ERROR = 16;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "onCreate ...");
        setContentView(R.layout.uac_bind_manage_enter_pwd);

        initTitle(R.string.umgr_bind_manage_enterpwd_title);
        promptText = (TextView) findViewById(R.id.uac_bind_manage_enterpwd_prompt);
        pwdEdit = (EditText) findViewById(R.id.uac_bind_manage_enterpwd_edit);

        nextButton = (Button) findViewById(R.id.uac_bind_manage_enter_pwd_next_btn);

        // A missing extra defaults to 0, which falls through to the phone wording below.
        int bindType = this.getIntent().getIntExtra("bindType",0);
        userInfo = this.getConnection().getLoginInfo(); 

        // bind type 1: email
        if (bindType == 1) {
            promptText.setText(getString(R.string.uac_bind_manage_enterpwd_tip,getString(R.string.umgr_email)));
        } else {
            promptText.setText(getString(R.string.uac_bind_manage_enterpwd_tip,getString(R.string.uac_bind_manage_bindphone_phone)));
        }
        nextButton.setOnClickListener(this);
        setMessageHandler(new ActivityHandler(this));
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        if (msg.what == MSG_ERROR) {
            // Turns the numeric code in arg1 into a string resource for the toast.
            showLongToastResId(RcodeMessages.getStringResId(msg.arg1));
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.uac_bind_manage_enter_pwd_next_btn:
            submitPassword();
            break;
        }
    }


    private void submitPassword(){
        String pwd = pwdEdit.getText().toString();
        
        String username = userInfo.getUser();

        // A password rejected by the inherited check posts error 5002, and no login request is
        // sent.
        if (!this.isValidPassword(pwd)) {
            sendMessage(MSG_ERROR, 5002);
            return;
        }
        submitBind(username,pwd);
    }

    private void submitBind(String username, String pwd){
        setLoading(true);
        // The third argument is an empty string; the result arrives asynchronously in the callback
        // while loading is shown.
        getWsClient().login(username,pwd,"",new BindSetPwdLoginCallback(BindSetPwdActivity.this));
    }
}
