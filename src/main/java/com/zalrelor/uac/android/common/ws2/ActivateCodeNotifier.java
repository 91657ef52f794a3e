package com.zalrelor.uac.android.common.ws2;

import android.os.Handler;

/**
 * title: ActivateCodeNotifier <br>
 * description: 注册Phone，获取激活验证码得到用户中心服务返回或者自身异常的结果回调通知<br>
 * 
 */

class ActivateCodeNotifier extends BasicWsApi.ResultNotifier
{
    final ActivateCodeTask    task;
    final int                 code;

    /**
     * 构造方法
     * 
     * @param task     注册获取短信激活码任务
     * @param it       任务唯一标识
     * @param handler  handler
     * @param code     用户中心服务返回的结果码
     */
    ActivateCodeNotifier(ActivateCodeTask task, String it, Handler handler, BasicWsApi.Callback callback, int code)
    {
        super(it, handler, callback);
        this.task = task;
        this.code = code;
    }

    /**
     * 覆盖实现方法执行回调
     */
    @Override
    protected void deliver()
    {
        // 调用注册获取短信激活码执行的回调接口
        task.callback.onResult(code);
    }
}
