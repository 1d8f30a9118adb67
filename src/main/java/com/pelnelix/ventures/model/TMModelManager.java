/*
 * Wraps member API calls. getInstance builds a new manager on each call. logout posts an empty
 * JSON body to the logout endpoint and parses the reply with Gson into a TMResponse. It then hands
 * the code, the message and the object itself to the caller's callback, and passes errors and
 * cancellations on unchanged with their tag.
 */
package com.pelnelix.ventures.model;

import android.content.Context;

import com.pelnelix.ventures.api.TMHttp;
import com.pelnelix.ventures.api.TMResponse;
import com.pelnelix.ventures.api.callback.RxResultCallback;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.tools.GsonUtil;

import java.util.HashMap;

public class TMModelManager {

    private final Context context;

    private TMModelManager(Context context) {
        // The application context outlives any activity passed in.
        this.context = context.getApplicationContext();
    }

    public static TMModelManager getInstance(Context context) {
        return new TMModelManager(context);
    }

    /**
     * 服务器端退出登录，结束当前 token
     */
    public void logout(RxResultCallback<TMResponse> callback) {
        TMHttp.DEFAULT.postJson(context, "api/member/logout", "{}", new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                TMResponse result = GsonUtil.gson.fromJson(response, TMResponse.class);
                callback.onNext(tag, result.getCode(), result.getMsg(), result);
            }

            @Override
            public void onError(Object tag, Throwable e) {
                callback.onError(tag, e);
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                callback.onCancel(tag, e);
            }
        });
    }
}
