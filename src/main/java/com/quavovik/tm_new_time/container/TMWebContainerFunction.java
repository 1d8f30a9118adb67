/*
 * Parses the JSON messages a page sends over the bridge and carries out each command. The title,
 * title-bar and share-button commands are posted on EventBus with their data object for the
 * hosting fragment. Login and scanning start activities only after telling the listener, so the
 * host can match the result when it comes back. The host answers the page through the native
 * callback methods, all of which go through callPage. setTitle keeps the page title that sharing
 * falls back to.
 */
package com.quavovik.tm_new_time.container;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.tools.GsonUtil;
import com.quavovik.tm_new_time.event.CreateShareFunctionButtonEvent;
import com.quavovik.tm_new_time.event.SetPageTitleEvent;
import com.quavovik.tm_new_time.event.SetTitleBarEvent;
import com.quavovik.tm_new_time.inf.WebContainerFunctionListener;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;

/**
 * JS 桥的原生端。网页调用 android.postMessage(message)，message 为 JSON：
 * <pre>
 * {"method": "setPageTitle", "data": {"pageTitle": "标题"}}          标题（空则用原标题）
 * {"method": "setTitleBar", "data": {"tmHideNavgation": 0}}          0 显示标题栏，其他隐藏
 * {"method": "createShareFunctionButton", "data": {"shareButtonImage": "图片地址",
 *          "showLocation": 2, "title": "分享标题", "url": "分享地址"}} 2 或缺省在标题栏内，其他为悬浮按钮；点按即分享
 * {"method": "login"}                                                打开登录页，登录后回调 nativeLoginCallback(用户 JSON)
 * {"method": "scanQRCode"}                                           打开扫码页，结果回调 nativeQRCallback("结果")
 * </pre>
 * 原生对网页的回答是调用网页的全局函数：nativeLoginCallback(user)、nativeLogoutCallback()、nativeQRCallback(result)。
 */
public class TMWebContainerFunction {
    private static final String TAG = "TMWebContainerFunction";
    private static final String QR_ACTIVITY = "com.pelnelix.ventures.qrcode.QRActivity";

    private final Context context;
    private final WebContainerFunctionListener listener;
    private String title = "";

    /**
     * @param isBottomNavigation 宿主是否为底部导航页；这里的命令在两种宿主中做法相同
     */
    public TMWebContainerFunction(Context context, WebContainerFunctionListener listener, boolean isBottomNavigation) {
        this.context = context;
        this.listener = listener;
    }

    /** 当前页面标题，分享时缺省使用 */
    public void setTitle(String title) {
        this.title = title;
    }

    public void excute(String message, WebView webView) {
        JsonObject json;
        try {
            // A malformed message throws JsonSyntaxException, a subclass of JsonParseException, so
            // it is logged and dropped; a null message parses to null and is caught by the check
            // below.
            json = GsonUtil.gson.fromJson(message, JsonObject.class);
        } catch (JsonParseException e) {
            Log.e(TAG, "not a JSON message: " + message);
            return;
        }
        if (json == null || !json.has("method")) {
            Log.e(TAG, "no method in message: " + message);
            return;
        }
        // A missing or non-object data field, as in {"method":"login"} or "data": null, becomes an
        // empty object, so event receivers never get null.
        JsonObject data = json.has("data") && json.get("data").isJsonObject() ? json.getAsJsonObject("data") : new JsonObject();
        String method = json.get("method").getAsString();
        switch (method) {
            case "setPageTitle":
                EventBus.getDefault().post(new SetPageTitleEvent(data));
                break;
            case "setTitleBar":
                EventBus.getDefault().post(new SetTitleBarEvent(data));
                break;
            case "createShareFunctionButton":
                EventBus.getDefault().post(new CreateShareFunctionButtonEvent(data));
                break;
            case "login":
                // The flag is set before the login page opens; the host later passes it to
                // nativeLoginCallback, which answers only logins the page asked for.
                listener.setGotoLogin(true);
                context.startActivity(new Intent(context.getPackageName() + ".usercenter.login"));
                break;
            case "scanQRCode":
                // The same timestamp goes to the host and into the scan page's intent, so a
                // returning QREvent with that timeStamp can be matched to this request.
                long timeStamp = System.currentTimeMillis();
                listener.setQrCodeTime(timeStamp);
                openScanner(timeStamp);
                break;
            default:
                Log.e(TAG, "unknown method: " + method);
        }
    }

    private void openScanner(long timeStamp) {
        try {
            // The scan page is looked up by name at run time. If the class is absent, only a stack
            // trace is printed, although the host has already stored the timestamp.
            Intent intent = new Intent(context, Class.forName(QR_ACTIVITY));
            intent.putExtra("timeStamp", timeStamp);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void goToShare(WebView webView, JsonObject data) {
        String shareTitle = data.has("title") ? data.get("title").getAsString() : title;
        String url = data.has("url") ? data.get("url").getAsString() : webView.getUrl();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        send.putExtra(Intent.EXTRA_TEXT, shareTitle + " " + url);
        context.startActivity(Intent.createChooser(send, shareTitle));
    }

    /** 只在网页请求过登录（gotoLogin）时回答网页 */
    public void nativeLoginCallback(WebView webView, TMUser user, boolean gotoLogin) {
        if (gotoLogin && user != null) {
            // The user is serialised to a JSON object, which is also valid JavaScript, and passed
            // directly as the argument.
            callPage(webView, "nativeLoginCallback", GsonUtil.gson.toJson(user));
        }
    }

    public void nativeLogoutCallback(WebView webView) {
        callPage(webView, "nativeLogoutCallback", "");
    }

    public void nativeQRCallback(WebView webView, String result) {
        // Gson turns the result into a quoted, escaped string literal, so a result such as a"b
        // reaches the page as "a\"b" and cannot break the script.
        callPage(webView, "nativeQRCallback", GsonUtil.gson.toJson(result));
    }

    private void callPage(WebView webView, String function, String argument) {
        if (webView != null) {
            // For function f and argument "x", this runs window.f && f("x"). If the page never
            // defined f, the && stops before the call and no error is raised. An empty argument
            // gives f().
            webView.evaluateJavascript("window." + function + " && " + function + "(" + argument + ")", null);
        }
    }
}
