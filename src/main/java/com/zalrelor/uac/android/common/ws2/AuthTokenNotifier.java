package com.zalrelor.uac.android.common.ws2;

import android.os.Handler;

/**
 * title: AuthTokenNotifier <br>
 * description: 获取访问授权得到用户中心服务返回或者自身异常的结果回调通知<br>
 * 
 */

class AuthTokenNotifier extends BasicWsApi.ResultNotifier
{
    final AuthTokenTask       task;
    final int                 code;
    final String              openId;
    final String              accessToken;
    final String              refreshToken;
    final long                timelineSecond;

    /**
     * 构造方法
     * 
     * @param task     获取访问授权任务
     * @param it       任务唯一标识
     * @param handler  handler
     * @param code     用户中心服务返回的结果码
     * @param openId   开放ID
     * @param accessToken  访问授权
     * @param openAccessToken  刷新授权
     * @param timelineSecond  授权有效期
     */
    AuthTokenNotifier(AuthTokenTask task, String it, Handler handler, BasicWsApi.Callback callback, int code, String openId,
            String accessToken, String openAccessToken, long timelineSecond)
    {
        super(it, handler, callback);
        this.task = task;
        this.code = code;

        this.openId = openId;
        this.accessToken = accessToken;
        this.refreshToken = openAccessToken;
        this.timelineSecond = timelineSecond;
    }

    /**
     * 覆盖实现方法执行回调
     */
    @Override
    protected void deliver()
    {
        // 调用获取访问授权执行的回调接口
        task.callback.onAccessToken(code, openId, accessToken, refreshToken, timelineSecond);
    }
}
