/*
 * Shows the fixed page UrlUtil.URL_NMG in a WebView taken from WebViewPool and added to
 * llRootView. initView sets up the title bar, the loading indicator, the keyboard mode and the
 * Java bridge named "android", plus chrome and page clients. File chooser requests are routed to
 * photo, video or generic file picking. Some link schemes and other sites go to an outside app,
 * and each in-page navigation blocks images and bypasses the cache until the page finishes. Page
 * start and finish also show or hide the host's tab bar, while startLoadingAnimated and
 * stopLoadingAnimated add or remove a centred loading view tracked by mIOSLoadingViewAdded.
 */
package com.quavovik.tm_new_time.nmentry;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sobey.tmkit.dev.track2.AutoTrackerAgent;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.share.event.TablayoutEvent;
import com.pelnelix.ventures.tools.change_activity.TablayoutChange;
import com.quavovik.tm_new_time.R;
import com.quavovik.tm_new_time.base.BaseWebContainerFragment;
import com.quavovik.tm_new_time.ui.TwoBallRotationProgressBar;
import com.quavovik.tm_new_time.util.StatusBarUtilA;
import com.quavovik.tm_new_time.util.UrlUtil;
import com.quavovik.tm_new_time.util.WebViewPool;

import org.greenrobot.eventbus.EventBus;

public class MainFragment extends BaseWebContainerFragment {

    private static final String TAG = "NMMainFragment";

    /**
     * Loading indicator created in initView; it is a child of llRootView only while
     * mIOSLoadingViewAdded is true.
     */
    private TwoBallRotationProgressBar mIOSLoadingView;
    /**
     * Prevents a second add, since addView throws when the view already has a parent.
     */
    private boolean mIOSLoadingViewAdded;
    /**
     * Shared wrap-content params; initView adds the centre-in-parent rule before the indicator is
     * first added.
     */
    private final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    /**
     * Bound to the looper of the thread that constructs the fragment and used to remove the
     * indicator one second after a page finishes.
     */
    private final Handler handler = new Handler();
    /**
     * Holds the pooled WebView and the indicator; it is null until initView finds it, so the
     * loading methods must not run before then.
     */
    private RelativeLayout llRootView;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_nm_entry;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void initView(View view) {
        // A non-empty title field is passed to tmWebContainerFunction before the title bar is
        // built.
        if (!TextUtils.isEmpty(title)) {
            tmWebContainerFunction.setTitle(title);
        }
        initTitleBar(view);

        /* 初始化Loading */
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mIOSLoadingView = new TwoBallRotationProgressBar(context);

        Log.i(TAG, "initView context = " + context);
        ((Activity) context).getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Log.e(TAG, "initView  mWebView = " + wvWebContainer);
        // The pooled WebView, obtained with the application context, replaces whatever was logged
        // above, and all later setup applies to it.
        wvWebContainer = WebViewPool.getInstance().getWebView(context.getApplicationContext());

        initWebSettings();
        // Page scripts reach the object from getWebInterface as window.android.
        wvWebContainer.addJavascriptInterface(getWebInterface(), "android");
        wvWebContainer.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType,
                                        String capture) {
                // Older chooser path: the callback is kept in mUploadCallbackBelow, and a photo
                // pick always starts whatever acceptType says.
                mUploadCallbackBelow = uploadMsg;
                takePhoto();
                //视频选择： video/*
                //照片选择： image/*
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = filePathCallback;
                if (fileChooserParams.getAcceptTypes().length == 1) {
                    if (fileChooserParams.getAcceptTypes()[0].contains("video")) {
                        //选择视频
                        takeVideo();
                    } else if (fileChooserParams.getAcceptTypes()[0].contains("image")) {
                        //选择照片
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
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // A title containing "404" is only logged, with no other handling.
                if (title.contains("404")) {
                    Log.e(TAG, "title  is  404 !");
                }
            }
        });
        wvWebContainer.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null URL is left to the WebView's default handling.
                if (url == null) {
                    return false;
                }
                // For the coming navigation, network images are blocked and the cache is bypassed;
                // onPageFinished reverses both.
                view.getSettings().setBlockNetworkImage(true);

