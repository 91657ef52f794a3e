/*
 * Drives the game assistant under Robolectric: a small float icon and a big float window added
 * through the WindowManager, and GameAssistContentActivity screens started from the big window's
 * rows. setUp connects the SSO service before taking GameAssistApi from an AccountSdk for app
 * 123456, and tearDown pauses it so windows are removed after each test. Tests seed accounts on
 * the server, log in through Host.login, tap the icon with synthetic touch events, wait until the
 * big window holds its session (its reflected "password" field), then tap a row and open the
 * activity from the intent it started. Screens are driven by typing and clicking view ids and
 * checked through toasts, texts, stored login info and server state.
 */
package com.zalrelor.uac.android.gameassist;

import static com.zalrelor.uac.android.Host.click;
import static com.zalrelor.uac.android.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.zalrelor.uac.android.Host;
import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.api.AccountSdk;
import com.zalrelor.uac.android.api.comm.AssistActivity;
import com.zalrelor.uac.android.api.gameassist.FloatWindowBigView;
import com.zalrelor.uac.android.api.gameassist.FloatWindowSmallView;
import com.zalrelor.uac.android.api.gameassist.GameAssistApi;
import com.zalrelor.uac.android.api.gameassist.GameAssistContentActivity;
import com.zalrelor.uac.android.common.login.LoginInfo;
import com.zalrelor.uac.android.common.login.SettingsPersistence;
import com.zalrelor.uac.android.view.RcodeMessages;
import com.zalrelor.uac.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The game assistant: the float windows over the session the SSO service gives, and
 * GameAssistContentActivity opened from the big window's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class GameAssistTest {
	/**
	 * Static and shared by all tests, starting from nanoTime mod 10000000 and rising with each
	 * name and phone, so accounts in one run never repeat.
	 */
	private static long seq = System.nanoTime() % 10000000;
	private Application app;
	private StandInServer server;
	private GameAssistApi assist;

	@Before
	public void setUp() throws Exception {
		Host.freshApp();
		server = Host.server();
		app = RuntimeEnvironment.getApplication();
		// The SSO service is connected before the assistant is obtained; the big window's session
		// comes over it.
		Host.connectSso();
		assist = AccountSdk.getInstance(app, "123456", "abcdef").getGameAssist();
	}

	@After
	public void tearDown() {
		// Pausing removes the windows, as iconShowsAtStoredPlaceTucksAndComesBack checks, so no
		// float window outlives a test.
		assist.pause();
	}

	@Test
	public void iconShowsAtStoredPlaceTucksAndComesBack() {
		// Stored as LAST_LOCATION_X and LAST_LOCATION_Y; showing the icon places it at x 30, y
		// 400.
		assist.saveLastLocation(30, 400);
		// Transparency is clamped to 0..1: 2.5 reads back 1.0, -1 reads back 0.0, and 0.5 is
		// stored as 127 in SMALL_FLOAT_TRANSPARENCY (0.5 × 255 = 127.5, kept as 127).
		assist.setTransparency(2.5);
		assertEquals(1.0, assist.getTransparency(), 0);
		assist.setTransparency(-1);
		assertEquals(0.0, assist.getTransparency(), 0);
		assist.setTransparency(0.5);
		SharedPreferences prefs = app.getSharedPreferences("CP_GAMEASSIST", Context.MODE_PRIVATE);
		assertEquals(127, prefs.getInt("SMALL_FLOAT_TRANSPARENCY", -1));
		assertEquals(400, prefs.getInt("LAST_LOCATION_Y", -1));

		assist.setShowAssist(true);
		// The icon is always the first window added.
		FloatWindowSmallView icon = (FloatWindowSmallView) windows().get(0);
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) icon.getLayoutParams();
		assertEquals(WindowManager.LayoutParams.TYPE_PHONE, lp.type);
		assertEquals(30, lp.x);
		assertEquals(400, lp.y);
		Host.waitFor(() -> lp.x == 0); // the refresh timer tucks the untouched icon against the left edge, half see-through
		// The tucked icon's background alpha is the stored 127, allowing a difference of 1.
		assertEquals(127, icon.findViewById(R.id.uac_gameassist_small_iv).getBackground().getAlpha(), 1);

		// Hiding, pausing, showing and resuming each add or remove the icon, checked through the
		// window count.
		assist.setShowAssist(false);
		assertEquals(0, windows().size());
		assist.setShowAssist(true);
		assertEquals(1, windows().size());
		assist.pause();
		assertEquals(0, windows().size());
		assist.resume();
		assertEquals(1, windows().size());
	}

	@Test
	public void dragMovesIconAndTapOpensBigWindowWithSession() {
		login(account("", false));
		assist.setShowAssist(true);
		FloatWindowSmallView icon = (FloatWindowSmallView) windows().get(0);
		touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
		// The move is 200 across from the down point, so lp.x goes from 0 to 200 and is saved; y
		// is only checked against what was stored.
		touch(icon, MotionEvent.ACTION_MOVE, 210, 610);
		touch(icon, MotionEvent.ACTION_UP, 210, 610);
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) icon.getLayoutParams();
		assertEquals(200, lp.x);
		SharedPreferences prefs = app.getSharedPreferences("CP_GAMEASSIST", Context.MODE_PRIVATE);
		assertEquals(200, prefs.getInt("LAST_LOCATION_X", -1));
		assertEquals(lp.y, prefs.getInt("LAST_LOCATION_Y", -1));
		// A drag does not open the big window: only the icon is shown.
		assertEquals(1, windows().size());

		FloatWindowBigView big = openBigWindow();
		int flags = ((WindowManager.LayoutParams) big.getLayoutParams()).flags;
		// The big window is added not focusable.
		assertEquals(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}

	@Test
	public void forumRowOpensForumPage() {
		StandInServer.Account a = account("", false);
		login(a);
		openBigWindow().findViewById(R.id.forum_ly).performClick();
		// After the forum row click a single window remains.
		assertEquals(1, windows().size());
		Intent forum = shadowOf(app).getNextStartedActivity();
		// The intent carries requestCode 115; AssistActivity started from it loads the forum page
		// built from app id 123456 and the account's uid into its WebView.
		assertEquals(115, forum.getIntExtra("requestCode", 0));
		AssistActivity page = Host.open(AssistActivity.class, forum);
		WebView web = find(page.getWindow().getDecorView(), WebView.class);
		assertEquals("http://openapi.service.example/oauth2/gamebbs?appid=123456&uid=" + a.uid, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void infoRowShowsAccountPhoneAndHeadIcon() {
		StandInServer.Account a = account(phone(), false);
		a.icon = "http://file.upload.example/logo/123456.png";
		login(a);
		GameAssistContentActivity screen = openRow(R.id.info_ly);
		Host.waitFor(() -> headIconShown(screen));
		assertEquals(text("umgr_gameassist_me"), Host.text(screen, R.id.uac_gameassist_head_left_tv));
		assertEquals(text("umgr_gameassist_user", a.name), Host.text(screen, R.id.uac_gameassist_info_tv1));
		assertEquals(text("umgr_gameassist_binded_phone", a.phone), Host.text(screen, R.id.uac_gameassist_info_tv2));
	}

	@Test
	public void infoRowWithoutSessionOrNetworkSaysSo() {
		assist.setShowAssist(true);
		// With no login the window opens without waiting for a session; the info row then toasts
		// the unlogged-in message and starts no activity.
		openBigWindowNow().findViewById(R.id.info_ly).performClick();
		Host.idle();
		assertEquals(text("umgr_rcode_user_unlogined"), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		// Removes both windows so openBigWindow below starts again with the icon at index 0.
		assist.pause();

		login(account(phone(), false));
		FloatWindowBigView big = openBigWindow();
		// The network is turned off only after the session arrived, so the row still starts the
		// screen, which toasts the network error and finishes.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		big.findViewById(R.id.info_ly).performClick();
		GameAssistContentActivity screen = Host.open(GameAssistContentActivity.class, shadowOf(app).getNextStartedActivity());
		assertEquals(text("umgr_gameassist_net_error"), ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void passwordRowChangesPasswordAndRefusesShortOne() {
		StandInServer.Account a = account(phone(), false);
		login(a);
		GameAssistContentActivity screen = openRow(R.id.changepwd_ly);
		// The second field's visibility marks the change-password view as ready.
		Host.waitFor(() -> screen.findViewById(R.id.uac_gameassist_content_ly2_et).getVisibility() == View.VISIBLE);
		type(screen, R.id.uac_gameassist_content_ly1_et, "secret1");
		// A new password of "abc" is refused on the screen with the illegal-password toast and the
		// screen stays open.
		type(screen, R.id.uac_gameassist_content_ly2_et, "abc");
		click(screen, R.id.uac_gameassist_content_ly4_yes_bn);
		assertEquals(text("umgr_error_illigel_pwd"), ShadowToast.getTextOfLatestToast());

		type(screen, R.id.uac_gameassist_content_ly2_et, "newpass1");
		click(screen, R.id.uac_gameassist_content_ly4_yes_bn);
		Host.waitFor(screen::isFinishing);
		assertEquals(text("umgr_rcode_modify_pwd_success"), ShadowToast.getTextOfLatestToast());
		// The stored login info takes the new password, and logging in with it confirms the server
		// changed too.
		assertEquals("newpass1", SettingsPersistence.getInstance(app).getLoginInfo().getPassword());
		login(a.name, "newpass1");

		// view 1's Back leaves
		GameAssistContentActivity again = Host.open(GameAssistContentActivity.class, screen.getIntent());
		// Reopening from the same intent gives view 1 again, where No finishes the screen.
		Host.waitFor(() -> again.findViewById(R.id.uac_gameassist_content_ly2_et).getVisibility() == View.VISIBLE);
		click(again, R.id.uac_gameassist_content_ly4_no_bn);
		assertTrue(again.isFinishing());
	}

	@Test
	public void temporaryAccountBindsPhoneSetsPasswordAndLogsIn() {
		// A temporary account named "CT" plus eight digits, with no phone or email.
		StandInServer.Account a = server.seedAccount("CT" + (20000000 + seq++), "temp01", "", "", true);
		login(a.name, "temp01");
		GameAssistContentActivity screen = openRow(R.id.info_ly);
		// For a temporary account the info row opens the bind-phone view.
		assertEquals(text("umgr_gameassist_bindphone"), Host.text(screen, R.id.uac_gameassist_head_left_tv));
		type(screen, R.id.uac_gameassist_content_ly1_et, "12345");
		click(screen, R.id.uac_gameassist_content_ly4_yes_bn);
		// "12345" is refused with the message for code 5000.
		assertEquals(RcodeMessages.getMessage(app, 5000), ShadowToast.getTextOfLatestToast());

		String phone = phone();
		type(screen, R.id.uac_gameassist_content_ly1_et, phone);
		click(screen, R.id.uac_gameassist_content_ly3_bn);
		// Waits until the server issued a code; Host.deliverSms then has it filled into the code
		// field.
		Host.waitFor(() -> server.latestSmsCode(phone) != null);
		Host.deliverSms(phone);
		Host.waitFor(() -> server.latestSmsCode(phone).equals(Host.text(screen, R.id.uac_gameassist_content_ly3_et)));
		String code = Host.text(screen, R.id.uac_gameassist_content_ly3_et);
		// Types a code certain to differ from the real one: "111111" if the real one is "000000",
		// otherwise "000000".
		type(screen, R.id.uac_gameassist_content_ly3_et, code.equals("000000") ? "111111" : "000000");
		// Cleared so the latest toast waited on below can only come from this click.
		ShadowToast.reset();
		click(screen, R.id.uac_gameassist_content_ly4_yes_bn); // a wrong code says why and stays
		Host.waitFor(() -> RcodeMessages.getMessage(app, 1133).equals(ShadowToast.getTextOfLatestToast()));
		// After the 1133 message the screen stays on the bind-phone view.
		assertEquals(text("umgr_gameassist_bindphone"), Host.text(screen, R.id.uac_gameassist_head_left_tv));
		type(screen, R.id.uac_gameassist_content_ly3_et, code);
		click(screen, R.id.uac_gameassist_content_ly4_yes_bn);
		// The right code moves on to the set-new-password view.
		Host.waitFor(() -> text("umgr_gameassist_setnewpwd").equals(Host.text(screen, R.id.uac_gameassist_head_left_tv)));
		type(screen, R.id.uac_gameassist_content_ly1_et, "formal1");
		click(screen, R.id.uac_gameassist_content_ly4_yes_bn);
		Host.waitFor(screen::isFinishing);
		// The account is no longer temporary and has the phone bound; the stored login is kept
		// under the phone with the same uid.
		assertFalse(a.temporary);
		assertEquals(phone, a.phone);
		LoginInfo stored = SettingsPersistence.getInstance(app).getLoginInfo();
		assertEquals(phone, stored.getUser());
		assertEquals(a.uid, stored.getUid());
	}

	@Test
	public void findPasswordSendsCodeAndResetsByIt() {
		StandInServer.Account a = account(phone(), false);
		a.nick = "Nick " + a.name; // the screen keeps the nickname, the code goes to the typed phone
		login(a);
		GameAssistContentActivity screen = openRow(R.id.changepwd_ly);
		Host.waitFor(() -> screen.findViewById(R.id.uac_gameassist_content_ly2_et).getVisibility() == View.VISIBLE);
		type(screen, R.id.uac_gameassist_content_ly1_et, "old-typed");
		type(screen, R.id.uac_gameassist_content_ly2_et, "new-typed");
		click(screen, R.id.uac_gameassist_content_ly1_tv_right); // "Forgot?" opens view 3, whose Back restores view 1
		assertEquals(text("umgr_gameassist_phone_check"), Host.text(screen, R.id.uac_gameassist_head_left_tv));
		click(screen, R.id.uac_gameassist_content_ly4_no_bn);
		assertEquals("old-typed", Host.text(screen, R.id.uac_gameassist_content_ly1_et));
		assertEquals("new-typed", Host.text(screen, R.id.uac_gameassist_content_ly2_et));
		click(screen, R.id.uac_gameassist_content_ly1_tv_right);
		type(screen, R.id.uac_gameassist_content_ly1_et, "nobody");
		// "nobody" is refused with the illegal-username toast.
		click(screen, R.id.uac_gameassist_content_ly3_bn);
		Host.idle();
		assertEquals(text("umgr_error_illigel_username"), ShadowToast.getTextOfLatestToast());

		type(screen, R.id.uac_gameassist_content_ly1_et, a.phone);
		click(screen, R.id.uac_gameassist_content_ly3_bn);
		Host.waitFor(() -> server.latestSmsCode(a.phone) != null);
		// After sending, the button shows the countdown formatted with 60.
		Host.waitFor(() -> Host.text(screen, R.id.uac_gameassist_content_ly3_bn).equals(text("umgr_countdown_format", 60)));
		Host.deliverSms(a.phone);
		Host.waitFor(() -> server.latestSmsCode(a.phone).equals(Host.text(screen, R.id.uac_gameassist_content_ly3_et)));
		click(screen, R.id.uac_gameassist_content_ly4_yes_bn);
		// With the delivered code, Yes moves on to the set-new-password view.
		assertEquals(text("umgr_gameassist_setnewpwd"), Host.text(screen, R.id.uac_gameassist_head_left_tv));
		type(screen, R.id.uac_gameassist_content_ly1_et, "reset01");
		click(screen, R.id.uac_gameassist_content_ly4_yes_bn);
		Host.waitFor(screen::isFinishing);
		assertEquals(text("umgr_rcode_password_modification_succeed"), ShadowToast.getTextOfLatestToast());
		// Logging in with the reset password confirms the server took it.
		login(a.name, "reset01");
	}

	@Test
	public void userInfoOnlyButtonAsksTheServerToBindTheEmptyNumber() {
		login(account(phone(), false));
		GameAssistContentActivity screen = openRow(R.id.info_ly);
		Host.waitFor(() -> screen.findViewById(R.id.uac_gameassist_info_body).getVisibility() == View.VISIBLE);
		click(screen, R.id.uac_gameassist_content_ly4_only_bn);
		// The info view's only button ends with the message for code 1128.
		Host.waitFor(() -> RcodeMessages.getMessage(app, 1128).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void changeUserLogsOutAndResumesTheGamesListeners() {
		// An array so the lambda can count; logging out calls the listener exactly once.
		int[] resumed = { 0 };
		assist.addListener(() -> resumed[0]++);
		StandInServer.Account a = account(phone(), false);
		a.icon = "http://file.upload.example/logo/123456.png";
		login(a);
		GameAssistContentActivity screen = openRow(R.id.info_ly);
		Host.waitFor(() -> headIconShown(screen));
		// The head's right text logs out: the screen finishes, the logout toast shows and the
		// stored login info becomes null.
		click(screen, R.id.uac_gameassist_head_right_tv);
		Host.waitFor(screen::isFinishing);
		assertEquals(text("uac_logout_succeed"), ShadowToast.getTextOfLatestToast());
		assertEquals(1, resumed[0]);
		assertNull(SettingsPersistence.getInstance(app).getLoginInfo());
	}

	// ---- helpers ----

	private StandInServer.Account account(String phone, boolean temporary) {
		// Every account gets "secret1", which login(Account) relies on; the name is "ga" plus the
		// sequence.
		return server.seedAccount("ga" + (seq++), "secret1", phone, "", temporary);
	}

	private static String phone() {
		// seq++ % 90000000 binds before the addition, so the suffix always lies in
		// 10000000..99999999; seq 42 gives "13910000042".
		return "139" + (10000000 + seq++ % 90000000);
	}

	private void login(StandInServer.Account a) {
		login(a.name, "secret1");
	}

	/** Logs in through the project's LoginAgent, stored as the app stores a login. */
	private void login(String name, String password) {
		// Host.login returns 0 on success; app id 123456 matches the assistant's SDK.
		assertEquals(0, Host.login(SettingsPersistence.getInstance(app), name, password, "123456"));
	}

	/** Shows the icon and taps it; the big window is there at once, its session comes over SSO. */
	private FloatWindowBigView openBigWindowNow() {
		assist.setShowAssist(true);
		FloatWindowSmallView icon = (FloatWindowSmallView) windows().get(0);
		touch(icon, MotionEvent.ACTION_DOWN, 5, 5);
		// Down and up at one point with no move count as a tap, which adds the big window as the
		// second window.
		touch(icon, MotionEvent.ACTION_UP, 5, 5);
		return (FloatWindowBigView) windows().get(1);
	}

	private FloatWindowBigView openBigWindow() {
		FloatWindowBigView big = openBigWindowNow();
		// Reads the big window's private "password" field by reflection until it is set, taken
		// here as the session having arrived.
		Host.waitFor(() -> field(big, "password") != null);
		return big;
	}

	/** Taps a row of the big window and starts the screen from the intent it sent. */
	private GameAssistContentActivity openRow(int row) {
		openBigWindow().findViewById(row).performClick();
		GameAssistContentActivity screen = Host.open(GameAssistContentActivity.class, shadowOf(app).getNextStartedActivity());
		// Lets work the screen posted while starting run before the test inspects it.
		Host.idle();
		return screen;
	}

	/** The head icon the stand-in serves (a 16-pixel PNG) replaced the default logo. */
	private static boolean headIconShown(Activity a) {
		android.graphics.drawable.Drawable d = ((ImageView) a.findViewById(R.id.uac_gameassist_info_iv)).getDrawable();
		// False while the ImageView holds anything but a BitmapDrawable 16 pixels wide.
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 16;
	}

	/** A string the app loads by name, formatted with the arguments. */
	private String text(String name, Object... args) {
		// Resolves the string id by name in the app's package, then formats it;
		// "umgr_countdown_format" with 60 gives the countdown label.
		return String.format(app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName())), args);
	}

	private static void touch(View v, int action, float x, float y) {
		// Down time, event time and meta state are 0; the event is recycled once dispatched.
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private static String field(Object o, String name) {
		try {
			// getDeclaredField looks only at the runtime class, not superclasses; any reflective
			// failure becomes an AssertionError so the test fails.
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (String) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static <T> T find(View v, Class<T> type) {
		// Depth-first, parent before children; returns the first match, or null when none, and for
		// a non-ViewGroup the loop condition ends at once.
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private List<View> windows() {
		// The shadow lists the views added through the WindowManager in the order added: icon
		// first, big window second.
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		return wm.getViews();
	}
}
