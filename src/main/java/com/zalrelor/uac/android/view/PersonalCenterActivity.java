/*
 * Shows the signed-in user's personal center: the nickname or account name, the bound phone and
 * mail, a score, and an avatar composed with mask and edge drawables. From here the user can
 * change the avatar, open related screens, or log out. Data comes first from the connection's
 * cached user bundle, then from web-service callbacks whose messages dispatchMessage handles to
 * refresh the text, download or save the avatar, and store its local path under "localAvatarUrl".
 * Changing the avatar runs as a chain of activity results: pick or capture (18, 19), crop (20),
 * save the cropped bitmap, upload, modify the photo on the server, then rename the file to the
 * name taken from the returned icon URL. The avatarFile field is shared by all of these steps and
 * by onResume.
 */
package com.zalrelor.uac.android.view;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.common.login.LoginInfo;
import com.zalrelor.uac.android.common.util.BitmapUtils;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;
import com.zalrelor.uac.android.common.util.SystemUtils;

/**
 * 用户中心Activity
 */
@SuppressWarnings("deprecation")
public class PersonalCenterActivity extends HandlerActivity<PersonalCenterActivity>
																										implements
																										View.OnClickListener,
																										PartialScrollView.ScrollCallback {

    /**
     * 获取用户信息失败
     */
    static final int MSG_USER_INFO_ERROR = 24;
    
    /**
     * 更新积分通知
     */
    private static final int MSG_SCORE_UPDATE = 25;
    
    /**
     * 设置积分
     */
    private static final int MSG_SCORE_BUNDLE = 32;

    /**
     * Activity回调
     */
    private static final int REQUEST_BIND = 33;
    
    /**
     * 密码找回页面回调
     */
    private static final int REQUEST_FIND_PWD = 36;
    
    /**
     * Passed to PartialScrollView.setScrollOffset; used only on the API levels that build the
     * PartialScrollView layout.
     */
    private static final int SCROLL_OFFSET = 50;
    
    private static final int MSG_RESERVED_17 = 17;
    
    /**
     * Message codes that are compared against Message.what in dispatchMessage; codes with no case
     * there fall through to default.
     */
    static final int MSG_LOGGED_OUT = 16;
    private final int MSG_LOGOUT = 18;
    private final int MSG_HEAD_LOAD = 19;
    private final int MSG_HEAD_SAVE = 20;
    static final int MSG_USER_INFO = 21;
    static final int MSG_HEAD_DOWNLOAD = 22;
    static final int MSG_ICON_URL = 23;
    static final int MSG_LOGOUT_ERROR = 34;
    static final int MSG_PHOTO_UPLOAD_ERROR = 35;
    static String TAG = "PersonalCenterActivity";
    
    /**
     * Static, so each onCreate replaces it and onDestroy sets it back to null.
     */
    private static HandlerActivity.ActivityHandler activityHandler = null;
    /**
     * Suffix for new image files, which are named as the current millis followed by this text,
     * e.g. "<millis>faceImage.jpg".
     */
    private static String FACE_IMAGE_NAME = "faceImage.jpg";
    
    /**
     * Local file shown as the avatar. It is set by showUserInfo, saveHeadFile and
     * saveCapturedPhoto, and also as a side effect of hasLocalHeadFile whenever that finds a file.
     */
    private File avatarFile;
	/**
	 * First the camera's output target, then the saved cropped image, which saveCapturedPhoto
	 * finally renames.
	 */
	private File captureFile;
    /**
     * Latest user info, from the cache or from MSG_USER_INFO; fillUserInfoText reads it and it is
     * forwarded to PersonInfoActivity.
     */
    private Bundle userInfoBundle;
    private String appId;
    
    private ImageView photoView;
    private TextView accountText;
    private TextView nicknameText;
    TextView coolBeanValue;
    private RelativeLayout coolMoneyLayout;
    private RelativeLayout coolBeanLayout;
    private TextView coolBeanHint;
    private RelativeLayout personalInfoLayout;
    private RelativeLayout pwdManageLayout;
    private RelativeLayout bindPhoneLayout;
    private RelativeLayout bindMailLayout;
    private TextView bindPhoneValue;
    private TextView bindMailValue;
    private RelativeLayout headerLayout;
    private ImageView titleDivider;
    private ImageView titleBack;
    private Button logoutButton;
    
    /**
     * Downloaded avatar bytes, read by updatePhotoFromBytes and then written to disk by
     * saveHeadFile; it is package-visible.
     */
    byte[] photoBytes = null;
    
    private LoginInfo userAccount = null;
    
    /**
     * Debounce state for onClick: the time of the last click that ran an action, and the number of
     * clicks in the current burst.
     */
    private long lastClickTime = 0l;
    private int clickCount = 0;
    
    /**
     * File name derived from the cached headIconUrl; MSG_USER_INFO compares it with the server's
     * name to decide whether to download again.
     */
    private String headIconKey = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API 12 and above use a PartialScrollView with a separate header and body; older versions
        // use one static layout, so both layouts must hold every view id looked up below.
        if (Build.VERSION.SDK_INT > 11) {
        	PartialScrollView pScrollView = new PartialScrollView(this, true);
        	pScrollView.setScrollEnabled(true);
        	pScrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        			ViewGroup.LayoutParams.MATCH_PARENT));
        	pScrollView.setScrollOffset(SCROLL_OFFSET);
        	pScrollView.setScrollCallback(this);
			RelativeLayout header = (RelativeLayout) LayoutInflater.from(this).inflate(
					R.layout.uac_personal_header, null);
			ScrollView bodyView = (ScrollView) LayoutInflater.from(this).inflate(
					R.layout.uac_scrollview_layout, null);
			pScrollView.setHeaderView(header, 0);
			pScrollView.setBodyView(bodyView);
			setContentView(pScrollView);
		} else {
			setContentView(R.layout.uac_personal_center);
		}
        final int personalCenterTitleResId = R.string.umgr_personal_center_title;
        initTitle(personalCenterTitleResId);

        photoView = (ImageView) findViewById(R.id.uac_personal_center_photo);
        accountText = (TextView) findViewById(R.id.uac_personal_center_account_content);
        personalInfoLayout = (RelativeLayout) findViewById(R.id.uac_personal_center_personalinfo_layout);
        pwdManageLayout = (RelativeLayout) findViewById(R.id.uac_personal_center_pwdmanage_layout);
        coolMoneyLayout = (RelativeLayout) findViewById(R.id.uac_personal_center_coolmoney_layout);
        coolBeanLayout = (RelativeLayout) findViewById(R.id.uac_personal_center_coolbean_layout);
        coolBeanValue = (TextView) findViewById(R.id.uac_personal_center_coolbean_value);
        coolBeanHint = (TextView) findViewById(R.id.umgr_personal_center_howget_coolbean);
        coolBeanHint.setVisibility(View.GONE);
        bindPhoneLayout = (RelativeLayout) findViewById(R.id.uac_personal_center_bindphone_layout);
        bindPhoneValue = (TextView) findViewById(R.id.umgr_personal_center_bindphone_value);
        bindMailLayout = (RelativeLayout) findViewById(R.id.uac_personal_center_bindmail_layout);
        bindMailValue = (TextView) findViewById(R.id.umgr_personal_center_bindmail_value);
        headerLayout = (RelativeLayout) findViewById(R.id.umgr_personal_center_header);
        titleDivider = (ImageView) findViewById(R.id.umgr_title_divideline);
        titleBack = (ImageView) findViewById(R.id.umgr_title_back);
        logoutButton = (Button) findViewById(R.id.uac_personal_center_logout_btn);

        photoView.setOnClickListener(this);
        coolBeanLayout.setOnClickListener(this);
        personalInfoLayout.setOnClickListener(this);
        pwdManageLayout.setOnClickListener(this);
        bindPhoneLayout.setOnClickListener(this);
        bindMailLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        
        // May be null; most methods below check it before using the uid, name or token.
        userAccount = getConnection().getLoginInfo();
        
        // Makes the title header transparent and hides its divider and back arrow.
        headerLayout.setBackgroundColor(0x00000000);
        titleDivider.setVisibility(View.GONE);
        titleBack.setVisibility(View.GONE);
        
        // Installed before loadUserInfo so that replies from the requests started there have a
        // handler to reach.
        activityHandler = new HandlerActivity.ActivityHandler(this);
        setMessageHandler(activityHandler);
        
        Intent intent = getIntent();
        appId = intent.getStringExtra("appId");
        // When the activity is started from an AccountManager flow, it answers at once with the
        // current account name and type; with no logged-in account it sends no result.
        AccountAuthenticatorResponse response = intent.getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        if (response != null && userAccount != null) {
            Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, userAccount.getUser());
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, "com.zalrelor.uac");
            response.onResult(result);
        }
        // 加载数据
        loadUserInfo();
    }

    @Override
	protected void onResume() {
        super.onResume();
        // Reloads the avatar only when a stored path exists, a file is already shown, and the two
        // paths differ, for example after another screen stored a new local avatar path.
        if (userAccount != null) {
			String avaUrl = getConnection().getUserItem(userAccount.getUid(), "localAvatarUrl");
			if (avaUrl != null && avatarFile != null && !avaUrl.equals(avatarFile.getAbsolutePath())) {
				avatarFile = new File(avaUrl);
				showAvatar(avatarFile);
			}
		}
	}

	/**
	 * Shows the cached info first. If no local file matches headIconKey (an empty key also counts
	 * as missing), it fetches user info and the score with the menus disabled, and MSG_USER_INFO
	 * or MSG_USER_INFO_ERROR enables them again. If the file exists, the menus are enabled at once
	 * and the score is not requested.
	 */
	private void loadUserInfo() {
        // 用户信息
        if (userAccount != null) {
            setMenuEnabled(false);
            // 显示用户信息
            showUserInfo(userAccount);
            // 下载头像
            if (!hasLocalHeadFile(headIconKey)) {
            	// 读取用户信息
                getWsClient().getUserInfo(userAccount.getUid(), new PersonalCenterUserInfoCallback(this));
                requestUserInfo();
            } else {
                setMenuEnabled(true);
            }
        } else {
            showLongToastResId(R.string.umgr_rcode_get_userinfo_failure);
        }
    }

    /** 显示用户信息 */
    private void showUserInfo(LoginInfo loginInfo) {
    	// 设置头像和显示名称
    	Bundle userbundle = getConnection().getUserInfo(loginInfo.getUid());
    	// Without a cached bundle it shows the account name and the default avatar, and
    	// headIconKey keeps its old value.
    	if (userbundle != null) {
    		this.userInfoBundle = userbundle;
    		fillUserInfoText();
    		headIconKey = getHeadIconFileName(loginInfo);
    		String dirPath = SystemUtils.getStoragePath(this);
            File file = new File(dirPath, headIconKey);
            if (file.exists()) {
                avatarFile = file;
                showAvatar(file);
            } else {
                showAvatar(null);
            }
    	} else {
    		accountText.setText(loginInfo.getUser());
    		showAvatar(null);
    	}
    }
    
    /**
     * userInfoBundle must be set before this is called. An empty nickname falls back to the
     * account name, and an empty phone or mail shows the "not bound" text.
     */
    private void fillUserInfoText() {
		String nickname = this.userInfoBundle.getString("nickname");
		if (!StringUtil.isEmpty(nickname)) {
			accountText.setText(nickname);
		} else {
			accountText.setText(userAccount.getUser());
		}
		String bindPhone = userInfoBundle.getString("phoneBinded");
		String bindMail = userInfoBundle.getString("emailBinded");
		if (StringUtil.isEmpty(bindPhone)) {
			bindPhone = getString(R.string.umgr_bind_manage_nobind);
		}
		if (StringUtil.isEmpty(bindMail)) {
			bindMail = getString(R.string.umgr_bind_manage_nobind);
		}
		bindPhoneValue.setText(bindPhone);
		bindMailValue.setText(bindMail);
	}
    
    /**
     * Returns "" when there is no account or cached bundle; otherwise it returns the name
     * BitmapUtils derives from the cached headIconUrl.
     */
    private String getHeadIconFileName(LoginInfo loginInfo) {
        String key = "";
        if (loginInfo != null) {
        	Bundle userBundle = getConnection().getUserInfo(loginInfo.getUid());
        	if (userBundle != null) {
        		String avatarUrl = userBundle.getString("headIconUrl");
        		key = BitmapUtils.getFileNameFromUrl(avatarUrl);
        	}
        }
        return key;
    }
    
    /**
     * Returns "" when there is no account or cached bundle, and null when the bundle lacks the
     * key, since Bundle.getString returns null for a missing key.
     */
    private String getLocalAvatarUrl() {
        String avatarUrl = "";
        if (userAccount != null) {
        	Bundle userBundle = getConnection().getUserInfo(userAccount.getUid());
        	if (userBundle != null) {
        		avatarUrl = userBundle.getString("localAvatarUrl");
        	}
        }
        return avatarUrl;
    }
    
    /** 请求用户信息 */
    private void requestUserInfo() {
        // The score request goes out with an empty third argument; its reply is handled by
        // PersonalCenterCountCallback.
        if (userAccount != null) {
            String uid = userAccount.getUid();
            String rtkt = userAccount.getRtkt();

            // 读取各种数量
            getWsSession().getTotalScore(uid, rtkt, "",
                    new PersonalCenterCountCallback(this));
        } else {
            showLongToastResId(R.string.umgr_rcode_get_userinfo_failure);
        }
    }
    
    /**
     * The photo and the logout button are not listed here, so they stay clickable while data
     * loads.
     */
    private void setMenuEnabled( boolean enabled) {
        coolBeanLayout.setEnabled(enabled);
        coolMoneyLayout.setEnabled(enabled);
        personalInfoLayout.setEnabled(enabled);
        pwdManageLayout.setEnabled(enabled);
        bindPhoneLayout.setEnabled(enabled);
        bindMailLayout.setEnabled(enabled);
    }

	/**
     * 消息派发处理函数
     *
     * @param msg
     */
    @Override
    public void dispatchMessage(Message msg) {
        // Calls the base handler before the switch, so the base class sees every message first.
        super.dispatchMessage(msg);
        switch (msg.what) {
        case MSG_LOGGED_OUT:
            finishWithCode(RESULT_OK);
            break;
        case MSG_RESERVED_17:
            showLongToastResId(RcodeMessages.getStringResId(msg.arg1));
            break;
        // Reply to getUserInfo: it enables the menus, replaces the bundle and refreshes the text
        // before it decides about the avatar.
        case MSG_USER_INFO:
            setMenuEnabled(true);
            Bundle bundle = msg.getData();
            userInfoBundle = bundle;
            fillUserInfoText();
            String photoUrl = bundle.getString("headIconUrl");
            String fileName = BitmapUtils.getFileNameFromUrl(photoUrl);
            // If the server's file name equals the cached key and that file is on disk, only the
            // stored path is synced. A different name already on disk is shown and synced.
            // Otherwise the image is downloaded: for example, cached "a.jpg" against server
            // "b.jpg" with no b.jpg on disk calls downloadHeadIcon.
            if (StringUtil.isEqual(headIconKey, fileName)
                    && hasLocalHeadFile(fileName)) {
                if (avatarFile != null && !StringUtil.isEqual(avatarFile.getAbsolutePath(), getLocalAvatarUrl())) {
					saveAvatarUrl(userAccount.getUid(), avatarFile.getAbsolutePath());
				}
            } else {
                // hasLocalHeadFile has just pointed avatarFile at the found file, so the next
                // lines show and store that file.
                if (hasLocalHeadFile(fileName)) {
                    showAvatar(avatarFile);
                    if (!StringUtil.isEqual(avatarFile.getAbsolutePath(), getLocalAvatarUrl())) {
						saveAvatarUrl(userAccount.getUid(), avatarFile.getAbsolutePath());
					}
                } else {
                    downloadHeadIcon(photoUrl);
                }
            }
            break;
        // Downloaded bytes are decoded, shown and written to disk by updatePhotoFromBytes.
        case MSG_HEAD_DOWNLOAD:
            updatePhotoFromBytes();
            break;
        // Server's reply with the new icon URL; the captured file is renamed to match it.
        case MSG_ICON_URL:
            Bundle data = msg.getData();
            String iconUrl = data.getString("iconUrl");
            saveCapturedPhoto(iconUrl);
            break;
        case MSG_USER_INFO_ERROR:
            setMenuEnabled(true);
            showLongToastResId(RcodeMessages.getStringResId(msg.arg1));
            break;
        case MSG_SCORE_UPDATE:
            // Resets the shown score to "0" rather than requesting it again.
            coolBeanValue.setText("0");
            break;
        case MSG_SCORE_BUNDLE:
        	setScore(msg.getData());
            break;
        case MSG_LOGOUT_ERROR:
        	showLongToastResId(RcodeMessages.getStringResId(msg.arg1));
        	break;
        case MSG_PHOTO_UPLOAD_ERROR:
        	showToastResId(R.string.umgr_modify_photo_failure);
        	break;
        default:
            break;
        }
    }
    
    /**
     * Shows "total_score" as text; a missing key yields a null string and so an empty view.
     */
    private void setScore(Bundle bundle) {
		if (bundle != null) {
			try {
				String totalScore = bundle.getString("total_score");
				coolBeanValue.setText(totalScore);
			} catch (Exception e) {
				LogUtils.error(TAG, "setScoreByBundle error! e=" + e.getMessage());
			}
		}
	}
    
    /**
     * Bytes are saved to disk only when they decode into a bitmap, so data that is not an image is
     * never written.
     */
    private void updatePhotoFromBytes() {
		if (photoBytes != null && photoBytes.length > 0) {
			Bitmap bm = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
			if (bm != null) {
				Bitmap bitmap = BitmapUtils.composeResourceBitmap(this, R.drawable.uac_photo_mask,
						R.drawable.uac_photo_edge, bm);
				photoView.setImageBitmap(bitmap);
				saveHeadFile();
			}
		}
	}
    
    /**
     * Besides answering, it sets avatarFile to the found file; callers rely on that side effect.
     */
    private boolean hasLocalHeadFile(String fileName) {
        boolean has = false;
        String dirPath = SystemUtils.getStoragePath(this);
        if (!StringUtil.isEmpty(fileName)) {
            File file = new File(dirPath, fileName);
            if (file.exists()) {
                has = true;
                avatarFile = file;
            }
        }
        return has;
    }
    
    @SuppressWarnings("resource")
    private void saveHeadFile() {
    	String saveDir = SystemUtils.getStoragePath(this);
    	FileOutputStream fos = null;
    	boolean saved = false;
    	// Starts with a timestamped name, which is replaced by the name derived from headIconUrl
    	// when a bundle exists, so the saved file matches later headIconKey checks.
    	String fileName = System.currentTimeMillis() + FACE_IMAGE_NAME;
    	
    	if (this.userInfoBundle != null) {
    		String iconurl = this.userInfoBundle.getString("headIconUrl");
    		fileName = BitmapUtils.getFileNameFromUrl(iconurl);
    	}
    	
        File file = new File(saveDir, fileName);
		if (file != null) {
			try {
				fos = new FileOutputStream(file);
				fos.write(photoBytes);
				fos.flush();
				saved = true;
			} catch (FileNotFoundException e) {
				LogUtils.error(TAG, "saveHeadFile error:" + e.getMessage());
			} catch (IOException e) {
				LogUtils.error(TAG, "saveHeadFile error:" + e.getMessage());
			} catch (Exception e) {
			    LogUtils.error(TAG, "saveHeadFile error:" + e.getMessage());
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					LogUtils.error(TAG, "saveHeadFile error:" + e.getMessage());
				}
			}
			// On a failed write, avatarFile and the stored path keep their old values.
			if (!saved) {
				return;
			}
			// The stored localAvatarUrl follows avatarFile so that onResume and MSG_USER_INFO
			// can compare against it.
			this.avatarFile = file;
			if (userAccount != null) {
				saveAvatarUrl(userAccount.getUid(), avatarFile.getAbsolutePath());
			}
		}
    }
    
    /**
     * Stores nothing when the uid or the path is empty.
     */
    private void saveAvatarUrl(String uid, String url) {
		if (!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(url)) {
			getConnection().putUserItem(uid, "localAvatarUrl", url);
		}
	}
    
    /**
     * 下载头像
     * 
     * @param iconUrl
     *            头像URL
     */
    private void downloadHeadIcon(String iconUrl) {
        // An empty URL does nothing; otherwise the bytes come back through
        // PersonalCenterBytesCallback.
        if (!StringUtil.isEmpty(iconUrl)) {
            getWsClient().getLogo(iconUrl, new PersonalCenterBytesCallback(this));
        }
    }

    /*****************************************************************************
     * 以下为对View点击事件的处理
     ******************************************************************************/
    @Override
    public void onClick(View v) {
    	
    	// Debounce: a click acts only if it is the first one counted. A second click within 1000
    	// ms of the last acted click resets the count without acting. For clicks at 0, 500 and 700
    	// ms, the ones at 0 and 700 act and the one at 500 is dropped.
    	if (System.currentTimeMillis() - this.lastClickTime > 1000)  {  
			clickCount = 0;
		}
    	
    	++clickCount;
    	if (clickCount == 1)  {
    		lastClickTime = System.currentTimeMillis();
    		switch (v.getId()) {
            case R.id.uac_personal_center_photo:
                // 点击用户照片, 弹窗选择用户头像
                showPhotoChooser();
                break;
            case R.id.uac_personal_center_coolbean_layout:
                // 点击酷豆, 跳转到酷豆消费详细界面
                startActivity(new Intent(this, CoolBeanConsumeDetailActivity.class));
                break;
            case R.id.uac_personal_center_personalinfo_layout:
                // 点击个人信息, 显示个人信息界面
                Intent intent = new Intent(this, PersonInfoActivity.class);
                if (avatarFile != null && avatarFile.isFile()) {
                    intent.putExtra("photoDir", avatarFile.getAbsolutePath());
                }
                if (userInfoBundle != null) {
                	intent.putExtras(userInfoBundle);
                }
                startActivity(intent);
                break;
            case R.id.uac_personal_center_pwdmanage_layout:
                // 点击密码管理, 显示密码管理界面
                startActivity(new Intent(this, PwdManageActivity.class));
                break;
            case R.id.uac_personal_center_bindphone_layout:
                // 点击绑定手机, 显示绑定手机界面
                startBindActivity(0);
                break;
            case R.id.uac_personal_center_bindmail_layout:
                startBindActivity(1);
                break;
            case R.id.uac_personal_center_logout_btn:
                if (userAccount != null) {
                    showLogoutDialog(userAccount.getUid(), userAccount.getRtkt());
                }
                break;
            default:
                break;
            }
    	} else  {
    		
    		clickCount = 0;
    	}
    }
    
    /**
     * Type 0 opens phone binding and any other value opens mail binding; both use REQUEST_BIND,
     * and onActivityResult reloads the user info on RESULT_OK.
     */
    private void startBindActivity(int type) {
        if (type == 0) {
            Intent intBind = new Intent(this, BindPhoneActivity.class);
            intBind.putExtra("appId", appId);
            intBind.putExtra("bindType", 0);
            startActivityForResult(intBind, REQUEST_BIND);
        } else {
            Intent intBind = new Intent(this, BindMailActivity.class);
            intBind.putExtra("appId", appId);
            intBind.putExtra("bindType", 1);
            startActivityForResult(intBind, REQUEST_BIND);
        }
    }
    
    @SuppressLint("InlinedApi")
	private void showPhotoChooser() {
		// The themed constructor is tried first, and NoSuchMethodError falls back to the plain one
		// for platforms without it.
		AlertDialog.Builder builder = null;
		try {
			builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		} catch (final NoSuchMethodError ex) {
			builder = new AlertDialog.Builder(this);
		}

		// The position in this array is the index the choice listener receives: taking a picture
		// is 0 and selecting one is 1.
		String[] showItems = new String[] {
		        getString(R.string.uac_add_take_pictue),
                getString(R.string.uac_add_select_picture) };
		builder.setTitle(getString(R.string.umgr_personal_center_modify_icon))
				.setItems(showItems, new PersonalCenterChoiceListener(this))
				.create().show();
	}
    
	/**
	 * Gallery pick with request code 18, which onActivityResult sends on to cropping.
	 */
	final void pickImage() {
		Intent getAlbum = new Intent(Intent.ACTION_PICK);
		getAlbum.setType("image/*");
		startActivityForResult(getAlbum, 18);
	}
    
	/**
	 * captureFile is set before launch because the camera writes to it through EXTRA_OUTPUT and
	 * the result for code 19 is found through it, not through the returned intent.
	 */
	final void capturePhoto() {
		String photoDir = SystemUtils.getStoragePath(this);
		File file = new File(photoDir, System.currentTimeMillis() + FACE_IMAGE_NAME);
		this.captureFile = file;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri cameraUri = Uri.fromFile(file);
		intent.putExtra("orientation", 270);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(intent, 19);
	}
    
    /**
     * A failure to start is only logged; the result for REQUEST_FIND_PWD falls to the default case
     * in onActivityResult.
     */
    final void startFindPwd() {
        try {
            startActivityForResult(new Intent(this, FindPwdActivity.class), REQUEST_FIND_PWD);
        } catch (Exception e) {
            LogUtils.error(TAG, "["+"appId:"+appId+"]"
                    +"[reqeustCode:" + REQUEST_FIND_PWD + "] start findpwd activity failed(Exception)", e);
        }
    }

    /**
     * 设置头像
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
		// Codes 18 (pick) and 19 (capture) lead to cropping, and 20 (crop) leads to saving and
		// upload. For 19 the existence of the file, not the intent, decides whether to go on.
		switch (requestCode) {
		case 18:
			if (data != null) {
				Uri pickUri = data.getData();
				cropPhoto(pickUri);
			}
			break;
		case 19:
			if (captureFile != null && captureFile.isFile()) {
				Uri cameraUri = Uri.fromFile(this.captureFile);
				cropPhoto(cameraUri);
			}
			break;
		case 20:
			if (data != null) {
				saveCroppedPhoto(data);
			}
			break;
		case REQUEST_BIND:
			if (resultCode == RESULT_OK) loadUserInfo();
			break;
		default:
			break;
		}
    }
    
    /**
     * The cropped bitmap arrives in the "data" extra because cropPhoto asks for return-data. It
     * overwrites the camera file when one exists, and is otherwise written to a new timestamped
     * path.
     */
    private void  saveCroppedPhoto(Intent data) {
		Bundle extras = data != null ? data.getExtras() : null;
		if (extras != null) {
			String path = null;
			if (captureFile != null && captureFile.isFile()) {
				path = captureFile.getAbsolutePath();
			} else {
				path = SystemUtils.getStoragePath(this) + "" + System.currentTimeMillis() + this.FACE_IMAGE_NAME;
			}
			Bitmap image = extras.getParcelable("data");
			FileOutputStream fileOutputStream = null;
			boolean saved = false;
			File file = new File(path);
			try {
				fileOutputStream = new FileOutputStream(file);
				if (image.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
				    fileOutputStream.flush();
				    saved = true;
				    fileOutputStream.close();
				}
			} catch (Exception e) {
				Log.e(TAG, "uploadPhoto error:" + e.getMessage());
			} finally {
				try {
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
				} catch (IOException e) {
					Log.e(TAG, "uploadPhoto error:" + e.getMessage());
				}
			}
			
			// Only a successful JPEG write leads on to the upload; captureFile then points at the
			// cropped file for the later rename.
			if (!saved) {
				return;
			}
			this.captureFile = file;
			uploadPhoto(this.captureFile.getAbsolutePath());
		}
	}
	
	/**
	 * Nothing is sent without a logged-in account; the server's reply is handled by
	 * ParseDetailCallback.
	 */
	private void  uploadPhoto(String src) {
		if (userAccount != null) {
			String token = userAccount.getRtkt();
			getWsClient().uploadPhoto(userAccount.getUid(), token, src,
					new ParseDetailCallback(this));
		}
	}
	

	/**
	 * Expects a JSON array whose first object holds "path", such as [{"path":"..."}], and passes
	 * that path to modifyPhoto. An empty array does nothing, and a parse failure posts
	 * MSG_PHOTO_UPLOAD_ERROR, which shows a toast.
	 */
	final void modifyPhotoInfo(String result) {
		if (result != null && userAccount != null) {
			String uname = userAccount.getUser();
			String uid = userAccount.getUid();
			String token = userAccount.getRtkt();
			try {
				JSONArray array = new JSONArray(result);
				if (array != null && array.length() > 0) {
					JSONObject jobj = array.getJSONObject(0);
					String path = jobj.getString("path");
					getWsClient().modifyPhoto(uname, uid, token, path, new IconUrlCallback(this));
				}
			} catch (JSONException e) {
				LogUtils.error(TAG, "modifyPhotoInfo error!");
				sendEmptyMessage(this.MSG_PHOTO_UPLOAD_ERROR);
			}
		}
	}

	/**
	 * Renames the uploaded file to the name derived from the new icon URL, so that a later
	 * MSG_USER_INFO finds it locally instead of downloading it.
	 */
	private void  saveCapturedPhoto(String iconUrl) {
		// Requires captureFile to be set by the capture and crop steps. After the rename it shows
		// the file, stores its path and broadcasts that path under "localAvatarUrl".
		String dirPath = SystemUtils.getStoragePath(this);
		String fileName = BitmapUtils.getFileNameFromUrl(iconUrl);
        File file = new File(dirPath, fileName);
        this.captureFile.renameTo(file);
    	avatarFile = file;
    	// 显示头像
        showAvatar(avatarFile);
        if (userAccount != null) {
        	String uid = userAccount.getUid();
			String url = avatarFile.getAbsolutePath();
			saveAvatarUrl(uid, url);
			
			Intent intent = new Intent();
			intent.setAction("com.zalrelor.uac.modify_headIcon");
			intent.putExtra("localAvatarUrl", url);
			sendBroadcast(intent);
		}
	}
    
	/**
	 * Asks for a square 320 by 320 crop returned inline, which arrives under request code 20.
	 */
	private void cropPhoto(Uri pickUri) {
		if (pickUri != null) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(pickUri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 320);
			intent.putExtra("outputY", 320);
			intent.putExtra("return-data", true);
			this.startActivityForResult(intent, 20);
		}
	}
    
    /** 显示头像, file==null时显示默认头像 */
    private void showAvatar(File file) {
    	// A file that does not decode falls back to the default logo, so the view always gets a
    	// composed bitmap.
    	if ( file != null ) {
    		Bitmap photobmp = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (photobmp != null) {
            	Bitmap bitmap = BitmapUtils.composeResourceBitmap(this, R.drawable.uac_photo_mask, R.drawable.uac_photo_edge, photobmp);
                photoView.setImageBitmap(bitmap);
            } else {
            	Bitmap defaultHead = BitmapFactory.decodeResource(getResources(), R.drawable.uac_auth_user_default_logo);
    			Bitmap bitmap = BitmapUtils.composeResourceBitmap(this, R.drawable.uac_photo_mask, R.drawable.uac_photo_edge, defaultHead);
                photoView.setImageBitmap(bitmap);
			}
    	} else {
    		Bitmap defaultHead = BitmapFactory.decodeResource(getResources(),
					R.drawable.uac_auth_user_default_logo);
			Bitmap bitmap = BitmapUtils.composeResourceBitmap(this, R.drawable.uac_photo_mask,
					R.drawable.uac_photo_edge, defaultHead);
			photoView.setImageBitmap(bitmap);
    	}
    }

    /** 生成圆形图片 */
    private Bitmap toCircleBitmap(Bitmap bmp) {
        // The oval drawn first acts as a mask: SRC_IN keeps source pixels only where the oval is,
        // so a square input gives a circle and a 200 by 100 input gives an ellipse.
        Bitmap bitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
        RectF rectf = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF424242);
        canvas.drawOval(rectf, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bmp, rect, rect, paint);

        return bitmap;
    }

	@SuppressLint("InlinedApi")
	private void showLogoutDialog(final String uid, final String rtkt) {
        // The dialog's password field and the uid and token are handed to LogoutConfirmListener
        // when OK is pressed; the forgot-password link has its own listener.
        View logoutView = LayoutInflater.from(this).inflate(
                R.layout.uac_logout, null);
        final EditText logoutPassword = (EditText) logoutView
                .findViewById(R.id.uac_logout_enterpwd_edit);
        final TextView forgetPassword = (TextView) logoutView
                .findViewById(R.id.uac_logout_forget_password);
        TextView promotyText = (TextView) logoutView.findViewById(R.id.uac_logout_body_text);
        if (userAccount != null) {
        	promotyText.setText(getString(R.string.uac_logout_prompty_body, userAccount.getUser()));
        } else {
        	promotyText.setText(getString(R.string.uac_logout_prompty_body, ""));
        }
        forgetPassword.setOnClickListener(new PersonalCenterClickListener(this));
        AlertDialog.Builder builder = null;
        try {
            builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        } catch (final NoSuchMethodError ex) {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle(R.string.uac_logout_title)
                .setView(logoutView)
                .setNegativeButton(R.string.uac_dialog_cancel, new DismissDialogListener(this))
                .setPositiveButton(R.string.uac_dialog_ok, new LogoutConfirmListener(this, logoutPassword, uid, rtkt))
                .create();
        builder.show();
    }

    /**
     * Treats code 0 and the six listed codes as a finished logout; any other code counts as a
     * failure.
     */
    boolean isLogoutSuccess(int rcode) {
        return rcode == 0
                || 1107 == rcode
                || 1102 == rcode
                || 1104 == rcode
                || 1147 == rcode
                || 1155 == rcode
                || 1163 == rcode;
    }
    
    @Override
    public boolean isScrollEnabled() {
        // Always true, so the scroll view's callback never turns scrolling off.
        return true;
    }
    
    @Override
    protected void onDestroy() {
        // Clears the static handler so that it no longer refers to this finished activity.
        activityHandler = null;
        super.onDestroy();
    }

}
