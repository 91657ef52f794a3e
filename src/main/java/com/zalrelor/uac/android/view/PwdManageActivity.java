/*
 * Lets a logged-in user change their password using three fields: old, new and confirmation. Each
 * field has its own text watcher, and all three share onFocusChange. On blur it validates the
 * field and shows a warning icon and tip; on focus it hides the warning and shows the clear button
 * when the field has text. The confirm button runs submitModify, which checks all three values and
 * calls changePassword with the user, uid and rtkt from the connection's LoginInfo.
 * dispatchMessage then handles MSG_MODIFY_SUCCESS by toasting and finishing with RESULT_OK, and
 * handles MSG_ERROR by toasting the message mapped from the result code.
 */
package com.zalrelor.uac.android.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.common.login.LoginInfo;
import com.zalrelor.uac.android.common.util.StringUtil;

/**
 * 密码管理
 *
 */
public class PwdManageActivity extends HandlerActivity<PwdManageActivity> implements View.OnClickListener,
        View.OnFocusChangeListener {
    /** log tag */
    static String TAG = "PwdManageActivity";

    /** 旧密码 */
    EditText oldPwdEdit;

    /** 旧密码输入错误警告图标 */
    private ImageView oldPwdWarningIcon;

    /** 旧密码输入清空按钮 */
    Button oldPwdClearButton;

    /** 新密码 */
    EditText newPwdEdit;

    /** 新密码输入错误警告图标 */
    private ImageView newPwdWarningIcon;

    /** 新密码清空按钮 */
    Button newPwdClearButton;

    /** 确认密码 */
    EditText confirmPwdEdit;

    /** 确认密码输入错误警告图标 */
    private ImageView confirmPwdWarningIcon;

    /** 确认密码清空按钮 */
    Button confirmPwdClearButton;

    /** 确认按钮 */
    private Button confirmButton;

    /** 错误码信息提示框  */
    private WarningView tipHelper;

    /**
     * The watchers are built at field initialization with a reference to this activity, and
     * onCreate attaches them to their fields.
     */
    TextWatcher oldPwdWatcher = new OldPwdTextWatcher(this);

    TextWatcher newPwdWatcher = new NewPwdTextWatcher(this);

    TextWatcher confirmPwdWatcher = new ConfirmTextWatcher(this);

    /**
     * Message codes read by dispatchMessage; for MSG_ERROR the result code travels in arg1.
     */
    static final int MSG_ERROR = 17;
    static final int MSG_MODIFY_SUCCESS = 18;

    /**
     * Assigned in onCreate and registered through setMessageHandler; cleared again in onDestroy.
     */
    private ActivityHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uac_pwd_manage);
        initTitle(R.string.umgr_title_password_manage);

        oldPwdEdit = (EditText) findViewById(R.id.umgr_pwd_manage_oldpwd_edit);
        oldPwdWarningIcon = (ImageView) findViewById(R.id.umgr_pwd_manage_oldpwd_warning_icon);
        oldPwdClearButton = (Button) findViewById(R.id.umgr_pwd_manage_oldpwd_clear_btn);

        newPwdEdit = (EditText) findViewById(R.id.umgr_pwd_manage_newpwd_edit);
        newPwdWarningIcon = (ImageView) findViewById(R.id.umgr_pwd_manage_newpwd_warning_icon);
        newPwdClearButton = (Button) findViewById(R.id.umgr_pwd_manage_newpwd_clear_btn);

        confirmPwdEdit = (EditText) findViewById(R.id.umgr_pwd_manage_confirmpwd_edit);
        confirmPwdWarningIcon = (ImageView) findViewById(R.id.umgr_pwd_manage_confirmpwd_warning_icon);
        confirmPwdClearButton = (Button) findViewById(R.id.umgr_pwd_manage_confirmpwd_clear_btn);

        confirmButton = (Button) findViewById(R.id.uac_pwd_manage_confirm_btn);

        // Listeners are attached only after every view has been looked up, so the shared onClick
        // and onFocusChange can tell fields and buttons apart by view id.
        oldPwdEdit.addTextChangedListener(oldPwdWatcher);
        newPwdEdit.addTextChangedListener(newPwdWatcher);
        confirmPwdEdit.addTextChangedListener(confirmPwdWatcher);

        oldPwdEdit.setOnFocusChangeListener(this);
        newPwdEdit.setOnFocusChangeListener(this);
        confirmPwdEdit.setOnFocusChangeListener(this);

        oldPwdClearButton.setOnClickListener(this);
        newPwdClearButton.setOnClickListener(this);
        confirmPwdClearButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        tipHelper = WarningView.create(this);
        handler = new ActivityHandler(this);
        setMessageHandler(handler);
    }

    @Override
    public void onClick(View view) {
        // A clear button empties only its own field, and setText("") also notifies that field's
        // watcher. The confirm button starts submission, and any other id is ignored.
        switch (view.getId()) {
            case R.id.umgr_pwd_manage_oldpwd_clear_btn:
                oldPwdEdit.setText("");
                break;
            case R.id.umgr_pwd_manage_newpwd_clear_btn:
                newPwdEdit.setText("");
                break;
            case R.id.umgr_pwd_manage_confirmpwd_clear_btn:
                confirmPwdEdit.setText("");
                break;
            case R.id.uac_pwd_manage_confirm_btn:
                submitModify();
                break;
            default:
                break;
        }
    }

    /** 新密码失去或获得焦点时也重新校验确认密码 */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.umgr_pwd_manage_oldpwd_edit:
                // Tests the field's own focus state instead of the hasFocus argument. On blur, an
                // invalid value hides the clear button and shows the warning icon and tip. A valid
                // value leaves both icons as they were.
                if (!oldPwdEdit.hasFocus()) {
                    String password = oldPwdEdit.getText().toString();
                    if (!isValidPassword(password)) {
                        oldPwdClearButton.setVisibility(View.INVISIBLE);
                        oldPwdWarningIcon.setVisibility(View.VISIBLE);
                        tipHelper.showAtOffset(oldPwdWarningIcon, -200, R.string.umgr_error_illigel_pwd);
                    }
                } else {
                    // On focus the warning is always hidden. The clear button is shown only for
                    // non-empty text, so an empty field keeps whatever clear-button visibility it
                    // had.
                    oldPwdWarningIcon.setVisibility(View.INVISIBLE);
                    if (!StringUtil.isEmpty(oldPwdEdit.getText().toString())) {
                        oldPwdClearButton.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.umgr_pwd_manage_newpwd_edit:
                if (!newPwdEdit.hasFocus()) {
                    String password = newPwdEdit.getText().toString();
                    if (!isValidPassword(password)) {
                        newPwdClearButton.setVisibility(View.INVISIBLE);
                        newPwdWarningIcon.setVisibility(View.VISIBLE);
                        tipHelper.showAtOffset(newPwdWarningIcon, -200, R.string.umgr_error_illigel_pwd);
                    }
                } else {
                    newPwdWarningIcon.setVisibility(View.INVISIBLE);
                    if (!StringUtil.isEmpty(newPwdEdit.getText().toString())) {
                        newPwdClearButton.setVisibility(View.VISIBLE);
                    }
                }
            // There is no break above, so control also arrives here from the new-password case. A
            // focus change on the new password therefore compares new and confirm text as well,
            // and a mismatch shows the confirm warning.
            case R.id.umgr_pwd_manage_confirmpwd_edit:
                if (!confirmPwdEdit.hasFocus()) {
                    String newPwd = newPwdEdit.getText().toString();
                    String confirmPwd = confirmPwdEdit.getText().toString();
                    if (!StringUtil.equal(newPwd, confirmPwd)) {
                        confirmPwdClearButton.setVisibility(View.INVISIBLE);
                        confirmPwdWarningIcon.setVisibility(View.VISIBLE);
                        tipHelper.showAtOffset(confirmPwdWarningIcon, -200, R.string.umgr_error_illigel_confirm_pwd);
                    }
                } else {
                    confirmPwdWarningIcon.setVisibility(View.INVISIBLE);
                    if (!StringUtil.isEmpty(confirmPwdEdit.getText().toString())) {
                        confirmPwdClearButton.setVisibility(View.VISIBLE);
                    }
                }
            default:
                break;
        }
    }

    @Override
    public void dispatchMessage(Message msg) {
        // The base dispatch runs first. Success toasts and then finishes with RESULT_OK; MSG_ERROR
        // maps arg1 through RcodeMessages to a string resource and leaves the screen open.
        super.dispatchMessage(msg);
        switch (msg.what) {
            case MSG_MODIFY_SUCCESS:
                showLongToastResId(R.string.umgr_rcode_modify_pwd_success);
                finishWithCode(Activity.RESULT_OK);
                break;
            case MSG_ERROR:
                showLongToastResId(RcodeMessages.getStringResId(msg.arg1));
                break;
            default:
                break;
        }
    }

    /**
     * Proceeds only when the connection has login info; otherwise no field is checked and a
     * user-info failure toast is shown.
     */
    private void submitModify() {
        LoginInfo info = getConnection().getLoginInfo();
        if (info != null) {
            String username = info.getUser();
            String uid = info.getUid();
            String rtkt = info.getRtkt();
            String oldPwd = oldPwdEdit.getText().toString();
            String newPwd = newPwdEdit.getText().toString();
            String confirmPwd = confirmPwdEdit.getText().toString();
            // Checks stop at the first failure, starting with the old password. An invalid new
            // password and a differing confirmation both give the same confirm-password message:
            // for example, new "abc12345" with confirm "abc1234" gets that message whatever the
            // validity rules say.
            if (!isValidPassword(oldPwd)) {
                showLongToastResId(R.string.umgr_error_illigel_pwd);
            } else if (!isValidPassword(newPwd) || !StringUtil.equal(newPwd, confirmPwd)) {
                showLongToastResId(R.string.umgr_error_illigel_confirm_pwd);
            } else {
                // Loading is switched on only when the request is actually sent, never after a
                // failed local check.
                setLoading(true);
                getWsClient().changePassword(username, uid, rtkt, oldPwd, newPwd, new ModifyPwdCallback(this));
            }
        } else {
            showLongToastResId(R.string.umgr_rcode_get_userinfo_failure);
        }
    }

    @Override
    protected void onDestroy() {
        // The handler reference is cleared before the base class tears the activity down.
        handler = null;
        super.onDestroy();
    }
}
