/*
 * Wraps AndPermission checks and requests and adds a two-day cooldown: a permission the user
 * denied is not asked again until two days after that denial, unless the caller forces the
 * request. Every request overload leads into the Activity form. That form records denial times in
 * the tm_sp shared preferences, keyed by permission name, and reads them back on the next request.
 * A separate method opens a dialog that can take the user to the app's system settings page.
 */
package com.quavovik.permissionlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.pelnelix.ventures.tools.TMSharedP;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class TMPermission {
    private static TMPermission INSTANCE;

    private TMPermission() {
    }

    public static TMPermission getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TMPermission();
        }
        return INSTANCE;
    }

    //判断是否有相应权限
    public boolean hasPermission(Context context, @NonNull String... permissions) {
        return AndPermission.hasPermission(context, permissions);
    }

    public boolean hasPermission(Fragment fragment, @NonNull String... permissions) {
        // requireNonNull throws NullPointerException when the fragment has no context, for example
        // before it is attached.
        return AndPermission.hasPermission(Objects.requireNonNull(fragment.getContext()), permissions);
    }

    public boolean hasPermission(Context context, @NonNull String permission) {
        return AndPermission.hasPermission(context, permission);
    }

    public boolean isPermissionDenied(Context context, @NonNull String permission) {
       // Delegates to isDenied, which is the negation of hasPermission for the same arguments.
       return isDenied(context,permission);
    }

    public boolean isDenied(Context context, @NonNull String... permissions) {
        return !AndPermission.hasPermission(context, permissions);
    }

    public boolean isGranted(Context context, @NonNull String... permissions) {
        return AndPermission.hasPermission(context, permissions);
    }

    /**
     * 请求使用权限
     *
     * @param permissions 权限列表 例: Manifest.permission.READ_EXTERNAL_STORAGE
     */
    public void request(Activity activity, @NonNull String... permissions) {
        request(activity, null, false, permissions);
    }

    public void request(Activity activity, boolean force, @NonNull String... permissions) {
        request(activity, null, force, permissions);
    }

    public void request(Activity activity, OnRequestPermissionListener onRequestPermissionListener, @NonNull String... permissions) {
        request(activity, onRequestPermissionListener, false, permissions);
    }

    public void request(Fragment fragment, @NonNull String... permissions) {
        request(fragment, null, false, permissions);
    }

    public void request(Fragment fragment, boolean force, @NonNull String... permissions) {
        request(fragment, null, force, permissions);
    }

    public void request(Fragment fragment, OnRequestPermissionListener onRequestPermissionListener, @NonNull String... permissions) {
        request(fragment, onRequestPermissionListener, false, permissions);
    }

    public void request(Fragment fragment, OnRequestPermissionListener onRequestPermissionListener, boolean force, @NonNull String... permissions) {
        // Uses the fragment's host activity, so the request and the stored timestamps go through
        // that activity.
        request(fragment.getActivity(), onRequestPermissionListener, force, permissions);
    }

    public void request(Activity activity,
                        OnRequestPermissionListener onRequestPermissionListener,
                        boolean force, @NonNull String... permissions) {
        // When hasPermission reports the set granted, onGranted receives every requested
        // permission, and nothing is stored or asked.
        if (hasPermission(activity, permissions)) {
            if (onRequestPermissionListener != null) {
                onRequestPermissionListener.onGranted(Arrays.asList(permissions));
            }
            return;
        }
        if (!force) {
            // 需要弹窗请求权限的权限集合
            List<String> needRequestPermissions = new ArrayList<>();
            // 最近两日内被请求过的权限集合
            List<String> recentlyRequestedPermissions = new ArrayList<>();
            long now;
            long lastRequestTime;
            for (String permission : permissions) {
                // 获取最后一次请求该权限的时间
                lastRequestTime = TMSharedP.getLong(activity, "tm_sp", permission, 0L);
                now = System.currentTimeMillis();
                // Example: after a denial at time T, a request at T plus one day lands in the
                // recent list, while one at T plus three days is asked again.
                if (now - lastRequestTime >= REQUEST_PERMISSION_INTERVAL_TIME) {
                    needRequestPermissions.add(permission);
                } else {
                    recentlyRequestedPermissions.add(permission);
                }
            }
            // 有两日内被请求过的权限
            if (recentlyRequestedPermissions.size() > 0) {
                if (onRequestPermissionListener != null) {
                    // Recently denied permissions are reported through onRequested and dropped
                    // from this request, so they reach neither onGranted nor onDenied.
                    onRequestPermissionListener.onRequested(recentlyRequestedPermissions);
                }
            }
            // permissions now holds only those that are due; if this is empty and force is false,
            // no dialog appears and onRequested is the only callback.
            permissions = needRequestPermissions.toArray(new String[0]);
        }

        // 强制请求 或 有需要弹窗请求权限 的权限
        if (permissions.length > 0 || force) {
            AndPermission.with(activity)
                    .permission(permissions)
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                            if (onRequestPermissionListener != null) {
                                onRequestPermissionListener.onGranted(grantedPermissions);
                            }
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            // Each denial restarts that permission's two-day cooldown from the
                            // moment of denial.
                            for (String permission : deniedPermissions) {
                                // 存入 被拒绝 的权限时间
                                TMSharedP.putLong(activity, "tm_sp", permission, System.currentTimeMillis());
                            }
                            if (onRequestPermissionListener != null) {
                                onRequestPermissionListener.onDenied(deniedPermissions);
                            }
                        }
                    })
                    .start();
        }
    }

    /**
     * 权限请求时间间隔
     */
    private static final long REQUEST_PERMISSION_INTERVAL_TIME = 2 * 24 * 60 * 60 * 1000;


    /**
     * Shows RequestPermissionDialog with the given context; only its confirm button acts, and
     * cancelling does nothing further.
     */
    public void openPermissionSetting(final Context context) {

        RequestPermissionDialog dialog = new RequestPermissionDialog(context, new RequestPermissionDialog.RequestCallBack() {
            @Override
            public void onSure() {
                Intent intent = new Intent();
                // FLAG_ACTIVITY_NEW_TASK lets the settings screen start even when context is not
                // an Activity; the package URI selects this app's details page.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", context.getApplicationContext().getPackageName(), null);
                intent.setData(uri);
                context.startActivity(intent);
            }

            @Override
            public void onCancel() {

            }
        });

        dialog.show();

    }
}
