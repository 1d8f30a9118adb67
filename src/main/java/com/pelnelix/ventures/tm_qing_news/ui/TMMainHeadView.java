/*
 * Builds the home screen's top bar for a fragment, using the numeric top style in the app config
 * to pick the layout and wire its controls. Construction starts a menu request whose result fills
 * a shared list. The media buttons open one of two popups from that list, and popupWindowClick
 * routes the chosen entry after login, identity and frozen-account checks. Camera, scan and media
 * actions each ask for runtime permissions first and proceed only when every requested permission
 * comes back granted. The weather style gets the device district from a one-shot location fix,
 * falls back to the configured area, and then requests the current weather.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sobey.matisse.Matisse;
import com.sobey.matisse.MimeType;
import com.sobey.matisse.engine.impl.GlideEngine;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.NmPopopWindowAdapter;
import com.pelnelix.ventures.tm_qing_news.adapter.PopupListAdapter;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.NewsDataUtils;
import com.pelnelix.ventures.tm_qing_news.common.RoundTransformation;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.MenuResp;
import com.quavovik.permissionlib.OnRequestPermissionListener;
import com.quavovik.permissionlib.TMPermission;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页顶部标题处理类
 */
public class TMMainHeadView {

    private Context mContext;
    private Fragment mFragment;
    /**
     * The order matters because branches pick entries by index: 0 is camera, 1 is fine location, 3
     * and 4 are storage read and write. The media popups request the whole array, so all five must
     * be granted.
     */
    private String[] permission = new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private RequestOptions requestOptions;
    /**
     * Only set by top style 6, so it stays null for every other style and updatePoint then does
     * nothing.
     */
    private TextView tvGrads;
    /**
     * Starts as the configured area in style 3 and is replaced by the located district when a fix
     * succeeds, so later fallbacks reuse the last known district.
     */
    private String mArea;
    /**
     * Kept as a field so the client built in initLocation is still referenced after the method
     * returns.
     */
    private AMapLocationClient mLocationClient;
    /**
     * Shared by showPopWindow and showNmPopupwindow, and built lazily by whichever runs first.
     * Every later call by either method reuses that same window.
     */
    private PopupWindow popupWindow;
    private PopupListAdapter listAdapter;
    /**
     * Filled by loadMenu and handed to both popup adapters. Click positions from either popup
     * index into this list, so its order must match what the adapters display.
     */
    private List<MenuResp.MenuData> menuDataList = new ArrayList<>();
    private NmPopopWindowAdapter nmPopopWindowAdapter;
    /**
     * Root of the grid popup, also used as the anchor view for showAtLocation on later calls.
     */
    private View view;
    /**
     * Holds identity, effect and matrix_id, which popupWindowClick reads. It is set whenever
     * menuDataList gets entries, so it is non-null whenever a popup can be shown.
     */
    private MenuResp menuResp;

    /**
     * The fragment must already be attached, because its context is captured here and later cast
     * to Activity for window dimming. Starting the menu load here means media buttons do nothing
     * until the response arrives and fills the list.
     */
    public TMMainHeadView(Fragment mFragment){
        this.mFragment = mFragment;
        this.mContext = mFragment.getContext();
        // Converts 8 dp to pixels so the rounded-corner transform applied to site logos in styles
        // 2, 3 and 5 looks the same size on every screen density.
        int radius = CommonUtils.dip2px(mContext, 8);
        requestOptions = new RequestOptions().transform(new RoundTransformation(radius));
        loadMenu();
    }

