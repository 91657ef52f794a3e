package com.zalrelor.uac.android.centre;

import static com.zalrelor.uac.android.Host.click;
import static com.zalrelor.uac.android.Host.text;
import static com.zalrelor.uac.android.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrelor.uac.android.Host;
import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.common.login.LoginStore;
import com.zalrelor.uac.android.common.util.Md5Utils;
import com.zalrelor.uac.android.service.sqlite.CompositePersistence;
import com.zalrelor.uac.android.view.BindMailActivity;
import com.zalrelor.uac.android.view.BindPhoneActivity;
import com.zalrelor.uac.android.view.BindSetPwdActivity;
import com.zalrelor.uac.android.view.CoolBeanConsumeDetailActivity;
import com.zalrelor.uac.android.view.PersonInfoActivity;
import com.zalrelor.uac.android.view.PersonalCenterActivity;
import com.zalrelor.uac.android.view.PwdManageActivity;
import com.zalrelor.uac.android.view.RcodeMessages;
import com.zalrelor.uac.stub.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * PersonalCenterActivity and PersonInfoActivity drop a tap that comes within a second of the last
 * one they acted on, so a test taps each instance of them once and opens the screen again, as a
 * user who comes back to it, for the next step.
 */
@RunWith(RobolectricTestRunner.class)
public class CentreTest {

	/**
	 * Starts from the clock modulo 10,000,000 and grows by one for each account name and phone
	 * number, so values differ within a run and between runs.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 10000000));

	private Application app;
	private StandInServer server;
	private LoginStore store;

	@Before
	public void setUp() {
		// The fields below are read after Host.freshApp, so every test starts from the application
		// and store as they stand after it.
		Host.freshApp();
		app = RuntimeEnvironment.getApplication();
		server = Host.server();
		store = CompositePersistence.getInstance(app);
	}

	/** A new account on the stand-in, logged in through the app's own LoginAgent as its login screen does. */
	private StandInServer.Account loggedIn(String phone, String email, boolean temporary) {
		// SEQ makes each account name unique; the login must return 0 and the last argument is
		// left empty.
		String name = "centre" + SEQ.incrementAndGet();
		StandInServer.Account a = server.seedAccount(name, "secret1", phone, email, temporary);
		assertEquals(0, Host.login(store, name, "secret1", ""));
		return a;
	}

	private static String newPhone() {
		// "1379" followed by the counter padded to seven digits, e.g. 42 gives "13790000042"; the
		// modulo keeps the number at eleven digits.
		return String.format("1379%07d", SEQ.incrementAndGet() % 10000000);
	}

	/** The centre as the SDK, the authenticator or the login screen open it, once its profile has arrived. */
	private PersonalCenterActivity centre() {
		PersonalCenterActivity centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		// The bind-phone row becomes enabled only when the profile has been shown, so callers can
		// tap the other rows at once.
		Host.waitFor(() -> centre.findViewById(R.id.uac_personal_center_bindphone_layout).isEnabled());
		return centre;
	}

	/** The intent the activity started the screen with. */
	private static Intent started(Activity from, Class<? extends Activity> type) {
		// getNextStartedActivity consumes the recorded intent, so each started screen can be taken
		// only once.
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		return started;
	}

	/** Runs the screen the activity started, from the intent it started it with. */
	private static <T extends Activity> T open(Activity from, Class<T> type) {
		// Built from the recorded intent so that the extras the starter set reach the new screen.
		return Robolectric.buildActivity(type, started(from, type)).setup().get();
	}

	/** Hands the result a finished screen set back to the screen that started it for a result. */
	private static void returnTo(Activity from, Activity finished) {
		assertTrue(finished.isFinishing());
		// The request is the next intent from started for a result; its code and data come from
		// the finished screen.
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		// Runs what onActivityResult posted to the main looper.
		Host.idle();
	}

