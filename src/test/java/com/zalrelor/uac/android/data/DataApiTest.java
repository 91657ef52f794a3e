/*
 * Exercises the SDK's data calls the way a host app makes them, under Robolectric and against the
 * server Host provides: raw requests, scores, user info, client-credential requests, contact info,
 * multi-session calls and UacClient. setUp gives each test a fresh app with one seeded app id and
 * key, and login seeds an account and writes a minted token pair into an SDK Token so later calls
 * run as that user. Answers are gathered by Answer, which records the value, the number of
 * deliveries and the delivering thread, and whose get() blocks until a value arrives. Errors land
 * in the same slot as integer codes, so tests compare them directly with numbers such as 2013 or
 * 1163.
 */
package com.zalrelor.uac.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.zalrelor.uac.android.Host;
import com.zalrelor.uac.android.api.AccountSdk;
import com.zalrelor.uac.android.api.CoolRequest2;
import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.RequestApi;
import com.zalrelor.uac.android.api.Token;
import com.zalrelor.uac.android.api.account.AsyncResult;
import com.zalrelor.uac.android.api.comm.ContactInfo;
import com.zalrelor.uac.android.api.score.ScoreService;
import com.zalrelor.uac.android.api.session.MultiSessionManager;
import com.zalrelor.uac.android.api.session.SessionApi;
import com.zalrelor.uac.android.api.session.UacClient;
import com.zalrelor.uac.android.api.userinfo.UserInfoApi;
import com.zalrelor.uac.stub.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** The SDK's data calls, each from the call a host app makes, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataApiTest {
	/**
	 * Shared by every test in the class so each login gets its own password and name suffix; the
	 * name also carries System.nanoTime() to keep it apart from accounts of earlier runs.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger();
	private static final String APP = "2090010", KEY = "k2090010";

	private Application app;
	private StandInServer server;
	/**
	 * Password of the latest login, kept for sessionsDevicesAndPushIds, whose refresh, unbind and
	 * destroy calls must send it.
	 */
	private String password;

	@Before
	public void setUp() {
		Host.freshApp();
		app = RuntimeEnvironment.getApplication();
		server = Host.server();
		// Seeds the app id and key every test uses; its last argument, 3, matches the exchange
		// rate that scoreGivesTotalDetailAndRate and requestWithClientCredentials read back.
		server.seedApp(APP, KEY, "Data", "getuserinfo", 3);
	}

	/** A fresh account, and the token pair the stand-in mints for it saved in the SDK's Token as a login saves it. */
	private StandInServer.Account login(Token token) {
		int n = SEQ.incrementAndGet();
		password = "secret" + n;
		// The phone is "139" plus eight zero-padded digits from (nanoTime + n) mod 100000000; a
		// remainder of 4521 gives 13900004521.
		StandInServer.Account a = server.seedAccount("data" + n + "_" + System.nanoTime(), password,
				"139" + String.format("%08d", (System.nanoTime() + n) % 100000000), "d" + n + "@mail.example", false);
		// The server mints a pair for this app id and uid; element 0 goes in as the access token
		// and element 1 as the refresh token.
		String[] pair = server.mintToken(token.getAppId(), a.uid, "");
		long now = System.currentTimeMillis();
		token.setOpenId(a.uid);
		token.setAccessToken(pair[0]);
		token.setRefreshToken(pair[1]);
		// Expiry lies two hours (7200000 ms) ahead, so the SDK sends the token;
		// requestChecksNetworkAndToken later moves it into the past to get 2013 without a server
		// call.
		token.setExpireTimeMillis(now + 7200000L);
		token.setRefreshTimeMillis(now);
		return a;
	}

	/** Collects the one answer a callback gets: the value or the error code, and the thread it came on. */
	static final class Answer<T> implements RequestApi.Callback, UserInfoApi.UserInfoCallback, SessionApi.SessionCallback,
			SessionApi.CompletionCallback, SessionApi.StringCallback, SessionApi.ListCallback {
		/**
		 * Holds the success value or the Integer error code; null means nothing has arrived yet,
		 * which is what get() waits on.
		 */
		final AtomicReference<Object> value = new AtomicReference<>();
		/**
		 * Counts every delivery, so a test can prove a callback was never called, as the
		 * no-network case checks with zero.
		 */
		final AtomicInteger calls = new AtomicInteger();
		/**
		 * Volatile because the callback thread writes it and the test thread reads it.
		 */
		volatile Thread thread;

		void put(Object v) {
			// Thread and count are written before the value, so once get() sees the value both are
			// already visible to the test thread.
			thread = Thread.currentThread();
			calls.incrementAndGet();
			value.set(v);
		}

		public void onSuccess(Object o) { put(o); }
		public void onSuccess(Bundle b) { put(b); }
		/**
		 * A bare success is stored as "ok" so completion callbacks also leave a non-null value;
		 * tests compare against "ok".
		 */
		public void onSuccess() { put("ok"); }
		public void onSession(Token t) { put(t); }
		public void onToken(String s) { put(s); }
		public void onDeviceList(List<Bundle> l) { put(l); }
		/**
		 * The error's code is stored as an Integer, so tests expecting an error type their Answer
		 * as Integer or Object.
		 */
		public void onError(ErrInfo e) { put(e.getCode()); }

		@SuppressWarnings("unchecked")
		T get() {
			// Polls through Host.waitFor until any value is present; the cast is unchecked, so a
			// success arriving where a code was expected fails at the caller's use of the value.
			Host.waitFor(() -> value.get() != null);
			return (T) value.get();
		}
	}

	@Test
	public void requestAndRequestAsyncAnswerWithABundle() {
		AccountSdk sdk = AccountSdk.getInstance(app, APP, KEY);
		StandInServer.Account a = login(sdk.getToken());

		Bundle in = new Bundle();
		in.putString("q", "a b&c");
		Answer<Bundle> get = new Answer<>();
		// request returns 0 once accepted and answers on the calling thread, as the thread check
		// below shows; the echo returns method, path, the token user's openid and each parameter.
		assertEquals(0, sdk.request("GET", "/open/echo", in, get));
		assertEquals("GET", get.get().getString("method"));
		assertEquals("/open/echo", get.get().getString("path"));
		assertEquals(a.uid, get.get().getString("openid"));
		// The space and ampersand in "a b&c" come back intact through the request's encoding.
		assertEquals("a b&c", get.get().getString("q"));
		assertSame(Thread.currentThread(), get.thread);

		in.putInt("n", 7);
		Answer<Bundle> post = new Answer<>();
		// The path here has no leading slash; requestAsync answers on another thread, and the int
		// 7 comes back as the string "7".
		assertEquals(0, sdk.requestAsync("POST", "open/echo", in, post));
		assertEquals("POST", post.get().getString("method"));
		assertEquals("7", post.get().getString("n"));
		assertEquals("a b&c", post.get().getString("q"));
		assertNotEquals(Thread.currentThread(), post.thread);
	}

	@Test
	public void requestChecksNetworkAndToken() {
		AccountSdk sdk = AccountSdk.getInstance(app, APP, KEY);
		login(sdk.getToken());
		// The server no longer takes the token: its code comes back.
		server.revokeToken(sdk.getToken().getAccessToken());
		Answer<Integer> revoked = new Answer<>();
		sdk.request("GET", "open/echo", null, revoked);
		assertEquals(2015, (int) revoked.get());

		// A token the SDK holds as expired is refused before anything is sent.
		sdk.getToken().setExpireTimeMillis(System.currentTimeMillis() - 1);
		Answer<Integer> sync = new Answer<>(), async = new Answer<>();
		sdk.request("GET", "open/echo", null, sync);
		sdk.requestAsync("POST", "open/echo", new Bundle(), async);
		// Both the sync and async forms refuse with 2013 once the held expiry is past.
		assertEquals(2013, (int) sync.get());
		assertEquals(2013, (int) async.get());

		// No network: 3006 at once, and the callback never hears.
		shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Answer<Object> none = new Answer<>();
		assertEquals(3006, sdk.request("GET", "open/echo", null, none));
		assertEquals(3006, sdk.requestAsync("GET", "open/echo", null, none));
		// Runs pending work first, so any late callback would already be counted before checking
		// zero.
		Host.idle();
		assertEquals(0, none.calls.get());
	}

	@Test
	public void scoreGivesTotalDetailAndRate() {
		AccountSdk sdk = AccountSdk.getInstance(app, APP, KEY);
		StandInServer.Account a = login(sdk.getToken());
		server.seedScore(a.uid, true, "x" + a.uid, null, "Data", "bonus", 50);
		// Two seeded entries, 50 flagged true and 20 flagged false, give a total of 30 and the
		// detail 30, 20, 30 asserted below.
		server.seedScore(a.uid, false, "y" + a.uid, null, "Data", "shop", 20);

		AtomicReference<String> got = new AtomicReference<>();
		AtomicInteger errors = new AtomicInteger();
		// Each callback writes a tagged string into the one reference, so a single wait covers
		// total, detail, rate and error answers.
		class Cb implements ScoreService.TotalScoreCallback, ScoreService.DetailScoreCallback, ScoreService.ExchangeRateCallback {
			public void onTotalScore(int s) { got.set("total " + s); }
			public void onDetailScore(int t, int e, int x) { got.set("detail " + t + "," + e + "," + x); }
			public void onExchangeRate(int r) { got.set("rate " + r); }
			public void onError(ErrInfo e) { errors.incrementAndGet(); got.set("error " + e.getCode()); }
		}
		ScoreService score = sdk.getScore();
		score.getTotalScore(new Cb());
		Host.waitFor(() -> got.get() != null);
		// getAndSet(null) empties the slot so the next wait only ends on the next answer.
		assertEquals("total 30", got.getAndSet(null));
		score.getDetailScore(new Cb());
		Host.waitFor(() -> got.get() != null);
		assertEquals("detail 30,20,30", got.getAndSet(null));
		score.getExchangeRate(new Cb());
		Host.waitFor(() -> got.get() != null);
		assertEquals("rate 3", got.getAndSet(null));

		sdk.getToken().clear();
		sdk.getScore().getTotalScore(new Cb());
		Host.waitFor(() -> got.get() != null);
		assertEquals("error 2013", got.get());
		// One error in all shows the three earlier calls all ended in success.
		assertEquals(1, errors.get());
	}

	@Test
	public void userInfoGivesBasicAndDetail() {
		AccountSdk sdk = AccountSdk.getInstance(app, APP, KEY);
		StandInServer.Account a = login(sdk.getToken());
		a.nick = "Nick" + a.uid;
		a.sex = "2";
		// Changed on the account after login; the answers below carry these values, so the server
		// reads the account when asked.
		a.company = "Acme";

		Answer<Bundle> basic = new Answer<>(), detail = new Answer<>();
		sdk.getUserInfo().getBasicUserInfo(basic);
		sdk.getUserInfo().getDetailUserInfo(detail);
		assertEquals("Nick" + a.uid, basic.get().getString("nickname"));
		assertEquals("2", basic.get().getString("sex"));
		// The basic answer has no phoneBinded, while the detail answer carries both the bound
		// phone and email.
		assertNull(basic.get().getString("phoneBinded"));
		assertEquals("Nick" + a.uid, detail.get().getString("nickname"));
		assertEquals("Acme", detail.get().getString("company"));
		assertEquals(a.phone, detail.get().getString("phoneBinded"));
		assertEquals(a.email, detail.get().getString("emailBinded"));

		sdk.getToken().clear();
		Answer<Integer> refused = new Answer<>();
		sdk.getUserInfo().getBasicUserInfo(refused);
		// With the Token cleared, the call is refused with 2013.
		assertEquals(2013, (int) refused.get());
	}

	@Test
	public void requestWithClientCredentials() {
		Bundle in = new Bundle();
		// No user token is involved here; the app id travels as a parameter and CoolRequest2
		// carries the app id and key.
		in.putString("appid", APP);
		Answer<Bundle> sync = new Answer<>(), async = new Answer<>();
		new CoolRequest2(app, APP, KEY).requestWithCredentials("GET", "/api/m/score/get_exchange_rate", in, sync);
		new CoolRequest2(app, APP, KEY).requestAsyncWithCredentials("GET", "api/m/score/get_exchange_rate", in, async);
		// The sync and async forms, with and without a leading slash, both return the seeded rate
		// 3.
		assertEquals("3", sync.get().getString("exchange_rate"));
		assertEquals("3", async.get().getString("exchange_rate"));

		Answer<Integer> noId = new Answer<>(), noSecret = new Answer<>();
		new CoolRequest2(app, "", KEY).requestWithCredentials("GET", "api/m/score/get_exchange_rate", in, noId);
		new CoolRequest2(app, APP, null).requestWithCredentials("GET", "api/m/score/get_exchange_rate", in, noSecret);
		// An empty app id and a null key both give 2035.
		assertEquals(2035, (int) noId.get());
		assertEquals(2035, (int) noSecret.get());
	}

	@Test
	public void contactInfoOfTheTokensUser() {
		Token token = AccountSdk.getInstance(app, APP, KEY).getToken();
		StandInServer.Account a = login(token);
		ContactInfo info = new ContactInfo(token);
		// requestContactInfo fills this object, since getMobile on info afterwards holds the
		// phone, and returns a ContactInfo whose isSuccess reports the outcome.
		assertTrue(info.requestContactInfo().isSuccess());
		assertEquals(a.phone, info.getMobile());
		assertEquals(a.email, info.getEmail());

		server.revokeToken(token.getAccessToken());
		ContactInfo refused = new ContactInfo(token).requestContactInfo();
		assertFalse(refused.isSuccess());
		// After revocation the call fails and the mobile stays null.
		assertNull(refused.getMobile());
	}

	@Test
	public void sessionsDevicesAndPushIds() {
		Token token = AccountSdk.getInstance(app, APP, KEY).getToken();
		StandInServer.Account a = login(token);
		String pwd = password;
		// A fixed ANDROID_ID is set before the manager is made; after the first getToken the
		// server holds one device for the user, whose id is read at the line below it.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
		SessionApi sessions = MultiSessionManager.create(app, APP);
		Handler main = new Handler(Looper.getMainLooper());

		// Token -> session, answered through the Handler on the main thread.
		Answer<String> made = new Answer<>();
		sessions.getToken(token, main, made);
		String session = made.get();
		assertNotNull(session);
		// With a Handler given, the answer is delivered on the main looper's thread.
		assertSame(Looper.getMainLooper().getThread(), made.thread);
		String devId = server.devices(a.uid).keySet().iterator().next();

		// Session -> token, without a Handler: on the worker thread.
		Answer<Token> back = new Answer<>();
		// With a null Handler the answer arrives on a worker thread instead.
		sessions.getSession(session, null, back);
		assertEquals(token.getAccessToken(), back.get().getAccessToken());
		assertEquals(a.uid, back.get().getOpenId());
		assertEquals(APP, back.get().getAppId());
		assertNotEquals(Looper.getMainLooper().getThread(), back.thread);

		Answer<String> refreshed = new Answer<>();
		// Refreshing with the password yields a new session; authenticating the old one then gives
		// 1163 while the new one succeeds.
		sessions.refreshSession(session, pwd, main, refreshed);
		String session2 = refreshed.get();
		assertNotEquals(session, session2);
		Answer<Object> auth = new Answer<>(), stale = new Answer<>();
		sessions.authenticate(session2, main, auth);
		sessions.authenticate(session, main, stale);
		assertEquals("ok", auth.get());
		assertEquals(1163, stale.get());

		Answer<List<Bundle>> list = new Answer<>();
		sessions.getDeviceList(session2, main, list);
		assertEquals(devId, list.get().get(0).getString("devid"));
		Answer<Object> wrongPwd = new Answer<>(), unbound = new Answer<>();
		// A wrong password gives 1103 and keeps the device; the right password then leaves the
		// user with no devices.
		sessions.unbindDevice(session2, devId, "wrong", main, wrongPwd);
		assertEquals(1103, wrongPwd.get());
		sessions.unbindDevice(session2, devId, pwd, main, unbound);
		assertEquals("ok", unbound.get());
		assertTrue(server.devices(a.uid).isEmpty());

		Answer<Object> put = new Answer<>(), removed = new Answer<>();
		// Push ids are keyed by uid; put adds the id on the server and remove leaves the set
		// empty.
		sessions.putClientId(a.uid, "push" + a.uid, main, put);
		assertEquals("ok", put.get());
		assertTrue(server.clientIds(a.uid).contains("push" + a.uid));
		sessions.removeClientId(a.uid, "push" + a.uid, main, removed);
		assertEquals("ok", removed.get());
		assertTrue(server.clientIds(a.uid).isEmpty());

		Answer<Object> destroyed = new Answer<>(), gone = new Answer<>();
		// Once destroyed, looking the session up gives 1163.
		sessions.destroySession(session2, pwd, main, destroyed);
		assertEquals("ok", destroyed.get());
		sessions.getSession(session2, main, gone);
		assertEquals(1163, gone.get());

		// The manager sends its app id: another app's token makes no session.
		Answer<Object> otherApp = new Answer<>();
		// The manager for app id 123456 is given a token minted for APP and refuses it with 2013.
		MultiSessionManager.create(app, "123456").getToken(token, main, otherApp);
		assertEquals(2013, otherApp.get());
	}

	@Test
	public void uacClientReachesTheSameCalls() {
		UacClient client = UacClient.getInstance(app, APP, KEY);
		// getConfig returns the Token that login fills, so UacClient's calls run as the seeded
		// user.
		StandInServer.Account a = login(client.getConfig());
		Answer<Bundle> echo = new Answer<>();
		client.request("GET", "open/echo", null, echo);
		assertEquals(a.uid, echo.get().getString("openid"));
		Answer<Bundle> info = new Answer<>();
		client.getAuthApi().getBasicUserInfo(info);
		assertEquals(a.nick, info.get().getString("nickname"));

		// A call the provider answers: the app's own SSO service, where nobody is logged in.
		Host.connectSso();
		assertTrue(client.isReady());
		// showUserInfo returns an AsyncResult polled through isFinished; with nobody logged in to
		// the SSO service it ends in error 1107.
		AsyncResult<Integer> shown = client.showUserInfo(app);
		Host.waitFor(shown::isFinished);
		assertEquals(1107, shown.getError().getCode());
	}
}
