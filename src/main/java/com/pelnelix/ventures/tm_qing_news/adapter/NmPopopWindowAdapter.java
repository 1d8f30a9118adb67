/*
 * Shows publish menu entries as text cells in a RecyclerView and reports taps by position. The
 * list is kept by reference, so whoever changes it must notify the adapter.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.MenuResp;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;

import java.util.List;

/**
 * 发布菜单的宫格
 */
public class NmPopopWindowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final List<MenuResp.MenuData> list;
    private OnItemClickListener onItemClickListener;

    public NmPopopWindowAdapter(List<MenuResp.MenuData> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tm_qing_news_menu_item, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // view. The layout root must be a TextView for the cast in onBindViewHolder.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(list.get(position).name);
        holder.itemView.setOnClickListener(v -> {
            // The click goes to the tracking agent before the listener runs, even when no listener
            // is set.
            AutoTrackerAgent.onViewClick(v);
            if (onItemClickListener != null) {
                // The position is read at click time rather than captured at bind time, so it
                // follows later moves. It can be RecyclerView.NO_POSITION (-1) while the row is
                // being removed.
                onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
