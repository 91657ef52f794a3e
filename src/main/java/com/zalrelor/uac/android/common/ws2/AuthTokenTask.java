/*
 * Obtains an access token through two chained requests. The first is an authorize-code request
 * built from uid, sid, appId and scope. The second trades the returned "authcode", appId and app
 * secret for openid, access_token, refresh_token and expiresin. Each step stops at its first
 * failure and reports that request's code, and any exception leaves code at -1. The notifier is
 * built in finally, so the early returns still end in one notifyResult call to the
 * AccessTokenCallback.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws.HttpAgent;

/**
 * title: AuthTokenTask <br>
 * description: 获取访问授权执行器<br>
 * 
 */

class AuthTokenTask extends Executor.RunNoThrowable
{

    final BasicWsApi                     api;
    final String                         uid;
    final String                         sid;
    final String                         appId;
    final String                         scope;
    final String                         logPrefix;
    /**
     * Filled from the appKey constructor argument and sent only with the second, token request.
     */
    final String                         appSecret;
    final BasicWsApi.AccessTokenCallback callback;

    /**
     * 构造方法
     * 
     * @param api                     {@link BasicWsApi} 安卓uac sdk内部调用对象
     * @param debugKey                该任务的唯一标识
     * @param uid                     用户uid
     * @param sid                     会话sid
     * @param appId                   应用appId
     * @param scope                   应用授权数据范围标识
     * @param logPrefix               操作日志
     * @param appKey                  应用appKey
     * @param accessTokenCallback     回调接口
     */
    AuthTokenTask(BasicWsApi api, String debugKey, String uid, String sid, String appId, String scope, 
            String logPrefix, String appKey, BasicWsApi.AccessTokenCallback accessTokenCallback)
    {
        super(debugKey);
        this.api = api;
        this.uid = uid;
        this.sid = sid;
        this.appId = appId;
        this.scope = scope;
        this.logPrefix = logPrefix;
        this.appSecret = appKey;
        this.callback = accessTokenCallback;
    }

    /**
     * 覆盖实现方法，执行获取访问授权执行器
     */
    @Override
    public void run()
    {
        // 接口调用结果
        int code = -1;
        // These defaults reach the notifier on every failure path: null openId and tokens and a
        // lifetime of 0.
        long timelineSecond = 0;
        String refreshToken = null;

        String openId = null;
        String accessToken = null;
        // 接口调用开始时间
        long timeStart = System.currentTimeMillis();

        try
        {
            // 构建获取访问授权请求，获取访问授权码
            HttpAgent authCodeRequestAgent = api.client.buildAuthorizeCodeRequest(uid, sid, appId, scope);
            // 发起请求执行操作获取访问授权码
            authCodeRequestAgent.execute();
            // 接口耗时计算
            long during = System.currentTimeMillis() - timeStart;
            // 获取访问授权码失败
            if (!authCodeRequestAgent.isSuccess())
            {
                // The return below still runs the finally block, so the callback gets this code
                // together with null ids and tokens.
                code = authCodeRequestAgent.getCode();
                LogUtils.error("BasicWsApi", logPrefix + "[millis:" + during + "] authorize code failed(" + code + ")");
                return;
            }

            // 获取访问授权码成功
            String authCode = authCodeRequestAgent.getString("authcode");

            // 用访问授权码构建获取访问令牌请求
            HttpAgent tokenRequestAgent = api.client.buildAccessTokenRequest(authCode, appId, appSecret);
            // 发起请求获取访问令牌
            tokenRequestAgent.execute();
            // 接口耗时计算
            during = System.currentTimeMillis() - timeStart;
            // 获取访问令牌失败
            if (!tokenRequestAgent.isSuccess())
            {
                code = tokenRequestAgent.getCode();
                // The authorization code is masked as *** so it is never written to the log.
                LogUtils.error("BasicWsApi", logPrefix + "[millis:" + during + "][authCode:***] request token failed("
                        + code + ")");
                // Same as the first step: finally still delivers this failure code with the
                // default null values.
                return;
            }

            // 返回开放ID，访问授权和刷新授权
            openId = tokenRequestAgent.getString("openid");
            accessToken = tokenRequestAgent.getString("access_token");
            refreshToken = tokenRequestAgent.getString("refresh_token");
            // expiresin arrives as a string. A null or non-numeric value throws here and is caught
            // below, which leaves code at -1 even though openId and both tokens were already
            // assigned.
            timelineSecond = Long.valueOf(tokenRequestAgent.getString("expiresin"));
            // Set last, so code 0 is reported only after every field above has been read and
            // parsed.
            code = 0;
            LogUtils.info("BasicWsApi", logPrefix + "[millis:" + during + "] request token ok(" + openId + ","
                    + timelineSecond + ")");
        }
        catch (Exception e)
        {
            long during = System.currentTimeMillis() - timeStart;
            LogUtils.error("BasicWsApi", logPrefix + "] get token failed(Exception)", e);
        }
        finally
        {
            // For example, after a failed token request this receives that request's code, null
            // openId and tokens, and 0 seconds.
            new AuthTokenNotifier(this, logPrefix, api.handler, callback, code, openId, accessToken, refreshToken, timelineSecond)
                    .notifyResult();
        }
    }
}
