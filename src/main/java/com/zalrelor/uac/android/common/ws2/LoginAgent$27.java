package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws.HttpTransporter;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

class LoginAgent$27 implements Runnable {
	final /* synthetic */ LoginAgent this$0;
	final /* synthetic */ HttpTransporter.ResponseListener val$callback;
	final /* synthetic */ String val$filePath;
	final /* synthetic */ String val$logPrefix;
	final /* synthetic */ String val$sid;
	final /* synthetic */ String val$uid;
	final /* synthetic */ String val$uploadUrl;

	LoginAgent$27(LoginAgent agent, String filePath, String uploadUrl, HttpTransporter.ResponseListener callback, String uid, String sid, String logPrefix) {
		this.this$0 = agent;
		this.val$filePath = filePath;
		this.val$uploadUrl = uploadUrl;
		this.val$callback = callback;
		this.val$uid = uid;
		this.val$sid = sid;
		this.val$logPrefix = logPrefix;
	}

	public void run() {
		RandomAccessFile raf = null;

		try {
			File file = new File(this.val$filePath);
			int dataLen = (int)file.length();
			raf = new RandomAccessFile(file, "r");
			byte[] data = new byte[dataLen];
			raf.readFully(data);
			raf.close();
			HashMap headers = new HashMap();
			headers.put("Accept-Encoding", "deflate");
			headers.put("Content-Disposition", "attachment, filename=\"" + this.this$0.encodeFileName(file.getName()) + "\"");
			headers.put("Content-Range", "bytes 0-" + (file.length() - 1L) + "/" + file.length());
			headers.put("Content-Type", "application/octet-stream");
			headers.put("Charset", "UTF-8");
			headers.put("Session-ID", "" + System.currentTimeMillis());
			HttpTransporter httpTransporter = HttpTransporter.create();
			httpTransporter.postBytes(this.val$uploadUrl, data, headers, this.val$callback);
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[uid:" + this.val$uid + "] [sid:***] get logo failed(Exception)", ex);
			this.val$callback.onResponse(-1, null);
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException closeEx) {
					LogUtils.error("LoginAgent", this.val$logPrefix + "close file failed(Throwable)", closeEx);
				}
			}

		}

	}
}
