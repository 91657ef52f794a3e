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

/**
 * Sends requests for either a Token (request2) or a client id and secret (requestWithCredentials);
 * each constructor leaves the other's fields null.
 */
public class CoolRequest2 extends BaseRequestFactory
        implements RequestApi {
    private static final String TAG = "CoolRequest2";
    Token token = null;
    String clientId = null;
    String clientSecret = null;

    public CoolRequest2(Context paramContext, Token paramToken) {
        this.token = paramToken;
        initialize(paramContext);
    }

    public CoolRequest2(Context paramContext, String paramString1, String paramString2) {
        this.clientId = paramString1;
        this.clientSecret = paramString2;
        initialize(paramContext);
    }

    private void initialize(Context paramContext) {
        setDeviceKey(SystemUtils.getDeviceKey(paramContext));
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

    @Override
    public int request2(String paramString1, String paramString2, Bundle paramBundle,
                        RequestApi.Callback paramCallback) {
        long l = 0L;
        // Needs an instance built with a Token, because the id-and-secret constructor leaves token
        // null; an invalid token is reported as 2013 and nothing is sent.
        if (!this.token.isValid()) {
            paramCallback.onError(new ErrInfo(2013));
        } else {
            try {
                // The start time is taken inside the try so the failure log measures from the same
                // point as the success log.
                l = System.currentTimeMillis();
                doRequest(paramString1, paramString2, paramBundle, paramCallback);
                long l1 = System.currentTimeMillis() - l;
                LogUtils
                        .info("CoolRequest2",
                                "[method:" + paramString1 + "][url:" + paramString2 + "][input:" + paramBundle + "][time:" + l1 + "MS] do request ok");
            } catch (Throwable localThrowable) {
                long l2 = System.currentTimeMillis() - l;
                LogUtils
                        .error("CoolRequest2",
                                "[method:" + paramString1 + "][url:" + paramString2 + "][input:" + paramBundle + "][time:" + l2 + "MS] do request failed(Throwable)",
                                localThrowable);
                // Any throwable, including encoding and JSON errors, becomes code -1. A throw from
                // the callback's own onSuccess also lands here, so that callback can then receive
                // onError as well.
                paramCallback.onError(new ErrInfo(-1));
            }
        }
        // Always 0; the outcome is delivered only through the callback.
        return 0;
    }

    @Override
    public int requestAsync(final String paramString1, final String paramString2, final Bundle paramBundle,
                            final RequestApi.Callback paramCallback) {
        // The return value only means the work was handed to Executor; results reach the callback
        // from the Runnable.
        Executor.execute(new Runnable() {
            @Override
            public void run() {
                request2(paramString1, paramString2, paramBundle, paramCallback);
            }
        });
        return 0;
    }

    /**
     * With a null token the bundle comes back as passed, possibly null; a new Bundle is created
     * only when there is a token to add.
     */
    public Bundle appendToken(Bundle paramBundle, Token paramToken) {
        if (paramToken != null) {
            if (paramBundle == null) {
                paramBundle = new Bundle();
            }
            putIfPresent(paramBundle, "openid", paramToken.getOpenId());
            putIfPresent(paramBundle, "access_token", paramToken.getAccessToken());
            putIfPresent(paramBundle, "appid", paramToken.getAppId());
        }
        return paramBundle;
    }

    /**
     * A pair is skipped when the key or the value is empty, so no empty parameter is sent. The
     * bundle must not be null.
     */
    public Bundle putIfPresent(Bundle paramBundle, String paramString1, String paramString2) {
        if ((!StringUtil.isEmpty(paramString1)) && (!StringUtil.isEmpty(paramString2))) {
            paramBundle.putString(paramString1, paramString2);
        }
        return paramBundle;
    }

    public int requestWithCredentials(String paramString1, String paramString2,
                                      Bundle paramBundle, RequestApi.Callback paramCallback) {
        long l = 0L;
        // Both client id and client secret must be non-empty, else 2035 is reported and nothing is
        // sent.
        if ((StringUtil.isEmpty(this.clientId)) || (StringUtil.isEmpty(this.clientSecret))) {
            paramCallback.onError(new ErrInfo(2035));
        } else {
            try {
                l = System.currentTimeMillis();
                doRequest(paramString1, paramString2, paramBundle, paramCallback);
                long l1 = System.currentTimeMillis() - l;
                LogUtils
                        .info("CoolRequest2",
                                "[method:" + paramString1 + "][url:" + paramString2 + "][input:" + paramBundle + "][time:" + l1 + "MS] do request ok");
            } catch (Throwable localThrowable) {
                long l2 = System.currentTimeMillis() - l;
                LogUtils
                        .error("CoolRequest2",
                                "[method:" + paramString1 + "][url:" + paramString2 + "][input:" + paramBundle + "][time:" + l2 + "MS] do request failed(Throwable)",
                                localThrowable);
                paramCallback.onError(new ErrInfo(-1));
            }
        }
        return 0;
    }

    public int requestAsyncWithCredentials(final String paramString1, final String paramString2,
                                           final Bundle paramBundle, final RequestApi.Callback paramCallback) {
        Executor.execute(new Runnable() {
            @Override
            public void run() {
                requestWithCredentials(paramString1, paramString2, paramBundle, paramCallback);
            }
        });
        return 0;
    }

    // Only GET and POST are handled; any other method does nothing.
    final void doRequest(String paramString1, String paramString2, Bundle paramBundle,
                         RequestApi.Callback paramCallback) throws UnsupportedEncodingException,
            JSONException {
        Uri.Builder localBuilder;
        // The method match is case-sensitive, so "get" falls through and the callback is never
        // called.
        if ("GET".equals(paramString1)) {
            localBuilder = buildUri("https://www.service.example/uac", paramString2);
            if (paramBundle != null) {
                // For GET the bundle entries become query parameters on the URL.
                appendQueryParameters(localBuilder, paramBundle);
            }
            GetAgent localGetAgent = new GetAgent(localBuilder.toString());
            localGetAgent.execute();
            if (!localGetAgent.isSuccess()) {
                LogUtils.error("CoolRequest2", "[url:" + paramString2 + "] do request(get) failed(" +
                        localGetAgent.getCode() + ")");
                // The agent's own error code and message are passed on unchanged.
                paramCallback.onError(new ErrInfo(localGetAgent.getCode(), localGetAgent.getMessage()));
            } else {
                paramCallback.onSuccess(localGetAgent.getData());
            }
        } else if ("POST".equals(paramString1)) {
            localBuilder = buildUri("https://www.service.example/uac", paramString2);
            HttpAgent.ParamBuilder localParamBuilder = new HttpAgent.ParamBuilder();
            if (paramBundle != null) {
                // For POST the bundle entries go into the request body, and the URL carries only
                // the path.
                appendParameters(localParamBuilder, paramBundle);
            }
            PostAgent localPostAgent = new PostAgent(localBuilder.toString(),
                    localParamBuilder.buildString());
            localPostAgent.execute();
            if (!localPostAgent.isSuccess()) {
                LogUtils.error("CoolRequest2", "[url:" + paramString2 + "] do request(post) failed(" +
                        localPostAgent.getCode() + ")");
                paramCallback.onError(new ErrInfo(localPostAgent.getCode(), localPostAgent.getMessage()));
            } else {
                paramCallback.onSuccess(localPostAgent.getData());
            }
        }
    }

    /**
     * Runs one request behind a token check. An invalid token reports 2013 without any request.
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
                // Throwable is caught, so Errors are also reported as -1. A throw from the callback's
                // own onSuccess lands here too, so onError(-1) can follow onSuccess.
                try {
                    startTime = System.currentTimeMillis();
                    this.request.doRequest(this.method, this.url, this.params, this.callback);
                    long usedTime = System.currentTimeMillis() - startTime;
                    LogUtils.info("CoolRequest2", new StringBuilder("[").append("method:").append(this.method).append("]").append("[url:").append(this.url).append("]").append("[input:").append(this.params).append("]").append("[time:").append(usedTime).append("MS]").append(" do request ok").toString());
                    // This return keeps a successful request from falling through to the 2013 report.
                    return;
                } catch (Throwable e) {
                    long usedTime2 = System.currentTimeMillis() - startTime;
                    LogUtils.error("CoolRequest2", new StringBuilder("[").append("method:").append(this.method).append("]").append("[url:").append(this.url).append("]").append("[input:").append(this.params).append("]").append("[time:").append(usedTime2).append("MS]").append(" do request failed(Throwable)").toString(), e);
                    this.callback.onError(new ErrInfo(-1));
                    // This return keeps a failed request from also reporting 2013.
                    return;
                }
            }
            this.callback.onError(new ErrInfo(2013));
        }
    }

    /**
     * Two callbacks are involved. A missing client credential is reported to actCallback, while the
     * request's own outcome goes to callback.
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
            // Both clientId and clientSecret must be non-empty. Otherwise only actCallback hears of
            // it, with 2035, and callback is never invoked.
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
