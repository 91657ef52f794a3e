package com.zalrelor.uac.android.account;

import static com.zalrelor.uac.android.Host.click;
import static com.zalrelor.uac.android.Host.open;
import static com.zalrelor.uac.android.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.zalrelor.uac.android.Host;
import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.authenticator.AuthenticationService;
import com.zalrelor.uac.android.common.login.LoginInfo;
import com.zalrelor.uac.android.common.login.LoginStore;
import com.zalrelor.uac.android.common.login.SettingsPersistence;
import com.zalrelor.uac.android.common.login.SystemAccountPersistence;
import com.zalrelor.uac.android.service.sqlite.CompositePersistence;
import com.zalrelor.uac.android.service.sqlite.SqlitePersistence;
import com.zalrelor.uac.android.view.LoginActivity;
import com.zalrelor.uac.android.view.PersonalCenterActivity;
import com.zalrelor.uac.android.view.PrologueActivity;
import com.zalrelor.uac.android.view.RegisterActivity;
import com.zalrelor.uac.stub.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The account authenticator and its welcome screen, third-party import, boot statistic, login stores. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Account type passed to addAccount and used to look up system accounts; every answer the
	 * authenticator gives must carry it back under KEY_ACCOUNT_TYPE.
	 */
	private static final String TYPE = "com.zalrelor.uac";

	private Application app;
	private LoginStore store;

	@Before
	public void setUp() throws Exception {
		// The fields below are read after Host.freshApp, so every test works on the application
		// and store as they stand after it.
		Host.freshApp();
		app = RuntimeEnvironment.getApplication();
		// The composite store; later tests compare it with the Settings, system-account and SQLite
		// persistences it is built over.
		store = CompositePersistence.getInstance(app);
	}

	/** What AccountManager's system side hands the authenticator: it records each answer. */
	static class Response extends IAccountAuthenticatorResponse.Stub {
		/**
		 * Each onResult bundle, in arrival order; addAccount takes the intent answer out, so later
		 * checks count only answers given after a screen flow.
		 */
		final List<Bundle> results = new ArrayList<>();
		/**
		 * Last code passed to onError; it stays 0 while no error is reported, and the skip test
		 * expects ERROR_CODE_CANCELED here.
		 */
		int error;

		@Override
		public void onResult(Bundle result) {
			results.add(result);
		}

		@Override
		public void onRequestContinued() {
		}

		@Override
		public void onError(int code, String message) {
			error = code;
		}
	}

	/** Binds the authenticator as AccountManager does and asks it to add an account; returns the intent it answers with. */
	private Intent addAccount(Response response) throws Exception {
		// AbstractAccountAuthenticator checks that its caller holds ACCOUNT_MANAGER, so without
		// this grant the call at addAccount would be refused.
		shadowOf(app).grantPermissions("android.permission.ACCOUNT_MANAGER");
		Intent bind = new Intent("android.accounts.AccountAuthenticator");
		// The bind intent carries the action AccountManager uses to find authenticators; the same
		// intent is passed to onBind.
		AuthenticationService service = Robolectric.buildService(AuthenticationService.class, bind).create().get();
		IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(service.onBind(bind));
		// No auth token type or required features and empty options; the assertion after it
		// requires exactly one answer.
		authenticator.addAccount(response, TYPE, null, null, new Bundle());
		assertEquals(1, response.results.size());
		// remove(0) empties the list, so a screen's later answer to AccountManager lands at index
		// 0.
		Intent intent = response.results.remove(0).getParcelable(AccountManager.KEY_INTENT);
		// The intent must carry the response so the screen it opens can answer AccountManager
		// itself.
		assertNotNull(intent.getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE));
		return intent;
	}

	@Test
	public void addAccountWithNoneOpensPrologueWhoseLoginAnswersAccountManager() throws Exception {
		StandInServer.Account account = Host.server().seedAccount("prologue8@example.com", "pass8888", "", "prologue8@example.com", false);
		Response response = new Response();
		Intent intent = addAccount(response);
		assertEquals(PrologueActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(101, intent.getIntExtra("style", 0));

		// Built from the authenticator's intent, so the prologue holds the response extra and the
		// style 101 it passes on to the login screen.
		PrologueActivity prologue = Robolectric.buildActivity(PrologueActivity.class, intent).setup().get();
		prologue.findViewById(R.id.uac_prologue_login_btn).performClick();
		ShadowActivity.IntentForResult login = shadowOf(prologue).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(101, login.intent.getIntExtra("style", 0));

		// the login screen logs in, then (style 101) opens the personal centre and ends with 114 after it
		LoginActivity screen = open(LoginActivity.class, login.intent);
		type(screen, R.id.umgr_username, account.name);
		type(screen, R.id.umgr_password, "pass8888");
		click(screen, R.id.umgr_login);
		ShadowActivity.IntentForResult[] centre = new ShadowActivity.IntentForResult[1];
		// The one-element array lets the lambda keep the started intent; waitFor repeats the check
		// until the login screen has started the centre for a result.
		Host.waitFor(() -> (centre[0] = shadowOf(screen).getNextStartedActivityForResult()) != null);
		assertEquals(PersonalCenterActivity.class.getName(), centre[0].intent.getComponent().getClassName());
		// Hands result 114 for the login request back to the prologue, which must then finish and
		// answer AccountManager once with the account's name and type.
		shadowOf(prologue).receiveResult(login.intent, 114, null);

		assertTrue(prologue.isFinishing());
		assertEquals(1, response.results.size());
		assertEquals(account.name, response.results.get(0).getString(AccountManager.KEY_ACCOUNT_NAME));
		assertEquals(TYPE, response.results.get(0).getString(AccountManager.KEY_ACCOUNT_TYPE));
	}

	@Test
	public void prologueRegistersThenLogsInOrSkips() throws Exception {
		Response response = new Response();
		Intent intent = addAccount(response);
		PrologueActivity prologue = Robolectric.buildActivity(PrologueActivity.class, intent).setup().get();
		assertEquals(app.getString(R.string.umgr_prologue_title),
				((android.widget.TextView) prologue.findViewById(R.id.umgr_title_middle_name)).getText().toString());

		prologue.findViewById(R.id.uac_prologue_register_btn).performClick();
		ShadowActivity.IntentForResult register = shadowOf(prologue).getNextStartedActivityForResult();
		assertEquals(RegisterActivity.class.getName(), register.intent.getComponent().getClassName());
		// registration ends with 110 and the new credentials: the login screen opens with them
		shadowOf(prologue).receiveResult(register.intent, 110,
				new Intent().putExtra("username", "new8@example.com").putExtra("password", "pass8889"));
		// The login screen is started with the username and password from the registration result
		// and keeps style 101.
		ShadowActivity.IntentForResult login = shadowOf(prologue).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals("new8@example.com", login.intent.getStringExtra("username"));
		assertEquals("pass8889", login.intent.getStringExtra("password"));
		assertEquals(101, login.intent.getIntExtra("style", 0));
		// back from the login screen keeps the welcome screen
		shadowOf(prologue).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		assertFalse(prologue.isFinishing());

		// Skipping finishes the prologue and reports cancellation through the response's onError
		// instead of a result.
		prologue.findViewById(R.id.uac_prologue_skip_text).performClick();
		assertTrue(prologue.isFinishing());
		assertEquals(AccountManager.ERROR_CODE_CANCELED, response.error);
	}

	@Test
	public void addAccountWithOneOpensPersonalCentreAndLegacyLoginIsImportedOnce() throws Exception {
		// what an older account app left behind
		app.getSharedPreferences("usermgr_Infos", 0).edit().putString("user_server_id", "8001")
				.putString("user_name", "legacy8").putString("user_login_session", "sid8001")
				.putString("user_password", "0123456789abcdef").commit();
		Response response = new Response();
		Intent intent = addAccount(response);
		assertEquals(PersonalCenterActivity.class.getName(), intent.getComponent().getClassName());
		// The legacy preferences were imported: user_name becomes the system account's name and
		// user_server_id the stored uid.
		Account[] accounts = AccountManager.get(app).getAccountsByType(TYPE);
		assertEquals("legacy8", accounts[0].name);
		assertEquals("8001", store.getLoginInfo().getUid());
		// Creating the centre from the authenticator's intent makes it answer the response with
		// the account name; it sits at index 0 because addAccount emptied the list.
		Robolectric.buildActivity(PersonalCenterActivity.class, intent).create();
		assertEquals("legacy8", response.results.get(0).getString(AccountManager.KEY_ACCOUNT_NAME));

		// once logged out, the legacy login is not brought back
		store.clearLoginInfo();
		// The legacy preferences are still present, yet the store stays empty and the welcome
		// screen opens instead.
		assertEquals(PrologueActivity.class.getName(), addAccount(new Response()).getComponent().getClassName());
		assertNull(store.getLoginInfo());
	}

	@Test
	public void thirdPartyLoginBroadcastIsStoredOnlyWhenNoneIs() {
		importThirdLogin("third8", "8002", "sid8002");
		LoginInfo login = store.getLoginInfo();
		assertEquals("third8", login.getUser());
		assertEquals("8002", login.getUid());
		assertEquals("sid8002", login.getRtkt());
		// The pwd extra is kept as sent, behind an "MD5:" prefix.
		assertEquals("MD5:fedcba9876543210", login.getPassword());
		// The store's "imported" meta flag records that a third-party login was taken in.
		assertTrue(store.getMetaBoolean("imported", false));

		// A second broadcast for another user leaves the first login in place.
		importThirdLogin("other8", "8003", "sid8003");
		assertEquals("third8", store.getLoginInfo().getUser());
	}

	private void importThirdLogin(String user, String uid, String sid) {
		app.sendBroadcast(new Intent("com.zalrelor.uac.thirdlogin").putExtra("uid", uid).putExtra("userName", user)
				.putExtra("pwd", "fedcba9876543210").putExtra("sid", sid));
		// Lets the broadcast reach its receiver on the main looper.
		Host.idle();
		// the receiver started the service; Android runs it
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(AuthenticationService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(AuthenticationService.class, started).create().startCommand(0, 1);
	}

	@Test
	public void serviceCreationPostsBootStatistic() {
		// The start time and the count of earlier statistics leave out boot lines posted before
		// this service was created.
		long start = System.currentTimeMillis();
		int before = Host.server().statistics().size();
		Robolectric.buildService(AuthenticationService.class).create();
		StandInServer.Stat[] boot = new StandInServer.Stat[1];
		Host.waitFor(() -> {
			List<StandInServer.Stat> stats = Host.server().statistics();
			for (StandInServer.Stat s : stats.subList(before, stats.size())) {
				if (s.kind.equals("info") && s.line.contains("\"puv\":\"boot\"")
						&& Long.parseLong(s.line.replaceAll(".*\"tc\":\"(\\d+)\".*", "$1")) >= start) {
					boot[0] = s;
				}
			}
			return boot[0] != null;
		});
		assertTrue(boot[0].line.contains("\"ret\":\"0\""));
		assertTrue(boot[0].query.contains("gz=1"));
		// empty query values are left out
		assertFalse(boot[0].query.matches(".*=(&.*|$)"));
	}

	@Test
	public void loginIsWrittenToAllStoresReadInOrderAndBackFilled() throws Exception {
		// A null login is refused with false.
		assertFalse(store.putLoginInfo(null));
		// a login with no token yet
		assertTrue(store.putLoginInfo(new LoginInfo("store8", "secret8", "8004", "")));
		// The Settings.System entry now holds the login.
		assertFalse(Settings.System.getString(app.getContentResolver(), "persit.zalrelor.login").isEmpty());
		assertEquals("store8", AccountManager.get(app).getAccountsByType(TYPE)[0].name);
		assertEquals("store8", SqlitePersistence.getInstance(app).getLoginInfo().getUser());

		// Settings is read first
		SystemAccountPersistence.getInstance(app).clearLoginInfo();
		SqlitePersistence.getInstance(app).clearLoginInfo();
		LoginInfo read = store.getLoginInfo();
		assertEquals("store8", read.getUser());
		assertEquals("secret8", read.getPassword());
		assertEquals("8004", read.getUid());

		// only SQLite has it: it is read from there and written back to the others
		SettingsPersistence.getInstance(app).clearLoginInfo();
		// SQLite alone now holds a login with token "rtkt8"; reading through the composite must
		// copy it back to Settings and the system account.
		SqlitePersistence.getInstance(app).putLoginInfo(new LoginInfo("store8", "secret8", "8004", "rtkt8"));
		assertEquals("rtkt8", store.getLoginInfo().getRtkt());
		assertEquals("rtkt8", SettingsPersistence.getInstance(app).getLoginInfo().getRtkt());
		assertEquals("rtkt8", SystemAccountPersistence.getInstance(app).getLoginInfo().getRtkt());
	}

	@Test
	public void profileWriteKeepsOtherUsersItemsAndSurvivesAnEmptyValue() {
		// Another user's item is stored first, so the profile write for 8005 must not remove it.
		store.putUserItem("8006", "localAvatarUrl", "/sdcard/UAC/8006.jpg");
		Bundle profile = new Bundle();
		profile.putString("nickname", "Nick8");
		// An empty field value must not make putUserInfo fail.
		profile.putString("company", "");
		assertTrue(store.putUserInfo("8005", profile));
		assertEquals("Nick8", store.getUserInfo("8005").getString("nickname"));
		assertEquals("/sdcard/UAC/8006.jpg", store.getUserItem("8006", "localAvatarUrl"));
	}
}
