package com.zalrelor.uac.android.sso;

import static com.zalrelor.uac.android.Host.click;
import static com.zalrelor.uac.android.Host.finished;
import static com.zalrelor.uac.android.Host.open;
import static com.zalrelor.uac.android.Host.started;
import static com.zalrelor.uac.android.Host.text;
import static com.zalrelor.uac.android.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;

import com.zalrelor.uac.android.Host;
import com.zalrelor.uac.android.Host.Got;
import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.api.AccountSdk;
import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.account.AccountInfo;
import com.zalrelor.uac.android.api.account.Session;
import com.zalrelor.uac.android.api.comm.AuthResultListener;
import com.zalrelor.uac.android.api.comm.SSOClient;
import com.zalrelor.uac.android.api.session.UacClient;
import com.zalrelor.uac.android.common.ws2.LoginAgent;
import com.zalrelor.uac.android.demo.MainActivity;
import com.zalrelor.uac.android.service.sqlite.CompositePersistence;
import com.zalrelor.uac.android.view.ForwardActivity;
import com.zalrelor.uac.android.view.LoginActivity;
import com.zalrelor.uac.android.view.LoginForwardActivity;
import com.zalrelor.uac.android.view.OAuth2Activity;
import com.zalrelor.uac.android.view.PersonalCenterActivity;
import com.zalrelor.uac.android.view.SSOStubActivity;
import com.zalrelor.uac.android.view.SwitchUserActivity;
import com.zalrelor.uac.stub.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;


