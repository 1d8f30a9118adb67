/*
 * Asks the server for access-control settings when started, stores any forbidden_do and
 * forbidden_tips values in shared preferences, and reports the result to the starter through a
 * Messenger. onStartCommand takes the Messenger from the start intent, points the server base URL
 * at the stored domain when needed, and calls getUserCenterConfigs. That method's callback either
 * retries itself or ends in callbackToSplash, which stops the service and sends a single Message
 * carrying the tenant flag, the forbidden_do value and the tips text. The attempt counter is a
 * field shared by every start of the service.
 */
package com.pelnelix.ventures.tianmagongchang.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.TMBaseConfig;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.tools.TMSharedP;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;

import java.util.Objects;

public class GetForbiddenService extends Service {

    private static final String LOG_TAG = "GetForbiddenService";
    /**
     * Counts requests over the service's lifetime and is never reset, so once three requests have
     * gone out, later starts send none and get no reply.
     */
    private int getUserCenterConfigsTimes;
    /**
     * Reply channel supplied by the starter; when it is null, results are still stored but not
     * reported.
     */
    private Messenger forbiddenMessenger;

    public GetForbiddenService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TMLog.i(LOG_TAG, "onStartCommand - startId = " + startId + ", Thread ID = " + Thread.currentThread().getId());
        if(forbiddenMessenger == null && intent != null){
            // Later starts keep the messenger from the first start. A sticky restart brings no
            // intent and so no messenger. An intent without extras throws here.
            forbiddenMessenger = (Messenger) Objects.requireNonNull(intent.getExtras()).get("forbiddenMessenger");
        }
        // With no stored base config no request is made, so the starter gets no reply and the
        // service does not stop itself.
        TMBaseConfig tmBaseConfig = TMSharedPUtil.getTMBaseConfig(getApplicationContext());
        if(tmBaseConfig != null){
            // Only while BASE_URL still holds its built-in address is it swapped for the stored
            // domain; a URL that has already changed is left as it is.
            if(TMServerConfig.BASE_URL.equals("http://203.0.113.66"))TMServerConfig.BASE_URL = tmBaseConfig.getDomain();
            getUserCenterConfigs();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        TMLog.i(LOG_TAG, "onBind - Thread ID = " + Thread.currentThread().getId());
        return null;
    }

    @Override
    public void onDestroy() {
        TMLog.i(LOG_TAG, "onDestroy - Thread ID = " + Thread.currentThread().getId());
        super.onDestroy();
    }

    // Requests the access-control configs, retrying on error up to three attempts in total
    private void getUserCenterConfigs() {
        int maxCount = 2;
        getUserCenterConfigsTimes++;
        // With maxCount at 2, a request goes out only while the counter is 1, 2 or 3.
        if(getUserCenterConfigsTimes < maxCount + 2){
            TMUserAjaxModelImpl.getInstanceStart(this,2,2).getConfigs(new RxStringCallback(){
                @Override
                public void onNext(Object tag, String response) {
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                    // A body that does not parse as an object, or that has no code, goes through
                    // the retry path in onError.
                    if (jsonObject == null || !jsonObject.has("code")) {
                        onError(null,null);
                    } else {
                        TMLog.i(LOG_TAG,"onError: 获取APP访问控制成功====>" + getUserCenterConfigsTimes);
                        int code = jsonObject.get("code").getAsInt();
                        int forbiddenDo = 0;
                        boolean isTenant = false;
                        String forbiddenTips = "";
                        // Any other code, or a reply without data.data, skips the scan and reports
                        // false, 0 and empty tips without retrying. Example: code 200 with entries
                        // forbidden_do=1 and forbidden_tips="x" stores both and reports true, 1,
                        // "x".
                        if (200 == code && jsonObject.has("data")) {
                            JsonObject data = jsonObject.getAsJsonObject("data");
                            if (data.has("data")) {
                                JsonArray configs = data.getAsJsonArray("data");
                                if (configs != null && configs.size() > 0) {
                                    for (int i = 0; i < configs.size(); i++) {
                                        // Each entry must be an object with a string key and a
                                        // value; entries with other keys are ignored, and a later
                                        // duplicate key overwrites the earlier one.
                                        if (configs.get(i).getAsJsonObject().get("key").getAsString().equals("forbidden_do")) {
                                            TMSharedP.putInt(GetForbiddenService.this, "tm_sp", "forbidden_do", configs.get(i).getAsJsonObject().get("value").getAsInt());
                                            forbiddenDo = configs.get(i).getAsJsonObject().get("value").getAsInt();
                                            isTenant = true;
                                        } else if (configs.get(i).getAsJsonObject().get("key").getAsString().equals("forbidden_tips")) {
                                            TMSharedP.putString(GetForbiddenService.this, "tm_sp", "forbidden_tips", configs.get(i).getAsJsonObject().get("value").getAsString());
                                            forbiddenTips = configs.get(i).getAsJsonObject().get("value").getAsString();
                                            isTenant = true;
                                        }
                                    }
                                }
                            }
                        }
                        callbackToSplash(isTenant, forbiddenDo, forbiddenTips);
                    }
                }

                @Override
                public void onError(Object tag, Throwable e) {
                    TMLog.i(LOG_TAG,"onError: 获取APP访问控制失败====>" + getUserCenterConfigsTimes);
                    // On the third failure the defaults are reported; before that the method calls
                    // itself, which raises the counter for the next attempt.
                    if (getUserCenterConfigsTimes == maxCount + 1){
                        callbackToSplash(false,0,"");
                    }else {
                        getUserCenterConfigs();
                    }
                }

                @Override
                public void onCancel(Object tag, Throwable throwable) {
                    TMLog.i(LOG_TAG,"onError: 获取APP访问控制取消====>" + getUserCenterConfigsTimes);
                    // Cancellation reports the defaults at once, with no retry.
                    callbackToSplash(false,0,"");
                }
            });
        }
    }

    private void callbackToSplash(boolean isTenant, int forbiddenDo, String forbiddenTips) {
        // The service stops before reporting, so it still ends when no Messenger was supplied.
        stopSelf();
        if(forbiddenMessenger == null)return;
        Message message = new Message();
        // A what of 1 means at least one forbidden key was found; arg1 holds the forbidden_do
        // value and obj the tips string.
        message.what = isTenant ? 1 : 0;
        message.arg1 = forbiddenDo;
        message.obj = forbiddenTips;
        try {
            forbiddenMessenger.send(message);
        } catch (RemoteException e) {
            // A failed send is only printed; the result is not sent again.
            e.printStackTrace();
        }
    }
}
