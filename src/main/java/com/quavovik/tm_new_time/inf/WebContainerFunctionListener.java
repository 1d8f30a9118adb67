/*
 * Host callbacks that record a pending login request or the timestamp of a scan request.
 */
package com.quavovik.tm_new_time.inf;

/**
 * TMWebContainerFunction 打开登录页或扫码页之前告知宿主，以便匹配回来的结果
 */
public interface WebContainerFunctionListener {
    void setGotoLogin(boolean gotoLogin);

    void setQrCodeTime(long qrCodeTime);
}
