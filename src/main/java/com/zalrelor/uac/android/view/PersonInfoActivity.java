/*
 * Shows the logged-in user's profile (avatar, nickname, name, gender, birthday, city, company,
 * profession) from the connection's user bundle, and lets the user edit the nickname, gender,
 * birthday, company and avatar. Text edits open dialogs whose listeners lead to updateUserInfo,
 * which sends the change through getWsClient(). dispatchMessage handles the MSG_* codes by
 * toasting, refreshing one value view from userInfo and closing the open edit dialog. An avatar
 * change runs camera capture or gallery pick, then the system crop activity, then getImageToView
 * and uploadPhoto. After that, modifyPhotoInfo and applyRenamedHead finish the change. photoFile
 * carries the picture across those steps, and dialog holds the current text dialog so a success
 * message can dismiss it.
 */
package com.zalrelor.uac.android.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.common.login.LoginInfo;
import com.zalrelor.uac.android.common.util.BitmapUtils;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;
import com.zalrelor.uac.android.common.util.SystemUtils;

/**
 * 个人信息列表
 */
@SuppressLint("InlinedApi")
public class PersonInfoActivity extends HandlerActivity<PersonInfoActivity> implements
		DialogInterface.OnClickListener, View.OnClickListener, PartialScrollView.ScrollCallback {

	/**
	 * Re-reads the whole text of its EditText on every change, converts it to bytes with getBytes,
	 * and shows a toast when isValidUtf8 rejects them; the before and after hooks do nothing.
	 */
	private class Utf8InputWatcher implements TextWatcher {

		/** 编辑文本框 */
		private EditText editText = null;

		/**
		 * 构造函数
		 * @param editText 编辑文本框
		 */
		public Utf8InputWatcher(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			/* 检测用户输入的内容 */
			String content = editText.getText().toString();

			if (!isValidUtf8(content.getBytes())) {
				showLongToastResId(R.string.inpit_utf8_str);
			}
		}
	}

	/**滑动偏移值**/
	private static final int SCROLL_OFFSET = 50;

	/**信息错误**/
	static final int MSG_INFO_ERROR = 17;

	/**应用图片**/
	static final int MSG_APPLY_PHOTO = 18;

	/** 获取照片 */
	private static final int REQUEST_PICK_IMAGE = 19;

	/** 拍照 */
	private static final int REQUEST_CAPTURE_IMAGE = 20;

	/** 裁剪照片 */
	private static final int REQUEST_CROP_IMAGE = 21;

	/** 头像地址 */
	static final int MSG_ICON_URL = 22;

	/** 修改信息成功 */
	static final int MSG_MODIFY_SUCCESS = 23;

	/** 修改信息失败 */
	static final int MSG_MODIFY_FAILURE = 24;

	/** log标签 */
	static String TAG = "PersonInfoActivity";

	/** 头像文件名后缀 */
	private static String FACE_IMAGE_NAME = "faceImage.jpg";

	/**头部布局**/
	private RelativeLayout headerLayout;

	/**分割线**/
	private ImageView dividerLine;

	/**头像**/
	private ImageView photoView;

	/**用户名布局**/
	private RelativeLayout usernameLayout;

	/**姓名布局**/
	private RelativeLayout realnameLayout;

	/**性别布局**/
	private RelativeLayout genderLayout;

	/**性别**/
	private TextView genderText = null;

	/**生日布局**/
	private RelativeLayout birthdayLayout;

	/**城市布局**/
	private RelativeLayout cityLayout;

	/**公司**/
	private RelativeLayout companyLayout;
	
	/**职业**/
	private RelativeLayout professionLayout;

	/**账号**/
	private TextView accountText;

	/**用户名**/
	private TextView usernameText;

	/**姓名**/
	private TextView realnameText;

	/**生日**/
	private TextView birthdayText;

	/**城市**/
	private TextView cityText;

	/**公司**/
	private TextView companyText;
	
	/**职业**/
	private TextView professionText;

	/**最后一次点击时间**/
	private long lastClickTime = 0;

	/** 头像保存路径 */
	private File headFile;

	/** 拍摄照片文件 */
	private File photoFile;

	/**
	 * Birth date parts set by fillUserInfo. birthMonth holds the parsed month number (1-based). With
	 * no stored birthday, all three come from the current Calendar date.
	 */
	int birthYear = 0;
	int birthMonth = 0;
	int birthDay = 0;

	boolean pendingChange = false;

	/** 消息*/
	private HandlerActivity.ActivityHandler handler = null;

	/** 账号信息 */
	private LoginInfo account = null;

	/**
	 * Raw image bytes that applyPhotoBytes decodes and saveHeadFile writes to disk; they must be
	 * set before MSG_APPLY_PHOTO is dispatched, and a null array makes applyPhotoBytes do nothing.
	 */
	byte[] photoBytes;

	/**
	 * Profile bundle from the connection, read under "nickname", "name", "sex", "birthday",
	 * "city", "company", "career" and "headIconUrl"; it stays null when no account is logged in or
	 * the connection returns null, and each reader checks for that.
	 */
	Bundle userInfo;

	/**
	 * Gender code to send: 1 or 2 for the first or second array_sex item, 0 for no choice;
	 * showGenderDialog seeds it and item taps in onClick(DialogInterface, int) change it.
	 */
	private int selectedGender = 0;

	/**
	 * The nickname or company dialog built last, kept so that MSG_MODIFY_SUCCESS can dismiss it if
	 * it is still showing.
	 */
	private AlertDialog dialog;

	/**
	 * 个人信息的Activity对象
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Above API 11 a PartialScrollView wraps the inflated header and scroll layouts; older
		// platforms use one static layout. Either tree must contain every id looked up below.
		if (Build.VERSION.SDK_INT > 11) {
			PartialScrollView  partialScrollView = new PartialScrollView(
					this,true);
			partialScrollView.setPartialScrollEnabled(true);
			partialScrollView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			partialScrollView.setScrollOffset(SCROLL_OFFSET);
			partialScrollView.setScrollCallback(this);
			RelativeLayout headLayout = (RelativeLayout) LayoutInflater.from(
					this).inflate(R.layout.uac_personal_header, null);
			ScrollView scrollView = (ScrollView) LayoutInflater.from(this)
					.inflate(R.layout.uac_personalinfo_scrollview_layout,
							null);
			partialScrollView.setHeaderView(headLayout, 0);
			partialScrollView.setScrollContent(scrollView);
			setContentView(partialScrollView);
		} else {
			setContentView(R.layout.uac_personal_info);
		}
		initTitle(R.string.umgr_personal_info_title);
		headerLayout = (RelativeLayout) this
				.findViewById(R.id.umgr_personal_center_header);
		dividerLine = (ImageView) this.findViewById(R.id.umgr_title_divideline);
		photoView = (ImageView) this
				.findViewById(R.id.uac_personal_center_photo);
		accountText = (TextView) this
				.findViewById(R.id.uac_personal_center_account_content);
		usernameLayout = (RelativeLayout) this
				.findViewById(R.id.uac_personal_info_username_layout);
		usernameText = (TextView) this
				.findViewById(R.id.uac_personal_info_username_value);
		realnameLayout = (RelativeLayout) this
				.findViewById(R.id.uac_personal_info_realname_layout);
		realnameText = (TextView) this
				.findViewById(R.id.uac_personal_info_realname_value);
		genderLayout = (RelativeLayout) this
				.findViewById(R.id.uac_personal_info_gender_layout);
		genderText = (TextView) this
				.findViewById(R.id.uac_personal_info_gender_value);
		birthdayLayout = (RelativeLayout) this
				.findViewById(R.id.uac_personal_info_birthday_layout);
		birthdayText = (TextView) this
				.findViewById(R.id.uac_personal_info_birthday_value);
		cityLayout = (RelativeLayout) this
				.findViewById(R.id.uac_personal_info_city_layout);
		cityText = (TextView) this
				.findViewById(R.id.uac_personal_info_city_value);
		companyLayout = (RelativeLayout) this
				.findViewById(R.id.uac_personal_info_company_layout);
		companyText = (TextView) this
				.findViewById(R.id.uac_personal_info_company_value);
		professionLayout = (RelativeLayout) this
				.findViewById(R.id.uac_personal_info_profession_layout);
		professionText = (TextView) this
				.findViewById(R.id.uac_personal_info_profession_value);
		// Color 0 is fully transparent, so the header shows whatever lies behind it.
		headerLayout.setBackgroundColor(0);
		dividerLine.setVisibility(View.GONE);
		photoView.setOnClickListener(this);
		usernameLayout.setOnClickListener(this);
		genderLayout.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
		cityLayout.setOnClickListener(this);
		companyLayout.setOnClickListener(this);
		professionLayout.setOnClickListener(this);
		account = getConnection().getLoginInfo();
		getIntent();
		if (account != null) {
			// userInfo is fetched only when logged in; otherwise it stays null and fillUserInfo
			// shows the load-error toast.
			userInfo = getConnection().getUserInfo(account.getUid());
		}
		fillUserInfo(userInfo);
		handler = new HandlerActivity.ActivityHandler(this);
		setMessageHandler(handler);
	}

	/**
	 * 赋值用户信息
	 */
	private void fillUserInfo(Bundle userInfo) {
		// Each empty field shows the "not set" text. With a null bundle the method toasts an error
		// and marks each value view except accountText as not set. The birth fields used by the
		// date picker are also set here.
		String noSetInfo = getString(R.string.umgr_personal_info_noset);
		if (userInfo != null) {
			loadHeadIcon(userInfo.getString("headIconUrl"));
			// 帐号
			String account = userInfo.getString("nickname");
			String username = userInfo.getString("name");
			String sex = userInfo.getString("sex");
			String birthday = userInfo.getString("birthday");
			String city = userInfo.getString("city");
			String company = userInfo.getString("company");
			String profession = userInfo.getString("career");

			// 账号
			if (StringUtil.isEmpty(account)) {
				account = noSetInfo;
			}
			// 姓名
			if (StringUtil.isEmpty(username)) {
				username = noSetInfo;
			}
			// 性别
			if (StringUtil.isEmpty(sex)) {
				sex = noSetInfo;
			} else {
				String[] sexName = getResources().getStringArray(
						R.array.array_sex);
				// The sex code is 1-based into array_sex: "1" gives item 0 and "2" gives item 1.
				// "0" or below is clamped to item 0, and a code past the end of the array leaves
				// the raw code on screen.
				int position = Integer.parseInt(sex) - 1;
				if (position < 0) {
					position = 0;
				}

				if (sexName != null && position < sexName.length) {
					sex = sexName[position];
				}
			}
			// 出生日期
			if (StringUtil.isEmpty(birthday)) {
				// With no stored birthday the picker starts at today, with the 0-based Calendar
				// month converted to 1-based.
				Calendar c = Calendar.getInstance();
				birthYear = c.get(Calendar.YEAR);
				birthMonth = c.get(Calendar.MONTH) + 1;
				birthDay = c.get(Calendar.DAY_OF_MONTH);
				birthday = noSetInfo;
			} else {
				try {

					// Expects year-month-day separated by "-": "1990-05-12" gives 1990, 5 and 12.
					// An empty part falls back to year 0, month 1 or day 0, and a non-numeric part
					// sets all three fallbacks through the catch.
					String year = birthday.split("-")[0]; // 得到年

					if (!StringUtil.isEmpty(year)) {
						birthYear = Integer.parseInt(year);
					} else {
						birthYear = 0;
					}

					String month = birthday.split("-")[1]; // 得到月

					if (!StringUtil.isEmpty(month)) {
						birthMonth = Integer.parseInt(month);
					} else {
						birthMonth = 1;
					}

					String day = birthday.split("-")[2]; // 得到日

					if (!StringUtil.isEmpty(day)) {
						birthDay = Integer.parseInt(day);
					} else {
						birthDay = 0;
					}

				} catch (NumberFormatException e) {
					birthYear = 0;
					birthMonth = 1;
					birthDay = 0;
				}
			}
			// 城市
			if (StringUtil.isEmpty(city)) {
				city = noSetInfo;
			}
			// 公司
			if (StringUtil.isEmpty(company)) {
				company = noSetInfo;
			}
			// 职业
			if (StringUtil.isEmpty(profession)) {
				profession = noSetInfo;
			}

			// The nickname fills both the header account text and usernameText. The "name" key
			// fills realnameText.
			accountText.setText(account);
			usernameText.setText(account);
			realnameText.setText(username);
			genderText.setText(sex);
			birthdayText.setText(birthday);
			cityText.setText(city);
			companyText.setText(company);
			professionText.setText(profession);
		} else {
			// 获取个人信息失败
			showLongToastResId(R.string.umgr_personal_info_get_error);
			usernameText.setText(noSetInfo);
			realnameText.setText(noSetInfo);
			genderText.setText(noSetInfo);
			birthdayText.setText(noSetInfo);
			cityText.setText(noSetInfo);
			companyText.setText(noSetInfo);
			professionText.setText(noSetInfo);
		}
	}

	/**
	 * Maps the stored sex code to a name the same way fillUserInfo does. Any exception during the
	 * mapping returns the "not set" text.
	 */
	private String getSexText() {
		String sex = getString(R.string.umgr_personal_info_noset);
		if (userInfo != null && !StringUtil.isBlank(userInfo.getString("sex"))) {
			sex = userInfo.getString("sex");
		}
		try {
			String[] sexName = getResources().getStringArray(R.array.array_sex);
			int position = Integer.parseInt(sex) - 1;
			if (position < 0) {
				position = 0;
			}

			if (sexName != null && position < sexName.length) {
				sex = sexName[position];
			}
		} catch (Exception ex) {
			sex = getString(R.string.umgr_personal_info_noset);
		}
		return sex;
	}

	/**
	 * 加载头像
	 *@param headIconUrl 头像地址
	 */
	public void loadHeadIcon(String headIconUrl) {
		// Sources are tried in order: a local file path in the launching intent's "photoDir"
		// extra, then a download of headIconUrl, then the default logo. If decodeFile cannot read
		// the file it returns null, and setHeadBitmap then shows the default logo.
		String fileName = getIntent().getStringExtra("photoDir");
		if (!StringUtil.isEmpty(fileName)) {
			Bitmap headBmp = BitmapFactory.decodeFile(fileName);
			setHeadBitmap(headBmp);
		} else if (!StringUtil.isEmpty(headIconUrl)) {
			downloadHeadIcon(headIconUrl);
		} else {
			setHeadBitmap(null);
		}
	}

	private void setHeadFile(File photoFile) {
		if (photoFile != null) {
			// Decodes the file and frames it with the mask and edge drawables; a null file leaves
			// the current image in place.
			Bitmap bitmap = BitmapUtils.composeResourceBitmap(this,
					R.drawable.uac_photo_mask, R.drawable.uac_photo_edge,
					BitmapFactory.decodeFile(photoFile.getAbsolutePath()));
			photoView.setImageBitmap(bitmap);
		}
	}

	private void setHeadBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			bitmap = BitmapUtils.composeResourceBitmap(this,
					R.drawable.uac_photo_mask, R.drawable.uac_photo_edge,
					bitmap);
			photoView.setImageBitmap(bitmap);
		} else {
			// With no bitmap, the default user logo is framed the same way, so the view still gets
			// a masked image.
			bitmap = BitmapUtils.composeResourceBitmap(
					this,
					R.drawable.uac_photo_mask,
					R.drawable.uac_photo_edge,
					BitmapFactory.decodeResource(getResources(),
							R.drawable.uac_auth_user_default_logo));
			photoView.setImageBitmap(bitmap);
		}
	}

	private void saveHeadFile() {
		// The default name is the current millis followed by FACE_IMAGE_NAME; when userInfo
		// exists, the name comes from headIconUrl through getFileNameFromUrl instead.
		String path = SystemUtils.getStoragePath(this);
		String fileName = System.currentTimeMillis() + FACE_IMAGE_NAME;
		if (userInfo != null) {
			String url = userInfo.getString("headIconUrl");
			fileName = BitmapUtils.getFileNameFromUrl(url);
		}
		File file = new File(path, fileName);
		if (file != null) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				fos.write(photoBytes);
				fos.flush();
			} catch (FileNotFoundException ex) {
				LogUtils.error(TAG, "saveHeadFile error:" + ex.getMessage());
			} catch (IOException ex) {
				LogUtils.error(TAG, "saveHeadFile error:" + ex.getMessage());
			} catch (Exception ex) {
				LogUtils.error(TAG, "saveHeadFile error:" + ex.getMessage());
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException ex) {
						LogUtils.error(TAG, "saveHeadFile error:"
								+ ex.getMessage());
					}
				}
			}
			// The catches above only log, so headFile and the stored local path are set to this
			// file once the write attempt ends.
			headFile = file;
			if (account != null) {
				saveLocalAvatar(account.getUid(), headFile.getAbsolutePath());
			}
		}
	}

	/**保存本地头像地址**/
	private void saveLocalAvatar(String uid, String localAvatarUrl) {
		// Writes the "localAvatarUrl" item only when both uid and path are non-empty.
		if (!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(localAvatarUrl)) {
			getConnection().putUserItem(uid, "localAvatarUrl", localAvatarUrl);
		}
	}

	private void applyPhotoBytes() {
		// The decoded bytes are shown first and then persisted through saveHeadFile.
		if (photoBytes != null) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(photoBytes, 0,
					photoBytes.length);
			setHeadBitmap(bitmap);
			saveHeadFile();
		}
	}

	private void downloadHeadIcon(String url) {
		if (!StringUtil.isEmpty(url)) {
			// The fetch result goes to a PersonInfoBytesCallback bound to this activity; nothing
			// is shown here until then.
			getWsClient().getLogo(url, new PersonInfoBytesCallback(this));
		}
	}

	@Override
	public void dispatchMessage(Message msg) {
		// The base class sees every message before the cases below.
		super.dispatchMessage(msg);
		switch (msg.what) {
		case MSG_INFO_ERROR:
			// 信息错误
			showLongToastResId(RcodeMessages.getStringResId(msg.arg1));
			break;
		case MSG_ICON_URL:
			String url = msg.getData().getString("iconUrl");
			// The "iconUrl" entry names the server avatar; applyRenamedHead takes its file name
			// for the local copy.
			applyRenamedHead(url);
			break;
		case MSG_APPLY_PHOTO:
			applyPhotoBytes();
			break;
		case MSG_MODIFY_SUCCESS:
			// 修改个人信息成功
			showLongToastResId(R.string.umgr_modify_success);
			// arg1 must be a value-view id, such as the viewId given to updateUserInfo; only that
			// view is redrawn, then any open edit dialog is closed.
			refreshField(msg.arg1);
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			break;
		case MSG_MODIFY_FAILURE:// 修改头像失败
			showToastResId(R.string.umgr_modify_photo_failure);
			break;
		default:
			break;
		}
	}

	private void refreshField(int field) {
		// Redraws one value view from this.userInfo, using "not set" for a missing key; ids other
		// than the nickname, gender, birthday and company views are only logged.
		String noSetInfo = getString(R.string.umgr_personal_info_noset);
		switch (field) {
		case R.id.uac_personal_info_username_value:
			if (userInfo != null) {
				usernameText.setText(userInfo.getString("nickname", noSetInfo));
				usernameText.invalidate();
			}
			break;
		case R.id.uac_personal_info_gender_value:
			if (userInfo != null) {
				genderText.setText(getSexText());
				genderText.invalidate();
			}
			break;
		case R.id.uac_personal_info_birthday_value:
			if (userInfo != null) {
				birthdayText
						.setText(userInfo.getString("birthday", noSetInfo));
				birthdayText.invalidate();
			}
			break;
		case R.id.uac_personal_info_company_value:
			if (userInfo != null) {
				companyText.setText(userInfo.getString("company", noSetInfo));
				companyText.invalidate();
			}
			break;
		default:
			LogUtils.info(TAG, "updateView viewId=" + field);
		}
	}

	@Override
	public void onClick(View v) {
		// Debounce: a click within 1000 ms of the last accepted one is dropped. For example, after
		// a click accepted at 5000, one at 5800 is ignored and one at 6100 is accepted;
		// lastClickTime starts at 0, so the first click passes.
		long curClickTime = System.currentTimeMillis();
		if (curClickTime - lastClickTime > 1000) {
			lastClickTime = System.currentTimeMillis();
		} else {
			return;
		}
		// The city and profession layouts also use this listener but reach default and do nothing.
		switch (v.getId()) {
		case R.id.uac_personal_center_photo:
			// 头像
			showPhotoSourceDialog();
			break;
		case R.id.uac_personal_info_username_layout:
			// 用户名
			showNicknameDialog();
			break;
		case R.id.uac_personal_info_gender_layout:
			// 性别
			showGenderDialog();
			break;
		case R.id.uac_personal_info_birthday_layout:
			// 生日
			showBirthdayDialog();
			break;
		case R.id.uac_personal_info_company_layout:
			// 公司
			showCompanyDialog();
			break;
		default:
			break;
		}
	}

	private void showCompanyDialog() {
		// Reuses the shared edit layout with its tip hidden; OK goes to PersonInfoCompanyListener
		// together with the input field.
		View view = LayoutInflater.from(this).inflate(
				R.layout.uac_edit_alertdialog, null);
		final EditText companyInput = (EditText) view
				.findViewById(R.id.uac_dialog_edit);

		TextView tip = (TextView) view.findViewById(R.id.uac_tip_text);
		tip.setVisibility(View.GONE);

		AlertDialog.Builder builder;
		try {
			// The two-argument Builder constructor is missing on old platforms, where
			// NoSuchMethodError falls back to the default theme.
			builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		} catch (NoSuchMethodError e) {
			builder = new AlertDialog.Builder(this);
		}
		// Stored in the dialog field before showing so that a later MSG_MODIFY_SUCCESS can dismiss
		// it.
		dialog = builder
				.setTitle(getString(R.string.umgr_personal_info_add_company))
				.setView(view)

				.setPositiveButton(getString(R.string.uac_dialog_ok),
						new PersonInfoCompanyListener(this, companyInput))
				.setNegativeButton(getString(R.string.uac_dialog_cancel),
						new PersonInfoCancelListener(this)).create();

		if (userInfo != null
				&& userInfo.getString("company") != null) {
			companyInput.setText(userInfo.getString("company"));
		}

		// Limits typed input to 64 characters.
		companyInput.setFilters(new InputFilter[] { createLengthFilter(64) });
		companyInput
				.setHint(R.string.umgr_personal_info_nickname_hint);
		showDialogSafely(dialog);

		// The focus and keyboard request runs 400 ms after show, giving the dialog time to appear
		// before showSoftInput targets the input.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				companyInput.requestFocus();

				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(companyInput, 0);
			}
		}, 400);
	}

	/**
	 * Built once with the activity; every birthday dialog delivers the picked date here.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new PersonInfoBirthdayListener(
			this);

	private void showBirthdayDialog() {

		// DatePickerDialog months are 0-based while birthMonth is 1-based, so it is clamped to at
		// least 1 before subtracting: 5 opens month index 4, and 0 becomes 1 and opens index 0.
		if (birthMonth <= 0) {
			birthMonth = 1;
		}

		DatePickerDialog dpd;
		try {
			dpd = new DatePickerDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, dateSetListener, birthYear,
					birthMonth - 1, birthDay);
		} catch (NoSuchMethodError e) {
			dpd = new DatePickerDialog(this, dateSetListener, birthYear, birthMonth - 1,
					birthDay);
		}
		dpd.setTitle(R.string.umgr_alert_dialog_title_birthday);
		dpd.setCanceledOnTouchOutside(false);
		// Touches outside do not cancel the dialog; key events go to PersonInfoBackKeyListener.
		dpd.setOnKeyListener(new PersonInfoBackKeyListener(this));
		dpd.show();
		// The search runs after show() so the dialog's view tree exists; the DatePicker's first
		// child goes to fixPickerText.
		DatePicker datePickerHidden = findDatePicker((ViewGroup) dpd
				.getWindow().getDecorView());
		if (datePickerHidden != null) {
			fixPickerText((ViewGroup) datePickerHidden.getChildAt(0));
		}

	}

	public List<NumberPicker> findNumberPickers(ViewGroup group) {
		// Collects NumberPicker children of group and recurses only into LinearLayout children.
		// The first non-empty nested list is returned at once, dropping pickers already gathered
		// at this level. Returns an empty list, never null, when group is null or nothing matches.
		List<NumberPicker> tmp = null;
		List<NumberPicker> result = new ArrayList<NumberPicker>();
		if (group != null) {
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (child instanceof NumberPicker) {
					result.add((NumberPicker) child);
				} else if (child instanceof LinearLayout) {
					tmp = findNumberPickers((LinearLayout) child);
					if (tmp.size() > 0) {
						return tmp;
					}
				}
			}
		}
		return result;
	}

	public void fixPickerText(ViewGroup group) {
		// For each picker, takes its EditText, drops a trailing umgr_calendar_month mark, and sets
		// the text again, centred, enabled and at size 20.
		List<NumberPicker> pickers = findNumberPickers(group);
		if (pickers != null) {
			for (int i = 0; i < pickers.size(); i++) {
				NumberPicker picker = pickers.get(i);
				EditText inputText = findPickerEditText(picker);
				String pickerText = inputText.getEditableText().toString();
				if (pickerText.endsWith(getString(R.string.umgr_calendar_month))) {
					// Only one character is cut, so the whole mark is removed only when that
					// string is one character long.
					pickerText = pickerText.substring(0, pickerText.length() - 1);
				}
				inputText.setEnabled(true);
				inputText.setGravity(Gravity.CENTER);
				inputText.setTextSize(20);
				inputText.setText(pickerText);

			}
		}
	}

	public EditText findPickerEditText(NumberPicker picker) {
		// Returns the first direct EditText child, or null when the picker is null or has none.
		EditText returnValue = null;
		if (picker != null) {
			for (int i = 0; i < picker.getChildCount(); i++) {
				View child = picker.getChildAt(i);
				if (child instanceof EditText) {
					returnValue = (EditText) child;
					return returnValue;
				}
			}
		}
		return null;
	}

	private DatePicker findDatePicker(ViewGroup viewGroup) {
		// Depth-first search returning the first DatePicker in child order, or null.
		if (viewGroup != null) {
			int count = viewGroup.getChildCount();
			for (int i = 0; i < count; i++) {
				View view = viewGroup.getChildAt(i);
				if (view instanceof DatePicker) {
					return (DatePicker) view;
				} else if (view instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) view);
					if (result != null) {
						return result;
					}
				}
			}
		}
		return null;
	}

	/**显示照片来源**/
	@SuppressLint("InlinedApi")
	private void showPhotoSourceDialog() {
		AlertDialog.Builder builder;
		try {
			builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		} catch (NoSuchMethodError e) {
			builder = new AlertDialog.Builder(this);
		}
		// Item 0 is take-picture and item 1 is select-picture; PersonInfoPhotoChoiceListener
		// receives the tapped index.
		builder.setTitle(getString(R.string.umgr_personal_center_modify_icon))
				.setItems(
						new String[] {
								getString(R.string.uac_add_take_pictue),
								getString(R.string.uac_add_select_picture) },
						new PersonInfoPhotoChoiceListener(this)).create()
				.show();
	}

	final void pickImageFromGallery() {
		// The chosen image's Uri comes back to onActivityResult under REQUEST_PICK_IMAGE and goes
		// on to the crop step.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_PICK_IMAGE);
	}

	final void captureImage() {
		String path = SystemUtils.getStoragePath(this);
		// photoFile is set before the camera starts so that onActivityResult can find the picture
		// written through EXTRA_OUTPUT; the name is the current millis plus FACE_IMAGE_NAME.
		photoFile = new File(path, System.currentTimeMillis() + FACE_IMAGE_NAME);
		// 调用系统相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = Uri.fromFile(photoFile);
		intent.putExtra("orientation", 270);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
	}

	@SuppressLint("InlinedApi")
	private void showNicknameDialog() {

		// Built like showCompanyDialog, but prefilled from "nickname" and confirmed through
		// PersonInfoNicknameListener.
		View view = LayoutInflater.from(this).inflate(
				R.layout.uac_edit_alertdialog, null);
		final EditText nicknameInput = (EditText) view
				.findViewById(R.id.uac_dialog_edit);

		TextView tip = (TextView) view.findViewById(R.id.uac_tip_text);
		tip.setVisibility(View.GONE);

		AlertDialog.Builder builder;
		try {
			builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		} catch (NoSuchMethodError e) {
			builder = new AlertDialog.Builder(this);
		}
		dialog = builder
				.setTitle(getString(R.string.umgr_personal_info_nickname))
				.setView(view)
				.setPositiveButton(getString(R.string.uac_dialog_ok),
						new PersonInfoNicknameListener(this, nicknameInput))
				.setNegativeButton(getString(R.string.uac_dialog_cancel),
						new PersonInfoDialogCancelListener(this)).create();

		if (userInfo != null
				&& userInfo.getString("nickname") != null) {

			nicknameInput
					.setText(userInfo.getString("nickname"));

		}

		nicknameInput.setFilters(new InputFilter[] { createLengthFilter(64) });
		nicknameInput
				.setHint(R.string.umgr_personal_info_nickname_hint);

		showDialogSafely(dialog);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				nicknameInput.requestFocus();

				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(nicknameInput, 0);
			}
		}, 400);
	}

	final void updateUserInfo(Bundle params, int viewId, String value, int field) {
		// Sends the change with uid as token and rtkt as session id; the callback keeps token,
		// field code, value, the full params and viewId for the reply. Without an account it only
		// shows a toast.
		if (account != null) {
			String token = account.getUid();
			String sessionId = account.getRtkt();
			getWsClient().changeUserInfo(token, sessionId, params, value, field,
					new PersonInfoUpdateCallback(this, token, field,
							value, params, viewId));

		} else {
			showLongToastResId(R.string.umgr_rcode_get_userinfo_failure);
		}
	}

	void saveUserField(String token, int field, String value) {
		// Field codes map to bundle keys: 1 nickname, 3 sex, 4 birthday, 6 company. The value is
		// stored per token through the connection.
		String key = "";
		switch (field) {

		case 1:
			key = "nickname";
			break;
		case 3:
			key = "sex";
			break;
		case 4:
			key = "birthday";
			break;
		case 6:
			key = "company";
			break;
		default:
			break;
		}
		getConnection().putUserItem(token, key, value);
	}

	public InputFilter createLengthFilter(int maxLength) {

		return new InputFilter.LengthFilter(maxLength);
	}

	private boolean isValidUtf8(byte[] input) {
		// Java bytes are signed, so the int bounds below compare sign-extended values:
		// 0xFFFFFFC0..0xFFFFFFDF is -64..-33, which covers lead bytes C0 to DF.
		int i = 0, rawNum = 0; // rawNum 统计该字节数组中ASCII编码的字节数
		int utf8Num = 0; // utf8Num 统计该字节数组中UTF-8编码的字节数

		while (i < input.length) {
			// A byte equals itself masked with 0x7F only when its top bit is 0.
			if ((input[i] & 0x7F) == input[i]) { // 最高位是0，即ASCII编码
				rawNum++;
			} else if (0xFFFFFFC0 <= input[i] && input[i] <= 0xFFFFFFDF) {
				// 2字节UTF-8编码：首字节在11000000到11011111之间，后续字节在10000000到10111111之间
				if (i + 1 < input.length) {
					if (0xFFFFFF80 <= input[i + 1]
							&& input[i + 1] <= 0xFFFFFFBF) {
						// A matched pair adds 2 and skips its continuation byte; an unmatched lead
						// byte, or any other non-ASCII byte, counts only toward the non-ASCII
						// total.
						utf8Num += 2;
						i++;
					}
				}

			} else if (0xFFFFFFE0 <= input[i] && input[i] <= 0xFFFFFFEF) {
				// 3字节UTF-8编码：首字节在11100000到11101111之间，后续两个字节在10000000到10111111之间
				if (i + 2 < input.length) {
					if (0xFFFFFF80 <= input[i + 1]
							&& input[i + 1] <= 0xFFFFFFBF) {

						if (0xFFFFFF80 <= input[i + 2]
								&& input[i + 2] <= 0xFFFFFFBF) {
							utf8Num += 3;
							i += 2;
						}
					}
				}

			}
			i++;
		}

		// This also covers empty input (0 equals 0), so the division below never has a zero
		// denominator.
		if (rawNum == input.length) {
			// 全部是ASCII字节，不当作UTF-8
			return false;
		}

		// Integer percent of non-ASCII bytes that fall in matched sequences. "中文" is E4 B8 AD E6
		// 96 87: 6 of 6 match, factor 100, so true. 97 of 100 gives 97, which passes only because
		// utf8Num is above 30.
		int factor = utf8Num * 100 / (input.length - rawNum);
		if (factor > 98) {
			// 超过98%的非ASCII字节符合UTF-8编码
			return true;
		} else if (factor > 95 && utf8Num > 30) {
			// 超过95%的非ASCII字节符合UTF-8编码，且UTF-8编码字节数超过30
			return true;
		}
		return false; // 否则不当作UTF-8
	}

	private void showDialogSafely(AlertDialog dialog) {
		try {
			// Replaces the handler inside the dialog's "mAlert" object with a DialogButtonHandler
			// for this dialog before show(). The field is looked up on the dialog's exact runtime
			// class; if any step fails, the exception is printed and the dialog is shown
			// unchanged.
			Field fieldMAlert = dialog.getClass().getDeclaredField("mAlert");
			fieldMAlert.setAccessible(true);
			Object objMAlert = fieldMAlert.get(dialog);
			Field fieldMHandler = objMAlert.getClass().getDeclaredField(
					"mHandler");
			fieldMHandler.setAccessible(true);
			fieldMHandler.set(objMAlert, new DialogButtonHandler(dialog));
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		dialog.show();
	}

	@SuppressLint("InlinedApi")
	private void showGenderDialog() {
		int checkedItem = -1;

		String genderStr = null;

		if (userInfo != null && userInfo.getString("sex") != null)
			genderStr = userInfo.getString("sex");

		// Stored sex "1" preselects item 0 and "2" preselects item 1; an empty or any other value
		// leaves nothing checked (-1).
		if (StringUtil.isEmpty(genderStr))
			checkedItem = -1;
		else if ("1".equals(genderStr))
			checkedItem = 0;
		else if ("2".equals(genderStr))
			checkedItem = 1;

		AlertDialog.Builder builder;
		try {
			builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		} catch (NoSuchMethodError e) {
			builder = new AlertDialog.Builder(this);
		}
		// Starting at checkedItem + 1 makes 0 mean that nothing is selected.
		selectedGender = checkedItem + 1;
		builder.setTitle(R.string.umgr_personal_select_gender);
		// Item taps and both buttons reach onClick(DialogInterface, int) because this is the
		// listener.
		builder.setSingleChoiceItems(R.array.array_sex, checkedItem, this);
		builder.setNegativeButton(R.string.uac_dialog_cancel, this);
		builder.setPositiveButton(R.string.uac_dialog_ok, this);
		builder.create();
		builder.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Item taps arrive with which 0 or 1, while the buttons use negative DialogInterface
		// constants, so the cases cannot collide.
		Bundle userInfo = null;
		switch (which) {
		case 0:
			selectedGender = which + 1;
			break;
		case 1:
			selectedGender = which + 1;
			break;
		// showGenderDialog starts selectedGender at the preselected item, so confirming without a
		// tap sends the stored choice, or nothing when none is set. Field code 3 stands for sex.
		case DialogInterface.BUTTON_POSITIVE:
			LogUtils.error(TAG, "which = " + which);
			if (selectedGender < 1) {
				break;
			}
			// A copy of userInfo carrying the new "sex" is sent, leaving the activity's bundle as
			// it is; viewId and field code 3 let the reply refresh genderText.
			userInfo = this.userInfo == null ? new Bundle() : new Bundle(this.userInfo);
			userInfo.putString("sex", "" + selectedGender);
			updateUserInfo(userInfo, R.id.uac_personal_info_gender_value, ""
					+ selectedGender, 3);

			break;
		case DialogInterface.BUTTON_NEGATIVE:
			dialog.dismiss();
			LogUtils.error(TAG, "which = " + which);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not read; each branch relies on data or photoFile. Gallery and camera
		// results both go to startPhotoZoom, and the crop result goes to getImageToView.
		switch (requestCode) {
		case REQUEST_PICK_IMAGE:// 选择图库
			if (data != null) {
				startPhotoZoom(data.getData());
			}

			break;
		case REQUEST_CAPTURE_IMAGE:// 拍照
			if (photoFile != null && photoFile.isFile()) {
				startPhotoZoom(Uri.fromFile(photoFile));
			}
			break;
		case REQUEST_CROP_IMAGE:// 裁剪
			if (data != null) {
				getImageToView(data);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 裁剪
	 */
	private void startPhotoZoom(Uri uri) {
		if (uri != null) {
			// Asks the crop activity for a 1:1 crop scaled to 320 by 320; with return-data true,
			// the bitmap comes back in the result extras under "data".
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 320);
			intent.putExtra("outputY", 320);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, REQUEST_CROP_IMAGE);
		}
	}

	private void getImageToView(Intent data) {
		if (data != null && data.getExtras() != null) {
			Bundle extras = data.getExtras();
			String path = null;

			// The cropped bitmap is written as a quality-100 JPEG over the camera file when one
			// exists, otherwise to a new millis-plus-FACE_IMAGE_NAME path, and that file becomes
			// photoFile.
			if (photoFile == null || !photoFile.isFile()) {
				path = SystemUtils.getStoragePath(this)
						+ System.currentTimeMillis()
						+ PersonInfoActivity.FACE_IMAGE_NAME;
			} else {
				path = photoFile.getAbsolutePath();
			}

			Bitmap bmp = (Bitmap) extras.getParcelable("data");
			File file = new File(path);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				if (bmp.compress(
						Bitmap.CompressFormat.JPEG,
						100,
						fos)) {
					fos.flush();
					fos.close();
				}
			} catch (Exception ex) {
				Log.e(TAG, "uploadPhoto error:" + ex.getMessage());
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException ex) {
						Log.e(TAG,
								"uploadPhoto error:" + ex.getMessage());
					}
				}
			}
			photoFile = file;
		}
		// This also runs when there are no extras, so an earlier photoFile is uploaded as it
		// stands.
		if (photoFile != null) {
			uploadPhoto(photoFile.getAbsolutePath());
		}
	}

	private void uploadPhoto(String photoPath) {
		// Does nothing without an account; the reply goes to PersonInfoDetailCallback.
		if (account != null) {
			String token = account.getUid();
			String sessionId = account.getRtkt();
			getWsClient().uploadPhoto(token, sessionId, photoPath,
					new PersonInfoDetailCallback(this));
		}
	}

	final void modifyPhotoInfo(String photoInfo) {
		if (photoInfo != null && account != null) {
			// Here token is getUser() and the uid is sent as userName, unlike the other requests,
			// which pass the uid as token.
			String token = account.getUser();
			String sessionId = account.getRtkt();
			String userName = account.getUid();
			try {
				// photoInfo must be a JSON array; the first object's "path" is sent. An empty
				// array sends nothing, and unparsable JSON posts MSG_MODIFY_FAILURE.
				JSONArray array = new JSONArray(photoInfo);
				if (array != null) {
					if (array.length() > 0) {
						String path = array.getJSONObject(0).getString(
								"path");
						getWsClient().modifyPhoto(token, userName, sessionId, path,
								new PersonInfoIconCallback(this));
					}

				}
			} catch (JSONException ex) {
				LogUtils.error(TAG, "modifyPhotoInfo error!");
				sendEmptyMessage(MSG_MODIFY_FAILURE);
			}
		}
	}

	private void applyRenamedHead(String url) {
		// Moves photoFile to the storage directory under the file name taken from the server URL,
		// so photoFile must already be set. That file then becomes headFile, is shown, is saved as
		// "localAvatarUrl" and is broadcast with the modify_headIcon action.
		String path = SystemUtils.getStoragePath(this);
		String fileName = BitmapUtils.getFileNameFromUrl(url);
		File file = new File(path, fileName);
		photoFile.renameTo(file);
		headFile = file;
		setHeadFile(headFile);
		if (account != null) {
			String uid = account.getUid();
			String localAvatarUrl = headFile.getAbsolutePath();
			saveLocalAvatar(uid, localAvatarUrl);
			Intent intent = new Intent();
			intent.setAction("com.zalrelor.uac.modify_headIcon");
			intent.putExtra("localAvatarUrl", localAvatarUrl);
			this.sendBroadcast(intent);
		}
	}

	@Override
	public boolean isScrollEnabled() {
		return true;
	}

	@Override
	protected void onDestroy() {
		// Drops the handler reference before the base class tears down.
		handler = null;
		super.onDestroy();
	}
}
