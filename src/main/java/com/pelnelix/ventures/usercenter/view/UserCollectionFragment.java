/*
 * Shows a paged list of the signed-in user's collected items of one type, and lets the user open,
 * delete or clear them. initView wires the list adapter, the delete bar and the pull-to-refresh
 * layout, then getStarList requests pages of 20. The shared index field is the next page to ask
 * for: refresh and both delete paths reset it to 1, so the next answer replaces dataList instead
 * of appending to it. changeEdit switches between browsing and an edit mode where the delete bar
 * is shown and paging is turned off. Tapping an item reads a JSON string stored on it and opens
 * either an activity found by class name or a web page.
 */
package com.pelnelix.ventures.usercenter.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UserCenterActivity;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.UcCollectionListData;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.view.adapter.CollectionAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Each instance serves one collection type, read from its arguments, and keeps its own list, page
 * counter and edit state.
 */
public class UserCollectionFragment extends TMFragment implements View.OnClickListener {
    private static final String TAG = "UserCollectionFragment";
    private Context context;
    private TextView deleteTv1, deleteTv2;
    private SmartRefreshLayout springView;
    private View deleteLl;
    private CollectionAdapter collectionAdapter;
    /**
     * Holds every page loaded since the last page-1 answer; the adapter is always given this whole
     * list.
     */
    private final List<UcCollectionListData> dataList = new ArrayList<>();
    private TMUser tmUser;
    /**
     * Flipped only by changeEdit and setEdit; the host activity reads it to label its edit button.
     */
    private boolean isEdit = false;
    /**
     * Next page number to request, starting at 1 and advanced once for each page answer that
     * carries both a page count and a list.
     */
    private int index = 1;
    /**
     * Collection category sent with the list and clear requests and passed to the adapter; it
     * stays 1 when no argument is set.
     */
    private int type = 1;


