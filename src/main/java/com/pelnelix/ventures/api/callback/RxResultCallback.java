/*
 * Subclasses must implement all three methods, and each method receives a tag for the request.
 */
package com.pelnelix.ventures.api.callback;

/**
 * 解析为对象的请求结果，均在主线程；id 为应答的 code
 */
public abstract class RxResultCallback<T> {

    public abstract void onNext(Object tag, int id, String msg, T response);

    public abstract void onError(Object tag, Throwable e);

    public abstract void onCancel(Object tag, Throwable e);
}
