/*
 * Uploads a photo file on a worker thread. It reads the whole file into memory, builds the HTTP
 * headers and posts the bytes with HttpTransporter, which is handed the caller's callback for the
 * response. This job calls the callback itself only when something throws, with -1 and null.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws.HttpTransporter;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

class UploadPhotoJob implements Runnable {
	final LoginAgent agent;
	final HttpTransporter.ResponseListener callback;
	final String filePath;
	final String logPrefix;
	final String sid;
	final String uid;
	final String uploadUrl;

	UploadPhotoJob(LoginAgent agent, String filePath, String uploadUrl, HttpTransporter.ResponseListener callback, String uid, String sid, String logPrefix) {
		this.agent = agent;
		this.filePath = filePath;
		this.uploadUrl = uploadUrl;
		this.callback = callback;
		this.uid = uid;
		this.sid = sid;
		this.logPrefix = logPrefix;
	}

	public void run() {
		RandomAccessFile raf = null;

		try {
			File file = new File(this.filePath);
			// The length is cast to int because the whole file must fit in one byte array.
			int dataLen = (int)file.length();
			raf = new RandomAccessFile(file, "r");
			byte[] data = new byte[dataLen];
			raf.readFully(data);
			// Closing here frees the file before the network call, while the finally block covers
			// a throw from readFully.
			raf.close();
			HashMap headers = new HashMap();
			headers.put("Accept-Encoding", "deflate");
			// The file name is passed through agent.encodeFileName before it is quoted into the
			// header.
			headers.put("Content-Disposition", "attachment, filename=\"" + this.agent.encodeFileName(file.getName()) + "\"");
			// The range covers the whole file in one piece, so a 1000-byte file gives "bytes
			// 0-999/1000".
			headers.put("Content-Range", "bytes 0-" + (file.length() - 1L) + "/" + file.length());
			headers.put("Content-Type", "application/octet-stream");
			headers.put("Charset", "UTF-8");
			// This header carries the current time in milliseconds, not the sid field.
			headers.put("Session-ID", "" + System.currentTimeMillis());
			HttpTransporter httpTransporter = HttpTransporter.create();
			httpTransporter.postBytes(this.uploadUrl, data, headers, this.callback);
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[uid:" + this.uid + "] [sid:***] get logo failed(Exception)", ex);
			this.callback.onResponse(-1, null);
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException closeEx) {
					LogUtils.error("LoginAgent", this.logPrefix + "close file failed(Throwable)", closeEx);
				}
			}

		}

	}
}
