package com.zalrelor.uac.android.api.account;

import java.util.concurrent.TimeUnit;

import com.zalrelor.uac.android.api.ErrInfo;

/**
 * The outcome of an asynchronous call. It can be polled with isFinished or waited on with
 * awaitResult, which waits no longer than the given timeout.
 */
public interface AsyncResult<V> {

    /**
     * 是否执行完毕
     */
    public boolean isFinished();

    /**
     * 是否成功
     */
    public boolean isSucceeded();

    /**
     * 获取错误
     */
    public ErrInfo getError();

    /**
     * 获取执行结果
     */
    public V getResult();

    /**
     * 在给定的时间内等待执行结果
     *
     * @param timeout  超时时长
     * @param timeUnit 超时单位
     */
    public V awaitResult(long timeout, TimeUnit timeUnit);
}
