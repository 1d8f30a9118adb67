/*
 * Hosts a web page in a WebView inside a fragment and connects it to native features: login, QR
 * scanning, sharing, file picking, fullscreen video, title and tab bar control. On view creation,
 * the launch arguments are parsed into loadUrl, title, jsUrl and flags. The title bar, WebView
 * clients and settings are then set up, and the URL is loaded. Page scripts reach native code
 * through the "android" JavaScript interface, whose messages are handed to TMWebContainerFunction.
 * Results and page requests come back as EventBus events, login-listener callbacks and
 * onActivityResult. Each of these routes its result into the same WebView.
 */
package com.quavovik.tm_new_time.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.coorchice.library.SuperTextView;
import com.google.gson.JsonObject;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.share.event.TablayoutEvent;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.tools.change_activity.BackPressListener;
import com.pelnelix.ventures.tools.change_activity.TablayoutChange;
import com.pelnelix.ventures.tools.change_activity.TitleChange;
import com.quavovik.tm_new_time.AnalyticsWebInterface;
import com.quavovik.tm_new_time.R;
import com.quavovik.tm_new_time.container.TMWebContainerFunction;
import com.quavovik.tm_new_time.event.CreateShareFunctionButtonEvent;
import com.quavovik.tm_new_time.event.QREvent;
import com.quavovik.tm_new_time.event.SetPageTitleEvent;
import com.quavovik.tm_new_time.event.SetTitleBarEvent;
import com.quavovik.tm_new_time.inf.WebContainerFunctionListener;
import com.quavovik.tm_new_time.util.SettingUtil;
import com.quavovik.tm_new_time.util.StatusBarUtilA;
import com.quavovik.tm_new_time.util.UrlUtil;
import com.quavovik.tm_new_time.util.WebViewPool;
import com.quavovik.tm_own_find.view.FindThreeFragmentActivity;

import java.io.IOException;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses can replace the layout, the TMWebContainerFunction and each init step. Any
 * replacement layout must keep the view ids looked up here, since rlWebContainerBack is used
 * without a null check.
 */
public abstract class BaseWebContainerFragment extends TMFragment implements TMLoginManager.OnLoginListener, AnalyticsWebInterface.AnalyticsWebListener, WebContainerFunctionListener, BackPressListener {
    private static final String TAG = BaseWebContainerFragment.class.getSimpleName();
    /**
     * Set through the WebContainerFunctionListener setter when a page asks for login. onLogin
     * passes it to nativeLoginCallback and then clears it.
     */
    private boolean gotoLogin;
    /**
     * Timestamp of the QR scan this fragment is waiting for. Only a QREvent with the same
     * timestamp is delivered, after which it is reset to 0.
     */
    private long qrCodeTime;

    private Uri imageUri;

    /**
     * Filled by initParamData from the launch arguments. loadUrl is also the second host that
     * isOtherSite treats as on-site, and a non-empty jsUrl is injected after every page load.
     */
    protected String title = "", loadUrl = "", jsUrl = "";
    /**
     * Created lazily by getWebInterface. The same instance gets this fragment as listener in
     * onCreate, is exposed to page scripts in initWebView, and is detached in onDestroy.
     */
    private AnalyticsWebInterface sWebInterface;

    /**
     * Must exist before initVariable runs, because initVariable ends by calling setTitle on it.
     */
    protected TMWebContainerFunction tmWebContainerFunction;
    /**
     * Overlay added to the activity's content root, so fullscreen video covers the whole activity
     * rather than only this fragment. It is removed again in onDestroyView.
     */
    protected FrameLayout flVideoContainer;
    protected Context context;
    protected WebView wvWebContainer;
    protected RelativeLayout rlWebContainerBack;
    protected View icWebContainer;
    protected TextView tvNewJsTitle;

    /**
     * Read from the "tmHideNavgation" argument key. In initTitleBar only the value 1 hides
     * icWebContainer, so the default -1 leaves it visible.
     */
    protected int tmHideNavigation = -1;
    protected boolean openAnimated = true;

