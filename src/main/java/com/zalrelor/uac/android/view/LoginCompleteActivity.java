/*
 * Shows a completion screen whose prompt depends on the intent's "callType" extra. A value of 1,
 * as sent by LoginActivity for style 100, shows the logged-in prompt. Any other value, or a
 * missing intent, shows the not-logged-in prompt. Its button sends the user to the device home
 * screen.
 */
package com.zalrelor.uac.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrelor.uac.android.R;

/**
 * login complete activity.
 */
public class LoginCompleteActivity extends HandlerActivity<LoginCompleteActivity> implements View.OnClickListener {
    
    private TextView middleTitle;
    private TextView noLoginPrompt;
    private TextView loginPrompt;
    private Button usePhoneButton;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set the layout of user account
        setContentView(R.layout.uac_login_complete);

        middleTitle = (TextView) findViewById(R.id.umgr_title_middle_name);
        noLoginPrompt = (TextView) findViewById(R.id.umgr_nologin_prompt_text);
        loginPrompt = (TextView) findViewById(R.id.umgr_login_prompt_text);
        usePhoneButton = (Button) findViewById(R.id.umgr_login_usephone_btn);
        
        initTitle(R.string.umgr_complete);
        
        Intent intent = getIntent();
        
        // A missing extra reads as 0, which shows the not-logged-in prompt.
        if(intent != null&&intent.getIntExtra("callType", 0)==1){
            noLoginPrompt.setVisibility(View.GONE);
            loginPrompt.setVisibility(View.VISIBLE);
        }else{
            noLoginPrompt.setVisibility(View.VISIBLE);
            loginPrompt.setVisibility(View.GONE);
        }
        
        usePhoneButton.setOnClickListener(this);
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.umgr_login_usephone_btn:
            // go to the home screen
            Intent intent = new Intent();
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            startActivity(intent);
            break;
        default:
            break;
        }
    }
    
}