/**
 * The SSO path: the demo's buttons and the SDK calls reach the app's own service
 * (InvokeDispatcher), which opens the view/ screens; SSOStubActivity as another app starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class SsoTest {
	/**
	 * App id seeded with key "forumkey", the one key the stub helper always sends.
	 */
	private static final String FORUM = "1010003";
	/**
	 * Taken fresh for every test after freshApp; tests seed it and read back the Account objects
	 * it returns.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		// Runs before each test: fresh app state first, then the server handle and the SSO
		// connection are taken for that state.
		Host.freshApp();
		server = Host.server();
		Host.connectSso();
	}

	@Test
	public void ssoInvokeAnswersByMethodNameAndUnknownNameWith4011() throws Exception {
		// Both calls run at once and are joined by waiting until both listeners have seen any
		// callback.
		Answer known = new Answer();
		new SSOClient(app()).invoke("isLogin", new Bundle(), known);
		Answer unknown = new Answer();
		new SSOClient(app()).invoke("noSuchMethod", new Bundle(), unknown);
		Host.waitFor(() -> known.done && unknown.done);
		// With no stored login the known method answers "login" as "0"; the unknown name reaches
		// onError with code 4011.
		assertEquals("0", known.bundle.getString("login"));
		assertEquals(4011, unknown.error.getCode());
	}

	@Test
	public void demoLoginButtonLogsInOnTheScreenThenAuthorisesAndLogsTheToken() throws InterruptedException {
		// a.name is the username typed on the screens below and a.uid is the openId the flow must
		// report.
		StandInServer.Account a = server.seedAccount("17704000021", "secret21", "17704000021", "", false);
		MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(demo, R.id.btnLogin);

		// The intent the demo button started is the one the login screen is built from, so its
		// extras reach that screen.
		LoginActivity login = open(LoginActivity.class, started(LoginActivity.class));
		type(login, R.id.umgr_username, "nobody");
		type(login, R.id.umgr_password, "secret21");
		click(login, R.id.umgr_login);
		// An unknown username shows the illegal-username prompt; a known name with a wrong
		// password shows the illegal-password one instead.
		assertShows(login, R.id.umgr_login_error_prompt, app().getString(R.string.umgr_error_illigel_username));
		// the screen takes one tap a second: a person reads the error before trying again
		Thread.sleep(1001);
		type(login, R.id.umgr_username, a.name);
		type(login, R.id.umgr_password, "12345");
		click(login, R.id.umgr_login);
		assertShows(login, R.id.umgr_login_error_prompt, app().getString(R.string.umgr_error_illigel_pwd));
		Thread.sleep(1001);
		type(login, R.id.umgr_password, "secret21");
		click(login, R.id.umgr_login);

		// 123456 is not yet authorised for this account: the consent screen comes next
		Intent consent = started(OAuth2Activity.class);
		// The consent intent carries the logged-in uid and the demo's key "abcdef", the same key
		// the SDK is created with elsewhere in these tests.
		assertEquals(a.uid, consent.getStringExtra("uid"));
		assertEquals("abcdef", consent.getStringExtra("appKey"));
		OAuth2Activity auth = open(OAuth2Activity.class, consent);
		assertShows(auth, R.id.umgr_auth_3th_name, "Demo");
		// Scopes are listed numbered, with "1" and two spaces before the scope's display string.
		assertShows(auth, R.id.umgr_auth_scope, "1  " + app().getString(R.string.umgr_scope_getuserinfo));
		click(auth, R.id.umgr_auth_btn_auth);

		// Waits for the escaped prompt text, then checks that the same log holds the openId, the
		// sso login type and a 32-character lowercase hex token.
		Host.waitFor(() -> log(demo).contains("\u767b\u5f55\u6210\u529f"));
		assertTrue(log(demo), log(demo).contains("openId=" + a.uid));
		assertTrue(log(demo), log(demo).contains("loginType=sso"));
		assertTrue(log(demo), log(demo).matches("(?s).*accessToken=[0-9a-f]{32}.*"));
		// A second log entry follows once a JSON answer with error 0 arrives.
		Host.waitFor(() -> log(demo).contains("\u540c\u6b65\u767b\u5f55: {\"error\":0,"));
	}

	@Test
	public void demoAuthCodeButtonAsksConsentThenExchangesTheCode() {
		StandInServer.Account a = server.seedAccount("17704000031", "secret31", "17704000031", "", false);
		MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		// In this demo btnLogout is the button that starts the auth-code request, since a
		// LoginActivity is expected next.
		click(demo, R.id.btnLogout);

		LoginActivity login = open(LoginActivity.class, started(LoginActivity.class));
		type(login, R.id.umgr_username, a.name);
		type(login, R.id.umgr_password, "secret31");
		click(login, R.id.umgr_login);

		Intent consent = started(OAuth2Activity.class);
		// The request code 105 is passed on to the consent screen.
		assertEquals(105, consent.getIntExtra("requestCode", -1));
		OAuth2Activity auth = open(OAuth2Activity.class, consent);
		assertShows(auth, R.id.umgr_auth_3th_name, "Demo");
		click(auth, R.id.umgr_auth_btn_auth);

		Host.waitFor(() -> log(demo).matches("(?s).*\u6388\u6743\u7801\uff1a[0-9a-f]{32}.*"));
		assertExchanged(a.uid);
	}

	@Test
	public void demoSwitchAccountButtonOpensTheLoginScreenEvenWhenLoggedIn() {
		StandInServer.Account before = server.seedAccount("17704000041", "secret41", "17704000041", "", false);
		StandInServer.Account other = server.seedAccount("17704000042", "secret42", "17704000042", "", false);
		// A token already minted for app 123456 and the other account lets the flow skip consent.
		server.mintToken("123456", other.uid, "getuserinfo");
		// Host.login stores a login for the first account and returns 0 on success.
		assertEquals(0, Host.login(CompositePersistence.getInstance(app()), before.name, "secret41", ""));
		MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(demo, R.id.btnOther);

		LoginActivity login = open(LoginActivity.class, started(LoginActivity.class));
		type(login, R.id.umgr_username, other.name);
		type(login, R.id.umgr_password, "secret42");
		click(login, R.id.umgr_login);

		// the app is already authorised for this account: no consent screen, straight to the code
		Host.waitFor(() -> log(demo).matches("(?s).*\u6388\u6743\u7801\uff1a[0-9a-f]{32}.*"));
		// The login screen's intent was already taken above, so null here proves no consent screen
		// was started.
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertExchanged(other.uid);
	}

	@Test
	public void userInfoCallsAnswerFromTheStoredLoginAnd1107WithoutOne() {
		AccountSdk sdk = AccountSdk.getInstance(app(), "123456", "abcdef");
		UacClient uac = UacClient.getInstance(app(), "123456", "abcdef");
		// Before any login each user-info call ends with error 1107 and checkLogin answers false;
		// finished waits for the async result.
		assertEquals(1107, finished(sdk.showUserInfo(app())).getError().getCode());
		assertEquals(1107, finished(uac.getDefaultAccount(app(), null)).getError().getCode());
		assertEquals(1107, finished(uac.getDefaultSession(app(), null)).getError().getCode());
		assertFalse(finished(sdk.checkLogin(app(), null)).getResult());

		StandInServer.Account a = server.seedAccount("17704000051", "secret51", "17704000051", "", false);
		assertEquals(0, Host.login(CompositePersistence.getInstance(app()), a.name, "secret51", ""));
		assertEquals(Integer.valueOf(0), finished(sdk.showUserInfo(app())).getResult());
		Intent centre = started(PersonalCenterActivity.class);
		// Started from the application context, so FLAG_ACTIVITY_NEW_TASK is needed as Android
		// requires; SINGLE_TOP is set with it.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, centre.getFlags());
		assertTrue(finished(sdk.checkLogin(app(), null)).getResult());
		AccountInfo account = finished(uac.getDefaultAccount(app(), null)).getResult();
		assertEquals(a.uid, account.getOpenId());
		assertEquals(a.name, account.getAccount());
		Session session = finished(uac.getDefaultSession(app(), null)).getResult();
		assertEquals(a.uid, session.getUid());
		// The session id is 32 lowercase hex characters.
		assertTrue(session.getSid().matches("[0-9a-f]{32}"));
	}

	@Test
	public void consentScreenTakesAnEarlyTapAndSwitchUserReopensTheLogin() {
		StandInServer.Account a = server.seedAccount("17704000061", "secret61", "17704000061", "", false);
		server.seedApp("1020461", "key461", "Game", "getuserinfo", 1);
		assertEquals(0, Host.login(CompositePersistence.getInstance(app()), a.name, "secret61", ""));

		Got token = new Got();
		AccountSdk.getInstance(app(), "123456", "abcdef").login(app(), "all", token);
		Intent consent = started(OAuth2Activity.class);
		// No token exists yet for this app and account, so countdown is false; in the countdown
		// test, where a token is minted first, it is true.
		assertFalse(consent.getBooleanExtra("countdown", true));
		OAuth2Activity auth;
		// the stand-in answers nothing while the test holds it: the tap comes before the app info
		synchronized (server) {
			auth = open(OAuth2Activity.class, consent);
			click(auth, R.id.umgr_auth_btn_auth);
		}
		// Once the synchronized block exits the server answers, and the token callback receives
		// openId and accessToken.
		Host.waitFor(() -> token.done());
		Bundle b = (Bundle) token.result;
		assertEquals(a.uid, b.getString("openId"));
		assertTrue(b.getString("accessToken").matches("[0-9a-f]{32}"));
		assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());

		Got code = new Got();
		// A second app asks for a code; switching user on its consent screen reopens login
		// prefilled with the username and that app's id, and leaves the code callback pending.
		AccountSdk.getInstance(app(), "1020461", "key461").getAuthCode(app(), "", null, code);
		OAuth2Activity again = open(OAuth2Activity.class, started(OAuth2Activity.class));
		click(again, R.id.umgr_auth_switch_user);
		Intent relogin = started(LoginActivity.class);
		assertEquals(a.name, relogin.getStringExtra("username"));
		assertEquals("1020461", relogin.getStringExtra("appId"));
		assertFalse(code.done());
	}

	@Test
	public void forumLoginScreenShowsBoundThirdAccountAndBindsAFreeOneThroughForwardActivity() {
		server.seedApp(FORUM, "forumkey", "Forum", "getuserinfo", 1);
		StandInServer.Account bound = server.seedAccount("17704000071", "secret71", "17704000071", "", false);
		// Linking the bound account to third id T0471 makes sso_third_bound an already-bound third
		// account, while sso_third_free (T0472) is unbound.
		bound.thirdId = "T0471";
		server.seedThirdAccount("sso_third_bound", "tpw071", "T0471");
		server.seedThirdAccount("sso_third_free", "tpw072", "T0472");
		StandInServer.Account target = server.seedAccount("17704000073", "secret73", "17704000073", "", false);

		Got login = new Got();
		AccountSdk.getInstance(app(), FORUM, "forumkey").login(app(), "all", login);
		LoginForwardActivity lf = open(LoginForwardActivity.class, started(LoginForwardActivity.class));
		// The prompt names the app by the name seeded for FORUM.
		assertShows(lf, R.id.uac_thirdlogin_use_third_prompt, "Log in with your Forum account");
		type(lf, R.id.uac_thirdlogin_username, "sso_third_bound");
		type(lf, R.id.uac_thirdlogin_password, "tp7");
		click(lf, R.id.uac_thirdlogin);
		assertShows(lf, R.id.uac_thirdlogin_error_prompt, app().getString(R.string.umgr_error_illigel_pwd));

		CheckBox useThird = (CheckBox) lf.findViewById(R.id.uac_thirdlogin_use_third);
		// With the box checked, the right third password for a bound third account shows the
		// already-bound prompt, swaps in the bound account's name and unchecks the box.
		useThird.setChecked(true);
		type(lf, R.id.uac_thirdlogin_password, "tpw071");
		click(lf, R.id.uac_thirdlogin);
		assertShows(lf, R.id.uac_thirdlogin_error_prompt, app().getString(R.string.umgr_third_binded));
		assertEquals(bound.name, text(lf, R.id.uac_thirdlogin_username));
		assertFalse(useThird.isChecked());

		useThird.setChecked(true);
		type(lf, R.id.uac_thirdlogin_username, "sso_third_free");
		type(lf, R.id.uac_thirdlogin_password, "tpw072");
		// An unbound third account with the box checked opens ForwardActivity with its third id
		// and username.
		click(lf, R.id.uac_thirdlogin);
		Intent forward = started(ForwardActivity.class);
		assertEquals("T0472", forward.getStringExtra("thirdId"));
		assertEquals("sso_third_free", forward.getStringExtra("username"));
		ForwardActivity fw = open(ForwardActivity.class, forward);
		assertEquals("Enter the account to bind to Forum", text(fw, R.id.uac_bind_prompt_input_account));
		type(fw, R.id.uac_bind_username, "nobody");
		type(fw, R.id.uac_bind_password, "secret71");
		click(fw, R.id.umgr_bind);
		assertShows(fw, R.id.uac_bind_error_prompt, app().getString(R.string.umgr_error_illigel_username));
		// The password field still holds "secret71", the bound account's own password, so the only
		// failure left is that the account is already bound.
		type(fw, R.id.uac_bind_username, bound.name);
		click(fw, R.id.umgr_bind);
		assertShows(fw, R.id.uac_bind_error_prompt, "This account is already bound in Forum");
		type(fw, R.id.uac_bind_username, target.name);
		type(fw, R.id.uac_bind_password, "secret73");
		click(fw, R.id.umgr_bind);
		Host.waitFor(fw::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(fw).getResultCode());
		// The server updates the seeded Account object in place, so the binding is visible on
		// target.
		assertEquals("T0472", target.thirdId);

		// The ForwardActivity result is handed back by hand; the login callback then reports the
		// target's uid and its new third id.
		shadowOf(lf).receiveResult(forward, shadowOf(fw).getResultCode(), shadowOf(fw).getResultIntent());
		Host.waitFor(() -> login.done());
		Bundle b = (Bundle) login.result;
		assertEquals(target.uid, b.getString("openId"));
		assertEquals("T0472", b.getString("thirdId"));
		assertTrue(b.getString("accessToken").matches("[0-9a-f]{32}"));
	}

	@Test
	public void ssoStubAnswersEachRequestCodeWithItsRcode() {
		server.seedApp(FORUM, "forumkey", "Forum", "getuserinfo", 1);
		StandInServer.Account a = server.seedAccount("17704000081", "secret81", "17704000081", "", false);
		// Before any login for FORUM, 101 answers rcode 0 with login false and 102 and 104 answer
		// 1107; for app id 123456, 103 and 104 answer 4011.
		assertFalse(result(stub(101, FORUM, null), 0).getBooleanExtra("login", true));
		result(stub(102, FORUM, null), 1107);
		result(stub(104, FORUM, null), 1107);
		result(stub(103, "123456", a.uid), 4011);
		result(stub(104, "123456", null), 4011);

		// Request code 100 with no stored login opens LoginForwardActivity; once its result is
		// handed back, the stub echoes 100 with openId and token.
		SSOStubActivity first = stub(100, FORUM, null);
		Intent login = started(LoginForwardActivity.class);
		LoginForwardActivity lf = open(LoginForwardActivity.class, login);
		type(lf, R.id.uac_thirdlogin_username, a.name);
		type(lf, R.id.uac_thirdlogin_password, "secret81");
		click(lf, R.id.uac_thirdlogin);
		Host.waitFor(lf::isFinishing);
		shadowOf(first).receiveResult(login, shadowOf(lf).getResultCode(), shadowOf(lf).getResultIntent());
		Intent token = result(first, 0);
		assertEquals(100, token.getIntExtra("requestCode", -1));
		assertEquals(a.uid, token.getStringExtra("openId"));
		assertTrue(token.getStringExtra("accessToken").matches("[0-9a-f]{32}"));

		// After that login, 101 answers true, 102 answers 0 and starts the personal centre, and
		// 104 returns the account's openId and username.
		assertTrue(result(stub(101, FORUM, null), 0).getBooleanExtra("login", false));
		result(stub(102, FORUM, null), 0);
		started(PersonalCenterActivity.class);
		Intent account = result(stub(104, FORUM, null), 0);
		assertEquals(a.uid, account.getStringExtra("openId"));
		assertEquals(a.name, account.getStringExtra("username"));
		// 103 for the user's own uid answers 4011 until the profile has been fetched, then 0 with
		// the username.
		result(stub(103, FORUM, a.uid), 4011);
		fetchProfile(a.uid);
		assertEquals(a.name, result(stub(103, FORUM, a.uid), 0).getStringExtra("username"));
	}

	@Test
	public void ssoStubAsksTheLoggedInUserToContinueOrSwitch() {
		server.seedApp(FORUM, "forumkey", "Forum", "getuserinfo", 1);
		StandInServer.Account a = server.seedAccount("17704000091", "secret91", "17704000091", "", false);
		assertEquals(0, Host.login(CompositePersistence.getInstance(app()), a.name, "secret91", ""));

		// With a stored login, request 100 first asks SwitchUserActivity, which shows the current
		// username.
		SSOStubActivity keep = stub(100, FORUM, null);
		Intent ask = started(SwitchUserActivity.class);
		SwitchUserActivity current = open(SwitchUserActivity.class, ask);
		assertEquals(a.name, text(current, R.id.umgr_switch_username));
		click(current, R.id.umgr_switch_use_current);
		// Continuing with the current user leads the stub to answer with that user's openId.
		shadowOf(keep).receiveResult(ask, shadowOf(current).getResultCode(), shadowOf(current).getResultIntent());
		assertEquals(a.uid, result(keep, 0).getStringExtra("openId"));

		SSOStubActivity change = stub(100, FORUM, null);
		Intent ask2 = started(SwitchUserActivity.class);
		SwitchUserActivity other = open(SwitchUserActivity.class, ask2);
		click(other, R.id.umgr_switch_switch_user);
		// Switching user finishes with result code 112; handed back, the stub opens
		// LoginForwardActivity prefilled with the stored username and the password used to log in.
		assertEquals(112, shadowOf(other).getResultCode());
		shadowOf(change).receiveResult(ask2, 112, shadowOf(other).getResultIntent());
		Intent relogin = started(LoginForwardActivity.class);
		assertEquals(a.name, relogin.getStringExtra("username"));
		assertEquals("secret91", relogin.getStringExtra("password"));
	}

	@Test
	public void countdownForAnAuthorisedAppStopsWhenTheUserSwitchesInItsLastSecond() {
		// Seeded with "forumkey" so the stub's fixed key matches this app.
		server.seedApp("1020501", "forumkey", "Game", "getuserinfo", 1);
		StandInServer.Account a = server.seedAccount("17704000101", "secret101", "17704000101", "", false);
		server.mintToken("1020501", a.uid, "getuserinfo");
		assertEquals(0, Host.login(CompositePersistence.getInstance(app()), a.name, "secret101", ""));

		stub(100, "1020501", null);
		Intent consent = started(OAuth2Activity.class);
		assertTrue(consent.getBooleanExtra("countdown", false));
		OAuth2Activity auth = open(OAuth2Activity.class, consent);
		// Button text for one second left, used as the stop point of the loop below.
		String last = app().getString(R.string.umgr_auth_and_login_format, 1);
		// Each check advances the main looper by one second until the button shows the last
		// second.
		Host.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return text(auth, R.id.umgr_auth_btn_auth).equals(last);
		});
		// Switching user here and then idling two seconds, past the tick, shows the countdown
		// stopped: the button keeps its plain text and the result code is 112.
		click(auth, R.id.umgr_auth_switch_user);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// the tick that would have authorised finds the countdown stopped
		assertEquals(app().getString(R.string.umgr_auth_and_login), text(auth, R.id.umgr_auth_btn_auth));
		assertEquals(112, shadowOf(auth).getResultCode());
	}

	// ---- helpers ----

	private static Application app() {
		// The Robolectric application shared by all helpers and SDK calls.
		return RuntimeEnvironment.getApplication();
	}

	/** SSOStubActivity as another app starts it for a result. */
	private static SSOStubActivity stub(int requestCode, String appId, String openId) {
		// The appKey is always "forumkey", so only apps seeded with that key get it right; openId
		// may be null.
		Intent intent = new Intent(app(), SSOStubActivity.class).putExtra("requestCode", requestCode)
				.putExtra("appId", appId).putExtra("appKey", "forumkey").putExtra("openId", openId);
		// setup runs the create, start and resume steps, so the stub acts on its intent at once.
		return Robolectric.buildActivity(SSOStubActivity.class, intent).setup().get();
	}

	private static Intent result(Activity activity, int rcode) {
		// Waits until the activity is finishing, then requires RESULT_OK and the expected rcode;
		// the default -99 makes a missing rcode fail, e.g. result(x, 0) fails with -99 when no
		// rcode extra exists.
		Host.waitFor(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent data = shadowOf(activity).getResultIntent();
		assertEquals(rcode, data.getIntExtra("rcode", -99));
		return data;
	}

	private static void assertShows(Activity activity, int id, String expected) {
		try {
			// Polls until the text matches; if the wait gives up with an AssertionError,
			// assertEquals fails again with both the expected and the actual text.
			Host.waitFor(() -> expected.equals(text(activity, id)));
		} catch (AssertionError timeout) {
			assertEquals(expected, text(activity, id));
		}
	}

	private static String log(MainActivity demo) {
		// The demo's prompt TextView, where the demo writes its messages.
		return text(demo, R.id.tvPrompt);
	}

	/** The demo logs the exchanged token, masked, once the code went through 0903. */
	private static void assertExchanged(String uid) {
		// For uid "u1" the expected line is "[MainActivity] get access token
		// ok(u1,***,***,7200000)", which must equal a message exactly.
		String line = "[MainActivity] get access token ok(" + uid + ",***,***,7200000)";
		// Searches only the logs under tag UAC.
		Host.waitFor(() -> ShadowLog.getLogsForTag("UAC").stream().anyMatch(l -> line.equals(l.msg)));
	}

	/** The profile the account screens fetch and keep. */
	private static void fetchProfile(String uid) {
		// Host.rcode runs the request and returns the code passed to done; getUserInfo's callback
		// passes its first argument on.
		assertEquals(0, Host.rcode(done -> LoginAgent.create(app(), CompositePersistence.getInstance(app())).getUserInfo(uid,
				(code, id, info) -> done.accept(code))));
	}

	/**
	 * Records whichever callback arrives so a test can wait on it and then read the outcome.
	 */
	private static final class Answer implements AuthResultListener {
		/**
		 * Volatile because callbacks may run on another thread while the test polls; bundle and
		 * error are written before done, so a reader that sees done also sees them.
		 */
		volatile boolean done;
		Bundle bundle;
		ErrInfo error;

		@Override
		public void onSuccess(Bundle output) {
			bundle = output;
			done = true;
		}

		@Override
		public void onError(ErrInfo e) {
			error = e;
			done = true;
		}

		@Override
		public void onCancel() {
			// A cancel sets done and leaves both bundle and error null.
			done = true;
		}
	}
}