                view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                try {
                    // These schemes, and any URL isOtherSite accepts, are opened by another app
                    // through ACTION_VIEW and are not loaded here.
                    if (url.startsWith("weixin://") //微信
                            || url.startsWith("alipays://") //支付宝
                            || url.startsWith("mailto:") //邮箱
                            || url.startsWith("tel:")//电话
                            || url.startsWith("wvjbscheme://")//bridgejs
                            || isOtherSite(url)//站外网页
                    ) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    e.printStackTrace();
                    return true;//没有安装该app时，返回true，表示拦截自定義链接，但不跳轉，避免弹出上面的错误页面
                }
                // All other URLs load in this same WebView, and returning true stops the WebView
                // from loading them a second time.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                Log.e(TAG, "onReceivedError errorCode = " + errorCode);
                Log.e(TAG, "onReceivedError description = " + description);
                Log.e(TAG, "onReceivedError failingUrl = " + failingUrl);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.e(TAG, "onReceivedError error = " + error.getDescription());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // When the host implements TablayoutChange, the tab bar shows while the history
                // index is 0 or less and hides otherwise. For example, index 0 shows it and index
                // 2 hides it.
                WebBackForwardList history = wvWebContainer.copyBackForwardList();
                Log.i(TAG, " history = " + history);
                if (history != null) {
                    Log.i(TAG, " history.getSize() = " + history.getSize());
                    if (context instanceof TablayoutChange) {
                        if (history.getCurrentIndex() <= 0) {
                            ((TablayoutChange) context).showTablayout();
                        } else {
                            ((TablayoutChange) context).hideTablayout();
                        }
                    }
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // If the indicator is showing, it is removed and its flag cleared one second later
                // on the handler.
                if (mIOSLoadingViewAdded) {
                    handler.postDelayed(() -> {
                        llRootView.removeView(mIOSLoadingView);
                        mIOSLoadingViewAdded = false;
                    }, 1000);
                }

                // Restores the cache mode and image loading that shouldOverrideUrlLoading changed.
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                webView.getSettings().setBlockNetworkImage(false);

                // The host is recognised by its class simple name. When the WebView can go back, a
                // TablayoutEvent with hide set is posted on the default EventBus; otherwise
                // nothing is posted.
                if (context != null && context.getClass().getSimpleName().contains("BottomNavigationActivity")) {
                    TablayoutEvent tablayoutEvent = new TablayoutEvent();
                    if (webView.canGoBack()) {
                        tablayoutEvent.setHide(true);
                        EventBus.getDefault().post(tablayoutEvent);
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler errorHandler, SslError sslError) {
                super.onReceivedSslError(webView, errorHandler, sslError);
                // Every SSL error cancels the request, so a page with a certificate error does not
                // load.
                errorHandler.cancel();
            }
        });
        // On API 21 and later, HTTP resources inside HTTPS pages are refused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wvWebContainer.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        llRootView = view.findViewById(R.id.llRootView);
        // addView throws if the pooled WebView still has another parent.
        llRootView.addView(wvWebContainer);

        ((Activity) context).runOnUiThread(() -> {
            wvWebContainer.getSettings().setJavaScriptEnabled(true);
            loadUrl = UrlUtil.URL_NMG;
            wvWebContainer.loadUrl(loadUrl);
        });
    }

    @Override
    public void initTitleBar(View view) {
        /* 设置通知栏 */
        StatusBarUtilA.translucentStatusBar(((Activity) context), true);
        int themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(context));
        LinearLayout titleBarLayout = view.findViewById(R.id.header_ic_nm);
        if (titleBarLayout != null) {
            if (TMSharedPUtil.getTMTitleBarColor(context) != null) {
                titleBarLayout.setBackground(new BitmapDrawable(getResources(), TMSharedPUtil.getTMTitleBarColor(context)));
            } else {
                titleBarLayout.setBackgroundColor(themeColor);
            }
        }

        /* 设置Title文字颜色 */
        TextView tvTitle = view.findViewById(R.id.title_tv);
        ImageView ivBack = view.findViewById(R.id.common_back_iv);
        TextView tvBack = view.findViewById(R.id.back_tv);
        ImageView rightIv = view.findViewById(R.id.right_iv);
        ImageView rightTv = view.findViewById(R.id.right_tv);
        // The close icon is shown unless the fragment is in bottom navigation. The back text and
        // icon are always shown and are used without null checks, so the layout must contain them.
        if (!isBottomNavigation) {
            rightIv.setVisibility(View.VISIBLE);
        }
        tvBack.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.VISIBLE);
        if (tvTitle != null) {
            tvTitle.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(context)));
            // The title text comes only from the "title" argument; without a non-empty argument
            // the text is blank, and the title field is not used here.
            if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("title"))) {
                tvTitle.setText(getArguments().getString("title"));
            } else {
                tvTitle.setText("");
            }
        }

        ivBack.setColorFilter(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(context)));
        // Both back controls report the click to AutoTrackerAgent and then call onBackPress.
        ivBack.setOnClickListener((View v) -> {
            AutoTrackerAgent.onViewClick(v);
            onBackPress();
        });
        tvBack.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(context)));
        tvBack.setOnClickListener((View v) -> {
            AutoTrackerAgent.onViewClick(v);
            onBackPress();
        });
        if (rightIv != null) {
            rightIv.setColorFilter(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(context)));
            // The right icon finishes the hosting activity.
            rightIv.setOnClickListener((View v) -> {
                AutoTrackerAgent.onViewClick(v);
                ((Activity) context).finish();
            });
        }
        if (rightTv != null) {
            rightTv.setColorFilter(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(context)));
            // Stops any load in progress and reloads the current page.
            rightTv.setOnClickListener((View v) -> {
                AutoTrackerAgent.onViewClick(v);
                wvWebContainer.stopLoading();
                wvWebContainer.reload();
            });
        }
    }

    @Override
    public void startLoadingAnimated() {
        // Adds the indicator, centred, at most once until stopLoadingAnimated or the delayed
        // removal clears the flag.
        if (!mIOSLoadingViewAdded) {
            llRootView.addView(mIOSLoadingView, layoutParams);
            mIOSLoadingViewAdded = true;
        }
    }

    @Override
    public void stopLoadingAnimated() {
        // Removes the indicator unconditionally; removeView does nothing for a view that is not a
        // child, so repeated calls only reset the flag.
        llRootView.removeView(mIOSLoadingView);
        mIOSLoadingViewAdded = false;
    }
}
