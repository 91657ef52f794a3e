package com.zalrelor.uac.android.ws;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zalrelor.uac.android.Host;
import com.zalrelor.uac.android.common.login.LoginStore;
import com.zalrelor.uac.android.common.ws2.LoginAgent;
import com.zalrelor.uac.android.common.ws2.WsApi;
import com.zalrelor.uac.android.service.sqlite.CompositePersistence;
import com.zalrelor.uac.stub.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The web-service clients (LoginAgent over the XML API, WsApi over the JSON API, the upload and
 * image download of HttpTransporter, StatReporter), made as the screens make them
 * (view/HandlerActivity), against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WsClientTest {
	private static final String APP = "123456";

	private Application app;
	private StandInServer server;
	private LoginStore store;
	private LoginAgent agent;

	interface Done {
		void is(Object... values);
	}

	interface Call {
		void start(Done done);
	}

	@Before
	public void setUp() {
		Host.freshApp();
		server = Host.server();
		app = RuntimeEnvironment.getApplication();
		store = CompositePersistence.getInstance(app);
		agent = LoginAgent.create(app, store);
	}

	/** Starts a client call and returns what its listener got. */
	private static Object[] await(Call call) {
		AtomicReference<Object[]> got = new AtomicReference<>();
		call.start(got::set);
		Host.waitFor(() -> got.get() != null);
		return got.get();
	}

	private Object[] login(String user, String password) {
		return await(d -> agent.login(user, password, APP, (code, uid, sid) -> d.is(code, uid, sid)));
	}

	/** Logs a seeded account in; returns {uid, sid}. */
	private String[] session(String user, String password) {
		Object[] r = login(user, password);
		assertEquals(0, r[0]);
		return new String[] { (String) r[1], (String) r[2] };
	}

	@Test
	public void loginKeepsTheSessionAndRefusesAWrongPassword() {
		String uid = server.seedAccount("ws_login", "pass-login", "", "", false).uid;
		Object[] r = login("ws_login", "pass-login");
		assertEquals(0, r[0]);
		assertEquals(uid, r[1]);
		assertEquals(uid, store.getLoginInfo().getUid());
		assertEquals(r[2], store.getLoginInfo().getRtkt());

		assertEquals(1103, login("ws_login", "pass-wrong")[0]);
	}

	@Test
	public void registerWithAnSmsCodeCheckedBy0073() {
		String phone = "13603000102";
		assertEquals(0, await(d -> agent.requestAuthCode(phone, code -> d.is(code)))[0]);
		String sms = server.latestSmsCode(phone);
		assertEquals(0, await(d -> agent.validateAuthCode(phone, sms, code -> d.is(code)))[0]);
		assertEquals(0, await(d -> agent.register(APP, phone, "pass-reg", sms, (code, u, s) -> d.is(code)))[0]);

		assertEquals(0, login(phone, "pass-reg")[0]);
	}

	@Test
	public void userInfoIsReadAndOneFieldSet() {
		server.seedAccount("ws_info", "pass-info", "13603000103", "", false);
		String[] s = session("ws_info", "pass-info");
		Object[] r = await(d -> agent.getUserInfo(s[0], (code, uid, info) -> d.is(code, info)));
		assertEquals(0, r[0]);
		assertEquals("ws_info", ((Bundle) r[1]).getString("username"));
		assertEquals("13603000103", ((Bundle) r[1]).getString("phoneBinded"));

		Bundle params = new Bundle();
		params.putString("nickname", "Wes");
		// as view/PersonInfoActivity.updateUserInfo calls it: the value in the fourth place, field 1 = nickname
		assertEquals(0, await(d -> agent.changeUserInfo(s[0], s[1], params, "Wes", 1, code -> d.is(code)))[0]);
		r = await(d -> agent.getUserInfo(s[0], (code, uid, info) -> d.is(code, info)));
		assertEquals("Wes", ((Bundle) r[1]).getString("nickname"));
	}

	@Test
	public void changePasswordTakesEffectAtTheNextLogin() {
		server.seedAccount("ws_pwd", "pass-old", "", "", false);
		String[] s = session("ws_pwd", "pass-old");
		assertEquals(0, await(d -> agent.changePassword("ws_pwd", s[0], s[1], "pass-old", "pass-new", code -> d.is(code)))[0]);
		assertEquals("pass-new", store.getLoginInfo().getPassword());

		assertEquals(1103, login("ws_pwd", "pass-old")[0]);
		assertEquals(0, login("ws_pwd", "pass-new")[0]);
	}

	@Test
	public void resetPasswordBySmsCodeAndItsWrongCodeError() {
		server.seedAccount("ws_reset", "pass-lost", "13603000105", "", false);
		assertEquals(0, await(d -> agent.requestFindPwdAuthCode("ws_reset", code -> d.is(code)))[0]);
		String sms = server.latestSmsCode("13603000105");
		String wrong = sms.equals("111111") ? "222222" : "111111";

		assertEquals(1133, await(d -> agent.resetPwd("ws_reset", "pass-found", wrong, code -> d.is(code)))[0]);
		assertEquals(0, await(d -> agent.resetPwd("ws_reset", "pass-found", sms, code -> d.is(code)))[0]);
		assertEquals(0, login("ws_reset", "pass-found")[0]);
	}

	@Test
	public void authCodeAndTokenFor0911And0901And0903() {
		server.seedApp("1020306", "key1020306", "WsApp", "getuserinfo", 1);
		server.seedAccount("ws_oauth", "pass-oauth", "", "", false);
		String[] s = session("ws_oauth", "pass-oauth");
		assertEquals(2034, await(d -> agent.checkAppAuthed(s[0], "1020306", "", (code, u, a, sc) -> d.is(code)))[0]);

		Object[] r = await(d -> agent.getAuthCode(s[0], s[1], "1020306", "getuserinfo", (code, authCode) -> d.is(code, authCode)));
		assertEquals(0, r[0]);
		assertEquals(32, ((String) r[1]).length());
		assertEquals(0, await(d -> agent.checkAppAuthed(s[0], "1020306", "", (code, u, a, sc) -> d.is(code)))[0]);

		// the listener's places as its implementers read them (api/comm/TokenCallback2)
		r = await(d -> agent.getToken(s[0], s[1], "1020306", "key1020306", "getuserinfo",
				(code, appId, openId, thirdId, access, refresh, expires) -> d.is(code, openId, access, refresh, expires)));
		assertEquals(0, r[0]);
		assertEquals(s[0], r[1]);
		assertEquals(32, ((String) r[2]).length());
		assertEquals(32, ((String) r[3]).length());
		assertEquals(7200000L, r[4]);
	}

	@Test
	public void photoUploadGivesTheIconUrlBy0031() throws Exception {
		server.seedAccount("ws_photo", "pass-photo", "", "", false);
		String[] s = session("ws_photo", "pass-photo");
		File file = new File(app.getCacheDir(), "ws_head.jpg");
		byte[] picture = "not really a jpeg".getBytes(StandardCharsets.UTF_8);
		Files.write(file.toPath(), picture);

		Object[] r = await(d -> agent.uploadPhoto(s[0], s[1], file.getPath(), (code, data) -> d.is(code, data)));
		assertEquals(0, r[0]);
		JSONObject reply = new JSONObject(new String((byte[]) r[1], StandardCharsets.UTF_8));
		assertEquals(200, reply.getInt("code"));
		String path = new JSONArray(reply.getString("detail")).getJSONObject(0).getString("path");

		// as view/PersonInfoActivity.modifyPhotoInfo calls it: user name, uid, sid, path
		r = await(d -> agent.modifyPhoto("ws_photo", s[0], s[1], path, (code, url) -> d.is(code, url)));
		assertEquals(0, r[0]);
		String iconUrl = (String) r[1];
		assertEquals("http://file.upload.example" + path, iconUrl);
		assertEquals(iconUrl, store.getUserItem(s[0], "headIconUrl"));

		r = await(d -> agent.getLogo(iconUrl, (code, data) -> d.is(code, data)));
		assertEquals(0, r[0]);
		assertArrayEquals(picture, (byte[]) r[1]);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void scoreTotalAndRecordsOverJson() {
		server.seedAccount("ws_score", "pass-score", "", "", false);
		String[] s = session("ws_score", "pass-score");
		server.seedScore(s[0], true, "ws-ex1", "20240101100000", "Demo", "signed in", 50);
		server.seedScore(s[0], true, "ws-ex2", "20240102100000", "Demo", "shared", 30);
		server.seedScore(s[0], false, "ws-co1", "20240103100000", "Demo", "theme", 20);
		// as view/HandlerActivity.getWsSession makes it; results come back on the screen's handler
		WsApi ws = WsApi.create(app, new Handler(Looper.getMainLooper()), store);

		Object[] r = await(d -> ws.getTotalScore(s[0], s[1], "", (code, score) -> d.is(code, score)));
		assertEquals(0, r[0]);
		assertEquals(60, r[1]);

		r = await(d -> ws.getExchangeRecords(s[0], s[1], "", 0, 20, 1, (code, list) -> d.is(code, list)));
		assertEquals(0, r[0]);
		List<Bundle> list = (List<Bundle>) r[1];
		assertEquals(2, list.size());
		assertEquals("ws-ex2", list.get(0).getString("exchangeid"));
		assertEquals("30", list.get(0).getString("score"));

		r = await(d -> ws.getConsumeRecords(s[0], s[1], "", 0, 20, 1, (code, records) -> d.is(code, records)));
		assertEquals(0, r[0]);
		assertEquals("ws-co1", ((List<Bundle>) r[1]).get(0).getString("exchangeid"));
	}
}
