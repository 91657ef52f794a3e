package com.zalrelor.uac.android.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrelor.uac.android.Host;
import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.common.ws2.LoginAgent;
import com.zalrelor.uac.android.view.ClauseActivity;
import com.zalrelor.uac.android.view.FindPwdActivity;
import com.zalrelor.uac.android.view.FindPwdCompleteActivity;
import com.zalrelor.uac.android.view.FindPwdSetPwdActivity;
import com.zalrelor.uac.android.view.ForwardTempAccountActivity;
import com.zalrelor.uac.android.view.LoginCompleteActivity;
import com.zalrelor.uac.android.view.RegisterActivity;
import com.zalrelor.uac.android.view.RegisterCompleteActivity;
import com.zalrelor.uac.android.view.RegisterLightActivity;
import com.zalrelor.uac.android.view.RegisterSetPwdActivity;
import com.zalrelor.uac.stub.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Register, one-tap register, find password and the screens around them, each started from the
 * intent the account centre's login screen (or the screen before) sends, against the stand-in.
 * Result 110 carries the account the login screen then logs in with; the tests log in with it.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private static final String APP_ID = "123456";

	private StandInServer server;

	@Before
	public void setUp() {
		Host.freshApp();
		server = Host.server();
	}

	@Test
	public void registerWithSmsCodeThenLogIn() {
		String phone = "13960060001";
		RegisterActivity register = start(RegisterActivity.class, new Intent().putExtra("appId", APP_ID));
		TextView codeButton = register.findViewById(R.id.request_identify_num_btn);

		type(register, R.id.umgr_input_username, phone);
		click(register, R.id.request_identify_num_btn);
		Host.waitFor(() -> codeButton.getText().toString().equals("Resend in 60 s"));
		assertFalse(codeButton.isClickable());

		Host.deliverSms(phone);
		assertEquals(server.latestSmsCode(phone), text(register, R.id.umgr_enter_identify_num_edit));

		type(register, R.id.umgr_register_input_pwd_edit, "secret66");
		type(register, R.id.umgr_register_input_confirmpwd_edit, "secret66");
		click(register, R.id.umgr_register_btn_next_step);
		Intent result = finished(register, 110);
		assertEquals(phone, result.getStringExtra("username"));
		assertEquals("secret66", result.getStringExtra("password"));
		assertEquals("Registered " + phone, ShadowToast.getTextOfLatestToast());
		assertEquals(0, login(phone, "secret66"));
	}

	@Test
	public void registerRefusesBadPhoneAndDifferingPasswords() {
		RegisterActivity register = start(RegisterActivity.class, new Intent().putExtra("appId", APP_ID));
		type(register, R.id.umgr_input_username, "12345");
		click(register, R.id.request_identify_num_btn);
		Host.idle();
		assertEquals("Invalid account name", ShadowToast.getTextOfLatestToast());
		assertNull(server.latestSmsCode("12345"));

		type(register, R.id.umgr_input_username, "13960060002");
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
		RegisterLightActivity light = start(RegisterLightActivity.class, new Intent().putExtra("appId", APP_ID));
		Host.waitFor(() -> !text(light, R.id.umgr_register_light_password).isEmpty());
		String user = text(light, R.id.umgr_register_light_username);
		String password = text(light, R.id.umgr_register_light_password);
		assertTrue(user.startsWith("CT"));

		click(light, R.id.umgr_register_light_btn_startapp);
		Intent result = finished(light, 110);
		assertEquals(user, result.getStringExtra("username"));
		assertEquals(password, result.getStringExtra("password"));
		assertEquals(0, login(user, password));
	}

	@Test
	public void findPasswordResetsWithSmsCodeThenLogsIn() {
		server.seedAccount("findpwd6a", "oldpass1", "13960060003", "", false);
		FindPwdActivity find = start(FindPwdActivity.class, new Intent().putExtra("appId", APP_ID));
		type(find, R.id.umgr_findpwd_input_username, "13960060003");
		click(find, R.id.umgr_findpwd_submit);
		FindPwdSetPwdActivity setPwd = next(find, FindPwdSetPwdActivity.class, 100);
		assertEquals("13960060003", setPwd.getIntent().getStringExtra("username"));

		type(setPwd, R.id.umgr_findpwd_setpwd_authcode, server.latestSmsCode("13960060003"));
		type(setPwd, R.id.umgr_findpwd_setpwd_input_password, "newpass6");
		type(setPwd, R.id.umgr_findpwd_setpwd_confirm_password, "newpass6");
		click(setPwd, R.id.umgr_findpwd_setpwd_step_nextstep);
		FindPwdCompleteActivity complete = next(setPwd, FindPwdCompleteActivity.class, 100);
		assertEquals("The password of 13960060003 has been reset.", text(complete, R.id.umgr_findpwd_complete));

		click(complete, R.id.umgr_findpwd_btn_login);
		handBack(complete, setPwd, 110);
		Intent result = handBack(setPwd, find, 110);
		assertEquals("13960060003", result.getStringExtra("username"));
		assertEquals("newpass6", result.getStringExtra("password"));
		assertEquals(0, login("13960060003", "newpass6"));
		assertEquals(1103, login("13960060003", "oldpass1"));
	}

	@Test
	public void findPasswordRefusesBadAccountAndBadCode() {
		server.seedAccount("findpwd6b", "oldpass1", "13960060004", "", false);
		FindPwdActivity find = start(FindPwdActivity.class, new Intent().putExtra("appId", APP_ID));
		type(find, R.id.umgr_findpwd_input_username, "no account");
		click(find, R.id.umgr_findpwd_submit);
		Host.idle();
		assertEquals("Invalid account name", ShadowToast.getTextOfLatestToast());
		type(find, R.id.umgr_findpwd_input_username, "13960060099");
		click(find, R.id.umgr_findpwd_submit);
		Host.waitFor(() -> "No such account".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(find).getNextStartedActivityForResult());

		type(find, R.id.umgr_findpwd_input_username, "13960060004");
		click(find, R.id.umgr_findpwd_submit);
		FindPwdSetPwdActivity setPwd = next(find, FindPwdSetPwdActivity.class, 100);
		type(setPwd, R.id.umgr_findpwd_setpwd_authcode, "12");
		type(setPwd, R.id.umgr_findpwd_setpwd_input_password, "newpass6");
		type(setPwd, R.id.umgr_findpwd_setpwd_confirm_password, "newpass6");
		click(setPwd, R.id.umgr_findpwd_setpwd_step_nextstep);
		Host.idle();
		assertEquals("Invalid verification code", ShadowToast.getTextOfLatestToast());
		String wrong = server.latestSmsCode("13960060004").equals("999999") ? "999998" : "999999";
		type(setPwd, R.id.umgr_findpwd_setpwd_authcode, wrong);
		click(setPwd, R.id.umgr_findpwd_setpwd_step_nextstep);
		Host.waitFor(() -> "Verification code failure".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(setPwd).getNextStartedActivityForResult());
		assertEquals(1103, login("findpwd6b", "newpass6"));
	}

	@Test
	public void clauseShowsAgreementOrPrivacy() {
		RegisterActivity register = start(RegisterActivity.class, new Intent().putExtra("appId", APP_ID));
		click(register, R.id.umgr_agree_clause_2_agreement);
		ClauseActivity agreement = start(ClauseActivity.class, shadowOf(register).getNextStartedActivity());
		assertEquals("User agreement", text(agreement, R.id.umgr_title_middle_name));
		assertTrue(text(agreement, R.id.umgr_clause).startsWith("User agreement\n"));

		click(register, R.id.umgr_agree_clause_2_privacy);
		ClauseActivity privacy = start(ClauseActivity.class, shadowOf(register).getNextStartedActivity());
		assertEquals("Privacy policy", text(privacy, R.id.umgr_title_middle_name));
		assertTrue(text(privacy, R.id.umgr_clause).startsWith("Privacy policy\n"));
	}

	@Test
	public void temporaryAccountBecomesFormalAndIsHandedBack() {
		String phone = "13960060005";
		// the intent view LoginActivity.openForwardTempAccount sends
		ForwardTempAccountActivity upgrade = start(ForwardTempAccountActivity.class, new Intent()
				.putExtra("appId", APP_ID).putExtra("tempUid", "10000099").putExtra("accountName", "CT60060005"));
		assertTrue(text(upgrade, R.id.umgr_account_upgrade_prompt_text).startsWith("CT60060005 is a temporary account"));

		type(upgrade, R.id.umgr_account_upgrade_input_phone_edit, phone);
		click(upgrade, R.id.uac_account_upgrade_request_identify_num_btn);
		Host.waitFor(() -> text(upgrade, R.id.uac_account_upgrade_request_identify_num_btn).equals("Resend in 60 s"));
		Host.deliverSms(phone);
		assertEquals(server.latestSmsCode(phone), text(upgrade, R.id.umgr_account_upgrade_enter_identify_num_edit));

		type(upgrade, R.id.umgr_account_upgrade_input_pwd_edit, "formal66");
		type(upgrade, R.id.umgr_account_upgrade_input_confirmpwd_edit, "formal66");
		click(upgrade, R.id.umgr_account_upgrade_confirm_btn);
		Intent result = finished(upgrade, 110);
		assertEquals(phone, result.getStringExtra("username"));
		assertEquals("formal66", result.getStringExtra("password"));
		assertEquals(0, login(phone, "formal66"));
	}

	@Test
	public void upgradeRefusesBadPhoneAndDifferingPasswords() {
		String phone = "13960060006";
		ForwardTempAccountActivity upgrade = start(ForwardTempAccountActivity.class, new Intent().putExtra("appId", APP_ID));
		type(upgrade, R.id.umgr_account_upgrade_input_phone_edit, "1396006");
		click(upgrade, R.id.uac_account_upgrade_request_identify_num_btn);
		Host.idle();
		assertEquals("Invalid account name", ShadowToast.getTextOfLatestToast());

		type(upgrade, R.id.umgr_account_upgrade_input_phone_edit, phone);
		click(upgrade, R.id.uac_account_upgrade_request_identify_num_btn);
		Host.waitFor(() -> server.latestSmsCode(phone) != null);
		type(upgrade, R.id.umgr_account_upgrade_enter_identify_num_edit, server.latestSmsCode(phone));
		type(upgrade, R.id.umgr_account_upgrade_input_pwd_edit, "formal66");
		type(upgrade, R.id.umgr_account_upgrade_input_confirmpwd_edit, "formal67");
		click(upgrade, R.id.umgr_account_upgrade_confirm_btn);
		Host.waitFor(() -> "The passwords do not match".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(upgrade.isFinishing());
		assertEquals(1102, login(phone, "formal66"));
	}

	@Test
	public void twoStepRegisterSetsPasswordAndCompletes() {
		String phone = "13960060007";
		// what RegisterActivity holds once the code is verified: phone and code
		LoginAgent agent = LoginAgent.create(RuntimeEnvironment.getApplication(), null);
		int[] rc = { -1, -1 };
		agent.requestAuthCode(phone, rcode -> rc[0] = rcode);
		Host.waitFor(() -> rc[0] == 0);
		agent.validateAuthCode(phone, server.latestSmsCode(phone), rcode -> rc[1] = rcode);
		Host.waitFor(() -> rc[1] == 0);

		RegisterSetPwdActivity setPwd = start(RegisterSetPwdActivity.class, new Intent().putExtra("appId", APP_ID)
				.putExtra("username", phone).putExtra("authCode", server.latestSmsCode(phone)));
		type(setPwd, R.id.umgr_input_password, "short");
		type(setPwd, R.id.umgr_confirm_password, "short");
		click(setPwd, R.id.umgr_register_setpwd_register);
		Host.idle();
		assertEquals("The password must have at least 6 characters", ShadowToast.getTextOfLatestToast());

		type(setPwd, R.id.umgr_input_password, "twostep6");
		type(setPwd, R.id.umgr_confirm_password, "twostep6");
		click(setPwd, R.id.umgr_register_setpwd_register);
		RegisterCompleteActivity complete = next(setPwd, RegisterCompleteActivity.class, 100);
		assertEquals("You can now log in with your phone number " + phone,
				text(complete, R.id.umgr_registered_prompt).trim());

		click(complete, R.id.umgr_registered_login_directly);
		Intent result = handBack(complete, setPwd, 110);
		assertEquals(phone, result.getStringExtra("username"));
		assertEquals("twostep6", result.getStringExtra("password"));
		assertEquals(0, login(phone, "twostep6"));
	}

	@Test
	public void loginCompleteShowsLoggedInAndGoesHome() {
		// the intent view LoginActivity sends after a style-100 login
		LoginCompleteActivity done = start(LoginCompleteActivity.class, new Intent().putExtra("callType", 1));
		assertEquals("Done", text(done, R.id.umgr_title_middle_name));
		assertEquals(View.VISIBLE, done.findViewById(R.id.umgr_login_prompt_text).getVisibility());
		assertEquals(View.GONE, done.findViewById(R.id.umgr_nologin_prompt_text).getVisibility());

		click(done, R.id.umgr_login_usephone_btn);
		Intent home = shadowOf(done).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	/** Waits for the screen to start the next one for a result, then starts it from that intent. */
	private static <T extends Activity> T next(Activity from, Class<T> screen, int requestCode) {
		ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		Host.waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
		assertEquals(screen.getName(), started[0].intent.getComponent().getClassName());
		assertEquals(requestCode, started[0].requestCode);
		return start(screen, started[0].intent);
	}

	/** Hands the finished screen's result to the one that started it, as Android does. */
	private static Intent handBack(Activity child, Activity parent, int resultCode) {
		assertTrue(child.isFinishing());
		assertEquals(resultCode, shadowOf(child).getResultCode());
		shadowOf(parent).receiveResult(child.getIntent(), resultCode, shadowOf(child).getResultIntent());
		return finished(parent, resultCode);
	}

	private static Intent finished(Activity screen, int resultCode) {
		Host.waitFor(screen::isFinishing);
		assertEquals(resultCode, shadowOf(screen).getResultCode());
		return shadowOf(screen).getResultIntent();
	}

	/** Logs in as view LoginActivity does with the credentials a result 110 carries; returns the code. */
	private static int login(String user, String password) {
		int[] rc = { Integer.MIN_VALUE };
		LoginAgent.create(RuntimeEnvironment.getApplication(), null).login(user, password, APP_ID,
				(code, uid, sid) -> rc[0] = code);
		Host.waitFor(() -> rc[0] != Integer.MIN_VALUE);
		return rc[0];
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
