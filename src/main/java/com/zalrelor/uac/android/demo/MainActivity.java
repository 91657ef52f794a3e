/*
 * Demo screen that drives the account SDK from buttons and shows a rolling log of results.
 * Callbacks on any thread call postLog, which sends a Message to the static MessageHandler made in
 * onCreate. handleLogMessage then appends the line to a five-line LogBuffer and redraws
 * promptView. Auth codes are exchanged for tokens by loadAccessToken on worker threads.
 */
package com.zalrelor.uac.android.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.api.AccountSdk;
import com.zalrelor.uac.android.api.account.AsyncResult;
import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.SystemUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MainActivity extends Activity implements View.OnClickListener {
	private static final int MSG_APPEND_LOG = 0;

	/**
	 * Static so postLog can reach it from any thread. It is replaced on every onCreate and must be
	 * set before postLog runs.
	 */
	private static Handler messageHandler = null;

	private TextView promptView = null;
	private Button loginButton = null;
	private Button logoutButton = null;
	private Button bindButton = null;
	private Button otherButton = null;

	AccountSdk uacClient = null;

	private LogBuffer logBuffer = new LogBuffer(5);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uac_demo);
		this.promptView = this.findViewById(R.id.tvPrompt);
		this.loginButton = this.findViewById(R.id.btnLogin);
		this.logoutButton = this.findViewById(R.id.btnLogout);
		this.bindButton = this.findViewById(R.id.btnBind);
		this.otherButton = this.findViewById(R.id.btnOther);

		this.promptView.setMovementMethod(ScrollingMovementMethod.getInstance());
		this.loginButton.setOnClickListener(this);
		this.logoutButton.setOnClickListener(this);
		this.bindButton.setOnClickListener(this);
		this.otherButton.setOnClickListener(this);

		// Created on the main thread, so this Handler binds to the main looper and log lines are
		// applied on the UI thread.
		MainActivity.messageHandler = new MessageHandler(this);
		this.uacClient = AccountSdk.getInstance(this, "123456", "abcdef");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin:
			// The login call and getResult run on a new thread, not the UI thread. The error is
			// logged as JSON through postLog, which routes it back to the main thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					AsyncResult result = uacClient.login(MainActivity.this, "all", new LoginCallback(MainActivity.this));
					result.getResult();
					MainActivity.this.postLog("\u540c\u6b65\u767b\u5f55: " + result.getError().toJsonString());
				}
			}).start();

			break;
		case R.id.btnLogout:
			// The returned auth code is exchanged for tokens by LogoutAuthCallback.
			this.uacClient.getAuthCode(this, "", null, new LogoutAuthCallback(this));
			break;

		case R.id.btnOther:
			// Same flow as the logout button, but it uses the switch-account call and
			// OtherAuthCallback.
			this.uacClient.getAuthCodeBySwitchAccount(this, "", null, new OtherAuthCallback(this));
			break;
		default:
			break;
		}
	}

	/**
	 * Exchanges an authorization code for tokens; both callers run it on a new thread. On failure
	 * it logs only the result code and returns. On success it logs OpenID, both tokens masked and
	 * Expiresin; nothing is stored.
	 */
	void loadAccessToken(String authorizationCode) {
		RequestBuilder builder = RequestBuilder.create();
		builder.setToken(SystemUtils.getDeviceKey(this));
		builder.setSessionKey(SystemUtils.getSecondaryId());
		// Uses the same two literals passed to AccountSdk.getInstance in onCreate.
		RequestBuilder.Request request = builder.buildSixPartRequest(null, null, "123456", "abcdef", null, authorizationCode);
		request.submitProfile();
		if (!request.isSuccess()) {
			LogUtils.error("MainActivity", "get access token failed(" + request.getResultCode() + ")");
			return;
		}
		String openId = request.getValue("OpenID");
		String accessToken = request.getValue("AccessToken");
		String refreshToken = request.getValue("RefreshToken");
		String expiresIn = request.getValue("Expiresin");
		LogUtils.info("MainActivity", "get access token ok(" + openId + "," + maskToken(accessToken) + ","
				+ maskToken(refreshToken) + "," + expiresIn + ")");
	}

	// 日志中不输出令牌原文
	private static String maskToken(String token) {
		// A null token stays null, so the log still shows when a token is missing.
		return token == null ? null : "***";
	}

	final void postLog(String line) {
		Message msg = new Message();
		msg.what = MSG_APPEND_LOG;
		Bundle data = new Bundle();
		data.putString("what", line);
		msg.setData(data);
		messageHandler.sendMessage(msg);
	}

	/**
	 * Runs on the main thread through MessageHandler, so it may update promptView. Any other what
	 * value is ignored.
	 */
	private void handleLogMessage(Message msg) {
		switch (msg.what) {
		case MSG_APPEND_LOG:
			Bundle data = msg.getData();
			this.logBuffer.append(data.getString("what"));
			this.promptView.setText(this.logBuffer.toText());
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.info("MainActivity", "requestCode:" + requestCode + "][resultCode:" + resultCode + "][data:" + data
				+ "] on activity result");
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Holds the activity weakly, so a queued message does not keep a destroyed activity alive;
	 * messages that arrive after it is collected are dropped.
	 */
	private static class MessageHandler extends Handler {

		WeakReference<MainActivity> activityRef = null;

		public MessageHandler(MainActivity activity) {
			this.activityRef = new WeakReference<MainActivity>(activity);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.Handler#handleMessage(android.os.Message)
		 */
		@Override
		public void handleMessage(Message msg) {
			MainActivity activity = this.activityRef.get();
			if (activity != null) {
				activity.handleLogMessage(msg);
			}
		}
	}

	public static class LogBuffer {
		/**
		 * A single formatter is shared by every LogBuffer, and each line is stamped when it is
		 * appended, for example "14:03:07.125 text".
		 */
		private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault());

		private int maxLines = 10;

		private List<String> lines = new ArrayList<String>();

		public LogBuffer(int maxLines) {
			this.maxLines = maxLines;
		}

		public LogBuffer append(final String line) {
			synchronized (this.lines) {
				this.lines.add((timeFormat.format(new Date()) + " " + line));
				// Trims from the front: with maxLines 5, the sixth append drops the oldest line
				// and five remain.
				while (this.lines.size() > this.maxLines) {
					this.lines.remove(0);
				}
				return this;
			}
		}

		public void clear() {
			synchronized (this.lines) {
				this.lines.clear();
			}
		}

		/**
		 * Joins the lines with newlines and adds no trailing separator, so an empty buffer yields
		 * an empty string.
		 */
		public String toText() {
			boolean first = true;
			StringBuffer buffer = new StringBuffer();
			// Locks the same list that append and clear lock, so the lines cannot change during
			// iteration.
			synchronized (this.lines) {
				Iterator<String> iter = this.lines.iterator();
				while (iter.hasNext()) {
					if (first) {
						first = false;
						buffer.append(iter.next());
					} else {
						buffer.append("\n").append(iter.next());
					}
				}
			}
			return buffer.toString();
		}
	}

}
