package com.zalrelor.uac.android.common.ws2;

import android.os.Handler;

/**
 * title: AuthorizedCheckNotifier <br>
 * description: 验证是否授权访问应用定制的数据得到用户中心服务返回或者自身异常的结果回调通知<br>
 * 
 */

class AuthorizedCheckNotifier extends BasicWsApi.ResultNotifier
{
    final AuthorizedCheckTask task;
    final int                 code;

    /**
     * 构造方法
     * 
     * @param task     验证是否授权访问应用定制的数据任务
     * @param it       任务唯一标识
     * @param handler  handler
     * @param code     用户中心服务返回的结果码
     */
    AuthorizedCheckNotifier(AuthorizedCheckTask task, String it, Handler handler, BasicWsApi.Callback callback, int code)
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
        // 调用验证是否授权访问应用定制的数据执行的回调接口
        task.callback.onResult(code);
    }
}
