package com.zalrelor.uac.android.common.ws2;

import android.os.Bundle;
import android.os.Handler;

/**
 * title: AppInfoNotifier <br>
 * description: 获取应用基本信息得到用户中心服务返回或者自身异常的结果回调通知<br>
 * 
 */

class AppInfoNotifier extends BasicWsApi.ResultNotifier
{

    final AppInfoTask task;
    final int         code;
    final Bundle      data;

    /**
     * 构造方法
     * 
     * @param task    获取应用基本信息任务
     * @param it      任务唯一标识
     * @param handler handler
     * @param code    用户中心服务返回的结果码
     * @param data    应用基本信息
     */
    AppInfoNotifier(AppInfoTask task, String it, Handler handler, BasicWsApi.Callback callback, int code, Bundle data)
    {
        super(it, handler, callback);
        this.task = task;
        this.code = code;
        this.data = data;
    }

    /**
     * 覆盖实现方法执行回调
     */
    @Override
    protected void deliver()
    {
        // 调用获取应用基本信息执行的回调接口
        task.callback.onUserInfo(code, data);
    }
}
