/*
 * Lets the user pick between two binding layouts with a radio group, showing the layout for the
 * checked button and hiding the other. The click and focus methods are empty, and no message
 * handler is set, so the inherited send helpers do nothing here.
 */
package com.zalrelor.uac.android.view;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.common.util.LogUtils;

/**
 * THIRD BIND FORWARD
 */
public class ForwardThirdActivity extends HandlerActivity<ForwardThirdActivity>
                                implements View.OnClickListener, View.OnFocusChangeListener,
                                    RadioGroup.OnCheckedChangeListener
{
    
    private static String TAG = "ForwardThirdActivity";
    
    private RadioGroup  radioGroup;
    
    private RadioButton useOldRadio;
    private RadioButton useNewRadio;
    
    private RelativeLayout useOldLayout;
    private RelativeLayout useNewLayout;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uac_account_third_forward);
        initTitle(R.string.umgr_title_forwand_bind);
        
        // init view
        radioGroup = (RadioGroup)findViewById(R.id.umgr_third_forward_radio_group);
        useOldRadio = (RadioButton)findViewById(R.id.umgr_third_forward_radiobrn1);
        useNewRadio = (RadioButton)findViewById(R.id.umgr_third_forward_radiobrn2);
        useOldLayout = (RelativeLayout)findViewById(R.id.umgr_third_forward_useold_layout);
        useNewLayout = (RelativeLayout)findViewById(R.id.umgr_third_forward_usenew_layout);
        
        // The default choice is set before the listener is registered, so no change event fires
        // and the layout must be shown explicitly; the check below therefore always picks the
        // old-account layout.
        useOldRadio.setChecked(true);
        useNewRadio.setChecked(false);
        
        if(useOldRadio.isChecked()){
            showOldAccountLayout();
        }else{
            showNewAccountLayout();
        }
        radioGroup.setOnCheckedChangeListener(this);
        
    }
    
    @Override
    public void onClick(View v)
    {
        
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        
    }
    
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        LogUtils.debug(TAG, "onCheckedChanged  checkedId = " + checkedId);
        // Any id other than the first radio button shows the new-account layout.
        if(R.id.umgr_third_forward_radiobrn1 == checkedId){
            showOldAccountLayout();
        }else{
            showNewAccountLayout();
        }
    }
    
    private void showOldAccountLayout(){
        
        // INVISIBLE keeps the hidden layout's space, so both layouts still take room in the
        // parent.
        useOldLayout.setVisibility(View.VISIBLE);
        useNewLayout.setVisibility(View.INVISIBLE);
    }
    
    private void showNewAccountLayout(){
        
        useOldLayout.setVisibility(View.INVISIBLE);
        useNewLayout.setVisibility(View.VISIBLE);
    }
    
}
