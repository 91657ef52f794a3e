/*
 * Collects statistics reports and posts them, gzip-compressed, to an HTTP stats endpoint on a
 * background thread. Callers either pass fixed fields to logInfo or logError, which turn them into
 * a JSON string, or fill a StatBuilder and call send. dispatch queues an ErrorReportTask directly
 * for the "error" state, or runs info messages through a shared buffer first and queues an
 * InfoReportTask with the result. Each task builds a URL carrying device and network parameters,
 * compresses the text and posts it, and PostCallback logs the outcome.
 */
package com.zalrelor.uac.android.common.stat;

import android.net.Uri;
import android.text.TextUtils;

import com.zalrelor.uac.android.common.util.AppContextHolder;
import com.zalrelor.uac.android.common.util.GzipUtils;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.SystemUtils;
import com.zalrelor.uac.android.common.util.TimeUtils;
import com.zalrelor.uac.android.common.ws.HttpTransporter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class StatReporter {

    private static final String TAG = "StatReporter";

    private static final String INFO_PATH = "uac/m/statreport/info";

    private static final String ERROR_PATH = "uac/m/statreport/error";

    private static final int BUFFER_SIZE = 1024 * 4;

    private static StringBuffer buffer = null;

    /**
     * One worker thread, so reports are posted one at a time in the order they were queued.
     */
    private static ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();


    public static void logInfo(String uid, String acc, String puv, int ret, long tc) {
        String message = buildJson(uid, acc, puv, ret, tc);
        dispatch("info", message);
    }

    public static void logError(String uid, String acc, String puv, int ret, long tc) {
        String message = buildJson(uid, acc, puv, ret, tc);
        dispatch("error", message);
    }

    public static StatBuilder builder() {
        return new StatBuilder();
    }

    /**
     * Empty messages are dropped. Only the exact string "error" takes the error path; any other
     * state, including null, is handled as info.
     */
    private static void dispatch(String state, String message) {
        if (!isEmpty(message)) {
            if ("error".equals(state)) {
                executor.execute(new ErrorReportTask(message));
            } else {
                message = appendBuffer(message);
                if (null != message) {
                    executor.execute(new InfoReportTask(message));
                }
            }
        }
    }

    /**
     * Returns null on any failure instead of throwing; post then logs and skips the upload.
     */
    protected static byte[] gzip(String content) {
        try {
            return GzipUtils.compress(content.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            LogUtils.error(TAG, "gzip failed(UnsupportedEncodingException)", e);
        } catch (Exception e) {
            LogUtils.error(TAG, "gzip failed(Exception)", e);
        }
        return null;
    }

    /**
     * Synchronized on the class because it reads and replaces the static buffer from whatever
     * thread calls dispatch. The message is appended after a newline if earlier text is pending,
     * then the whole text is returned and the buffer reset to null, so the next call starts a new
     * buffer.
     */
    private static synchronized String appendBuffer(String message) {
        String result = null;
        if (!isEmpty(message)) {
            if (null == buffer) {
                buffer = new StringBuffer(BUFFER_SIZE);
            } else if (buffer.length() > 0) {
                buffer.append("\n");
            }
            buffer.append(message);
        }

        if (buffer.length() > 0) {
            result = buffer.toString();
            buffer = null;
        }

        return result;
    }
    
    /**
     * The body is the gzip-compressed UTF-8 bytes sent as an octet stream; the plain text goes to
     * PostCallback only for its log line.
     */
    static void post(String url, String content) {
        HttpTransporter t = HttpTransporter.create();
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept-Encoding", "gzip");
        headers.put("Content-Type", "application/octet-stream");
        headers.put("Charset", "UTF-8");

        byte[] data = gzip(content);
        if (null == data) {
            LogUtils.error(TAG, "[stat:" + content + "] zip failed");
        } else {
            t.post(url, headers, data, new PostCallback(content));
        }
    }
    
    /**
     * Rebuilt on every call with the current device, network and time values; appendParam leaves
     * out any that are empty. gz=1 matches the compressed body that post sends.
     */
    protected static Uri.Builder buildUri(String path) {
        Uri.Builder builder = new Uri.Builder().scheme("http");
        builder.authority("stats.example");
        builder.appendEncodedPath(path);

        builder = appendParam(builder, "clientype", SystemUtils.getUniqueId());
        builder = appendParam(builder, "devid",
                SystemUtils.getDeviceId(AppContextHolder.getContext()));
        builder = appendParam(builder, "devmodel", SystemUtils.getSecondaryId());
        builder = appendParam(builder, "netype",
                SystemUtils.getNetworkType(AppContextHolder.getContext()));
        builder = appendParam(builder, "gz", "1");
        builder = appendParam(builder, "pv", "1");
        builder = appendParam(builder, "tm", TimeUtils.currentTime());
        return builder;
    }

    /**
     * Logs and skips the pair when key or value is null or empty, and returns the same builder
     * either way so calls can be chained.
     */
    public static Uri.Builder appendParam(Uri.Builder builder, String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            LogUtils.warn(TAG,
                    "[key:" + key + "][value:" + value + "] empty key or value");
        } else {
            builder.appendQueryParameter(key, value);
        }
        return builder;
    }

    /**
     * Empty uid, acc or puv are left out, while ret and tc are always stored as strings: ret 0 and
     * tc 120 give "ret":"0" and "tc":"120". Each put has its own try so one failure does not lose
     * the other fields, and the result is never an empty string.
     */
    private static String buildJson(String uid, String acc, String puv, int ret, long tc) {
        JSONObject jObj = new JSONObject();
        try {
            if (!isEmpty(uid)) {
                jObj.put("uid", uid);
            }
        } catch (JSONException e) {
            LogUtils.debug(TAG, "put uid to json object failed(JSONException): "
                    + e.getMessage());
        }
        try {
            if (!isEmpty(acc)) {
                jObj.put("acc", acc);
            }
        } catch (JSONException e) {
            LogUtils.debug(TAG, "put acc to json object failed(JSONException): "
                    + e.getMessage());
        }
        try {
            if (!isEmpty(puv)) {
                jObj.put("puv", puv);
            }
        } catch (JSONException e) {
            LogUtils.debug(TAG, "put puv to json object failed(JSONException): "
                    + e.getMessage());
        }
        try {
            jObj.put("ret", ret + "");
        } catch (JSONException e) {
            LogUtils.debug(TAG, "put r to json object failed(JSONException): "
                    + e.getMessage());
        }
        try {
            jObj.put("tc", tc + "");
        } catch (JSONException e) {
            LogUtils.debug(TAG, "put tc to json object failed(JSONException): "
                    + e.getMessage());
        }
        return jObj.toString();
    }

    /**
     * Null and zero length count as empty; whitespace-only strings do not.
     */
    private static boolean isEmpty(String string) {
        return (null == string) || (string.length() <= 0);
    }

    public static class StatBuilder {

        private JSONObject json;

        public StatBuilder() {
            json = new JSONObject();
        }

        /**
         * Null or empty values are skipped; returns this so puts can be chained before send.
         */
        public StatBuilder put(String key, String value) {
            try {
                if (!StatReporter.isEmpty(value)) {
                    this.json.put(key, value);
                }
            } catch (JSONException e) {
                LogUtils.debug(TAG, "[key:" + key + "][value:" + value
                        + "] put to json object failed(JSONException): " + e.getMessage());
            }
            return this;
        }

        /**
         * A builder with no entries still sends "{}", since that string is not empty.
         */
        public void send(String state) {
            StatReporter.dispatch(state, this.json.toString());
        }
    }

    /**
     * Runs on the executor thread, so the URL and its time parameter are built when the task runs,
     * not when it is queued.
     */
    static final class ErrorReportTask implements Runnable {
        final String message;

        ErrorReportTask(String message) {
            this.message = message;
        }

        @Override
        public void run() {
            StatReporter.post(StatReporter.buildUri("uac/m/statreport/error").toString(), message);
        }
    }

    static final class InfoReportTask implements Runnable {
        final String message;

        InfoReportTask(String message) {
            this.message = message;
        }

        @Override
        public void run() {
            StatReporter.post(StatReporter.buildUri("uac/m/statreport/info").toString(), message);
        }
    }
}
