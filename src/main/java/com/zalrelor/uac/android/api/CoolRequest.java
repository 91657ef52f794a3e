/*
 * Sends GET or POST requests to one fixed https host and reports the outcome to a Callback, either
 * on the caller's thread (request2) or on an Executor task (requestAsync). Both entry points
 * reject an invalid token with error 2013, then call doRequest. doRequest builds a URL carrying
 * openid, oauth_consumer_key and access_token, runs a GetTask or PostTask, and calls onSuccess
 * with the task's result bundle or onError with its code. The tasks share BaseTask state: a code
 * where 0 means success, plus the raw and parsed response. The response listener fills that state.
 * POST sends the input bundle as gzipped JSON.
 */
package com.zalrelor.uac.android.api;

import android.content.Context;
import android.os.Bundle;

import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.GzipUtils;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;
import com.zalrelor.uac.android.common.ws.HttpTransporter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoolRequest implements RequestApi {
    private static final String TAG = "CoolRequest";
    /**
     * Read by request2, requestAsync and addAuthParams. A null token makes auth.isValid() throw
     * before any request is made.
     */
    Token auth = null;

    public static class GetTask extends BaseTask {
        private String uri = null;

        public GetTask(String uri) {
            this.uri = uri;
        }

        @Override
        public void execute() {
            HttpTransporter transporter = HttpTransporter.create();
            Map<String, String> headers = new HashMap<>();
            headers.put("Accept-Encoding", "gzip");
            headers.put("Content-Type", "application/octet-stream");
            headers.put("Charset", "UTF-8");
            // When the transporter refuses the call, code becomes 3000. Otherwise
            // GetResponseListener writes the code and the parsed result into this task.
            if (!transporter.get(this.uri, headers, new GetResponseListener(this))) {
                this.code = 3000;
            }
        }
    }

    public static class PostTask extends BaseTask {
        private String body = null;
        private String uri = null;

        public PostTask(String uri, String body) {
            this.uri = uri;
            this.body = body;
        }

        @Override
        public void execute() {
            HttpTransporter transporter = HttpTransporter.create();
            Map<String, String> headers = new HashMap<>();
            headers.put("Accept-Encoding", "gzip");
            headers.put("Content-Type", "application/octet-stream");
            headers.put("Charset", "UTF-8");
            // A null from gzip means encoding failed. The task then records 4007 and returns
            // without contacting the transporter.
            byte[] zipData = gzip(this.body);
            if (zipData == null) {
                LogUtils.error(CoolRequest.TAG, new StringBuilder("[req:").append(this.body).append("] zip failed").toString());
                this.code = 4007;
                return;
            }
            if (!transporter.post(this.uri, headers, zipData, new CallbackAdapter(this))) {
                this.code = 3000;
            }
        }
    }

    /**
     * code 0 means success and is also the starting value. Codes set in this document are 3000
     * (transporter refused), 3002 (unexpected parse error), 4001 (JSON or number parse failure)
     * and 4007 (gzip failure). A nonzero rtn_code from the response body is stored here too.
     */
    public static abstract class BaseTask {
        protected int code = 0;
        protected String payload = null;
        protected String rawResponse = null;
        protected Bundle result = null;

        public abstract void execute();

        /** Parses the JSON response into the result bundle; returns whether parsing succeeded. */
        public boolean parseResponse(String response) {
            boolean parsed = false;
            try {
                // A fresh bundle is created before parsing, so a failed parse leaves an empty or
                // partly filled result instead of an earlier one.
                this.result = new Bundle();
                JSONObject json = new JSONObject(response);
                // names() is null for an empty object, which has no keys to copy.
                JSONArray keys = json.names();
                int length = keys == null ? 0 : keys.length();
                for (int i = 0; i < length; i++) {
                    // getString coerces values to text, so numbers and nested objects are stored
                    // in the bundle as their string form.
                    this.result.putString(keys.getString(i), json.getString(keys.getString(i)));
                }
                // For example, "rtn_code":"1002" sets code to 1002 and isSuccess() becomes false.
                // A missing or empty value, as judged by StringUtil.isEmpty, gives 0. A value like
                // "abc" throws NumberFormatException and gives 4001.
                String resultCode = this.result.getString("rtn_code");
                if (!StringUtil.isEmpty(resultCode)) {
                    this.code = Integer.parseInt(resultCode);
                } else {
                    this.code = 0;
                }
                // True whenever the JSON was read, even if rtn_code is nonzero. The return value
                // reports parsing only; isSuccess() reports the outcome.
                parsed = true;
            } catch (JSONException e) {
                LogUtils.error(CoolRequest.TAG, new StringBuilder("[response:").append(response).append("] json parse failed(Exception)").toString(), e);
                this.code = 4001;
            } catch (NumberFormatException e2) {
                LogUtils.error(CoolRequest.TAG, new StringBuilder("[response:").append(response).append("] json parse failed(NumberFormatException)").toString(), e2);
                this.code = 4001;
            } catch (Exception e3) {
                LogUtils.error(CoolRequest.TAG, new StringBuilder("[response:").append(response).append("] json parse failed(Exception)").toString(), e3);
                this.code = 3002;
            }
            return parsed;
        }

        public boolean isSuccess() {
            return this.code == 0;
        }

        public int getCode() {
            return this.code;
        }

        public Bundle getResult() {
            return this.result;
        }

        /**
         * Returns null on any failure. A null content throws inside the try and is caught by the
         * Exception branch, so callers only ever see null, never an exception.
         */
        protected static byte[] gzip(String content) {
            try {
                return GzipUtils.gzip(content.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                LogUtils.error(CoolRequest.TAG, "gzip failed(UnsupportedEncodingException)", e);
            } catch (Exception e2) {
                LogUtils.error(CoolRequest.TAG, "gzip failed(Exception)", e2);
            }
            return null;
        }

        /**
         * Decodes the bytes as UTF-8 text without decompressing them. It returns null on failure,
         * including null data, whose exception is caught by the Exception branch.
         */
        protected String ungzip(byte[] data) {
            try {
                return new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogUtils.error(CoolRequest.TAG, "ungzip failed(UnsupportedEncodingException)", e);
            } catch (Exception e2) {
                LogUtils.error(CoolRequest.TAG, "ungzip failed(Exception)", e2);
            }
            return null;
        }
    }

    /**
     * The context argument is not stored or used; only the token is kept.
     */
    public CoolRequest(Context context, Token auth) {
        this.auth = auth;
    }

    public Token getAuth() {
        return this.auth;
    }

    /**
     * Runs on the calling thread and always returns 0; the outcome arrives only through the
     * callback. callback.onSuccess runs inside the try, so an exception thrown by it is also
     * caught and reported as onError with -1.
     */
    @Override
    public int request2(String method, String url, Bundle params, Callback callback) {
        long startTime = 0;
        if (this.auth.isValid()) {
            try {
                startTime = System.currentTimeMillis();
                doRequest(method, url, params, callback);
                long usedTime = System.currentTimeMillis() - startTime;
                LogUtils.info(TAG, new StringBuilder("[").append("method:").append(method).append("]").append("[url:").append(url).append("]").append("[input:").append(params).append("]").append("[time:").append(usedTime).append("MS]").append(" do request ok").toString());
            } catch (Exception e) {
                long usedTime2 = System.currentTimeMillis() - startTime;
                LogUtils.error(TAG, new StringBuilder("[").append("method:").append(method).append("]").append("[url:").append(url).append("]").append("[input:").append(params).append("]").append("[time:").append(usedTime2).append("MS]").append(" do request failed(Exception)").toString(), e);
                callback.onError(new ErrInfo(-1));
            }
        } else {
            callback.onError(new ErrInfo(2013));
        }
        return 0;
    }

    @Override
    public int requestAsync(final String method, final String url, final Bundle input, final Callback callback) {
        Executor.execute(new Runnable() {
            @Override
            public void run() {
                long startTime = 0;
                if (auth.isValid()) {
                    try {
                        startTime = System.currentTimeMillis();
                        doRequest(method, url, input, callback);
                        long usedTime = System.currentTimeMillis() - startTime;
                        LogUtils.info(CoolRequest.TAG, new StringBuilder("[").append("method:").append(method).append("]").append("[url:").append(url).append("]").append("[input:").append(input).append("]").append("[time:").append(usedTime).append("MS]").append(" do request ok").toString());
                        return;
                    } catch (Exception e) {
                        long usedTime2 = System.currentTimeMillis() - startTime;
                        LogUtils.error(CoolRequest.TAG, new StringBuilder("[").append("method:").append(method).append("]").append("[url:").append(url).append("]").append("[input:").append(input).append("]").append("[time:").append(usedTime2).append("MS]").append(" do request failed(Exception)").toString(), e);
                        callback.onError(new ErrInfo(-1));
                        return;
                    }
                }
                callback.onError(new ErrInfo(2013));
            }
        });
        return 0;
    }

    /**
     * The method string must be exactly "GET" or "POST", case-sensitive. Any other value does
     * nothing and the callback is never invoked.
     */
    final void doRequest(String method, String api, Bundle input, Callback callback) throws UnsupportedEncodingException, JSONException {
        if ("GET".equals(method)) {
            String url = buildGetUrl(api, input);
            GetTask task = new GetTask(url);
            task.execute();
            if (task.isSuccess()) {
                callback.onSuccess(task.getResult());
            } else {
                LogUtils.error(TAG, new StringBuilder("[url:").append(api).append("] do request(get) failed(").append(task.getCode()).append(")").toString());
                callback.onError(new ErrInfo(task.getCode()));
            }
        } else if ("POST".equals(method)) {
            String url = buildPostUrl(api);
            // Auth parameters go into the URL query and the input goes into the body. A null input
            // makes toJson throw, which request2 and requestAsync report as error -1.
            PostTask task = new PostTask(url, toJson(input));
            task.execute();
            if (task.isSuccess()) {
                callback.onSuccess(task.getResult());
            } else {
                LogUtils.error(TAG, new StringBuilder("[url:").append(api).append("] do request(post) failed(").append(task.getCode()).append(")").toString());
                callback.onError(new ErrInfo(task.getCode()));
            }
        }
    }

    private String buildGetUrl(String api, Bundle params) throws UnsupportedEncodingException {
        StringBuffer url = new StringBuffer();
        url.append("https://").append("usermgr.example");
        if (api.startsWith("/")) {
            url.append(api).append("?");
        } else {
            url.append("/").append(api).append("?");
        }
        return url.append(toQueryString(addAuthParams(params, this.auth))).toString();
    }

    private String buildPostUrl(String api) throws UnsupportedEncodingException {
        return buildGetUrl(api, null);
    }

    /**
     * Auth keys are written first and input is merged afterwards with putAll. An input key such as
     * "access_token" therefore replaces the token's value. Null input yields only the three auth
     * entries.
     */
    private Bundle addAuthParams(Bundle input, Token auth) {
        Bundle params = new Bundle();
        params.putString("openid", auth.getOpenId());
        params.putString("oauth_consumer_key", auth.getAppId());
        params.putString("access_token", auth.getAccessToken());
        if (input != null) {
            params.putAll(input);
        }
        return params;
    }

    private String toJson(Bundle params) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : params.keySet()) {
            json.put(key, params.get(key));
        }
        return json.toString();
    }

    /**
     * Keys are appended unencoded and values are URL-encoded. A null or non-String value comes
     * back from getString as null and makes URLEncoder.encode throw. With the auth entries
     * present, the result is never empty.
     */
    private String toQueryString(Bundle params) throws UnsupportedEncodingException {
        boolean first = true;
        StringBuffer queryStr = new StringBuffer();
        for (String key : params.keySet()) {
            if (first) {
                first = false;
            } else {
                queryStr.append("&");
            }
            queryStr.append(key).append("=").append(URLEncoder.encode(params.getString(key), "UTF-8"));
        }
        return queryStr.toString();
    }
}
