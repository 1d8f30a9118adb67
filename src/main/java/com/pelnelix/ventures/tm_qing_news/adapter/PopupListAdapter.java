/*
 * Adapts the publish menu entries to a ListView-style popup: one text row per entry, with the
 * entry's position as its id.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.MenuResp;

import java.util.List;

/**
 * 发布菜单的下拉列表
 */
public class PopupListAdapter extends BaseAdapter {
    private final List<MenuResp.MenuData> list;
    private final Context context;

    public PopupListAdapter(List<MenuResp.MenuData> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MenuResp.MenuData getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A view is inflated only when none is offered for reuse. The item layout root must be
            // a TextView, because the next line casts it.
            convertView = LayoutInflater.from(context).inflate(R.layout.tm_qing_news_menu_item, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).name);
        // The list recycles returned views, so the text is set on every call, not only after
        // inflation.
        return convertView;
    }
}