    // 宿主是否为底部导航页
    protected boolean isBottomNavigation = false;
    /**
     * Share button views, looked up in initView and shown, tinted and filled by
     * createShareFunctionButton.
     */
    private RelativeLayout rlWebContainerRight;
    private ImageView ivWebContainerRight;
    private FrameLayout flWebContainerShare;
    private SuperTextView tvWebContainerShare;
    private ImageView ivWebContainerShare;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout comes from getContentViewId, so a subclass can swap layouts without
        // overriding this method.
        return inflater.inflate(getContentViewId(), container, false);
    }

    protected int getContentViewId() {
        return R.layout.fragment_base_web_container;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The order matters. isBottomNavigation must be known before createWebContainerFunction
        // receives it. tmWebContainerFunction must exist before initVariable. initVariable must
        // fill title, tmHideNavigation and loadUrl before initView builds the title bar and starts
        // loading.
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView. The @Subscribe methods below only fire
        // while the view exists.
        EventBus.getDefault().register(this);
        context = getContext();
        // Detects a bottom-navigation host by a substring of the activity class name.
        // requireNonNull throws if the fragment is not attached.
        isBottomNavigation = Objects.requireNonNull(getActivity()).getClass().getName().contains("BottomNavigationActivity");
        tmWebContainerFunction = createWebContainerFunction();
        initVariable();
        initView(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onViewCreated, so the JavaScript bridge already has its listener
        // when initWebView exposes it to the page.
        getWebInterface().setListeners(this);   // 注册 JS 回调
    }

    protected TMWebContainerFunction createWebContainerFunction() {
        return new TMWebContainerFunction(getContext(), this, isBottomNavigation);
    }


    protected void initView(View view) {
        flVideoContainer = new FrameLayout(context);
        //获取activity的根布局然后，将容器布局添加进去
        ((FrameLayout) (((Activity) context).findViewById(android.R.id.content))).addView(flVideoContainer);
        wvWebContainer = view.findViewById(R.id.wvWebContainer);
        rlWebContainerBack = view.findViewById(R.id.rlWebContainerBack);
        // Starts visible. For bottom-navigation hosts, onPageFinished and onBackPress hide it once
        // there is no history to go back to.
        rlWebContainerBack.setVisibility(View.VISIBLE);
        tvNewJsTitle = view.findViewById(R.id.tvWebContainerTitle);

        rlWebContainerRight = view.findViewById(R.id.rlWebContainerRight);
        ivWebContainerRight = view.findViewById(R.id.ivWebContainerRight);
        flWebContainerShare = view.findViewById(R.id.flWebContainerShare);
        tvWebContainerShare = view.findViewById(R.id.tvWebContainerShare);
        ivWebContainerShare = view.findViewById(R.id.ivWebContainerShare);


        // The title bar is built before the WebView, and settings are applied before startLoadUrl,
        // so the first page loads with the final settings and clients.
        initTitleBar(view);
        initWebView();
        initWebSettings();
        startLoadUrl();
    }

    protected void initVariable() {
        // Without arguments, title stays "" and loadUrl stays "", so an empty URL is loaded.
        Bundle extras = getArguments();
        if (extras != null) {
            // The three argument keys are applied in order param, androidParam, json_parameter.
            // Any key present in a later JSON overwrites the field set by an earlier one.
            if (extras.containsKey("param"))
                initParamData(extras.getString("param"));
            if (extras.containsKey("androidParam"))
                initParamData(extras.getString("androidParam"));
            if (extras.containsKey("json_parameter"))
                initParamData(extras.getString("json_parameter"));
            // 兼容
            JsonObject jsonObject = UrlUtil.urlSplit(loadUrl);
            if (jsonObject != null && jsonObject.size() > 0) {
                initParamData(GsonUtil.gson.toJson(jsonObject));
            }
            // A non-empty plain "title" extra has the last word over every JSON source.
            if (!TextUtils.isEmpty(extras.getString("title"))) {
                title = extras.getString("title");
            }
        }
        tmWebContainerFunction.setTitle(title);
    }

    private void initParamData(String paramJson) {
        // Gson returns null for null input, which the check below absorbs. Keys that are absent
        // leave the current field values untouched.
        JsonObject jsonObject = GsonUtil.gson.fromJson(paramJson, JsonObject.class);
        if (jsonObject != null) {
            if (jsonObject.has("urlStr")) {
                String urlStr = jsonObject.get("urlStr").getAsString();
                // Anything starting with "http" (including https) is used as is. Anything else is
                // appended to BASE_URL without adding a separator, e.g. "news/1.html" becomes
                // BASE_URL followed directly by "news/1.html".
                if (urlStr.startsWith("http")) {
                    loadUrl = urlStr;
                } else {
                    loadUrl = TMServerConfig.BASE_URL + urlStr;
                }
            }
            if (jsonObject.has("title")) title = jsonObject.get("title").getAsString();
            if (jsonObject.has("jsurl")) jsUrl = jsonObject.get("jsurl").getAsString();

            // The key is spelled "tmHideNavgation" on the page side, and setTitleBar reads the
            // same spelling.
            if (jsonObject.has("tmHideNavgation"))
                tmHideNavigation = jsonObject.get("tmHideNavgation").getAsInt();
            if (jsonObject.has("openAnimated"))
                openAnimated = jsonObject.get("openAnimated").getAsBoolean();
        }
    }

    protected void initWebView() {
        // Page scripts reach getWebInterface() as the global object "android". onPostMessage and
        // onWebPageLevelChanged are its callbacks into this fragment.
        wvWebContainer.addJavascriptInterface(getWebInterface(), "android");
        wvWebContainer.setWebChromeClient(new WebChromeClient() {

            IX5WebChromeClient.CustomViewCallback customViewCallback;

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                if (context instanceof FindThreeFragmentActivity)
                    ((FindThreeFragmentActivity) context).hideTitle();
                fullScreen();
                wvWebContainer.setVisibility(View.GONE);
                //将自定义的视频view添加至flVideoContainer中
                flVideoContainer.setVisibility(View.VISIBLE);
                flVideoContainer.addView(view);
                customViewCallback = callback;
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                if (context instanceof FindThreeFragmentActivity)
                    ((FindThreeFragmentActivity) context).showTitle();
                // fullScreen toggles on the current orientation, so calling it here again flips
                // back what onShowCustomView changed. Clearing the overlay drops the video view.
                fullScreen();
                wvWebContainer.setVisibility(View.VISIBLE);
                flVideoContainer.setVisibility(View.GONE);
                flVideoContainer.removeAllViews();
                super.onHideCustomView();
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                mUploadCallbackBelow = valueCallback;
                takePhoto();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = filePathCallback;
                if (fileChooserParams.getAcceptTypes().length == 1) {
                    if (fileChooserParams.getAcceptTypes()[0].contains("video")) {
                        takeVideo();
                    } else if (fileChooserParams.getAcceptTypes()[0].contains("image")) {
                        takePhoto();
                    } else {
                        takeShowFile();
                    }
                } else {
                    takeShowFile();
                }
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A 404 title is only logged; the page stays as loaded.
                if (title.contains("404")) {
                    Log.e(TAG, "title  is  404 !");
                }
            }
        });
        wvWebContainer.setWebViewClient(new WebViewClient() {

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                // Requests whose URL contains "myfont.ttf" are answered from the bundled asset
                // Songti.ttc. This serves the font-face rules injected in onPageFinished. If the
                // asset cannot be opened, the default response is returned.
                WebResourceResponse response = super.shouldInterceptRequest(webView, url);
                if (url != null) {
                    if (url.contains("myfont.ttf")) {
                        try {
                            response = new WebResourceResponse("application/x-font-ttf", "UTF8", context.getAssets().open("Songti.ttc"));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return response;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false for a null URL leaves the navigation to the WebView.
                if (url == null) {
                    return false;
                }

                // Network images stay blocked and caching is off from each navigation until
                // onPageFinished unblocks images.
                webView.getSettings().setBlockNetworkImage(true);
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

                try {
                    //| alipays:// | mailto: | tel:// |  tel:  // 站外网页
                    if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto:")
                            || url.startsWith("tel://") || url.startsWith("tel:") || url.startsWith("wvjbscheme://") || isOtherSite(url)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
                Log.e(TAG, "shouldOverrideUrlLoading = " + url);
                // On-site URLs are loaded into this WebView explicitly. Returning true tells the
                // WebView the navigation is already handled.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                // For hosts implementing TablayoutChange, history index 0 (first page) or below
                // shows the tab layout and any deeper page hides it.
                WebBackForwardList webBackForwardList = wvWebContainer.copyBackForwardList();
                Log.i(TAG, " history = " + webBackForwardList);
                if (webBackForwardList != null) {
                    Log.i(TAG, " history.getSize() = " + webBackForwardList.getSize());
                    if (context instanceof TablayoutChange) {
                        // tabLayout 隐藏显示
                        if (webBackForwardList.getCurrentIndex() <= 0)
                            ((TablayoutChange) context).showTablayout();
                        else
                            ((TablayoutChange) context).hideTablayout();
                    }
                }
                super.onPageStarted(webView, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                webView.getSettings().setBlockNetworkImage(false);
                // Bottom-navigation hosts only. With history, the back button shows and a hide
                // event is posted at once. Without history, the back button hides and the show
                // event is posted after 300 ms.
                if (context != null && isBottomNavigation) {
                    TablayoutEvent event = new TablayoutEvent();
                    if (webView.canGoBack()) {
                        rlWebContainerBack.setVisibility(View.VISIBLE);
                        event.setHide(true);
                        EventBus.getDefault().post(event);
                    } else {
                        rlWebContainerBack.setVisibility(View.GONE);
                        // Handler() binds to the looper of the thread running this callback.
                        Handler handler = new Handler();
                        ((Activity) context).runOnUiThread(() -> handler.postDelayed(() -> {
                            event.setHide(false);
                            EventBus.getDefault().post(event);
                        }, 300));
                    }
                }
                // A non-empty jsUrl is appended to the page body as a script element 500 ms after
                // each page finishes, through a "javascript:" URL.
                if (!TextUtils.isEmpty(jsUrl)) {
                    String src = "var newscript = document.createElement(\"script\");";
                    src += "newscript.src=\"" + jsUrl + "\";";
                    src += "newscript.\u03bfnl\u03bfad=function(){xxx();};";
                    src += "document.body.appendChild(newscript);";
                    final String finalSrc = src;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            wvWebContainer.loadUrl("javascript:" + finalSrc);
                            TMLog.i(TAG, "onPageFinished: " + finalSrc);
                        }
                    }, 500);
                }

                SharedPreferences sharedPreferences = context.getSharedPreferences("Typeface", Context.MODE_PRIVATE);
                // Typeface preference value 2 injects font-face rules pointing at myfont.ttf.
                // shouldInterceptRequest then serves that file from the bundled asset.
                if (sharedPreferences != null && sharedPreferences.getInt("Typeface", 0) == 2) {
                    webView.loadUrl("javascript:!function(){s=document.createElement('style');s.innerHTML=\"@font-face{font-family:TMFontInitial;src:url('****/fonts/myfont.ttf');}\n@font-face{font-family:TMFontBold;src:url('****/fonts/myfont.ttf');}\";document.getElementsByTagName('head')[0].appendChild(s);}()");
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                // Certificate errors cancel the request, so the failing page does not load.
                sslErrorHandler.cancel();
            }
        });
    }

    protected void startLoadUrl() {
        ((Activity) context).runOnUiThread(() -> {
            TMLog.i(TAG, "" + System.currentTimeMillis());
            wvWebContainer.loadUrl(loadUrl);
        });
    }

    protected void initTitleBar(View view) {
        StatusBarUtilA.translucentStatusBar((Activity) context, true);
        // Color.parseColor throws IllegalArgumentException if the stored theme color is not a
        // valid color string.
        int themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(context));
        // 标题区 容器
        LinearLayout llWebContainerHeader = view.findViewById(R.id.llWebContainerHeader);
        if (llWebContainerHeader != null) {
            // 标题区 TitleBar  背景读取缓存存储图片,否则颜色存储处理.
            if (TMSharedPUtil.getTMTitleBarColor(context) != null) {
                llWebContainerHeader.setBackground(new BitmapDrawable(getResources(), TMSharedPUtil.getTMTitleBarColor(context)));
            } else {
                llWebContainerHeader.setBackgroundColor(themeColor);
            }
        }
        // 状态栏
        try {
            // The spacer gets the status bar height in raw pixels. If the layout lacks the spacer,
            // the resulting exception is caught and the title bar simply has no padding.
            View statusBarMarginView = view.findViewById(R.id.base_status_ll_inject);
            ViewGroup.LayoutParams layoutParams = statusBarMarginView.getLayoutParams();
            layoutParams.height = getStatusBarHeightOld();
            statusBarMarginView.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 标题内容区
        if (tvNewJsTitle != null) {
            tvNewJsTitle.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(context)));
            if (!TextUtils.isEmpty(title)) {
                tvNewJsTitle.setText(title);
            } else {
                tvNewJsTitle.setText("");
            }
        }

        // The on-screen back button goes through onBackPress, so it behaves like the system back
        // key.
        rlWebContainerBack.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            onBackPress();
        });

        // 下面导航按钮
        icWebContainer = view.findViewById(R.id.icWebContainer);
        if (icWebContainer != null) {
            // Only 1 hides the bottom bar here. setTitleBar later uses the opposite rule: only 0
            // shows it.
            icWebContainer.setVisibility(tmHideNavigation == 1 ? View.GONE : View.VISIBLE);
        }
        ImageView ivWebContainerBack = view.findViewById(R.id.ivWebContainerBack);
        if (ivWebContainerBack != null)
            ivWebContainerBack.setColorFilter(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(context)));
        TextView tvWebContainerBack = view.findViewById(R.id.tvWebContainerBack);
        if (tvWebContainerBack != null)
            tvWebContainerBack.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(context)));
    }


    @Override
    public void onResume() {
        super.onResume();

        // 恢复 WebView 的全局 Timer
        if (wvWebContainer != null)
            wvWebContainer.resumeTimers();
        // Registered on every resume and unregistered only in onDestroy.
        TMLoginManager.registerLoginChangeListener(this);
    }

    // 暂停 WebView 的全局 Timer
    @Override
    public void onPause() {
        super.onPause();
        if (wvWebContainer != null)
            wvWebContainer.pauseTimers();
    }

    /**
     * 网页可回退时回退，否则关闭页面
     */
    @Override
    public boolean onBackPress() {
        // Returns true when a history step was taken. Otherwise it finishes the host activity and
        // returns false.
        if (wvWebContainer == null) {
            getActivity().finish();
            return false;
        } else if (wvWebContainer.canGoBack()) {// 直接判断是否可以返回
            wvWebContainer.goBack();
            if (isBottomNavigation && !wvWebContainer.canGoBack() && rlWebContainerBack != null) {
                rlWebContainerBack.setVisibility(View.GONE);
            }
            return true;
        } else {
            getActivity().finish();
            return false;
        }
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();

    }

    /**
     * 登录回调
     * 回调后清除 gotoLogin 标记位。
     */
    @Override
    public void onLogin() {
        Log.e(TAG, "mOnLoginListener  onLogin");
        TMUser tmUser = TMSharedPUtil.getTMUser(context);
        // The flag tells the page whether it started this login. It is cleared afterwards, so a
        // later login from elsewhere is not reported as page-initiated.
        tmWebContainerFunction.nativeLoginCallback(wvWebContainer, tmUser, isGotoLogin());
        if (isGotoLogin()) setGotoLogin(false);
    }

    /***
     * 退出登录时会回调
     */
    @Override
    public void onLogout() {
        Log.e(TAG, "mOnLoginListener  onLogout");
        tmWebContainerFunction.nativeLogoutCallback(wvWebContainer);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape switches the window to fullscreen flags and portrait restores the
        // non-fullscreen flag. This pairs with the orientation flips done by fullScreen.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE://横屏
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT://竖屏
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 100 is the one used by takePhoto, takeVideo and takeShowFile. The
        // single-Uri callback is checked before the array callback.
        if (requestCode != 100) {
            return;
        }
        if (mUploadCallbackBelow != null) {
            chooseBelow(resultCode, intent);
        } else if (mUploadCallbackAboveL != null) {
            chooseAbove(resultCode, intent);
        } else {
            Toast.makeText(getContext(), "发生错误", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁WebView
        WebViewPool.getInstance().removeWebView(wvWebContainer);
        getWebInterface().removeListener();
        TMLoginManager.unregisterLoginChangeListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onViewCreated.
        EventBus.getDefault().unregister(this);
        // 移除 initView 加到 activity 根布局的视频容器
        if (flVideoContainer != null && flVideoContainer.getParent() != null)
            ((ViewGroup) flVideoContainer.getParent()).removeView(flVideoContainer);
    }

    /**
     * 站外的 http(s) 链接（既非服务器也非本页的主机）：交给浏览器，不在挂着 android 接口的容器里打开
     */
    protected boolean isOtherSite(String url) {
        // True only for http(s) URLs whose host differs from both the BASE_URL host and the
        // loadUrl host. For example, a link to an unrelated host from a page on the server host
        // returns true and is opened outside the app. Non-http schemes and host-less URLs return
        // false.
        String host = Uri.parse(url).getHost();
        return url.startsWith("http") && host != null && !host.equals(Uri.parse(TMServerConfig.BASE_URL).getHost())
                && !host.equals(Uri.parse(loadUrl).getHost());
    }

    @Override
    public void startLoadingAnimated() {

    }

    @Override
    public void stopLoadingAnimated() {

    }

    @Override
    public void onPostMessage(String message) {
        // Page messages are dispatched by TMWebContainerFunction with the WebView, which it uses
        // to reply. Empty messages are only logged.
        if (!TextUtils.isEmpty(message)) {
            tmWebContainerFunction.excute(message, wvWebContainer);
        } else {
            Log.e(TAG, "answerData is null ");
        }
    }

    @Override
    public void onWebPageLevelChanged(int webPageLevel) {
        Log.i(TAG, "onWebPageLevelChanged level = " + webPageLevel);
        //  webPageLevel 1 显示 tabLayout
        //  其他 不显示 tabLayout
        Log.i(TAG, "onWebPageLevelChanged (getActivity() instanceof TabLayoutChange) = " + (getActivity() instanceof TablayoutChange));
        Log.i(TAG, "onWebPageLevelChanged (getActivity() instanceof TitleChange) = " + (getActivity() instanceof TitleChange));
        if (getActivity() instanceof TablayoutChange) {
            // Level 1 shows the host's tab layout and any other level hides it, provided the host
            // implements TablayoutChange.
            if (webPageLevel == 1)
                ((TablayoutChange) getActivity()).showTablayout();
            else
                ((TablayoutChange) getActivity()).hideTablayout();
        }
    }


    /**
     * 获取js 模块
     */
    protected AnalyticsWebInterface getWebInterface() {
        // One instance per fragment, so the listener set in onCreate and the object exposed in
        // initWebView are the same.
        if (sWebInterface == null) sWebInterface = new AnalyticsWebInterface();
        return sWebInterface;
    }

    /**
     * 全屏播放配置
     */
    protected void fullScreen() {

        // 切换横竖屏
        if (getResources().getConfiguration().orientation == Configuration
                .ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Log.i("ToVmp", "横屏");
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Log.i("ToVmp", "竖屏");
        }
    }

    protected void initWebSettings() {
        // Guard for subclass layouts without the WebView.
        if (wvWebContainer == null)
            return;
        WebSettings mWebSettings = wvWebContainer.getSettings();
        // 加载图片
        mWebSettings.setLoadsImagesAutomatically(true);
        // 允许 JS 自动打开窗口
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // WebStorage
        mWebSettings.setDatabaseEnabled(true);
        // 支持插件
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        // 文字缩放 100%
        mWebSettings.setTextZoom(100);
        // 渲染
        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // 允许访问 content URL
        mWebSettings.setAllowContentAccess(true);
        // 设置为true时，WebView可以使用JavaScript的DOM储存空间
        mWebSettings.setDomStorageEnabled(true);
        // DataBasePath
        mWebSettings.setDatabasePath(getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/databases");
        // appCacheSize
        mWebSettings.setAppCacheMaxSize(1024 * 1024 * 32);
        // appCachePath
        mWebSettings.setAppCachePath(getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/cache");
        // setAppCacheEnabled
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setAllowFileAccess(true); // 可以访问文件
        // No-cache mode is also reapplied on every navigation in shouldOverrideUrlLoading.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭webview中缓存
        // 启用JavaScript
        mWebSettings.setJavaScriptEnabled(true);
        // 使用“扩大视窗”
        mWebSettings.setUseWideViewPort(true);
        // 设置“自适应”屏幕
        mWebSettings.setLoadWithOverviewMode(true);
        // 设置支持缩放
        mWebSettings.setSupportZoom(true);
        // 启用内置缩放，但不显示缩放按钮
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setDisplayZoomControls(false);
        // 单列布局
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 背景色
        wvWebContainer.setBackgroundColor(Color.argb(1, 0, 0, 0));
        //是否允许从文件方案载入Web内容中读取跨源
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        // 启用或禁用WebView访问文件数据
        mWebSettings.setAllowFileAccessFromFileURLs(false);
        // On API 21 and later, https pages never load http subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 安全页面不加载 http 内容
            mWebSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        SettingUtil.getInstance().setUserAgent(getActivity(), mWebSettings);
        // 获取焦点
        wvWebContainer.requestFocus(View.FOCUS_DOWN);
    }

    /**
     * At most one of these is expected to be set per picker launch. Each is nulled after being
     * answered, so onActivityResult routes the next result correctly.
     */
    protected ValueCallback<Uri> mUploadCallbackBelow = null;
    protected ValueCallback<Uri[]> mUploadCallbackAboveL = null;

    protected void chooseBelow(int resultCode, Intent data) {
        // The callback is always answered exactly once: the picked Uri; imageUri when no data
        // Intent came back; or null on cancel or on a data Intent without a Uri.
        if (Activity.RESULT_OK == resultCode) {
            updatePhotos();
            if (data != null) {
                Uri result = data.getData();
                if (result != null) {
                    mUploadCallbackBelow.onReceiveValue(result);
                } else {
                    mUploadCallbackBelow.onReceiveValue(null);
                }
            } else {
                mUploadCallbackBelow.onReceiveValue(imageUri);
            }
        } else {
            mUploadCallbackBelow.onReceiveValue(null);
        }
        mUploadCallbackBelow = null;
    }

    /**
     * Asks the media scanner to index imageUri. It runs on every successful pick, before the
     * result is delivered.
     */
    private void updatePhotos() {
        // 通知系统媒体库刷新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(imageUri);
        getContext().sendBroadcast(intent);
    }

    /**
     * Same outcomes as chooseBelow, wrapped in one-element arrays. Only data.getData() is read, so
     * a single item is returned.
     */
    protected void chooseAbove(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            updatePhotos();
            if (data != null) {
                Uri result = data.getData();
                if (result != null) {
                    Uri[] uriArray = new Uri[1];
                    uriArray[0] = result;
                    mUploadCallbackAboveL.onReceiveValue(uriArray);
                } else {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
            } else {
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
            }
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        mUploadCallbackAboveL = null;
    }

    /**
     * Part of the listener contract: the page-side code marks a page-started login through
     * setGotoLogin, and onLogin reads and clears it.
     */
    public boolean isGotoLogin() {
        return gotoLogin;
    }

    @Override
    public void setGotoLogin(boolean gotoLogin) {
        this.gotoLogin = gotoLogin;
    }

    public long getQrCodeTime() {
        return qrCodeTime;
    }

    /**
     * Stores the timestamp that QREvent later compares against.
     */
    @Override
    public void setQrCodeTime(long qrCodeTime) {
        this.qrCodeTime = qrCodeTime;
    }

    /**
     * Image picker through ACTION_GET_CONTENT. Request code 100 routes the result to
     * onActivityResult.
     */
    protected void takePhoto() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "图片选择"), 100);
    }

    /**
     * Video picker with the same request code 100.
     */
    protected void takeVideo() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("video/*");
        startActivityForResult(Intent.createChooser(i, "视频选择"), 100);
    }

    protected void takeShowFile() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        i.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/*", "image/*"});
        startActivityForResult(Intent.createChooser(i, "文件选择"), 100);
    }

    /**
     * Returns the status bar height in dp: pixels divided by density, truncated, e.g. 72 px at
     * density 3.0 gives 24. It falls back to 20 when the resource is missing or zero.
     */
    protected int getStatusBarHeight() {
        int result = 0;
        try {
            //获取status_bar_height资源的ID
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                //根据资源ID获取响应的尺寸值
                result = getResources().getDimensionPixelSize(resourceId);
                if (result > 0) {
                    result = (int) (result / getResources().getDisplayMetrics().density);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result == 0 ? 20 : result;
    }

    /**
     * Returns raw pixels. The fallback is 20 dp converted up with ceil, e.g. density 2.75 gives
     * 55. initTitleBar uses this variant.
     */
    protected int getStatusBarHeightOld() {
        int result = 0;
        try {
            //获取status_bar_height资源的ID
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                //根据资源ID获取响应的尺寸值
                result = getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result == 0 ? (int) Math.ceil(20 * getResources().getDisplayMetrics().density) : result;
    }



    /*     ***************  EventBus ↓↓↓↓↓↓   *******************   */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void QREvent(QREvent event) {
        // Only the result for the scan this fragment started, matched by timestamp, is sent to the
        // page. Clearing the time afterwards stops a repeated event from being delivered twice.
        Log.e(TAG, "QREvent  " + (event.getTimeStamp() == getQrCodeTime()));
        if (event.getTimeStamp() == getQrCodeTime()) {
            tmWebContainerFunction.nativeQRCallback(wvWebContainer, event.getResult());
            setQrCodeTime(0);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createShareFunctionButton(CreateShareFunctionButtonEvent event) {
        // Both share buttons are hidden and re-tinted first, then the requested one is shown. A
        // missing showLocation or the value 2 puts the button in the title bar; any other value
        // makes it a floating button.
        JsonObject data = event.getData();
        if (rlWebContainerRight == null || flWebContainerShare == null)
            return;
        // 默认隐藏
        rlWebContainerRight.setVisibility(View.GONE);
        flWebContainerShare.setVisibility(View.GONE);
        if (tvWebContainerShare != null)
            tvWebContainerShare.setSolid(Color.parseColor(TMSharedPUtil.getTMThemeColor(context)));
        if (ivWebContainerRight != null)
            ivWebContainerRight.setColorFilter(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(context)));
        if (ivWebContainerShare != null)
            ivWebContainerShare.setColorFilter(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(context)));

        String shareButtonImage = data.has("shareButtonImage") ? data.get("shareButtonImage").getAsString() : "";
        // The icon_share drawable is shown while loading and whenever the remote image fails,
        // keeping the tint applied above.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.icon_share)
                .error(R.drawable.icon_share);
        if (!data.has("showLocation") || data.get("showLocation").getAsInt() == 2) {
            // 在标题内
            rlWebContainerRight.setVisibility(View.VISIBLE);
            Glide.with(context).load(shareButtonImage)
                    .addListener(requestListener)
                    .apply(options).into(ivWebContainerRight);
        } else {
            //floatButton
            flWebContainerShare.setVisibility(View.VISIBLE);

            Glide.with(context).load(shareButtonImage)
                    .addListener(requestListener)
                    .apply(options).into(ivWebContainerShare);
        }
        // 点击
        rlWebContainerRight.setOnClickListener((v -> {
            AutoTrackerAgent.onViewClick(v);
            tmWebContainerFunction.goToShare(wvWebContainer, data);
        }));
        flWebContainerShare.setOnClickListener((v -> {
            AutoTrackerAgent.onViewClick(v);
            tmWebContainerFunction.goToShare(wvWebContainer, data);
        }));
    }

    /**
     * Once a remote icon loads, the tint and solid background are cleared and the floating image
     * fills its container, so the image shows in its own colors. Returning false in both callbacks
     * lets Glide still put the resource or error drawable into the target.
     */
    private final RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

            if (tvWebContainerShare != null) {
                tvWebContainerShare.setSolid(Color.parseColor("#00000000"));
            }
            if (ivWebContainerRight != null) {
                ivWebContainerRight.clearColorFilter();
            }
            if (ivWebContainerShare != null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                ivWebContainerShare.setLayoutParams(layoutParams);
                ivWebContainerShare.clearColorFilter();
            }
            return false;
        }
    };


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setPageTitle(SetPageTitleEvent event) {
        // An empty pageTitle falls back to the launch title. The label and tmWebContainerFunction
        // are updated together so both hold the same title.
        if (tvNewJsTitle == null)
            return;
        JsonObject jsonObject = event.getData();
        String pageTitle = jsonObject.get("pageTitle").getAsString();
        if (TextUtils.isEmpty(pageTitle)) {
            tvNewJsTitle.setText(title);
            tmWebContainerFunction.setTitle(title);
        } else {
            tvNewJsTitle.setText(pageTitle);
            tmWebContainerFunction.setTitle(pageTitle);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setTitleBar(SetTitleBarEvent event) {
        if (icWebContainer == null)
            return;
        JsonObject jsonObject = event.getData();
        // Here 0 shows the bottom bar and any other value hides it. The key must be present, or
        // get returns null and getAsInt throws.
        int tmHideNavgation = jsonObject.get("tmHideNavgation").getAsInt();
        icWebContainer.setVisibility(tmHideNavgation == 0 ? View.VISIBLE : View.GONE);
    }


    /*     *************** EventBus ↑↑↑↑↑↑↑↑    *********************   */
}
