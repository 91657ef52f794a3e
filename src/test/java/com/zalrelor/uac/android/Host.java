package com.zalrelor.uac.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.account.AsyncResult;
import com.zalrelor.uac.android.api.account.AuthApi;
import com.zalrelor.uac.android.authenticator.AuthenticationService;
import com.zalrelor.uac.android.common.login.LoginStore;
import com.zalrelor.uac.android.common.ws2.LoginAgent;
import com.zalrelor.uac.android.common.ws2.SMSAgent;
import com.zalrelor.uac.stub.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

/**
 * What Android, the servers and the user's phone do around the app in the tests: the stand-in
 * server, the app's own SSO service answering a bind, an SMS arriving, time passing.
 */
public final class Host {
	/** The SSO action the SDK binds (AppConstants.ACTION_START_SSO). */
	public static final String ACTION_START_SSO = "com.zalrelor.uac.START_SSO";

	private Host() {
	}

	/** The stand-in server, started once per test JVM. */
	public static StandInServer server() {
		return StandInServer.start();
	}

	/** Lets a bind of the SSO action reach the app's own AuthenticationService, as Android does. */
	public static void connectSso() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(ACTION_START_SSO).setPackage(app.getPackageName());
		AuthenticationService service = Robolectric.buildService(AuthenticationService.class, intent).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, AuthenticationService.class), service.onBind(intent));
	}

	/** Delivers the newest SMS the stand-in sent to this number, as the phone's SMS app broadcasts it. */
	public static void deliverSms(String to) {
		// the second action SMSAgent listens to: the phone's own SMS app, which hands on the text as "body"
		String action = SMSAgent.SMSReceiver.createFilter().getAction(1);
		Intent sms = new Intent(action).putExtra("body", server().latestSmsText(to));
		RuntimeEnvironment.getApplication().sendBroadcast(sms);
		idle();
	}

	/**
	 * Forgets the app's process-wide singletons, as a new process would: Robolectric gives each
	 * test a new Application but keeps static fields.
	 */
	public static void freshApp() {
		try {
			for (String name : new String[] { "api.comm.SsoConnectionManager", "api.comm.ResourceLoader",
					"common.login.SettingsPersistence", "common.login.SystemAccountPersistence",
					"service.sqlite.CompositePersistence", "service.sqlite.SqlitePersistence", "api.AccountSdk",
					"api.session.UacClient", "api.comm.HandlerActivity", "view.AuthHandlerActivity" }) {
				for (java.lang.reflect.Field f : Class.forName("com.zalrelor.uac.android." + name).getDeclaredFields()) {
					int m = f.getModifiers();
					if (java.lang.reflect.Modifier.isStatic(m) && !java.lang.reflect.Modifier.isFinal(m)) {
						f.setAccessible(true);
						if (f.get(null) instanceof java.util.Map) {
							((java.util.Map<?, ?>) f.get(null)).clear();
						} else {
							f.set(null, null);
						}
					}
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs what is queued on the main thread. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread until the condition holds (work on background threads included); fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	// ---- what the user does on a screen, and small waits the test classes share ----

	/**
	 * The intent of the activity the app (or one of its screens) started last, once it is of this
	 * type; Android would start the activity from it. Every start a test waits for is taken off.
	 */
	public static Intent started(Class<? extends Activity> type) {
		Application app = RuntimeEnvironment.getApplication();
		waitFor(() -> {
			Intent last = shadowOf(app).peekNextStartedActivity();
			return last != null && type.getName().equals(last.getComponent().getClassName());
		});
		return shadowOf(app).getNextStartedActivity();
	}

	/** Starts the activity from an intent, as Android does. */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Logs in through LoginAgent, keeping the login in the store (none: not kept); returns the rcode. */
	public static int login(LoginStore store, String user, String password, String appId) {
		return rcode(done -> LoginAgent.create(RuntimeEnvironment.getApplication(), store).login(user, password, appId,
				(code, uid, sid) -> done.accept(code)));
	}

	/** Starts a LoginAgent call and waits for the rcode its listener hands on. */
	public static int rcode(Consumer<IntConsumer> call) {
		int[] rcode = { Integer.MIN_VALUE };
		call.accept(code -> rcode[0] = code);
		waitFor(() -> rcode[0] != Integer.MIN_VALUE);
		return rcode[0];
	}

	/** Waits until the SDK call's future has its answer. */
	public static <T extends AsyncResult<?>> T finished(T result) {
		waitFor(result::isFinished);
		return result;
	}

	/** Records what an SDK call hands its callback. */
	public static final class Got implements AuthApi.ResultCallback {
		public volatile Object result;
		public volatile ErrInfo error;
		public volatile boolean completed;
		private volatile boolean answered;

		@Override
		public void onResult(Object r) {
			result = r;
			answered = true;
		}

		@Override
		public void onComplete() {
			completed = true;
			answered = true;
		}

		@Override
		public void onError(ErrInfo e) {
			error = e;
			answered = true;
		}

		/** Whether any answer came. */
		public boolean done() {
			return answered;
		}
	}
}
