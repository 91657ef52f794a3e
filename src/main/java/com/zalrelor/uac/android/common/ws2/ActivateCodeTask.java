/*
 * Requests an SMS activation code for registering a phone number. run builds one request through
 * the api's request factory, executes it, logs the elapsed milliseconds and reduces the outcome to
 * one int code. The finally block hands that code to an ActivateCodeNotifier, which passes it to
 * the caller's ResultCallback. When the api has a handler, the result is posted to it.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws.HttpAgent;

/**
 * title:  ActivateCodeTask<br>
 * description: 注册Phone，获取激活验证码<br>
 * 
 */

class ActivateCodeTask extends Executor.RunNoThrowable
{

    /**
     * Supplies both the request factory (client) and the handler that decides which thread
     * receives the result.
     */
    final BasicWsApi                  api;
    final String                      phone;
    final String                      appId;
    final String                      logPrefix;
    /**
     * Receives 0 on success, the agent's own code on a failed response, or -1 when an exception
     * was thrown.
     */
    final BasicWsApi.ResultCallback   callback;

    /**
     * 构造方法
     * 
     * @param api                  {@link BasicWsApi} 安卓uac sdk内部调用对象
     * @param debugKey             该任务的唯一标识
     * @param account              用户账号
     * @param appId                应用appId
     * @param logPrefix            操作日志
     * @param activateCodeCallback 回调接口
     */
    ActivateCodeTask(BasicWsApi api, String debugKey, String account, String appId, String logPrefix,
            BasicWsApi.ResultCallback activateCodeCallback)
    {
        super(debugKey);
        this.api = api;
        this.phone = account;
        this.appId = appId;
        this.logPrefix = logPrefix;
        this.callback = activateCodeCallback;
    }

    /**
     * 覆盖实现方法，执行注册获取激活验证码任务
     */
    @Override
    public void run()
    {
        // 接口调用结果
        int code = -1;
        // 接口调用开始时间
        long timeStart = System.currentTimeMillis();

        // code keeps its initial -1 only when an exception skips both assignments below, so the
        // callback can still be told about a local failure.
        try
        {
            // 构建注册激活码请求代理
            HttpAgent registerRequestAgent = api.client.buildRegisterPhoneCodeRequest(phone, appId);
            // 发起请求执行验证操作
            registerRequestAgent.execute();
            // 接口耗时计算
            long during = System.currentTimeMillis() - timeStart;
            // 注册激活码请求执行失败
            if (!registerRequestAgent.isSuccess())
            {
                code = registerRequestAgent.getCode();
                LogUtils.error("BasicWsApi",
                        logPrefix + "[millis:" + during + "] register phone get activate code failed(" + code + ")");
            }
            // 注册激活码请求执行成功
            else
            {
                // Success is judged by isSuccess alone; no response data is read for this call.
                code = 0;
                LogUtils.info("BasicWsApi", logPrefix + "[millis:" + during + "] register phone get activate code ok");
            }
        }
        catch (Exception e)
        {
            // 接口耗时计算
            long during = System.currentTimeMillis() - timeStart;
            // Elapsed time is measured again here because the value computed inside the try block
            // is out of scope.
            LogUtils.error("BasicWsApi",
                    logPrefix + "[millis:" + during + "] register phone get activate code failed(Exception)", e);
        }
        finally
        {
            // 结果通知
            new ActivateCodeNotifier(this, logPrefix, api.handler, callback, code).notifyResult();
        }
    }
}
