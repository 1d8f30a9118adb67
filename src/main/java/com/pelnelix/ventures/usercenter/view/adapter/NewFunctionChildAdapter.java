/*
 * Grid of function entries. Each cell shows an icon loaded through formatUrl with a fallback
 * drawable, a title in white for style 21 and dark for any other style, and a notice badge. A
 * click goes to open, which asks the user to log in first when the entry needs it. Otherwise open
 * starts the native activity named by src, or an H5 page through an intent whose action is built
 * from the package name. Navigation and login both go through the fragment passed in.
 */
package com.pelnelix.ventures.usercenter.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UserCenterStyleBaseFragment;
import com.pelnelix.ventures.usercenter.server.bean.NewFunctionBean;
import com.pelnelix.ventures.usercenter.utils.UrlUtil;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;

import java.util.List;

/**
 * 一组功能入口的格子：图标、名称与消息角标（红点或数字）；点击打开原生页面或 H5，需要登录时先去登录
 */
public class NewFunctionChildAdapter extends RecyclerView.Adapter<NewFunctionChildAdapter.Holder> {
    /** 头部背景图上的样式：白字 */
    private static final int STYLE_HEADER = 21;
    private final Context context;
    private final UserCenterStyleBaseFragment fragment;
    private final List<NewFunctionBean.FunctionItem> items;
    private final int style;

    public NewFunctionChildAdapter(Context context, UserCenterStyleBaseFragment fragment, List<NewFunctionBean.FunctionItem> items, int style) {
        this.context = context;
        this.fragment = fragment;
        this.items = items;
        this.style = style;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_uc_function, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        NewFunctionBean.FunctionItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.title.setTextColor(style == STYLE_HEADER ? Color.WHITE : context.getResources().getColor(R.color.color_333333));
        // The same drawable is shown while loading and when loading fails.
        Glide.with(context).load(UrlUtil.formatUrl(item.getIcon()))
                .apply(new RequestOptions().placeholder(R.drawable.ic_uc_function).error(R.drawable.ic_uc_function))
                .into(holder.icon);
        // With a count above 0, style 1 shows the dot and any other style shows the number; a
        // count of 0 hides both. For example, count 5 with style 2 shows "5".
        int num = item.getNoticeNum();
        holder.dot.setVisibility(num > 0 && item.getNoticeStyle() == 1 ? View.VISIBLE : View.GONE);
        holder.num.setVisibility(num > 0 && item.getNoticeStyle() != 1 ? View.VISIBLE : View.GONE);
        // Counts above 99 are capped, so 150 shows "99+"; the text is set even when the badge is
        // hidden.
        holder.num.setText(num > 99 ? "99+" : String.valueOf(num));
        holder.itemView.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            open(item);
        });
    }

    private void open(NewFunctionBean.FunctionItem item) {
        // A login-required entry tapped while logged out only calls fragment.login and does not
        // open the target.
        if (item.isNeedLogin() && !fragment.isLogin()) {
            fragment.login();
            return;
        }
        // Only type 1 is native; every other value, not just 2, takes the H5 branch below.
        if (item.getType() == 1) {
            try {
                // src must be the fully qualified name of a class in the app; if Class.forName
                // cannot find it, a toast is shown instead of navigating.
                fragment.startActivity(new Intent(context, Class.forName(item.getSrc())));
            } catch (ClassNotFoundException e) {
                Toast.makeText(context, "未找到对应组件，请检查打包配置", Toast.LENGTH_LONG).show();
            }
            return;
        }
        // The action is the package name plus ".find.normal", so an activity in the app must
        // declare an intent filter for it, or startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(context.getPackageName() + ".find.normal");
        // Relative src paths become full addresses; ones starting with "http" pass through
        // unchanged.
        intent.putExtra("url", UrlUtil.formatUrl(item.getSrc()));
        intent.putExtra("model_name", item.getTitle());
        intent.putExtra("type", 2);
        fragment.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the cell's views so each bind skips the findViewById lookups.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final View dot;
        final TextView num;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_function_icon);
            title = itemView.findViewById(R.id.tv_function_title);
            dot = itemView.findViewById(R.id.v_function_dot);
            num = itemView.findViewById(R.id.tv_function_num);
        }
    }
}
