/*
 * Outer list of function groups. Each row shows the group title, hidden when empty, and a
 * four-column grid of that group's entries served by NewFunctionChildAdapter. The child adapter
 * gets the same fragment and a style derived from this adapter's style, so the group-level style
 * decides how the entries look.
 */
package com.pelnelix.ventures.usercenter.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UserCenterStyleBaseFragment;
import com.pelnelix.ventures.usercenter.server.bean.NewFunctionBean;

import java.util.List;

/**
 * 功能入口的各组：组标题与四列的入口格子
 */
public class NewFunctionAdapter extends RecyclerView.Adapter<NewFunctionAdapter.Holder> {
    private final Context context;
    private final UserCenterStyleBaseFragment fragment;
    private final List<NewFunctionBean> groups;
    /** 组内入口的样式为 style * 10 + 1 */
    private final int style;

    public NewFunctionAdapter(Context context, UserCenterStyleBaseFragment fragment, List<NewFunctionBean> groups, int style) {
        this.context = context;
        this.fragment = fragment;
        this.groups = groups;
        this.style = style;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_uc_function_group, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        NewFunctionBean group = groups.get(position);
        // An empty or null title hides the header; setText still runs so a recycled row never
        // keeps an old title.
        holder.title.setVisibility(TextUtils.isEmpty(group.getTitle()) ? View.GONE : View.VISIBLE);
        holder.title.setText(group.getTitle());
        // A new layout manager and child adapter are made on every bind, so a recycled row is
        // fully reset to the current group.
        holder.items.setLayoutManager(new GridLayoutManager(context, 4));
        // With nested scrolling off, the grid does not scroll by itself inside the outer list.
        holder.items.setNestedScrollingEnabled(false);
        // Style 2 gives 21, which the child adapter treats as its white-text header style; style 1
        // gives 11.
        holder.items.setAdapter(new NewFunctionChildAdapter(context, fragment, group.getData(), style * 10 + 1));
    }

    @Override
    public int getItemCount() {
        // The list is used as passed in; a null list throws here.
        return groups.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final RecyclerView items;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_function_group_title);
            items = itemView.findViewById(R.id.rv_function_group);
        }
    }
}
