package com.zalrelor.uac.android.register;

import static com.zalrelor.uac.android.Host.click;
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
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalrelor.uac.android.Host;
import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.api.AccountSdk;
import com.zalrelor.uac.android.common.login.LoginInfo;
import com.zalrelor.uac.android.common.ws2.LoginAgent;
import com.zalrelor.uac.android.service.sqlite.CompositePersistence;
import com.zalrelor.uac.android.view.ClauseActivity;
import com.zalrelor.uac.android.view.FindPwdActivity;
import com.zalrelor.uac.android.view.FindPwdCompleteActivity;
import com.zalrelor.uac.android.view.FindPwdSetPwdActivity;
import com.zalrelor.uac.android.view.ForwardTempAccountActivity;
import com.zalrelor.uac.android.view.LoginActivity;
import com.zalrelor.uac.android.view.LoginCompleteActivity;
import com.zalrelor.uac.android.view.OAuth2Activity;
import com.zalrelor.uac.android.view.RegisterActivity;
import com.zalrelor.uac.android.view.RegisterCompleteActivity;
import com.zalrelor.uac.android.view.RegisterLightActivity;
import com.zalrelor.uac.android.view.RegisterSetPwdActivity;
import com.zalrelor.uac.stub.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Register, one-tap register, find password and the screens around them, against the stand-in.
 * Register, one-tap register and find password start on view LoginActivity as the SDK's login
 * opens it over SSO; their result 110 goes back to it and it logs the account in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/**
	 * The app id used, with key abcdef, by every flow started from the login screen except the
	 * one-tap one.
	 */
	private static final String APP_ID = "123456";

	private StandInServer server;

	@Before
	public void setUp() {
		Host.freshApp();
		server = Host.server();
		// loginScreen relies on this so the SDK's login reaches view LoginActivity.
		Host.connectSso();
	}

	@Test
	public void registerWithSmsCodeThenLogIn() {
		String phone = "13960060001";
		LoginActivity login = loginScreen(APP_ID, "abcdef");
		click(login, R.id.umgr_register_new_user);
		// The register screen is started for result with request code 102.
		RegisterActivity register = next(login, RegisterActivity.class, 102);
		TextView codeButton = register.findViewById(R.id.request_identify_num_btn);

		type(register, R.id.umgr_input_username, phone);
		click(register, R.id.request_identify_num_btn);
		// Once a code is requested, the button turns into a countdown and cannot be tapped.
		Host.waitFor(() -> codeButton.getText().toString().equals("Resend in 60 s"));
		assertFalse(codeButton.isClickable());

		// A delivered SMS fills the code field by itself, so the test compares that field with the
		// server's latest code.
		Host.deliverSms(phone);
		assertEquals(server.latestSmsCode(phone), text(register, R.id.umgr_enter_identify_num_edit));

		type(register, R.id.umgr_register_input_pwd_edit, "secret66");
		type(register, R.id.umgr_register_input_confirmpwd_edit, "secret66");
		click(register, R.id.umgr_register_btn_next_step);
		// The next step registers the account, then returns 110 with the new credentials to the
		// login screen, which logs in with them.
		Intent result = handBack(register, login, 110);
		assertEquals(phone, result.getStringExtra("username"));
		assertEquals("secret66", result.getStringExtra("password"));
		assertEquals("Registered " + phone, ShadowToast.getTextOfLatestToast());
		assertLoggedIn(login, phone);
	}

	@Test
	public void registerRefusesBadPhoneAndDifferingPasswords() {
		LoginActivity login = loginScreen(APP_ID, "abcdef");
		click(login, R.id.umgr_register_new_user);
		RegisterActivity register = next(login, RegisterActivity.class, 102);
		// "12345" is not a valid phone number: a toast is shown, and no SMS is sent.
		type(register, R.id.umgr_input_username, "12345");
		click(register, R.id.request_identify_num_btn);
		Host.idle();
		assertEquals("Invalid account name", ShadowToast.getTextOfLatestToast());
		assertNull(server.latestSmsCode("12345"));

		type(register, R.id.umgr_input_username, "13960060002");
		// A code typed by hand; the mismatched passwords are reported and the screen stays open.
		type(register, R.id.umgr_enter_identify_num_edit, "123456");
		type(register, R.id.umgr_register_input_pwd_edit, "secret66");
		type(register, R.id.umgr_register_input_confirmpwd_edit, "secret67");
		click(register, R.id.umgr_register_btn_next_step);
		Host.idle();
		assertEquals("The passwords do not match", ShadowToast.getTextOfLatestToast());
		assertFalse(register.isFinishing());
	}

	@Test
	public void oneTapRegisterShowsAccountAndHandsItBack() {
		// the one-tap button shows for app ids from 5000000 to 5999999
		server.seedApp("5000606", "k5000606", "Game", "getuserinfo", 1);
		LoginActivity login = loginScreen("5000606", "k5000606");
		click(login, R.id.umgr_login_lightly);
		// One-tap register uses request code 103.
		RegisterLightActivity light = next(login, RegisterLightActivity.class, 103);
		// The generated name and password arrive asynchronously, so the test waits for the
		// password to appear.
		Host.waitFor(() -> !text(light, R.id.umgr_register_light_password).isEmpty());
		String user = text(light, R.id.umgr_register_light_username);
		String password = text(light, R.id.umgr_register_light_password);
		assertTrue(user.startsWith("CT"));

		click(light, R.id.umgr_register_light_btn_startapp);
		Intent result = handBack(light, login, 110);
		assertEquals(user, result.getStringExtra("username"));
		assertEquals(password, result.getStringExtra("password"));
		assertLoggedIn(login, user);
	}

	@Test
	public void findPasswordResetsWithSmsCodeThenLogsIn() {
		// The account is seeded with this phone number so find password can reach it by phone.
		server.seedAccount("findpwd6a", "oldpass1", "13960060003", "", false);
		LoginActivity login = loginScreen(APP_ID, "abcdef");
		click(login, R.id.umgr_forget_password);
		// Every step of find password is started with request code 100.
		FindPwdActivity find = next(login, FindPwdActivity.class, 100);
		type(find, R.id.umgr_findpwd_input_username, "13960060003");
		click(find, R.id.umgr_findpwd_submit);
		FindPwdSetPwdActivity setPwd = next(find, FindPwdSetPwdActivity.class, 100);
		assertEquals("13960060003", setPwd.getIntent().getStringExtra("username"));

		// The code is typed from the server's record, because no SMS is delivered in this flow.
		type(setPwd, R.id.umgr_findpwd_setpwd_authcode, server.latestSmsCode("13960060003"));
		type(setPwd, R.id.umgr_findpwd_setpwd_input_password, "newpass6");
		type(setPwd, R.id.umgr_findpwd_setpwd_confirm_password, "newpass6");
		click(setPwd, R.id.umgr_findpwd_setpwd_step_nextstep);
		FindPwdCompleteActivity complete = next(setPwd, FindPwdCompleteActivity.class, 100);
		assertEquals("The password of 13960060003 has been reset.", text(complete, R.id.umgr_findpwd_complete));

		// The login button sends 110 back down the chain one screen at a time: complete to setPwd,
		// setPwd to find, find to login.
		click(complete, R.id.umgr_findpwd_btn_login);
		handBack(complete, setPwd, 110);
		handBack(setPwd, find, 110);
		Intent result = handBack(find, login, 110);
		assertEquals("13960060003", result.getStringExtra("username"));
		assertEquals("newpass6", result.getStringExtra("password"));
		assertLoggedIn(login, "13960060003");
		// The old password is now refused with 1103.
		assertEquals(1103, Host.login(null, "13960060003", "oldpass1", APP_ID));
	}

	@Test
	public void findPasswordRefusesBadAccountAndBadCode() {
		server.seedAccount("findpwd6b", "oldpass1", "13960060004", "", false);
		LoginActivity login = loginScreen(APP_ID, "abcdef");
		click(login, R.id.umgr_forget_password);
		FindPwdActivity find = next(login, FindPwdActivity.class, 100);
		// "no account" fails the local check with a toast. The next number passes that check but
		// has no account on the server, so that toast comes back asynchronously.
		type(find, R.id.umgr_findpwd_input_username, "no account");
		click(find, R.id.umgr_findpwd_submit);
		Host.idle();
		assertEquals("Invalid account name", ShadowToast.getTextOfLatestToast());
		type(find, R.id.umgr_findpwd_input_username, "13960060099");
		click(find, R.id.umgr_findpwd_submit);
		Host.waitFor(() -> "No such account".equals(ShadowToast.getTextOfLatestToast()));
		// Neither failure moves on to the next screen.
		assertNull(shadowOf(find).getNextStartedActivityForResult());

		type(find, R.id.umgr_findpwd_input_username, "13960060004");
		click(find, R.id.umgr_findpwd_submit);
		FindPwdSetPwdActivity setPwd = next(find, FindPwdSetPwdActivity.class, 100);
		// "12" fails the local format check. Next, a six-digit code that cannot match is sent and
		// refused by the server.
		type(setPwd, R.id.umgr_findpwd_setpwd_authcode, "12");
		type(setPwd, R.id.umgr_findpwd_setpwd_input_password, "newpass6");
		type(setPwd, R.id.umgr_findpwd_setpwd_confirm_password, "newpass6");
		click(setPwd, R.id.umgr_findpwd_setpwd_step_nextstep);
		Host.idle();
		assertEquals("Invalid verification code", ShadowToast.getTextOfLatestToast());
		// For example, if the latest code is 999999 the test types 999998, and otherwise it types
		// 999999, so the typed code is always wrong.
		String wrong = server.latestSmsCode("13960060004").equals("999999") ? "999998" : "999999";
		type(setPwd, R.id.umgr_findpwd_setpwd_authcode, wrong);
		click(setPwd, R.id.umgr_findpwd_setpwd_step_nextstep);
		Host.waitFor(() -> "Verification code failure".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(setPwd).getNextStartedActivityForResult());
		// The password was not changed: the new one is refused with 1103.
		assertEquals(1103, Host.login(null, "findpwd6b", "newpass6", APP_ID));
	}

	@Test
	public void clauseShowsAgreementOrPrivacy() {
		LoginActivity login = loginScreen(APP_ID, "abcdef");
		click(login, R.id.umgr_register_new_user);
		RegisterActivity register = next(login, RegisterActivity.class, 102);
		click(register, R.id.umgr_agree_clause_2_agreement);
		// Clause screens are started plainly, not for a result.
		ClauseActivity agreement = open(ClauseActivity.class, shadowOf(register).getNextStartedActivity());
		assertEquals("User agreement", text(agreement, R.id.umgr_title_middle_name));
		assertTrue(text(agreement, R.id.umgr_clause).startsWith("User agreement\n"));

		click(register, R.id.umgr_agree_clause_2_privacy);
		ClauseActivity privacy = open(ClauseActivity.class, shadowOf(register).getNextStartedActivity());
		assertEquals("Privacy policy", text(privacy, R.id.umgr_title_middle_name));
		assertTrue(text(privacy, R.id.umgr_clause).startsWith("Privacy policy\n"));
	}

	@Test
	public void temporaryAccountBecomesFormalAndIsHandedBack() {
		String phone = "13960060005";
		// the intent view LoginActivity.openForwardTempAccount sends
		ForwardTempAccountActivity upgrade = open(ForwardTempAccountActivity.class, new Intent()
				.putExtra("appId", APP_ID).putExtra("tempUid", "10000099").putExtra("accountName", "CT60060005"));
		// The prompt names the temporary account passed as accountName.
		assertTrue(text(upgrade, R.id.umgr_account_upgrade_prompt_text).startsWith("CT60060005 is a temporary account"));

		type(upgrade, R.id.umgr_account_upgrade_input_phone_edit, phone);
		click(upgrade, R.id.uac_account_upgrade_request_identify_num_btn);
		// Requesting a code turns the button into a 60 s countdown.
		Host.waitFor(() -> text(upgrade, R.id.uac_account_upgrade_request_identify_num_btn).equals("Resend in 60 s"));
		Host.deliverSms(phone);
		assertEquals(server.latestSmsCode(phone), text(upgrade, R.id.umgr_account_upgrade_enter_identify_num_edit));

		type(upgrade, R.id.umgr_account_upgrade_input_pwd_edit, "formal66");
		type(upgrade, R.id.umgr_account_upgrade_input_confirmpwd_edit, "formal66");
		click(upgrade, R.id.umgr_account_upgrade_confirm_btn);
		// Confirming upgrades the account and finishes with 110 and its credentials; no parent is
		// involved, so the result is read directly.
		Intent result = finished(upgrade, 110);
		assertEquals(phone, result.getStringExtra("username"));
		assertEquals("formal66", result.getStringExtra("password"));
		// The phone number now logs in with the new password.
		assertEquals(0, Host.login(null, phone, "formal66", APP_ID));
	}

	@Test
	public void upgradeRefusesBadPhoneAndDifferingPasswords() {
		String phone = "13960060006";
		ForwardTempAccountActivity upgrade = open(ForwardTempAccountActivity.class, new Intent().putExtra("appId", APP_ID));
		// A seven-digit number fails the local check.
		type(upgrade, R.id.umgr_account_upgrade_input_phone_edit, "1396006");
		click(upgrade, R.id.uac_account_upgrade_request_identify_num_btn);
		Host.idle();
		assertEquals("Invalid account name", ShadowToast.getTextOfLatestToast());

		type(upgrade, R.id.umgr_account_upgrade_input_phone_edit, phone);
		click(upgrade, R.id.uac_account_upgrade_request_identify_num_btn);
		// The code is read back from the server once it has been sent.
		Host.waitFor(() -> server.latestSmsCode(phone) != null);
		type(upgrade, R.id.umgr_account_upgrade_enter_identify_num_edit, server.latestSmsCode(phone));
		type(upgrade, R.id.umgr_account_upgrade_input_pwd_edit, "formal66");
		type(upgrade, R.id.umgr_account_upgrade_input_confirmpwd_edit, "formal67");
		click(upgrade, R.id.umgr_account_upgrade_confirm_btn);
		Host.waitFor(() -> "The passwords do not match".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(upgrade.isFinishing());
		// The mismatch stops the upgrade, and the phone number has no account (1102).
		assertEquals(1102, Host.login(null, phone, "formal66", APP_ID));
	}

	@Test
	public void twoStepRegisterSetsPasswordAndCompletes() {
		String phone = "13960060007";
		// what RegisterActivity holds once the code is verified: phone and code
		LoginAgent agent = LoginAgent.create(RuntimeEnvironment.getApplication(), null);
		// The rcodes of the two calls, each -1 until its callback answers.
		int[] rc = { -1, -1 };
		agent.requestAuthCode(phone, rcode -> rc[0] = rcode);
		Host.waitFor(() -> rc[0] == 0);
		agent.validateAuthCode(phone, server.latestSmsCode(phone), rcode -> rc[1] = rcode);
		Host.waitFor(() -> rc[1] == 0);

		// Opened with the phone number and the verified code as extras.
		RegisterSetPwdActivity setPwd = open(RegisterSetPwdActivity.class, new Intent().putExtra("appId", APP_ID)
				.putExtra("username", phone).putExtra("authCode", server.latestSmsCode(phone)));
		type(setPwd, R.id.umgr_input_password, "short");
		type(setPwd, R.id.umgr_confirm_password, "short");
		click(setPwd, R.id.umgr_register_setpwd_register);
		Host.idle();
		// Five characters is refused; the minimum is 6.
		assertEquals("The password must have at least 6 characters", ShadowToast.getTextOfLatestToast());

		type(setPwd, R.id.umgr_input_password, "twostep6");
		type(setPwd, R.id.umgr_confirm_password, "twostep6");
		click(setPwd, R.id.umgr_register_setpwd_register);
		// The completion screen is started with request code 100.
		RegisterCompleteActivity complete = next(setPwd, RegisterCompleteActivity.class, 100);
		assertEquals("You can now log in with your phone number " + phone,
				text(complete, R.id.umgr_registered_prompt).trim());

		click(complete, R.id.umgr_registered_login_directly);
		// The completion screen returns 110 to setPwd, which then finishes with 110 itself,
		// carrying the credentials.
		handBack(complete, setPwd, 110);
		Intent result = finished(setPwd, 110);
		assertEquals(phone, result.getStringExtra("username"));
		assertEquals("twostep6", result.getStringExtra("password"));
		assertEquals(0, Host.login(null, phone, "twostep6", APP_ID));
	}

	@Test
	public void loginCompleteShowsLoggedInAndGoesHome() {
		// the intent view LoginActivity sends after a style-100 login
		LoginCompleteActivity done = open(LoginCompleteActivity.class, new Intent().putExtra("callType", 1));
		assertEquals("Done", text(done, R.id.umgr_title_middle_name));
		assertEquals(View.VISIBLE, done.findViewById(R.id.umgr_login_prompt_text).getVisibility());
		assertEquals(View.GONE, done.findViewById(R.id.umgr_nologin_prompt_text).getVisibility());

		click(done, R.id.umgr_login_usephone_btn);
		// "Go home" starts the launcher's home intent.
		Intent home = shadowOf(done).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	/** Waits for the screen to start the next one for a result, then starts it from that intent. */
	private static <T extends Activity> T next(Activity from, Class<T> screen, int requestCode) {
		// A one-element array so the polling lambda can keep the entry it finds.
		ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		// Each poll removes an entry from Robolectric's list, and polling goes on until one
		// appears.
		Host.waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
		assertEquals(screen.getName(), started[0].intent.getComponent().getClassName());
		assertEquals(requestCode, started[0].requestCode);
		return open(screen, started[0].intent);
	}

	/** view LoginActivity as the SDK's login call opens it over SSO (InvokeDispatcher) when no login is kept. */
	private static LoginActivity loginScreen(String appId, String appKey) {
		Context app = RuntimeEnvironment.getApplication();
		// A null callback: only the screen the login opens matters here.
		AccountSdk.getInstance(app, appId, appKey).login(app, "all", null);
		LoginActivity login = open(LoginActivity.class, started(LoginActivity.class));
		// Robolectric also lists that start with the ones for a result: take it off, the tests check the screens' own
		shadowOf(login).getNextStartedActivityForResult();
		return login;
	}

	/** Hands the finished screen's result to the one that started it, as Android does; returns that result. */
	private static Intent handBack(Activity child, Activity parent, int resultCode) {
		Intent result = finished(child, resultCode);
		// Robolectric matches the result to the parent's request by the child's intent.
		shadowOf(parent).receiveResult(child.getIntent(), resultCode, result);
		return result;
	}

	/** The login screen logged the account in: it kept the login, ended, and the SDK's login went on to consent. */
	private static void assertLoggedIn(LoginActivity login, String user) {
		// A successful login ends the screen with RESULT_OK.
		finished(login, Activity.RESULT_OK);
		LoginInfo kept = CompositePersistence.getInstance(RuntimeEnvironment.getApplication()).getLoginInfo();
		assertEquals(user, kept.getUser());
		// The consent request carries the stored login's uid.
		assertEquals(kept.getUid(), started(OAuth2Activity.class).getStringExtra("uid"));
	}

	private static Intent finished(Activity screen, int resultCode) {
		// Screens finish asynchronously, so this waits before reading the result code and intent.
		Host.waitFor(screen::isFinishing);
		assertEquals(resultCode, shadowOf(screen).getResultCode());
		return shadowOf(screen).getResultIntent();
	}
}