	/** A dialog button press; the dialog hands it to its listener through the main looper. */
	private static void press(Dialog dialog, int which) {
		((AlertDialog) dialog).getButton(which).performClick();
		// Without idling, the listener would not have run when the caller checks its effects.
		Host.idle();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void centreShowsCachedThenFetchedProfileAndScore() {
		String phone = newPhone();
		StandInServer.Account a = loggedIn(phone, "", false);
		// Changed on the server after login, so only the centre's fetch can bring these values to
		// the screen.
		a.email = "c" + a.uid + "@example.com";
		a.nick = "Fresh";
		// One record earns 50 and one spends 20, so the expected balance shown is 30.
		server.seedScore(a.uid, true, "in-" + a.uid, null, "Game", "won", 50);
		server.seedScore(a.uid, false, "out-" + a.uid, null, "Game", "spent", 20);
		Bundle cached = new Bundle();
		cached.putString("nickname", "Cached");
		store.putUserInfo(a.uid, cached);

		// Only create is called, so the checks that follow see the cached nickname before any
		// fetched profile replaces it.
		PersonalCenterActivity centre = Robolectric.buildActivity(PersonalCenterActivity.class).create().get();
		assertEquals("Cached", text(centre, R.id.uac_personal_center_account_content));
		// The cache holds no phone, so "Not bound" shows until the fetch arrives.
		assertEquals("Not bound", text(centre, R.id.umgr_personal_center_bindphone_value));
		Host.waitFor(() -> "30".equals(text(centre, R.id.uac_personal_center_coolbean_value))
				&& "Fresh".equals(text(centre, R.id.uac_personal_center_account_content)));
		assertEquals(phone, text(centre, R.id.umgr_personal_center_bindphone_value));
		assertEquals(a.email, text(centre, R.id.umgr_personal_center_bindmail_value));
	}

	@Test
	public void logoutChecksThePasswordThenClearsTheStore() {
		StandInServer.Account a = loggedIn("", "", false);
		click(centre(), R.id.uac_personal_center_logout_btn);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Enter the password of " + a.name, ((TextView) dialog.findViewById(R.id.uac_logout_body_text)).getText().toString());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		// An empty password is refused on the device with a toast.
		assertEquals("Please enter your password", toast());

		// A new centre for each tap, because each centre drops a tap within a second of the last
		// one it acted on.
		click(centre(), R.id.uac_personal_center_logout_btn);
		dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.uac_logout_enterpwd_edit)).setText("wrong1");
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		Host.waitFor(() -> "Wrong password".equals(toast()));
		// A wrong password leaves the stored login in place.
		assertEquals(a.uid, store.getLoginInfo().getUid());

