/*
 * Callback for a permission request, receiving the granted permissions, the denied ones, and those
 * skipped this time after a recent denial.
 */
package com.quavovik.permissionlib;

import java.util.List;

public interface OnRequestPermissionListener {
    /**
     * 已获得的权限
     */
    void onGranted(List<String> permissions);

    /**
     * 被拒绝的权限
     */
    void onDenied(List<String> deniedPermissions);

    /**
     * 两日内被拒绝过、本次未再请求的权限
     */
    void onRequested(List<String> permissions);
}