    public void loadMenu() {
        // Requests the publish menu for the current user on the IO scheduler and handles the
        // result on the main thread. Errors are only printed, leaving the list as it was.
        Api.getInstance().service.getPublishMenu(ServerConfig.getUserId(mContext)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(menu -> {
            if (menu.menuResp != null) {
                menuResp = menu.menuResp;
                // If the server returns no entries, the list is not cleared and keeps whatever an
                // earlier call put there, empty on first load.
                if (menuResp.menuDataList != null && !menuResp.menuDataList.isEmpty()) {
                    menuDataList.clear();
                    // Server entries come first and the personal center entry with type -1 is
                    // appended last. For example, three server entries give a four-item list whose
                    // last item routes to navigatePersonMatrix.
                    menuDataList.addAll(menuResp.menuDataList);
                    // 加上个人中心入口
                    menuDataList.add(new MenuResp.MenuData(-1, "个人中心"));
                }
            }
        }, Throwable::printStackTrace);
    }

    /**
     * Refreshes the points label after the user's points may have changed. It only has an effect
     * once style 6 has built its header.
     */
    public void updatePoint() {
        if (tvGrads == null) {
            return;
        }
        if (TMSharedPUtil.getTMUser(mContext) != null) {
            // Reads the stored user a second time to get the point value, which is then formatted
            // by UIUtils before display.
            tvGrads.setText(UIUtils.getPointNumber(TMSharedPUtil.getTMUser(mContext).getPoint()));
        } else {
            tvGrads.setText("0");
        }
    }

    /**
     * Inflates one header for config.topStyle and adds it to parent. Styles 1 to 10 are handled,
     * and any other value adds nothing. Every branch registers the click tracker before running
     * its own action.
     */
    public void addHeadView(AppConfig.Config config, ViewGroup parent) {
        //设置默认上方的样式 1
        if (config.topStyle == 1){
            // Inflated with attachToRoot false, so the view is added explicitly at the end of the
            // branch after its listeners are set.
            View inflates = LayoutInflater.from(mContext).inflate(R.layout.tim_qing_news_default_head, parent,false);
            ImageView matrix = (ImageView) inflates.findViewById(R.id.matrixa);
            ImageView logo = (ImageView) inflates.findViewById(R.id.logo);
            ImageView search = (ImageView) inflates.findViewById(R.id.search);

            GlideApp.with(mContext).load(config.siteHomeLogo).into(logo);
            if (config.matrixSwitch){
                matrix.setVisibility(View.VISIBLE);
                GlideApp.with(mContext).load( config.matrixLogo)
                        .into(matrix);
            } else {
                // INVISIBLE rather than GONE keeps the button's space, so the logo and search icon
                // do not shift when the matrix switch is off.
                matrix.setVisibility(View.INVISIBLE);
            }
            CommonUtils.setImageColor(search);

            matrix.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                // The button silently does nothing when media is disabled or the menu has not
                // loaded. This avoids opening a popup with no entries.
                if (config.isEnableMedia && menuDataList != null && !menuDataList.isEmpty()) {
                    TMPermission.getInstance().request(mFragment, new OnRequestPermissionListener() {
                        @Override
                        public void onGranted(List<String> permissions) {
                            // Compares the granted count with the five requested, so the
                            // left-arrow popup opens only if every permission was granted.
                            if (permissions.size() == permission.length) {
                                showPopWindow(matrix, 0);
                            }
                        }
                        @Override
                        public void onDenied(List<String> permissions) {
                            // Any denial sends the user to the app's permission settings and shows
                            // a toast asking for the needed permissions.
                            TMPermission.getInstance().openPermissionSetting(mContext);
                            Toast.makeText(mContext, "请开启必要的权限", Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onRequested(List<String> permissions) {
                        }
                    }, false, permission);
                }
            });
            search.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                //点击搜索放大镜放大镜
                mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class));
            });
            parent.addView(inflates);

        } else if (config.topStyle == 2) {
            //设置白色搜索的样式 2
            View inflates = LayoutInflater.from(mContext).inflate(R.layout.tm_qings_news_white_search_head, parent,false);
            ImageView search_head_logo = (ImageView) inflates.findViewById(R.id.white_search_logo);
            LinearLayout white_search = (LinearLayout) inflates.findViewById(R.id.linear_white_search);
            ImageView image_whitehead_scan = (ImageView) inflates.findViewById(R.id.image_whitehead_scan);
            // Site logo with the rounded transform built in the constructor.
            GlideApp.with(mContext).load(config.siteLogo)
                    .apply(requestOptions)
                    .into(search_head_logo);

            white_search.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                //点击搜索放大镜放大镜
                mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class));
            });
            image_whitehead_scan.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                // Scanning needs camera plus both storage permissions, which is why the granted
                // count is compared with 3 below.
                TMPermission.getInstance().request(mFragment, new OnRequestPermissionListener() {
                    @Override
                    public void onGranted(List<String> permissions) {
                        if (permissions.size() == 3) {
                            try {
                                // The scanner activity is looked up by class name at run time. If
                                // the class is absent, the exception is printed and nothing opens.
                                Intent intent = new Intent(mContext, Class.forName("com.pelnelix.ventures.qrcode.QRActivity"));
                                mContext.startActivity(intent);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void onDenied(List<String> permissions) {
                        TMPermission.getInstance().openPermissionSetting(mContext);
                        Toast.makeText(mContext, "请开启必要的权限", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onRequested(List<String> permissions) {

                    }
                }, false, new String[]{permission[0], permission[3], permission[4]});
            });

            parent.addView(inflates);
            //设置黄色天气的样式 3
        } else if (config.topStyle == 3) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.tm_qing_news_yellow_wea_head, parent, false);
            ImageView yellow_wea_logo = (ImageView) inflate.findViewById(R.id.yellow_wea_logo);
            TextView tv_yellow_area = (TextView) inflate.findViewById(R.id.tv_yellow_area);
            TextView yellow_temperature = (TextView) inflate.findViewById(R.id.yellow_temperature);
            LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.linear_yellow_search);
            GlideApp.with(mContext).load(config.siteLogo)
                    .apply(requestOptions)
                    .into(yellow_wea_logo);
            CommonUtils.setTitleColor(tv_yellow_area);
            CommonUtils.setTitleColor(yellow_temperature);
            // Seeds the area with the configured value before the permission result, so every
            // fallback path below has a value to show and query.
            mArea = config.area;
            TMPermission.getInstance().request(mFragment, new OnRequestPermissionListener() {
                @Override
                public void onGranted(List<String> permissions) {
                    // Only fine location is requested. A single granted entry means a location fix
                    // can be tried; any other count falls back to the configured area.
                    if (permissions.size() == 1) {
                        initLocation(tv_yellow_area, yellow_temperature);
                    } else {
                        tv_yellow_area.setText(mArea);
                        getWeather(yellow_temperature, mArea);
                    }
                }
                @Override
                public void onDenied(List<String> permissions) {
                    tv_yellow_area.setText(mArea);
                    getWeather(yellow_temperature, mArea);
                }
                // Uses the same configured-area fallback as a denial, so the header always gets an
                // area and a weather request.
                @Override
                public void onRequested(List<String> requesting) {
                    tv_yellow_area.setText(mArea);
                    getWeather(yellow_temperature, mArea);
                }
            }, false, new String[]{permission[1]});

            linearLayout.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                //点击搜索放大镜放大镜
                mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class));
            });
            parent.addView(inflate);
            //设置相机样式的 5
        } else if (config.topStyle == 5) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.tm_qing_news_camera_head, parent, false);
            ImageView camera_logo = (ImageView) inflate.findViewById(R.id.camera_logo);
            LinearLayout camera_search = (LinearLayout) inflate.findViewById(R.id.linear_camera_search);
            ImageView image_camera = (ImageView) inflate.findViewById(R.id.image_camera);
            GlideApp.with(mContext).load(config.siteLogo)
                    .apply(requestOptions)
                    .into(camera_logo);
            CommonUtils.setImageColor(image_camera);
            camera_search.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                //点击搜索放大镜放大镜
                mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class));
            });
            image_camera.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                // With media enabled, the camera icon opens the menu popup with its arrow on the
                // right (start 1). Otherwise it asks only for camera permission and launches the
                // system image capture.
                if (config.isEnableMedia) {
                    // No menu means nothing to show, so the click ends before any permission
                    // prompt.
                    if (menuDataList == null || menuDataList.isEmpty()) {
                        return;
                    }
                    TMPermission.getInstance().request(mFragment, new OnRequestPermissionListener() {
                        @Override
                        public void onGranted(List<String> permissions) {
                            if (permissions.size() == permission.length) {
                                showPopWindow(image_camera, 1);
                            }
                        }
                        @Override
                        public void onDenied(List<String> permissions) {
                            TMPermission.getInstance().openPermissionSetting(mContext);
                            Toast.makeText(mContext, "请开启必要的权限", Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onRequested(List<String> permissions) {

                        }
                    }, false, permission);
                } else {
                    TMPermission.getInstance().request(mFragment, new OnRequestPermissionListener() {
                        @Override
                        public void onGranted(List<String> permissions) {
                            // One requested permission (the camera), so a size of 1 means it was
                            // granted.
                            if (permissions.size() == 1) {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                mContext.startActivity(intent);
                            }
                        }
                        @Override
                        public void onDenied(List<String> permissions) {
                            TMPermission.getInstance().openPermissionSetting(mContext);
                            Toast.makeText(mContext, "请开启相机权限", Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onRequested(List<String> permissions) {

                        }
                    }, false, new String[]{permission[0]});
                }
            });
            parent.addView(inflate);

            //设置天气与日期的样式 4
        } else if (config.topStyle == 4){
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.tm_qing_news_wea_date_head, parent, false);
            TextView wea_service_date = (TextView) inflate.findViewById(R.id.wea_service_date);
            TextView wea_service_weak = (TextView) inflate.findViewById(R.id.wea_service_weak);
            TextView wea_service_date_nl = (TextView) inflate.findViewById(R.id.wea_service_date_nl);
            ImageView wea_service_search = (ImageView) inflate.findViewById(R.id.wea_service_search);
            ImageView wea_service_logo = (ImageView) inflate.findViewById(R.id.wea_service_logo);
            View dot = inflate.findViewById(R.id.dot);
            GlideApp.with(mContext).load(config.siteHomeLogo)
                    .into(wea_service_logo);
            CommonUtils.setTitleColor(wea_service_date);
            CommonUtils.setTitleColor(wea_service_weak);
            CommonUtils.setTitleColor(wea_service_date_nl);
            CommonUtils.setImageColor(wea_service_search);
            CommonUtils.setViewBgDrawableColor(dot);
            // Date, weekday and lunar date are computed once at inflation and are not refreshed
            // while the header stays on screen.
            wea_service_date.setText(NewsDataUtils.getYLDate());
            wea_service_weak.setText(NewsDataUtils.getWeek());
            wea_service_date_nl.setText(NewsDataUtils.lunar());
            wea_service_search.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                //点击搜索放大镜放大镜
                mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class));
            });
            parent.addView(inflate);
            //设置信息中心的样式 6
        } else if (config.topStyle == 6){
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.tm_qings_news_add_user_center, parent, false);
            ImageView image_logo = (ImageView) inflate.findViewById(R.id.image_logo);
            LinearLayout linear_white_search = (LinearLayout) inflate.findViewById(R.id.linear_white_search);
            LinearLayout linear_grads = (LinearLayout) inflate.findViewById(R.id.linear_grads);
            // Stored in the field so updatePoint can refresh this label later.
            tvGrads = (TextView) inflate.findViewById(R.id.tv_grads);
            ImageView image_userCenter = (ImageView) inflate.findViewById(R.id.image_userCenter);

            GlideApp.with(mContext).load(config.siteLogo).into(image_logo);
            // When no user is stored, the label keeps whatever text the layout defines. Only
            // updatePoint writes "0".
            if (TMSharedPUtil.getTMUser(mContext) != null) {
                tvGrads.setText(UIUtils.getPointNumber(TMSharedPUtil.getTMUser(mContext).getPoint()));
            }
            linear_white_search.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                //点击搜索放大镜放大镜
                mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class));
            });
            image_userCenter.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                try {
                    String clzStr = "com.pelnelix.ventures.usercenter.UserCenterNew2Fragment";
                    // The intent action is the app's package name plus ".find.normal", so it
                    // resolves only to a component declaring that action in this package.
                    String navTabProcotol = mContext.getPackageName().concat(".find.normal");
                    //隐藏导航栏的
                    Intent intent = new Intent(navTabProcotol);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", clzStr);
                    JsonObject jsonObject = new JsonObject();
                    // Passed as a JSON string under "param", alongside the fragment class name
                    // under "url" and type 1, for the receiving screen to read.
                    jsonObject.addProperty("tmHideNavgation", 1);
                    bundle.putString("param", new Gson().toJson(jsonObject));
                    bundle.putInt("type", 1);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            parent.addView(inflate);
            //加长logo横向  7
        } else if (config.topStyle == 7){
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.tm_qings_news_long_logo_head, parent, false);
            ImageView white_long_logo = (ImageView) inflate.findViewById(R.id.white_long_logo);
            LinearLayout linear_white_search = (LinearLayout) inflate.findViewById(R.id.linear_white_search);
            linear_white_search.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                //点击搜索放大镜放大镜
                mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class));
            });
            GlideApp.with(mContext).load(config.siteHomeLogo).into(white_long_logo);
            parent.addView(inflate);
            //加短logo横向  8
        } else if (config.topStyle == 8){
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.tm_qings_news_long_short_head, parent, false);
            ImageView white_short_logo = (ImageView) inflate.findViewById(R.id.white_short_logo);
            LinearLayout linear_logo_search = (LinearLayout) inflate.findViewById(R.id.linear_white_search);
            linear_logo_search.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                //点击搜索放大镜放大镜
                mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class));
            });
            // Uses the short site logo, while style 7 loads the home logo into its long logo view.
            GlideApp.with(mContext).load(config.siteLogo)
                    .into(white_short_logo);
            parent.addView(inflate);
            //加短logo横向有扫码  9
        } else if (config.topStyle == 9){
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.tm_qings_news_out_qrcode_head, parent, false);
            ImageView white_short_logo = (ImageView) inflate.findViewById(R.id.white_short_logo);
            LinearLayout linear_white_search = (LinearLayout) inflate.findViewById(R.id.linear_white_search);
            ImageView image_whitehead_scan = (ImageView) inflate.findViewById(R.id.image_whitehead_scan);
            linear_white_search.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                //点击搜索放大镜放大镜
                mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class));
            });
            image_whitehead_scan.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                // Same scan flow as style 2: camera and both storage permissions, and the scanner
                // is started only when all three are granted.
                TMPermission.getInstance().request(mFragment, new OnRequestPermissionListener() {
                    @Override
                    public void onGranted(List<String> permissions) {
                        if (permissions.size() == 3) {
                            try {
                                Intent intent = new Intent(mContext, Class.forName("com.pelnelix.ventures.qrcode.QRActivity"));
                                mContext.startActivity(intent);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void onDenied(List<String> permissions) {
                        TMPermission.getInstance().openPermissionSetting(mContext);
                        Toast.makeText(mContext, "请开启必要的权限", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onRequested(List<String> permissions) {

                    }
                }, false, new String[]{permission[0], permission[3], permission[4]});
            });
            GlideApp.with(mContext).load(config.siteLogo).into(white_short_logo);
            parent.addView(inflate);
            //内蒙头 10
        } else if (config.topStyle == 10){
            // The two-argument inflate attaches the layout to parent and returns parent itself.
            // Lookups below therefore search parent, and this branch has no addView call.
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.tm_qing_news_neimeng_head, parent);
            ImageView matrix = (ImageView) inflate.findViewById(R.id.matrixa);
            LinearLayout linear_white_search = (LinearLayout) inflate.findViewById(R.id.linear_white_search);
            ImageView camera = (ImageView) inflate.findViewById(R.id.camera);
            ImageView qrcode = (ImageView) inflate.findViewById(R.id.image_whitehead_scan);
            // The camera is tinted from the config first. A non-empty topRightIcon then replaces
            // its image with the remote icon.
            CommonUtils.setCameraColor(camera, config);
            GlideApp.with(mContext).load(config.siteHomeLogo)
                    .into(matrix);
            if(!TextUtils.isEmpty(config.topRightIcon)){
                GlideApp.with(mContext).load(config.topRightIcon).into(camera);
            }
            linear_white_search.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                //点击搜索放大镜放大镜
                mContext.startActivity(new Intent(mContext, TMNewsSearchActivity.class));
            });

            camera.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                // With media enabled this style opens the full-width grid popup instead of the
                // dropdown list. Otherwise it behaves like style 5 and starts the system camera
                // after camera permission.
                if (config.isEnableMedia) {
                    if(menuDataList == null || menuDataList.isEmpty()){
                        return;
                    }
                    TMPermission.getInstance().request(mFragment, new OnRequestPermissionListener() {
                        @Override
                        public void onGranted(List<String> permissions) {
                            // All five permissions must be granted before the grid popup opens.
                            if (permissions.size() == permission.length) {
                                showNmPopupwindow();
                            }
                        }
                        @Override
                        public void onDenied(List<String> permissions) {
                            TMPermission.getInstance().openPermissionSetting(mContext);
                            Toast.makeText(mContext, "请开启必要的权限", Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onRequested(List<String> permissions) {

                        }
                    }, false, permission);
                } else {
                    TMPermission.getInstance().request(mFragment, new OnRequestPermissionListener() {
                        @Override
                        public void onGranted(List<String> permissions) {
                            if (permissions.size() == 1) {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                mContext.startActivity(intent);
                            }
                        }
                        @Override
                        public void onDenied(List<String> permissions) {
                            TMPermission.getInstance().openPermissionSetting(mContext);
                            Toast.makeText(mContext, "请开启相机权限", Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onRequested(List<String> permissions) {

                        }
                    }, false, new String[]{permission[0]});
                }
            });

            // Third scan button using the same three-permission check and the by-name scanner
            // launch as styles 2 and 9.
            qrcode.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                TMPermission.getInstance().request(mFragment, new OnRequestPermissionListener() {
                    @Override
                    public void onGranted(List<String> permissions) {
                        if (permissions.size() == 3) {
                            try {
                                Intent intent = new Intent(mContext, Class.forName("com.pelnelix.ventures.qrcode.QRActivity"));
                                mContext.startActivity(intent);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void onDenied(List<String> permissions) {
                        TMPermission.getInstance().openPermissionSetting(mContext);
                        Toast.makeText(mContext, "请开启必要的权限", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onRequested(List<String> permissions) {

                    }
                }, false, new String[]{permission[0], permission[3], permission[4]});
            });
        }
    }

    /**
     * 获取定位信息
     */
    private void initLocation(TextView textView, TextView temperatureView) {
        // Handles the single fix. Error code 0 means success and the district replaces mArea. Any
        // failure shows a toast and uses the current mArea, so the weather is requested either
        // way.
        AMapLocationListener aMapLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    mArea = aMapLocation.getDistrict();
                    textView.setText(mArea);
                    getWeather(temperatureView, mArea);
                } else {
                    ToastUtils.showToast(mContext, "获取位置信息失败");
                    textView.setText(mArea);
                    getWeather(temperatureView, mArea);
                }

            }
        };
        //声明AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption = null;
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //只定位一次
        mLocationOption.setOnceLocation(true);
        // A new client is built on every call and its reference overwrites the field.
        mLocationClient = new AMapLocationClient(mContext);
        //设置定位监听和定位参数
        mLocationClient.setLocationListener(aMapLocationListener);
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.stopLocation();
        // One-shot, high-accuracy mode means the listener is expected to fire once for this start.
        mLocationClient.startLocation();
    }

    /**
     * 获取当天天气
     */
    private void getWeather(TextView textView, String area) {
        String urlHost = "http://weather.example/api/getweather";
        // The weather endpoint URL is passed with the area name, the call runs on the IO
        // scheduler, and the label is updated on the main thread. Errors are only printed.
        Api.getInstance().service.getWeather(urlHost, area).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(tmWeather -> {
            if (tmWeather.dataBean != null && tmWeather.dataBean.weather != null) {
                // Formats the temperature through a string resource and prefixes the weather
                // description. The label stays unchanged when the response has no data or weather
                // block.
                String temperature = mContext.getResources().getString(R.string.tm_qing_news_weather_temperature, tmWeather.dataBean.weather.nowWeather.temperature);
                textView.setText(tmWeather.dataBean.weather.nowWeather.weather + temperature);
            }
        }, Throwable::printStackTrace);
    }

    /*
     * 显示popupwindow的弹窗
     * start:
     * 0   menu的图标是展示左边的
     * 1   menu的图标是展示右边的
     **/
    private void showPopWindow(ImageView imageView, int start) {
        // The view, adapter and window are built only on the first call. Later calls reuse them,
        // so the left or right arrow chosen by the first start value stays visible even if start
        // differs later.
        if (popupWindow == null) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.tm_qing_news_popup_layout, null);
            ListView popup_listView = (ListView) inflate.findViewById(R.id.popup_listView);
            ImageView image_left = (ImageView) inflate.findViewById(R.id.image_left);
            ImageView image_right = (ImageView) inflate.findViewById(R.id.image_right);
            //添加并且显示
            if (start == 0) {
                image_left.setVisibility(View.VISIBLE);
                image_right.setVisibility(View.GONE);
            } else {
                image_left.setVisibility(View.GONE);
                image_right.setVisibility(View.VISIBLE);
            }
            // The adapter is built over the shared menu list. notifyDataSetChanged below runs
            // before every show so entries added by a later loadMenu are displayed.
            listAdapter = new PopupListAdapter(menuDataList, mContext);
            popup_listView.setAdapter(listAdapter);
            //点击事件处理
            popup_listView.setOnItemClickListener((adapterView, view, i, l) -> {
                // Routes the tapped entry and then dismisses. popupWindowClick may already have
                // dismissed the window, and both calls target the same window.
                popupWindowClick(i);
                popupWindow.dismiss();
            });
            //设置宽高
            popupWindow = new PopupWindow(inflate, measureContentWidth(listAdapter), WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            // Focusable plus outside-touchable lets a tap outside the popup or the back key close
            // it.
            popupWindow.setFocusable(true);
        }
        listAdapter.notifyDataSetChanged();
        //设置popupwindwo显示位置 0表示加号 1表示右边相机
        if (start == 0) {
            // start 0 anchors to the left-side matrix button shifted 20 px right. start 1 anchors
            // to the right-side camera shifted 20 px left and 20 px down, aligned to the right
            // edge.
            popupWindow.showAsDropDown(imageView, 20, 0, Gravity.LEFT);
        } else {
            popupWindow.showAsDropDown(imageView, -20, 20, Gravity.RIGHT);
        }
    }

    /**
     * 根据item的数量计算popuwindow的宽度
     */
    private int measureContentWidth(PopupListAdapter listAdapter) {
        // Measures each row at its natural size with UNSPECIFIED specs and keeps the largest
        // width. For example, rows 120, 180 and 150 px wide return 180. An empty adapter returns
        // 0.
        int count = listAdapter.getCount();
        View itemView = null;
        int itemType = 0;
        int maxWidth = 0;
        FrameLayout parent = null;
        // Measure the views and find the largest dimension.
        for (int i = 0; i < count; i++) {
            int positionType = listAdapter.getItemViewType(i);
            // A row view is reused only for the same view type. When the type changes, the reused
            // view is dropped so getView inflates a matching one.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }
            if (parent == null) {
                // A throwaway parent lets getView inflate rows with layout params. It is created
                // once and only when there is at least one row.
                parent = new FrameLayout(mContext);
            }
            itemView = listAdapter.getView(i, itemView, parent);
            itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            int itemWidth = itemView.getMeasuredWidth();
            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }
        return maxWidth;
    }

    /**
     * Shows the menu as a five-column grid pinned to the bottom of the screen and dims the window
     * behind it. Construction is lazy and shares popupWindow with showPopWindow.
     */
    private void showNmPopupwindow(){
        if(popupWindow == null){
            view= LayoutInflater.from(mContext).inflate(R.layout.tm_qing_news_nm_popupwindow_layout,null);
            RecyclerView recyclerView=view.findViewById(R.id.recycler);

            recyclerView.setLayoutManager(new GridLayoutManager(mContext,5));
            nmPopopWindowAdapter=new NmPopopWindowAdapter(menuDataList);
            recyclerView.setAdapter(nmPopopWindowAdapter);
            //创建popWindow
            nmPopopWindowAdapter.setOnItemClickListener(position -> {
                popupWindowClick(position);
                // Same order as the list popup: route the entry first, then dismiss.
                popupWindow.dismiss();
            });
            popupWindow=new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable is set so the popup draws its own backdrop and responds to
            // outside touches.
            popupWindow.setBackgroundDrawable(mContext.getDrawable(R.drawable.tm_qing_news_nm_popupwindow_bg));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // Restores full window opacity on any dismissal, whether from a tap outside, the back
            // key or an item click, undoing the 0.4 dim applied before each show.
            popupWindow.setOnDismissListener(() -> setBackgroundAlpha(1.0f));
        }
        // Dims the window before showing. Values run from 0 (fully transparent) to 1 (opaque), and
        // 0.4 is restored to 1.0 on dismiss.
        setBackgroundAlpha(0.4f);
        nmPopopWindowAdapter.notifyDataSetChanged();

        // The anchor view only supplies the window token. The popup is positioned at the bottom
        // with no offset.
        popupWindow.showAtLocation(view, Gravity.BOTTOM,0,0);
    }

    private void setBackgroundAlpha(float bgAlpha){
        // Requires the fragment's context to be an Activity. Another context type would fail this
        // cast.
        WindowManager.LayoutParams lp= ((Activity) mContext).getWindow().getAttributes();
        lp.alpha=bgAlpha;
        ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * Checks run in a fixed order and each early exit dismisses the popup. Login comes first, then
     * the entry with type 11, which skips the identity and frozen-account checks. Next, identity 0
     * sends the user to navigateAsset, and effect 0 shows a frozen-account toast. Only after these
     * do the remaining types dispatch.
     */
    private void popupWindowClick(int position){
        // A null result from CommonUtils.toLogin stops routing, so no publish screen opens for a
        // user it does not return.
        if (CommonUtils.toLogin(mContext) == null) {
            popupWindow.dismiss();
            return;
        }
        if (menuDataList.get(position).type == 11) {
            NavigateUtils.navigateMedia(mContext, "QA_type");
            popupWindow.dismiss();
            return;
        }

        if (menuResp.identity == 0) {
            NavigateUtils.navigateAsset(mContext);
            popupWindow.dismiss();
            return;
        }
        if (menuResp.effect == 0) {
            ToastUtils.showToast(mContext,"当前账号已冻结");
            popupWindow.dismiss();
            return;
        }
        if (menuDataList.get(position).type== 1) { // 发布文章
            NavigateUtils.navigateMedia(mContext, "article_type");
        } else if (menuDataList.get(position).type == 4) { // 发布视频
            Map<String, String> keyValues = new HashMap<>();
            keyValues.put("class_type", "video_type");
            // Opens the picker for one video only. The configured class receives the choice
            // together with the "video_type" value, and the request code is 100.
            Matisse.from(mFragment)
                    .choose(MimeType.ofVideo())
                    .theme(R.style.Matisse_Dracula_sobey)
                    .showSingleMediaType(true)
                    .countable(false)
                    .maxSelectable(1)
                    .imageEngine(new GlideEngine())
                    .setTurnToClass("com.sobey.matrixnum.ui.activity.PostMediaActivity")
                    .setKeyValues(keyValues)
                    .forResult(100);
        } else if (menuDataList.get(position).type == 10) { // 发布视频短片
            NavigateUtils.navigateShort(mContext);
        } else if (menuDataList.get(position).type == 6) { // 发布直播
            // Passes the matrix id from the menu response along with the live type key.
            NavigateUtils.navigateLive(mContext, "live_type",menuResp.matrix_id);
        } else if (menuDataList.get(position).type == -1) { // 个人中心
            // Reached by the personal center entry that loadMenu appends with type -1.
            NavigateUtils.navigatePersonMatrix(mContext,menuResp.matrix_id);
        } else if (menuDataList.get(position).type == 2) { // 发布图片
            NavigateUtils.navigatePic(mContext);
        } else if (menuDataList.get(position).type == 99) { // 投稿列表
            NavigateUtils.navigateManuscript(mContext);
        }
    }
}