		PersonalCenterActivity centre = centre();
		click(centre, R.id.uac_personal_center_logout_btn);
		dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.uac_logout_enterpwd_edit)).setText("secret1");
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		Host.waitFor(centre::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(centre).getResultCode());
		assertNull(store.getLoginInfo());
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.zalrelor.uac.LOGOUT".equals(i.getAction())));

		// A centre opened with no stored login cannot load the profile and says so in a toast.
		PersonalCenterActivity none = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		assertEquals("Get user info failure", toast());
		// with no login kept, a logout tap has nothing to end: no password is asked
		dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		click(none, R.id.uac_personal_center_logout_btn);
		// The latest dialog is unchanged, so the tap opened no password dialog.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * The phone's media provider: Android asks it to register the file a camera is told to write
	 * (EXTRA_OUTPUT) for an app targeting an SDK below 30.
	 */
	public static class MediaStandIn extends ContentProvider {
		/**
		 * Each path given in call, keyed by the uri returned for it.
		 */
		static final Map<Uri, String> FILES = new HashMap<>();

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Numbers start at 100 and grow with the map: the first call gives .../media/100, the
			// second .../media/101.
			Uri uri = Uri.parse("content://media/external/images/media/" + (FILES.size() + 100));
			FILES.put(uri, arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, uri);
			return out;
		}

		/**
		 * Only call is used by the tests; the other provider operations give empty answers.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** What the camera or the gallery and then the crop screen hand back. */
	private static Intent cropped() {
		// A 320 by 320 bitmap of one colour, returned under the "data" extra.
		Bitmap bmp = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.rgb(200, 80, 40));
		return new Intent().putExtra("data", bmp);
	}

	private static void answer(Activity from, String action, Intent result) {
		// The next screen started for a result must have the given action; it is answered with
		// RESULT_OK and the given intent.
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(action, request.getAction());
		shadowOf(from).receiveResult(request, Activity.RESULT_OK, result);
	}

	private void assertAvatar(StandInServer.Account a, int upload) {
		// The upload count is part of the file name, e.g. uid 8010 on the second upload gives
		// "8010_2.jpg".
		String name = a.uid + "_" + upload + ".jpg";
		Host.waitFor(() -> store.getUserItem(a.uid, "localAvatarUrl") != null
				&& store.getUserItem(a.uid, "localAvatarUrl").endsWith("/" + name));
		assertTrue(new File(store.getUserItem(a.uid, "localAvatarUrl")).isFile());
		assertEquals("http://file.upload.example/headimg/" + a.uid + "/" + name, store.getUserItem(a.uid, "headIconUrl"));
		// Exactly upload uploads for this uid must have reached the server, so no request was sent
		// twice.
		assertEquals(upload, server.uploads().stream().filter(u -> u.uid.equals(a.uid)).count());
		// The most recent broadcast must announce the new photo with the same local path as the
		// store.
		Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("com.zalrelor.uac.modify_headIcon", sent.getAction());
		assertEquals(store.getUserItem(a.uid, "localAvatarUrl"), sent.getStringExtra("localAvatarUrl"));
	}

	@Test
	public void avatarFromGalleryOrCameraIsCroppedUploadedAndStored() throws IOException {
		StandInServer.Account a = loggedIn("", "", false);
		PersonalCenterActivity centre = centre();
		ImageView photo = centre.findViewById(R.id.uac_personal_center_photo);
		Drawable shown = photo.getDrawable();

		click(centre, R.id.uac_personal_center_photo);
		// Item 1 opens the gallery pick, which then goes on to the crop screen.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		answer(centre, Intent.ACTION_PICK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		answer(centre, "com.android.camera.action.CROP", cropped());
		assertAvatar(a, 1);
		// The centre's photo view now shows a different drawable.
		assertNotSame(shown, photo.getDrawable());

		PersonalCenterActivity again = centre();
		click(again, R.id.uac_personal_center_personalinfo_layout);
		PersonInfoActivity info = open(again, PersonInfoActivity.class);
		click(info, R.id.uac_personal_center_photo);
		// The media provider must exist before the camera item is chosen, because the app asks it
		// for the file the camera is to write.
		Robolectric.setupContentProvider(MediaStandIn.class, "media");
		// Item 0 opens the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes a few bytes to the path the provider recorded for the uri in EXTRA_OUTPUT, so the
		// captured file exists when the result arrives.
		try (FileOutputStream out = new FileOutputStream(MediaStandIn.FILES.get((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)))) {
			out.write(new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9 });
		}
		// The camera answers with no data; the app works from the file it named.
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		answer(info, "com.android.camera.action.CROP", cropped());
		assertAvatar(a, 2);

		// The same flow with the account's sessions expired on the server must end in the failure
		// toast.
		server.expireSids(a.uid);
		PersonalCenterActivity expired = centre();
		click(expired, R.id.uac_personal_center_photo);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		answer(expired, Intent.ACTION_PICK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
		answer(expired, "com.android.camera.action.CROP", cropped());
		Host.waitFor(() -> "Could not change the photo".equals(toast()));
	}

	private static void confirmEdit(PersonInfoActivity info, int row, String value) {
		// Taps the row, fills the dialog's edit box, confirms, and waits until the dialog has
		// closed.
		click(info, row);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.uac_dialog_edit)).setText(value);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		Host.waitFor(() -> !dialog.isShowing());
	}

	@Test
	public void personInfoChangesNicknameSexBirthdayAndCompany() {
		StandInServer.Account a = loggedIn("", "", false);
		a.fullName = "Ada Lovelace";
		// Sex "2" shows as Female and "1" as Male, as the checks below bear out.
		a.sex = "2";
		PersonalCenterActivity centre = centre();
		click(centre, R.id.uac_personal_center_personalinfo_layout);
		Intent start = started(centre, PersonInfoActivity.class);
		// Each step reopens the screen from the same start intent, because a screen drops a tap
		// within a second of the last one.
		PersonInfoActivity info = reopen(start);
		assertEquals("Ada Lovelace", text(info, R.id.uac_personal_info_realname_value));
		assertEquals("Female", text(info, R.id.uac_personal_info_gender_value));

		confirmEdit(info, R.id.uac_personal_info_username_layout, "Neo" + a.uid);
		assertEquals("Saved", toast());
		assertEquals("Neo" + a.uid, text(info, R.id.uac_personal_info_username_value));
		assertEquals("Neo" + a.uid, store.getUserItem(a.uid, "nickname"));
		assertEquals("Neo" + a.uid, a.nick);

		// OK without a tap keeps the stored choice; a tap on the first item changes it
		click(reopen(start), R.id.uac_personal_info_gender_layout);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// Both the server's account and the store keep "2".
		Host.waitFor(() -> "2".equals(a.sex) && "2".equals(store.getUserItem(a.uid, "sex")));
		PersonInfoActivity gender = reopen(start);
		click(gender, R.id.uac_personal_info_gender_layout);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		Host.waitFor(() -> "Male".equals(text(gender, R.id.uac_personal_info_gender_value)));
		assertEquals("1", store.getUserItem(a.uid, "sex"));
		assertEquals("1", a.sex);

		// with no birthday stored the picker opens on today
		PersonInfoActivity birthday = reopen(start);
		click(birthday, R.id.uac_personal_info_birthday_layout);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(Calendar.getInstance().get(Calendar.MONTH), picker.getDatePicker().getMonth());
		// DatePicker months start at 0, so 6 is July and the stored text "1990-7-5" has no zero
		// padding.
		picker.updateDate(1990, 6, 5);
		press(picker, DialogInterface.BUTTON_POSITIVE);
		Host.waitFor(() -> "1990-7-5".equals(text(birthday, R.id.uac_personal_info_birthday_value)));
		assertEquals("1990-7-5", store.getUserItem(a.uid, "birthday"));
		assertEquals("1990-7-5", a.birthday);

		PersonInfoActivity company = reopen(start);
		confirmEdit(company, R.id.uac_personal_info_company_layout, "Acme");
		assertEquals("Acme", text(company, R.id.uac_personal_info_company_value));
		assertEquals("Acme", store.getUserItem(a.uid, "company"));
		assertEquals("Acme", a.company);

		// each change is shown again when the screen is opened anew
		PersonInfoActivity shown = reopen(start);
		assertEquals("Neo" + a.uid, text(shown, R.id.uac_personal_info_username_value));
		assertEquals("Male", text(shown, R.id.uac_personal_info_gender_value));
		assertEquals("1990-7-5", text(shown, R.id.uac_personal_info_birthday_value));
		assertEquals("Acme", text(shown, R.id.uac_personal_info_company_value));
	}

	/** The person info screen opened again from the centre's intent. */
	private static PersonInfoActivity reopen(Intent start) {
		return Robolectric.buildActivity(PersonInfoActivity.class, start).setup().get();
	}

	@Test
	public void personInfoWithoutCachedProfileStillSavesAField() {
		// A temporary account: the centre caches no profile for it, and person info says so in a
		// toast but still saves a field.
		StandInServer.Account a = loggedIn("", "", true);
		PersonalCenterActivity centre = centre();
		assertNull(store.getUserInfo(a.uid));
		click(centre, R.id.uac_personal_center_personalinfo_layout);
		PersonInfoActivity info = open(centre, PersonInfoActivity.class);
		assertEquals("Could not load your profile", toast());
		confirmEdit(info, R.id.uac_personal_info_company_layout, "Temp Ltd");
		assertEquals("Temp Ltd", text(info, R.id.uac_personal_info_company_value));
		assertEquals("Temp Ltd", a.company);
	}

	@Test
	public void passwordChangeRefusesShortOrDifferentPasswords() {
		StandInServer.Account a = loggedIn("", "", false);
		PersonalCenterActivity centre = centre();
		click(centre, R.id.uac_personal_center_pwdmanage_layout);
		PwdManageActivity pwd = open(centre, PwdManageActivity.class);

		type(pwd, R.id.umgr_pwd_manage_oldpwd_edit, "secret1");
		// New and confirmed passwords match here, yet the short password is refused with the
		// mismatch message.
		type(pwd, R.id.umgr_pwd_manage_newpwd_edit, "abc");
		type(pwd, R.id.umgr_pwd_manage_confirmpwd_edit, "abc");
		click(pwd, R.id.uac_pwd_manage_confirm_btn);
		assertEquals("The passwords do not match", toast());
		type(pwd, R.id.umgr_pwd_manage_newpwd_edit, "newpass1");
		type(pwd, R.id.umgr_pwd_manage_confirmpwd_edit, "newpass2");
		click(pwd, R.id.uac_pwd_manage_confirm_btn);
		assertEquals("The passwords do not match", toast());
		// Neither refused attempt reached the server: the hash is still that of the old password.
		assertEquals(Md5Utils.md5("secret1"), a.hash);

		type(pwd, R.id.umgr_pwd_manage_confirmpwd_edit, "newpass1");
		click(pwd, R.id.uac_pwd_manage_confirm_btn);
		Host.waitFor(pwd::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(pwd).getResultCode());
		assertEquals("Password changed", toast());
		assertEquals(Md5Utils.md5("newpass1"), a.hash);
		// The stored login keeps the new password as typed.
		assertEquals("newpass1", store.getLoginInfo().getPassword());
	}

	private static Bundle record(ListView list, int i) {
		// Skips the header views; i counts data rows from 0.
		return (Bundle) list.getItemAtPosition(list.getHeaderViewsCount() + i);
	}

	@Test
	public void pointRecordsLoadMoreRefreshAndSayWhenEmpty() {
		StandInServer.Account a = loggedIn("", "", false);
		for (int i = 1; i <= 8; i++) {
			// Eight spent records; record i has amount i and a timestamp that grows with i.
			server.seedScore(a.uid, false, "x" + i + "-" + a.uid, "2024010112000" + i, "Shop", "item " + i, i);
		}
		PersonalCenterActivity centre = centre();
		click(centre, R.id.uac_personal_center_coolbean_layout);
		CoolBeanConsumeDetailActivity detail = open(centre, CoolBeanConsumeDetailActivity.class);
		ListView list = detail.findViewById(R.id.uac_tab_consume_list);

		// the first page; a pull down at the top puts a new record first
		Host.waitFor(() -> list.getAdapter().getCount() == 6 + list.getHeaderViewsCount() + list.getFooterViewsCount());
		server.seedScore(a.uid, false, "x9-" + a.uid, "20250101120000", "Shop", "item 9", 9);
		// Down at y 10, move to y 400, up: a pull down from the top, which reloads the first page
		// and brings the newer record in.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400, 0));
		Host.waitFor(() -> list.getAdapter().getCount() == 7 + list.getHeaderViewsCount() + list.getFooterViewsCount());
		assertEquals("【Shop】item 9", record(list, 0).getString("description"));
		// The timestamp is shown as year/month/day hour:minute and the description as the type in
		// brackets before the item.
		assertEquals("2025/01/01 12:00", record(list, 0).getString("newDate"));

		// the next page once the last row shows
		list.setSelection(list.getAdapter().getCount() - list.getFooterViewsCount() - 1);
		Host.waitFor(() -> {
			// Each check first advances the main looper by 50 ms, so the delayed page load can
			// run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return list.getAdapter().getCount() == 9 + list.getHeaderViewsCount() + list.getFooterViewsCount();
		});
		assertEquals("【Shop】item 8", record(list, 1).getString("description"));
		// Records run newest first: item 9 at 0, item 8 at 1, item 1 at 8.
		assertEquals("【Shop】item 1", record(list, 8).getString("description"));

		click(detail, R.id.uac_coolbean_income_tab_title);
		// The income tab has no records here.
		Host.waitFor(() -> "No points earned yet".equals(toast()));
	}

	@Test
	public void bindPhoneSendsCodeVerifiesAndBindsWithThePassword() {
		StandInServer.Account a = loggedIn("", "", false);
		PersonalCenterActivity centre = centre();
		click(centre, R.id.uac_personal_center_bindphone_layout);
		BindPhoneActivity bind = open(centre, BindPhoneActivity.class);

		// A five-digit number is refused on the device with a toast.
		type(bind, R.id.uac_bind_manage_bindphone_phonevalue, "12345");
		click(bind, R.id.uac_bind_manage_getauthcode_btn);
		assertEquals("Invalid phone number", toast());

		String phone = newPhone();
		type(bind, R.id.uac_bind_manage_bindphone_phonevalue, phone);
		click(bind, R.id.uac_bind_manage_getauthcode_btn);
		// Waits until the server has issued a code and the code button is no longer clickable.
		Host.waitFor(() -> server.latestSmsCode(phone) != null && !bind.findViewById(R.id.uac_bind_manage_getauthcode_btn).isClickable());
		// Delivers the issued code by SMS; the next line expects it in the code field.
		Host.deliverSms(phone);
		assertEquals(server.latestSmsCode(phone), text(bind, R.id.uac_bind_manage_authcode_value));
		click(bind, R.id.uac_bind_manage_ok_btn);
		Host.waitFor(bind::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
		// The result carries the bound phone under the key "phoneNume".
		assertEquals(phone, shadowOf(bind).getResultIntent().getStringExtra("phoneNume"));
		assertNull(server.latestSmsCode(phone)); // the code is used up by the last step (0919)
		assertEquals(phone, a.phone);

		// Handing the result back to the centre makes it show the new phone.
		returnTo(centre, bind);
		Host.waitFor(() -> phone.equals(text(centre, R.id.umgr_personal_center_bindphone_value)));
	}

	@Test
	public void bindMailRefusesABadAddressThenBinds() {
		StandInServer.Account a = loggedIn("", "", false);
		PersonalCenterActivity centre = centre();
		click(centre, R.id.uac_personal_center_bindmail_layout);
		BindMailActivity bind = open(centre, BindMailActivity.class);

		type(bind, R.id.uac_bind_manage_bind_mail_value, "not-an-address");
		click(bind, R.id.uac_bind_manage_bind_btn);
		assertEquals("Invalid e-mail address", toast());

		String mail = "m" + a.uid + "@example.com";
		type(bind, R.id.uac_bind_manage_bind_mail_value, mail);
		click(bind, R.id.uac_bind_manage_bind_btn);
		// Waits for the confirmation dialog that follows a successful bind.
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(mail + " is now bound to your account.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		Host.waitFor(bind::isFinishing);

		returnTo(centre, bind);
		Host.waitFor(() -> mail.equals(text(centre, R.id.umgr_personal_center_bindmail_value)));
		assertEquals(mail, a.email);
	}

	@Test
	public void bindSetPwdNamesWhatItBindsAndSaysWhyAPasswordFails() {
		loggedIn("", "", false);
		// bindType 1 asks for the password to bind the e-mail, 0 to bind the phone.
		BindSetPwdActivity mail = Host.open(BindSetPwdActivity.class, new Intent().putExtra("bindType", 1));
		assertEquals("Enter your password to bind your email", text(mail, R.id.uac_bind_manage_enterpwd_prompt));
		BindSetPwdActivity bind = Host.open(BindSetPwdActivity.class, new Intent().putExtra("bindType", 0));
		assertEquals("Enter your password to bind your phone", text(bind, R.id.uac_bind_manage_enterpwd_prompt));

		type(bind, R.id.uac_bind_manage_enterpwd_edit, "abc");
		click(bind, R.id.uac_bind_manage_enter_pwd_next_btn);
		// A three-letter password is refused on the device with the umgr_error_illigel_pwd
		// message.
		assertEquals(app.getString(R.string.umgr_error_illigel_pwd), toast());
		type(bind, R.id.uac_bind_manage_enterpwd_edit, "wrong12");
		click(bind, R.id.uac_bind_manage_enter_pwd_next_btn);
		// A well-formed but wrong password reaches the server, and the toast is the message
		// RcodeMessages gives for code 1103.
		Host.waitFor(() -> RcodeMessages.getMessage(app, 1103).equals(toast()));
		type(bind, R.id.uac_bind_manage_enterpwd_edit, "secret1");
		click(bind, R.id.uac_bind_manage_enter_pwd_next_btn);
		Host.waitFor(bind::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
	}
}
