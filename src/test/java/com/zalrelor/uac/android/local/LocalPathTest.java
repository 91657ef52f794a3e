package com.zalrelor.uac.android.local;

import static com.zalrelor.uac.android.Host.finished;
import static com.zalrelor.uac.android.Host.started;
import static com.zalrelor.uac.android.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrelor.uac.android.Host;
import com.zalrelor.uac.android.Host.Got;
import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.api.AccountSdk;
import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.account.AccountInfo;
import com.zalrelor.uac.android.api.account.AsyncResult;
import com.zalrelor.uac.android.api.account.Session;
import com.zalrelor.uac.android.api.comm.AssistActivity;
import com.zalrelor.uac.android.api.comm.AuthenticateActivity;
import com.zalrelor.uac.android.api.comm.LoginActivity;
import com.zalrelor.uac.android.api.comm.OAuth2Activity;
import com.zalrelor.uac.android.api.session.UacClient;
import com.zalrelor.uac.android.common.login.LoginInfo;
import com.zalrelor.uac.android.common.login.SettingsPersistence;
import com.zalrelor.uac.android.common.ws2.LoginAgent;
import com.zalrelor.uac.stub.StandInServer.Account;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The SDK in an app on a phone without the provider app (G3): AccountSdk takes the in-process path
 * through LocalClient and the SDK's own screens. The tests play the host: the provider looks absent
 * (the app's own package is older than the SDK asks for), and a web page's redirect is handed to the
 * WebView client.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPathTest {
	/**
	 * APP and KEY are the app id and key most tests give AccountSdk, which is why the expected
	 * URLs contain appid=123456&appkey=abcdef. PWD is the password every account seeded by
	 * account() gets, so tests can log in without tracking it.
	 */
	private static final String APP = "123456", KEY = "abcdef", PWD = "secret1";
	/**
	 * Suffix counter for seeded account names, so each account() call in the run gets a distinct
	 * name (CCloc1, CCloc2, ...).
	 */
	private static final AtomicInteger names = new AtomicInteger();

	private Application app;

	@Before
	public void setUp() {
		Host.freshApp();
		Host.server();
		app = RuntimeEnvironment.getApplication();
		// Writes versionCode 14 into Robolectric's package info for the app's own package. It runs
		// before any test creates an AccountSdk, so every SDK instance in these tests sees that
		// version.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 14;
	}

	@Test
	public void loginPageGivesTokenBundleAndFillsToken() {
		AccountSdk sdk = AccountSdk.getInstance(app, APP, KEY);
		Got cb = new Got();
		// The returned AsyncResult stays unfinished until the page redirect is handled; cb gets
		// the same Bundle.
		AsyncResult<Bundle> r = sdk.login(app, "all", cb);
		AssistActivity page = page();
		// Checked by prefix only, because more query parameters follow callback=auth.
		assertTrue(url(page), url(page).startsWith("http://passport.service.example/wap/login?response_type=token&appid=123456&appkey=abcdef&callback=auth"));
		Account acc = account();
		// mintToken returns a pair: index 0 is the access token and index 1 the refresh token,
		// which is the order the redirect query uses.
		String[] t = Host.server().mintToken(APP, acc.uid, "");
		// Taken before the redirect so the expiry can be bounded from both sides below.
		long before = System.currentTimeMillis();
		// ownid and src_hash come back in the Bundle as thirdId and src_hash; loginType is wap on
		// this page path.
		redirect(page, "openid=" + acc.uid + "&access_token=" + t[0] + "&refresh_token=" + t[1] + "&expires_in=7200000&ownid=77&src_hash=ab12");
		Bundle b = (Bundle) cb.result;
		assertEquals(APP, b.getString("appId"));
		assertEquals(acc.uid, b.getString("openId"));
		assertEquals(t[0], b.getString("accessToken"));
		assertEquals(t[1], b.getString("refreshToken"));
		assertEquals("77", b.getString("thirdId"));
		assertEquals("ab12", b.getString("src_hash"));
		assertEquals("wap", b.getString("loginType"));
		long expiry = b.getLong("expireTimeMillis");
		// expires_in is treated as milliseconds added to the clock when the redirect is parsed.
		// For example, with before = 1000 and the check running at 1050, expiry must lie in
		// [7201000, 7201050].
		assertTrue(expiry >= before + 7200000 && expiry <= System.currentTimeMillis() + 7200000);
		// Besides the callback Bundle, the SDK's own stored token is filled from the redirect.
		assertEquals(t[0], sdk.getToken().getAccessToken());
		assertEquals(acc.uid, sdk.getToken().getOpenId());
		assertTrue(page.isFinishing());
		assertTrue(r.isFinished() && r.isSucceeded());
	}

	@Test
	public void loginPageBackCancelsAndErrorcodeEndsWaitingFuture() {
		AccountSdk sdk = AccountSdk.getInstance(app, APP, KEY);
		Got cb = new Got();
		AsyncResult<Bundle> r = sdk.login(app, "all", cb);
		// Back on the login page cancels: the callback completes, and the AsyncResult finishes
		// without success.
		page().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(cb.completed);
		assertTrue(r.isFinished() && !r.isSucceeded());

		// The demo's login button: a worker thread waits on getResult().
		AtomicReference<ErrInfo> waited = new AtomicReference<>();
		// A second login with a null callback; getResult() blocks this worker until the page's
		// redirect ends the request, and the error is then read from the same AsyncResult.
		new Thread(() -> {
			AsyncResult<Bundle> f = sdk.login(app, "all", null);
			f.getResult();
			waited.set(f.getError());
		}).start();
		// page() builds the AssistActivity this worker's login started, and the errorcode in the
		// query becomes the ErrInfo code.
		redirect(page(), "errorcode=2009");
		Host.waitFor(() -> waited.get() != null);
		assertEquals(2009, waited.get().getCode());
		// A failed login leaves the SDK with no access token.
		assertNull(sdk.getToken().getAccessToken());
	}

	@Test
	public void authCodeLogsInOnScreenAsksConsentThenGivesCode() {
		// An app id from 1020000 on: consent gets its token by code and key (0901, 0903).
		Host.server().seedApp("1030002", "k1030002", "Shop", "getuserinfo", 1);
		AccountSdk sdk = AccountSdk.getInstance(app, "1030002", "k1030002");
		Got cb = new Got();
		sdk.getAuthCode(app, "", null, cb);
		// With no stored login, getAuthCode starts the native LoginActivity rather than a web
		// page.
		Intent login = started(LoginActivity.class);
		Account acc = account();
		// Each attempt builds a fresh LoginActivity from the same intent. Unknown user "bob" shows
		// the text for rcode 5000, and the known account with password "12345" shows the text for
		// rcode 5002.
		assertEquals(message(5000), attempt(Robolectric.buildActivity(LoginActivity.class, login).setup().get(), "bob", PWD));
		assertEquals(message(5002), attempt(Robolectric.buildActivity(LoginActivity.class, login).setup().get(), acc.name, "12345"));
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		attempt(screen, acc.name, PWD);
		// The successful login ends the screen asynchronously, hence waiting rather than checking
		// at once.
		Host.waitFor(screen::isFinishing);

		// After login, the same request goes on to the consent screen.
		Intent ask = started(OAuth2Activity.class);
		// "Switch user" goes back to the login screen, filled in with the stored account.
		OAuth2Activity other = Robolectric.buildActivity(OAuth2Activity.class, ask).setup().get();
		other.findViewById(R.id.umgr_auth_switch_user).performClick();
		assertEquals(acc.name, started(LoginActivity.class).getStringExtra("username"));
		// Switching user does not end the request, so the callback is still open.
		assertFalse(cb.done());

		// A second consent screen from the same intent; it loads the app name asynchronously, so
		// the test waits for "Shop" before reading the prompt.
		OAuth2Activity consent = Robolectric.buildActivity(OAuth2Activity.class, ask).setup().get();
		Host.waitFor(() -> "Shop".equals(text(consent, R.id.umgr_auth_3th_name)));
		assertEquals("Allow Shop to use your account", text(consent, R.id.umgr_auth_prompt_allow));
		consent.findViewById(R.id.umgr_auth_btn_auth).performClick();
		Host.waitFor(cb::done);
		assertCode(cb);

		// Now the app is authorised: the next code comes without a screen.
		Got again = new Got();
		sdk.getAuthCode(app, "", null, again);
		Host.waitFor(again::done);
		assertCode(again);
		// Each call mints a new code, so two codes never match here.
		assertNotEquals(cb.result, again.result);
		// Nothing was started: the authorised app gets its code with no screen.
		assertNull(shadowOf(app).peekNextStartedActivity());
	}

	@Test
	public void switchAccountPageGivesCode() {
		AccountSdk sdk = AccountSdk.getInstance(app, APP, KEY);
		Got cb = new Got();
		sdk.getAuthCodeBySwitchAccount(app, "", null, cb);
		AssistActivity page = page();
		// response_type=code instead of token, and switch=1 marks the switch-account variant of
		// the login page.
		assertTrue(url(page), url(page).startsWith("http://passport.service.example/wap/login?response_type=code&appid=123456&appkey=abcdef&callback="));
		assertTrue(url(page).contains("&switch=1&"));
		String code = Host.server().mintAuthCode(APP, account().uid, "");
		// rtncode=0 with an authcode ends the request, and the callback result is that code
		// string.
		redirect(page, "rtncode=0&authcode=" + code);
		assertEquals(code, cb.result);
	}

	@Test
	public void refreshTokenRenewsTokenAndFallsBackToLoginWhenRefused() {
		AccountSdk sdk = AccountSdk.getInstance(app, APP, KEY);
		// Log in first so there is an access and refresh token to renew.
		String[] t = loginByPage(sdk, account());
		Got cb = new Got();
		sdk.refreshToken(app, cb);
		Host.waitFor(cb::done);
		Bundle b = (Bundle) cb.result;
		// Both tokens are replaced, and the SDK stores the new access token.
		assertNotEquals(t[0], b.getString("accessToken"));
		assertNotEquals(t[1], b.getString("refreshToken"));
		assertEquals(b.getString("accessToken"), sdk.getToken().getAccessToken());
		// The 7000000 threshold leaves slack below the 7200000 lifetime for time spent in the
		// test.
		assertTrue(sdk.getToken().getExpireTimeMillis() > System.currentTimeMillis() + 7000000);

		// A token with no refresh token is refused by the server; the SDK opens the login page.
		Host.server().seedApp("1030005", "k1030005", "Other", "getuserinfo", 1);
		// A second instance for another app id, which has never logged in through this test.
		AccountSdk other = AccountSdk.getInstance(app, "1030005", "k1030005");
		Got refused = new Got();
		other.refreshToken(app, refused);
		// The refusal opens the token login page for the new app id, and the refresh callback
		// stays open until that page answers.
		assertTrue(url(page()).contains("wap/login?response_type=token&appid=1030005"));
		assertFalse(refused.done());
	}

	@Test
	public void logoutClearsToken() {
		AccountSdk sdk = AccountSdk.getInstance(app, APP, KEY);
		loginByPage(sdk, account());
		Got cb = new Got();
		sdk.logout(app, cb);
		Host.waitFor(cb::done);
		// Logout reports 0 on success.
		assertEquals(0, cb.result);
		assertNull(sdk.getToken().getAccessToken());
		assertNull(sdk.getToken().getOpenId());
	}

	@Test
	public void storedLoginAnswersCheckLoginSessionAndAccount() {
		AccountSdk sdk = AccountSdk.getInstance(app, APP, KEY);
		UacClient uac = UacClient.getInstance(app, APP, KEY);
		// With no stored login, checkLogin gives FALSE and the default session and account both
		// fail with 1107.
		assertEquals(Boolean.FALSE, finished(sdk.checkLogin(app, null)).getResult());
		Got session = new Got(), account = new Got();
		uac.getDefaultSession(app, session);
		uac.getDefaultAccount(app, account);
		Host.waitFor(() -> session.done() && account.done());
		assertEquals(1107, session.error.getCode());
		assertEquals(1107, account.error.getCode());

		// Once storeLogin has stored a login, all three queries answer from it without a screen.
		Account acc = storeLogin();
		assertEquals(Boolean.TRUE, finished(sdk.checkLogin(app, null)).getResult());
		Session s = (Session) finished(uac.getDefaultSession(app, null)).getResult();
		assertEquals(acc.uid, s.getUid());
		// The session id is the stored login's rtkt.
		assertEquals(SettingsPersistence.getInstance(app).getLoginInfo().getRtkt(), s.getSid());
		AccountInfo a = (AccountInfo) finished(uac.getDefaultAccount(app, null)).getResult();
		assertEquals(acc.name, a.getAccount());
		assertEquals(acc.uid, a.getOpenId());
	}

	@Test
	public void showUserInfoOpensPageAndEndsWithItsCallback() {
		AccountSdk sdk = AccountSdk.getInstance(app, APP, KEY);
		Account acc = account();
		String[] t = loginByPage(sdk, acc);
		AsyncResult<Integer> r = sdk.showUserInfo(app);
		AssistActivity page = page();
		// The page URL carries the openid and the access token from loginByPage.
		assertTrue(url(page), url(page).startsWith("http://passport.service.example/wap/show_user_info?appid=123456&openid=" + acc.uid + "&access_token=" + t[0] + "&"));
		// The AsyncResult stays open while the page is shown.
		assertFalse(r.isFinished());
		// An empty redirect query is enough to end the page, with result 0.
		redirect(page, "");
		assertTrue(r.isSucceeded());
		assertEquals(Integer.valueOf(0), r.getResult());
	}

	@Test
	public void loginScreenSideJobs() {
		// Outside [5000000, 6000000) the one-tap button stays hidden.
		AccountSdk.getInstance(app, APP, KEY).getAuthCode(app, "", null, new Got());
		// App id 123456 lies outside the one-tap range.
		LoginActivity plain = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup().get();
		assertNotEquals(View.VISIBLE, plain.findViewById(R.id.umgr_login_lightly).getVisibility());

		Host.server().seedApp("5000123", "k5000123", "Game", "getuserinfo", 1);
		AccountSdk sdk = AccountSdk.getInstance(app, "5000123", "k5000123");
		sdk.getAuthCode(app, "", null, new Got());
		Intent login = started(LoginActivity.class);
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.umgr_login_lightly).getVisibility());
		// The prompt is filled asynchronously with the app's name, so the test waits for it.
		Host.waitFor(() -> "Log in with your Game account".equals(text(screen, R.id.uac_thirdlogin_use_third_prompt)));

		// Each double tap acts once: the second tap within a second is ignored.
		int[] links = { R.id.umgr_register_new_user, R.id.umgr_forget_password, R.id.umgr_agree_clause_2_agreement, R.id.umgr_agree_clause_2_privacy };
		// Entries line up with links by index. The first two are checked as prefixes ending in "&"
		// because more parameters follow.
		String[] pages = { "http://passport.service.example/mobile/register/?response_type=token&appid=5000123&appkey=k5000123&",
				"http://passport.service.example/mobile/findpwd/?response_type=token&appid=5000123&appkey=k5000123&",
				"http://passport.example/help/agreement.html", "http://passport.example/help/privacy.html" };
		for (int i = 0; i < links.length; i++) {
			doubleTap(screen.findViewById(links[i]));
			AssistActivity page = page();
			assertTrue(url(page), url(page).startsWith(pages[i]));
			// No second activity was started, which shows the second tap was ignored.
			assertNull(shadowOf(app).peekNextStartedActivity());
			// Back closes each page so the next loop round starts from the login screen again.
			page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(page.isFinishing());
		}

		// One-tap login: a new account is made, filled in and logged in; the request goes on to consent.
		doubleTap(screen.findViewById(R.id.umgr_login_lightly));
		Intent consent = started(OAuth2Activity.class);
		assertEquals("5000123", consent.getStringExtra("appId"));
		String user = ((EditText) screen.findViewById(R.id.umgr_username)).getText().toString();
		// The one-tap account name is "CT" followed by eight digits.
		assertTrue(user, user.matches("CT\\d{8}"));
		// The new account is also stored as the login.
		assertEquals(user, SettingsPersistence.getInstance(app).getLoginInfo().getUser());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void expiredSessionAsksPasswordLogsInAgainAndGoesOn() {
		Account acc = storeLogin();
		Host.server().mintToken(APP, acc.uid, "");
		// With the session ids expired, getAuthCode cannot go on silently and asks for the
		// password again.
		Host.server().expireSids(acc.uid);
		Got cb = new Got();
		AccountSdk.getInstance(app, APP, KEY).getAuthCode(app, "", null, cb);
		// The password prompt comes through AuthenticateActivity with the LOGIN action.
		Intent intent = started(AuthenticateActivity.class);
		assertEquals("com.zalrelor.uac.LOGIN", intent.getAction());
		AuthenticateActivity screen = Robolectric.buildActivity(AuthenticateActivity.class, intent).setup().get();
		// The screen shows its prompt as an AlertDialog whose body names the stored account.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		EditText pwd = dialog.findViewById(R.id.uac_logout_enterpwd_edit);
		TextView error = dialog.findViewById(R.id.uac_logout_dialog_error);
		assertTrue(((TextView) dialog.findViewById(R.id.uac_logout_body_text)).getText().toString().contains(acc.name));

		// With the password field empty, idling the looper is enough for the text of rcode 5002 to
		// show.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals(message(5002), error.getText().toString());
		pwd.setText("wrong12");
		// A wrong password gets 1103 asynchronously, so the test waits for the text.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> message(1103).equals(error.getText().toString()));
		// The dialog stays up for another try, and the request is still open.
		assertFalse(cb.done());

		pwd.setText(PWD);
		// The right password logs in again, the code is delivered, and the screen finishes.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(cb::done);
		assertCode(cb);
		assertTrue(screen.isFinishing());
	}

	// ---- the host's part and small helpers ----

	private static Account account() {
		return Host.server().seedAccount("CCloc" + names.incrementAndGet(), PWD, "", "", false);
	}

	/** Logs in with LoginAgent, as the SDK's login screen does, so a login is stored. */
	private Account storeLogin() {
		Account acc = account();
		// Host.login returns 0 on success and stores the login in the given SettingsPersistence.
		assertEquals(0, Host.login(SettingsPersistence.getInstance(app), acc.name, PWD, APP));
		LoginInfo stored = SettingsPersistence.getInstance(app).getLoginInfo();
		assertEquals(acc.uid, stored.getUid());
		return acc;
	}

	private String[] loginByPage(AccountSdk sdk, Account acc) {
		Got cb = new Got();
		sdk.login(app, "all", cb);
		// The token is minted for the SDK's own app id, so the helper works for any instance, not
		// only APP.
		String[] t = Host.server().mintToken(sdk.getToken().getAppId(), acc.uid, "");
		// Unlike the first test, no ownid or src_hash is sent.
		redirect(page(), "openid=" + acc.uid + "&access_token=" + t[0] + "&refresh_token=" + t[1] + "&expires_in=7200000");
		assertTrue(cb.result instanceof Bundle);
		return t;
	}

	private static void assertCode(Got cb) {
		// Fails only when an error was reported, with "error <code>" as the failure message.
		assertNull(cb.error == null ? null : "error " + cb.error.getCode());
		// A code is 32 lowercase hex characters; the result's text doubles as the failure message.
		assertTrue(String.valueOf(cb.result), String.valueOf(cb.result).matches("[0-9a-f]{32}"));
	}

	private AssistActivity page() {
		// Builds the AssistActivity from the started intent and runs it through setup (create,
		// start, resume).
		return Robolectric.buildActivity(AssistActivity.class, started(AssistActivity.class)).setup().get();
	}

	private static WebView webView(Activity a) {
		// Walks down the first child at each level from the content view until it finds the
		// WebView. Each view on that path before the WebView must be a ViewGroup, or the cast
		// fails.
		View v = a.findViewById(android.R.id.content);
		while (!(v instanceof WebView)) {
			v = ((ViewGroup) v).getChildAt(0);
		}
		return (WebView) v;
	}

	private static String url(AssistActivity page) {
		// The URL the page last loaded, as recorded by Robolectric's WebView shadow.
		return shadowOf(webView(page)).getLastLoadedUrl();
	}

	/** What the page does when the user is done: it redirects to the callback URL it was given. */
	private static void redirect(AssistActivity page, String query) {
		WebView w = webView(page);
		// The client must return true, meaning it took over the callback URL; Host.idle then runs
		// the work that handling posted.
		assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "auth://auth.service.example/?" + query));
		Host.idle();
	}

	private static String attempt(LoginActivity screen, String user, String password) {
		((EditText) screen.findViewById(R.id.umgr_username)).setText(user);
		((EditText) screen.findViewById(R.id.umgr_password)).setText(password);
		// The login button is tapped twice; the screen acts once.
		doubleTap(screen.findViewById(R.id.umgr_login));
		Host.idle();
		// Returns the error prompt text so callers can compare it with message(rcode).
		return text(screen, R.id.umgr_login_error_prompt);
	}

	private static void doubleTap(View v) {
		v.performClick();
		v.performClick();
		Host.idle();
	}

	private String message(int rcode) {
		// The user-facing text the SDK's screens show for an rcode.
		return com.zalrelor.uac.android.view.RcodeMessages.getMessage(app, rcode);
	}
}
