/*
 * Asks the server whether the user has authorized the app for a given scope, using one request
 * built from uid, appId and scope. run turns the outcome into a single int code: 0 when
 * authorized, the agent's code on a refusal or failure, and -1 on an exception. It logs the result
 * with the elapsed milliseconds. In finally it passes the code to an AuthorizedCheckNotifier,
 * which calls the ResultCallback and posts to the api's handler when one is set.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws.HttpAgent;

/**
 * title: AuthorizedCheckTask <br>
 * description: 验证是否授权访问应用定制的数据<br>
 * 
 */

class AuthorizedCheckTask extends Executor.RunNoThrowable
{
    final BasicWsApi                  api;
    final String                      uid;
    final String                      appId;
    final String                      scope;
    final String                      logPrefix;
    /**
     * The notifier is created in finally, so each run ends in one notifyResult call whether the
     * request succeeded, failed or threw.
     */
    final BasicWsApi.ResultCallback   callback;

    /**
     * 构造方法
     * 
     * @param api                     {@link BasicWsApi} 安卓uac sdk内部调用对象
     * @param debugKey                该任务的唯一标识
     * @param uid                     用户uid
     * @param appId                   应用appId
     * @param scope                   应用定制数据范围标识
     * @param logPrefix               操作日志
     * @param authorizedCheckCallback 回调接口
     */
    AuthorizedCheckTask(BasicWsApi api, String debugKey, String uid, String appId, 
            String scope, String logPrefix, BasicWsApi.ResultCallback authorizedCheckCallback)
    {
        super(debugKey);
        this.api = api;
        this.uid = uid;
        this.appId = appId;
        this.scope = scope;
        this.logPrefix = logPrefix;
        this.callback = authorizedCheckCallback;
    }

    /**
     * 覆盖实现方法，执行验证是否授权访问应用定制的数据任务
     */
    @Override
    public void run()
    {
        // 接口调用结果
        int code = -1;
        // 接口调用开始时间
        long timeStart = System.currentTimeMillis();

        // A thrown exception jumps past both assignments below, so code stays -1.
        try
        {
            // 根据传入参数构建验证是否授权访问应用定制的数据
            HttpAgent checkRequestAgent = api.client.buildCheckAuthorizeRequest(uid, appId, scope);
            // 发起请求进行网络通信验证是否授权访问应用定制的数据
            checkRequestAgent.execute();
            // 接口调用耗时计算
            long during = System.currentTimeMillis() - timeStart;
            // 接口调用失败
            if (!checkRequestAgent.isSuccess())
            {
                code = checkRequestAgent.getCode();
                LogUtils.error("BasicWsApi", logPrefix + "[millis:" + during + "] check authorized failed(" + code + ")");
            }
            // 接口调用成功
            else
            {
                // Only isSuccess decides the answer; no response fields are inspected.
                code = 0;
                LogUtils.info("BasicWsApi", logPrefix + "[millis:" + during + "] check authorized ok");
            }
        }
        catch (Exception e)
        {
            // Recomputed because the elapsed time from the try block is out of scope here.
            long during = System.currentTimeMillis() - timeStart;
            LogUtils.error("BasicWsApi", logPrefix + "[millis:" + during + "] check authorized failed(Exception)", e);
        }
        finally
        {
            // 结果通知
            new AuthorizedCheckNotifier(this, logPrefix, api.handler, callback, code).notifyResult();
        }
    }
}
