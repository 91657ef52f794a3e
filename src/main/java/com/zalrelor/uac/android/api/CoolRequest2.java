/*
 * Sends GET or POST calls to one fixed base address and reports the outcome only through a
 * RequestApi.Callback, in one of two modes chosen by constructor. Token mode checks that the
 * session token is still valid, and credential mode checks that a client id and secret are set.
 * Both constructors set the device key and secondary id in the inherited request factory before
 * any call. The synchronous entry points run their check, then doRequest, and turn any Throwable
 * into error -1; the async ones run the same path on Executor and return 0 at once. The two nested
 * Runnables repeat these checked paths as standalone tasks.
 */
package com.zalrelor.uac.android.api;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;
import com.zalrelor.uac.android.common.util.SystemUtils;
import com.zalrelor.uac.android.common.ws.BaseRequestFactory;
import com.zalrelor.uac.android.common.ws.GetAgent;
import com.zalrelor.uac.android.common.ws.HttpAgent;
import com.zalrelor.uac.android.common.ws.PostAgent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class CoolRequest2 extends BaseRequestFactory
        implements RequestApi {
    private static final String TAG = "CoolRequest2";
    /**
     * Set only by the token constructor; request2 and TokenCheckedRequest dereference it, so they
     * need an instance built that way.
     */
    Token token = null;
    /**
     * clientId and clientSecret are set only by the credentials constructor, and the credential
     * paths check both for emptiness before sending.
     */
    String clientId = null;
    String clientSecret = null;

    public CoolRequest2(Context context, Token token) {
        this.token = token;
        initialize(context);
    }

    public CoolRequest2(Context context, String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        initialize(context);
    }

    /**
     * Fills the inherited device key and secondary id from SystemUtils; both constructors call it,
     * so every instance has them set before its first request.
     */
    private void initialize(Context context) {
        setDeviceKey(SystemUtils.getDeviceKey(context));
        setSecondaryId(SystemUtils.getSecondaryId());
    }

    public Token getToken() {
        return this.token;
    }

    public String getClientId() {
        return this.clientId;
    }

    public String getClientSecret() {
        return this.clientSecret;
    }

    /**
     * Reports error 2013 through the callback and sends nothing when the token is invalid (missing
     * openId or accessToken, or expired). Always returns 0, so the outcome is known only through
     * the callback. Because doRequest calls onSuccess inside the try, a Throwable thrown by the
     * callback itself is also caught here and reported as onError(-1) after onSuccess.
     */
    @Override
    public int request2(String method, String url, Bundle params,
                        RequestApi.Callback callback) {
        long startTime = 0L;
        if (!this.token.isValid()) {
            callback.onError(new ErrInfo(2013));
        } else {
            try {
                startTime = System.currentTimeMillis();
                doRequest(method, url, params, callback);
                long usedTime = System.currentTimeMillis() - startTime;
                LogUtils
                        .info("CoolRequest2",
                                "[method:" + method + "][url:" + url + "][input:" + params + "][time:" + usedTime + "MS] do request ok");
            } catch (Throwable e) {
                long usedTime2 = System.currentTimeMillis() - startTime;
                LogUtils
                        .error("CoolRequest2",
                                "[method:" + method + "][url:" + url + "][input:" + params + "][time:" + usedTime2 + "MS] do request failed(Throwable)",
                                e);
                callback.onError(new ErrInfo(-1));
            }
        }
        return 0;
    }

    /**
     * Returns 0 without waiting; request2, including its token check, runs inside the Runnable
     * given to Executor, so the callback is invoked from that task.
     */
    @Override
    public int requestAsync(final String method, final String url, final Bundle params,
                            final RequestApi.Callback callback) {
        Executor.execute(new Runnable() {
            @Override
            public void run() {
                request2(method, url, params, callback);
            }
        });
        return 0;
    }

    /**
     * Adds openid, access_token and appid from the token, each only when non-empty, and creates a
     * Bundle if params is null; with a null token params comes back untouched, possibly null.
     * Example: a token with openId "o1", an empty accessToken and appId "a1" yields only openid=o1
     * and appid=a1. Existing keys with these names are overwritten.
     */
    public Bundle appendToken(Bundle params, Token token) {
        if (token != null) {
            if (params == null) {
                params = new Bundle();
            }
            putIfPresent(params, "openid", token.getOpenId());
            putIfPresent(params, "access_token", token.getAccessToken());
            putIfPresent(params, "appid", token.getAppId());
        }
        return params;
    }

    /**
     * Skips the put when either key or value is empty and returns the same bundle for chaining;
     * params must be non-null.
     */
    public Bundle putIfPresent(Bundle params, String key, String value) {
        if ((!StringUtil.isEmpty(key)) && (!StringUtil.isEmpty(value))) {
            params.putString(key, value);
        }
        return params;
    }

    /**
     * Same flow as request2 but gated on client credentials: error 2035 when clientId or
     * clientSecret is empty, otherwise doRequest with params as given. Throwables are mapped to
     * -1, and 0 is returned in every case.
     */
    public int requestWithCredentials(String method, String url,
                                      Bundle params, RequestApi.Callback callback) {
        long startTime = 0L;
        if ((StringUtil.isEmpty(this.clientId)) || (StringUtil.isEmpty(this.clientSecret))) {
            callback.onError(new ErrInfo(2035));
        } else {
            try {
                startTime = System.currentTimeMillis();
                doRequest(method, url, params, callback);
                long usedTime = System.currentTimeMillis() - startTime;
                LogUtils
                        .info("CoolRequest2",
                                "[method:" + method + "][url:" + url + "][input:" + params + "][time:" + usedTime + "MS] do request ok");
            } catch (Throwable e) {
                long usedTime2 = System.currentTimeMillis() - startTime;
                LogUtils
                        .error("CoolRequest2",
                                "[method:" + method + "][url:" + url + "][input:" + params + "][time:" + usedTime2 + "MS] do request failed(Throwable)",
                                e);
                callback.onError(new ErrInfo(-1));
            }
        }
        return 0;
    }

    /**
     * Asynchronous form of requestWithCredentials run through Executor; returns 0 without waiting
     * for the credential check.
     */
    public int requestAsyncWithCredentials(final String method, final String url,
                                           final Bundle params, final RequestApi.Callback callback) {
        Executor.execute(new Runnable() {
            @Override
            public void run() {
                requestWithCredentials(method, url, params, callback);
            }
        });
        return 0;
    }

    // Only GET and POST are handled; any other method does nothing.
    final void doRequest(String method, String url, Bundle params,
                         RequestApi.Callback callback) throws UnsupportedEncodingException,
            JSONException {
        Uri.Builder uriBuilder;
        // Methods are matched case-sensitively, so "get" or "Get" reaches neither branch and the
        // callback is not called.
        if ("GET".equals(method)) {
            uriBuilder = buildUri("https://www.service.example/uac", url);
            if (params != null) {
                // For GET the params become query parameters on the built URI; for POST below they
                // go into the form body string instead.
                appendQueryParameters(uriBuilder, params);
            }
            GetAgent getAgent = new GetAgent(uriBuilder.toString());
            getAgent.execute();
            // A failed agent forwards its own code and message in the ErrInfo; a successful one
            // passes its getData() object to onSuccess.
            if (!getAgent.isSuccess()) {
                LogUtils.error("CoolRequest2", "[url:" + url + "] do request(get) failed(" +
                        getAgent.getCode() + ")");
                callback.onError(new ErrInfo(getAgent.getCode(), getAgent.getMessage()));
            } else {
                callback.onSuccess(getAgent.getData());
            }
        } else if ("POST".equals(method)) {
            uriBuilder = buildUri("https://www.service.example/uac", url);
            HttpAgent.ParamBuilder paramBuilder = new HttpAgent.ParamBuilder();
            if (params != null) {
                appendParameters(paramBuilder, params);
            }
            PostAgent postAgent = new PostAgent(uriBuilder.toString(),
                    paramBuilder.buildString());
            postAgent.execute();
            if (!postAgent.isSuccess()) {
                LogUtils.error("CoolRequest2", "[url:" + url + "] do request(post) failed(" +
                        postAgent.getCode() + ")");
                callback.onError(new ErrInfo(postAgent.getCode(), postAgent.getMessage()));
            } else {
                callback.onSuccess(postAgent.getData());
            }
        }
    }

    /**
     * Runnable form of request2 that checks token validity when run rather than when built, so a
     * token that expires while the task waits yields 2013.
     */
    static class TokenCheckedRequest implements Runnable {
        final CoolRequest2 request;
        final RequestApi.Callback callback;
        final String method;
        final Bundle params;
        final String url;

        TokenCheckedRequest(CoolRequest2 request, RequestApi.Callback callback, String method, String url, Bundle params) {
            this.request = request;
            this.callback = callback;
            this.method = method;
            this.url = url;
            this.params = params;
        }

        @Override
        public void run() {
            long startTime = 0;
            if (this.request.token.isValid()) {
                try {
                    startTime = System.currentTimeMillis();
                    this.request.doRequest(this.method, this.url, this.params, this.callback);
                    long usedTime = System.currentTimeMillis() - startTime;
                    LogUtils.info("CoolRequest2", new StringBuilder("[").append("method:").append(this.method).append("]").append("[url:").append(this.url).append("]").append("[input:").append(this.params).append("]").append("[time:").append(usedTime).append("MS]").append(" do request ok").toString());
                    return;
                } catch (Throwable e) {
                    long usedTime2 = System.currentTimeMillis() - startTime;
                    LogUtils.error("CoolRequest2", new StringBuilder("[").append("method:").append(this.method).append("]").append("[url:").append(this.url).append("]").append("[input:").append(this.params).append("]").append("[time:").append(usedTime2).append("MS]").append(" do request failed(Throwable)").toString(), e);
                    this.callback.onError(new ErrInfo(-1));
                    return;
                }
            }
            // Reached only when the token is invalid, because both branches above return early and
            // success never falls through to this error.
            this.callback.onError(new ErrInfo(2013));
        }
    }

    /**
     * Runnable form of requestWithCredentials with two callbacks: missing credentials are reported
     * to actCallback, while the request outcome and any Throwable go to callback.
     */
    static class CredentialsCheckedRequest implements Runnable {
        final CoolRequest2 request;
        final RequestApi.Callback actCallback;
        final RequestApi.Callback callback;
        final String method;
        final Bundle params;
        final String url;

        CredentialsCheckedRequest(CoolRequest2 request, RequestApi.Callback actCallback, String method, String url, Bundle params, RequestApi.Callback callback) {
            this.request = request;
            this.actCallback = actCallback;
            this.method = method;
            this.url = url;
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            long startTime = 0;
            if (StringUtil.isEmpty(this.request.clientId) || StringUtil.isEmpty(this.request.clientSecret)) {
                this.actCallback.onError(new ErrInfo(2035));
                return;
            }
            try {
                startTime = System.currentTimeMillis();
                this.request.doRequest(this.method, this.url, this.params, this.callback);
                long usedTime = System.currentTimeMillis() - startTime;
                LogUtils.info("CoolRequest2", new StringBuilder("[").append("method:").append(this.method).append("]").append("[url:").append(this.url).append("]").append("[input:").append(this.params).append("]").append("[time:").append(usedTime).append("MS]").append(" do request ok").toString());
            } catch (Throwable e) {
                long usedTime2 = System.currentTimeMillis() - startTime;
                LogUtils.error("CoolRequest2", new StringBuilder("[").append("method:").append(this.method).append("]").append("[url:").append(this.url).append("]").append("[input:").append(this.params).append("]").append("[time:").append(usedTime2).append("MS]").append(" do request failed(Throwable)").toString(), e);
                this.callback.onError(new ErrInfo(-1));
            }
        }
    }
}
