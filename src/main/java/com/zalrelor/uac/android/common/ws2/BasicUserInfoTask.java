/*
 * Fetches a user's basic profile with one request built from uid, sid and appId. On success the
 * agent's whole data Bundle becomes the result, with code 0. On a failed response the agent's code
 * is kept and the bundle stays null. On an exception code stays -1. The finally block creates a
 * BasicUserInfoNotifier that hands code and bundle to the UserInfoCallback, on the api's handler
 * thread when a handler was given.
 */
package com.zalrelor.uac.android.common.ws2;

import android.os.Bundle;

import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws.HttpAgent;

/**
 * title: BasicUserInfoTask <br>
 * description: 获取用户基本信息执行器<br>
 * 
 */

class BasicUserInfoTask extends Executor.RunNoThrowable
{

    final BasicWsApi                     api;
    final String                         uid;
    final String                         sid;
    final String                         appId;
    final String                         logPrefix;
    /**
     * Callers must check code before using the bundle, because the bundle is null on every path
     * except success.
     */
    final BasicWsApi.UserInfoCallback callback;

    /**
     * 构造方法
     * 
     * @param api                       {@link BasicWsApi} 安卓uac sdk内部调用对象
     * @param debugKey                  该任务的唯一标识
     * @param uid                       用户uid
     * @param sid                       用户登录过程生成的有效期内的身份标识
     * @param appId                     应用appId
     * @param logPrefix                 操作日志
     * @param basicUserInfoCallback     回调接口
     */
    BasicUserInfoTask(BasicWsApi api, String debugKey, String uid, String sid, String appId, String logPrefix, BasicWsApi.UserInfoCallback basicUserInfoCallback)
    {
        super(debugKey);
        this.api = api;
        this.uid = uid;
        this.sid = sid;
        this.appId = appId;
        this.logPrefix = logPrefix;
        this.callback = basicUserInfoCallback;
    }

    /**
     * 覆盖实现方法，执行获取用户基本信息
     */
    @Override
    public void run()
    {
        // 接口调用结果
        int code = -1;
        // Stays null unless the request succeeds, so a failed or thrown call never carries partial
        // data.
        Bundle bundle = null;
        // 接口调用开始时间
        long timeStart = System.currentTimeMillis();

        try
        {
            // 根据UID和SID获取用户基本信息
            HttpAgent userInfoRequestAgent = api.client.buildGetBasicUserInfoRequest(uid, sid, appId);
            // 发起请求进行网络通信获取用户基本信息
            userInfoRequestAgent.execute();
            // 接口调用耗时计算
            long during = System.currentTimeMillis() - timeStart;
            // 接口调用失败
            if (!userInfoRequestAgent.isSuccess())
            {
                // The bundle is deliberately left null on this branch.
                code = userInfoRequestAgent.getCode();
                LogUtils.error("BasicWsApi", logPrefix + "[millis:" + during + "] get basic user info failed(" + code + ")");
            }
            // 接口调用成功
            else
            {
                // Read before code is set to 0, so if getData throws, the callback still sees -1
                // and a null bundle.
                bundle = userInfoRequestAgent.getData();
                code = 0;
                // The full bundle contents are printed into the info log on success.
                LogUtils.info("BasicWsApi", logPrefix + "[millis:" + during + "] get basic user info ok(" + bundle + ")");
            }
        }
        catch (Exception e)
        {
            // Measured again here because the elapsed value from the try block is out of scope.
            long during = System.currentTimeMillis() - timeStart;
            LogUtils.error("BasicWsApi", logPrefix + "[millis:" + during + "] get basic user info failed(Exception)", e);
        }
        finally
        {
            // 结果通知
            new BasicUserInfoNotifier(this, logPrefix, api.handler, callback, code, bundle).notifyResult();
        }
    }
}
