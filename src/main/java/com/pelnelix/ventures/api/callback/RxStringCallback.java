/*
 * TMHttp passes the request path as the tag and calls onNext or onError, never onCancel.
 */
package com.pelnelix.ventures.api.callback;

/**
 * 以原始 JSON 文本回调的请求结果，均在主线程
 */
public abstract class RxStringCallback {

    public abstract void onNext(Object tag, String response);

    public abstract void onError(Object tag, Throwable e);

    public abstract void onCancel(Object tag, Throwable e);
}
