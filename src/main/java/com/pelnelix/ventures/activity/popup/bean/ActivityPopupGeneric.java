/*
 * Holds one value of any type, set once in the constructor and never changed.
 */
package com.pelnelix.ventures.activity.popup.bean;

import java.io.Serializable;

/**
 * 随弹窗一起交给点击监听的附加数据
 */
public class ActivityPopupGeneric<T> implements Serializable {

    private final T data;

    public ActivityPopupGeneric(T data) {
        this.data = data;
    }
}