    /**
     * The type is stored under the "type" key, which onViewCreated reads back with 1 as the
     * default.
     */
    public static Fragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        Fragment fragment = new UserCollectionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_collection, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every callback below uses this activity as its context, so they assume the fragment is
        // still attached when they run.
        context = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null){
            type = bundle.getInt("type", 1);
        }
        initView(view);
    }


    private void initView(View v) {
        // Read once; its member code is sent with the list and clear requests.
        tmUser = TMSharedPUtil.getTMUser(context);

        RecyclerView recyclerView = v.findViewById(R.id.collection_list);

        collectionAdapter = new CollectionAdapter(context);
        collectionAdapter.setClickListener(new CollectionAdapter.CollectionItemListener() {
            @Override
            public void onCollectionItemClick(UcCollectionListData ucCollectionListData) {
                String extend = ucCollectionListData.getExtend();
                // Items without an extend string do nothing when tapped.
                if (TextUtils.isEmpty(extend)) {
                    return;
                }
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(extend, JsonObject.class);
                if (jsonObject != null && jsonObject.has("androidInfo")) {
                    JsonObject androidInfo = jsonObject.get("androidInfo").getAsJsonObject();
                    // Nothing opens unless androidInfo has all four keys, even though each branch
                    // uses only some of them.
                    if (androidInfo != null && androidInfo.has("native") && androidInfo.has("src") && androidInfo.has("paramStr") && androidInfo.has("wwwFolder")) {
                        // With native true, src is taken as a fully qualified activity class name,
                        // loaded by reflection and started with paramStr as an extra; if the class
                        // is missing only a toast appears.
                        if (androidInfo.get("native").getAsBoolean() && !"".equals(androidInfo.get("src").getAsString())) {
                            String androidUrl = androidInfo.get("src").getAsString();
                            try {
                                Class<?> cls = Class.forName(androidUrl);
                                Intent intent = new Intent(context, cls);
                                intent.putExtra("paramStr", androidInfo.get("paramStr").getAsString());
                                startActivity(intent);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                                Toast.makeText(context, "未找到对应组件，请检查打包配置", Toast.LENGTH_LONG).show();
                            }
                        }

                        // With native false, src names a web page shown in
                        // PcUserCollectionWebActivity; native false and an empty src open nothing.
                        if (!androidInfo.get("native").getAsBoolean() && !"".equals(androidInfo.get("src").getAsString())) {
                            Intent intent = new Intent();
                            if (androidInfo.get("src").getAsString().startsWith("http")) {
                                intent.putExtra("paramStr", androidInfo.get("src").getAsString());
                            } else {
                                String assetsUrl = "file:///android_asset/pages/" + androidInfo.get("wwwFolder").getAsString() + androidInfo.get("src").getAsString();
                                intent.putExtra("paramStr", assetsUrl);
                            }
                            intent.setClass(context, PcUserCollectionWebActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            }


            @Override
            public void onSelectSizeChange(int size) {
                // The size is the number of selected items; for 3 the button reads "删除(3)", and 0
                // disables it.
                if (size == 0) {
                    deleteTv2.setEnabled(false);
                    deleteTv2.setText("删除");
                } else {
                    deleteTv2.setEnabled(true);
                    deleteTv2.setText("删除(" + size + ")");
                }
            }
        });

        recyclerView.setAdapter(collectionAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));


        //编辑框
        deleteLl = v.findViewById(R.id.delete_ll);
        deleteTv1 = v.findViewById(R.id.delete_tv_1);
        deleteTv1.setOnClickListener(this);
        deleteTv2 = v.findViewById(R.id.delete_tv_2);
        deleteTv2.setOnClickListener(this);

        springView = v.findViewById(R.id.springview);
        springView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // After 100 ms both indicators are closed at once and the request for the current
                // index is sent; the list updates later, when the answer arrives.
                new Handler().postDelayed(() -> {
                    springView.finishRefresh();
                    springView.finishLoadMore();
                    getStarList();
                }, 100);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                new Handler().postDelayed(() -> {
                    springView.finishRefresh();
                    springView.finishLoadMore();
                    // Resetting to page 1 makes the next answer clear dataList before filling it.
                    index = 1;
                    getStarList();
                }, 100);
            }
        });
        springView.setRefreshHeader(new ClassicsHeader(context)) ;
        springView.setRefreshFooter(new ClassicsFooter(context));
        //请求数据
        getStarList();

    }


    @Override
    public void onClick(View v) {
        // Here only the two delete buttons register this fragment as listener; the back and edit
        // branches serve any other view that is routed to it.
        AutoTrackerAgent.onViewClick(v);
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_back_iv) {
            Activity activity = (Activity) context;
            activity.finish();
        } else if (id == R.id.title_edit) {
            changeEdit();
        } else if (id == R.id.delete_tv_1) {
            showClearDialog();
        } else if (id == R.id.delete_tv_2) {
            sendDeleteMessage();
        }
    }

    /**
     * Confirming runs clearAll; cancelling or tapping outside closes the dialog without a request.
     */
    private void showClearDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认要清空吗？清空后将永久无法找回，请谨慎操作。")
                .setPositiveButton("清空", (dialog, which) -> clearAll())
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Sends the member code and this tab's type, so only items of this type are cleared on the
     * server.
     */
    private void clearAll() {
        JsonObject json = new JsonObject();
        json.addProperty("member_code", tmUser.getMember_code());
        json.addProperty("type", type);
        TMLoginedUserAjaxModelImpl.getInstance(context)
                .clearCollection(json.toString(), new RxStringCallback() {
                    @Override
                    public void onNext(Object tag, String response) {
                        // The order is: broadcast the member change, leave edit mode, then reload
                        // from page 1; only a 200 answer is told as a success.
                        boolean cleared = answeredOk(response);
                        EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                        Toast.makeText(context, cleared ? "删除成功" : "删除失败", Toast.LENGTH_SHORT).show();
                        changeEdit();
                        index = 1;
                        getStarList();
                    }

                    @Override
                    public void onError(Object tag, Throwable e) {
                        Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(Object tag, Throwable cancelException) {
                        Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                });

    }


    /**
     * 应答的 code 为 200
     */
    private static boolean answeredOk(String response) {
        // A null parse result or a missing code counts as failure; only code 200 is success.
        JsonObject result = new Gson().fromJson(response, JsonObject.class);
        return result != null && result.has("code") && result.get("code").getAsInt() == 200;
    }

    private void sendDeleteMessage() {
        // A null id string means nothing is selected, so no request is sent.
        if (collectionAdapter.getSelectIdString() == null) return;
        JsonObject postKeys = new JsonObject();
        // All selected ids go in one request, as the single string the adapter builds.
        postKeys.addProperty("star_id", collectionAdapter.getSelectIdString());
        TMLoginedUserAjaxModelImpl.getInstance(context).deleteStarList(postKeys.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                boolean deleted = answeredOk(response);
                EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                Toast.makeText(context, deleted ? "删除成功" : "删除失败", Toast.LENGTH_SHORT).show();
                changeEdit();
                index = 1;
                getStarList();
            }

            @Override
            public void onError(Object tag, Throwable e) {
                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Object tag, Throwable cancelException) {
                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
            }
        });

    }


    //初始化数据
    private void getStarList() {
        // Asks for page index of 20 items of this type for the stored member, with an encryption
        // header on the request.
        TMEncryptBean encryptBean = new TMEncryptBean();
        TMLoginedUserAjaxModelImpl.getInstance(context, encryptBean.getEncryptHeader()).getStarList(index, tmUser.getMember_code(),20, type,
                new RxStringCallback() {
                    @Override
                    public void onNext(Object tag, String s) {
                        Log.d(TAG, "onNext: " + s);
                        Gson gson = new Gson();
                        JsonObject jsonObject = gson.fromJson(s, JsonObject.class);
                        if (jsonObject != null && jsonObject.has("code")) {
                            int code = jsonObject.get("code").getAsInt();
                            if (200 == code) {
                                // A 200 answer whose data lacks totla_page or list changes
                                // nothing, and index is not advanced.
                                JsonObject jsonData = jsonObject.get("data").getAsJsonObject();
                                if (jsonData != null && jsonData.has("totla_page") && jsonData.has("list")) {
                                    // Page 1 replaces the list; later pages are appended.
                                    if (index == 1) {
                                        dataList.clear();
                                    }
                                    // The counter moves before the items are added, so after page
                                    // 1 it already points to page 2.
                                    index++;
                                    JsonArray array = jsonData.get("list").getAsJsonArray();
                                    if (array != null) {
                                        for (JsonElement jsonElement : array) {
                                            UcCollectionListData itemData = gson.fromJson(jsonElement, UcCollectionListData.class);
                                            dataList.add(itemData);
                                        }
                                    }
                                    // For example, with totla_page 3 the third page leaves index
                                    // at 4, and 4 > 3 marks the end.
                                    collectionAdapter.setData(dataList, type);
                                    // Past the last page the footer shows no more data and load
                                    // more stops.
                                    springView.setNoMoreData(index > jsonData.get("totla_page").getAsInt());
                                }
                            } else if (501 == code) {
                                // Code 501 means the login has expired: the stored user is
                                // cleared, the change is broadcast and the user center is opened.
                                Toast.makeText(context, "用户信息过期，请重新登录", Toast.LENGTH_LONG).show();
                                //清空用户信息
                                TMSharedPUtil.clearTMUser(context);
                                EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                                context.startActivity(new Intent(context, UserCenterActivity.class));
                            } else {
                                // Any other code shows the server's msg text.
                                Toast.makeText(context, jsonObject.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(context, "网络错误", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Object tag, Throwable e) {
                        Toast.makeText(context, "网络错误", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCancel(Object tag, Throwable cancelException) {
                        Toast.makeText(context, "请求取消", Toast.LENGTH_LONG).show();
                    }
                });
    }


    //点击编辑按钮
    public void changeEdit() {
        // With an empty list the call does nothing in either direction, so edit mode is never
        // entered on an empty tab.
        if (dataList.size() == 0) return;
        if (isEdit) {
            deleteLl.setVisibility(View.GONE);
            collectionAdapter.setEdit(false);
            // Leaving edit mode hides the delete bar and turns paging back on.
            springView.setEnableRefresh(true);
            springView.setEnableLoadMore(true);
            isEdit = false;
        } else {
            deleteLl.setVisibility(View.VISIBLE);
            deleteTv1.setText("一键清空");
            deleteTv2.setText("删除");
            // The delete button starts disabled and is enabled only when onSelectSizeChange
            // reports a selection; refresh and load more stay off while edit mode is on.
            deleteTv2.setEnabled(false);
            collectionAdapter.setEdit(true);
            springView.setEnableRefresh(false);
            springView.setEnableLoadMore(false);
            isEdit = true;
        }
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * Changes only the flag; the delete bar, adapter and refresh layout keep their current state.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
    }
}
