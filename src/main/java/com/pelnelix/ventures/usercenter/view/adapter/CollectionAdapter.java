/*
 * Shows collection entries in a RecyclerView with two modes. Outside edit mode, a row click goes
 * to onCollectionItemClick. In edit mode, a click toggles the entry's id in selectedIds, redraws
 * that row and reports the new selection count. setData replaces the list and type, setEdit
 * switches mode and empties the selection, and getSelectIdString joins the selected ids. A
 * listener must be set before any row is clicked.
 */
package com.pelnelix.ventures.usercenter.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.server.bean.UcCollectionListData;
import com.pelnelix.ventures.usercenter.utils.UrlUtil;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 收藏列表；编辑状态下点击为选中/取消选中，否则打开收藏
 */
public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.Holder> {

    /**
     * Row-click callbacks: opening an entry outside edit mode, and the selection count after each
     * toggle in edit mode.
     */
    public interface CollectionItemListener {
        void onCollectionItemClick(UcCollectionListData ucCollectionListData);

        void onSelectSizeChange(int size);
    }

    private final Context context;
    private final List<UcCollectionListData> data = new ArrayList<>();
    /**
     * Selection is keyed by id, not row position; LinkedHashSet keeps ids in tap order and never
     * holds one twice.
     */
    private final Set<String> selectedIds = new LinkedHashSet<>();
    private CollectionItemListener listener;
    private boolean edit;
    /** 1 资讯，2 视频（带封面图） */
    private int type = 1;

    public CollectionAdapter(Context context) {
        this.context = context;
    }

    public void setClickListener(CollectionItemListener listener) {
        this.listener = listener;
    }

    public void setData(List<UcCollectionListData> list, int type) {
        data.clear();
        // The entries are copied into this adapter's own list, so later changes to the caller's
        // list are not seen; a null list throws. The selection is not cleared here.
        data.addAll(list);
        this.type = type;
        notifyDataSetChanged();
    }

    /**
     * 进入或退出编辑状态，都清空选择
     */
    public void setEdit(boolean edit) {
        this.edit = edit;
        // Clearing on both entry and exit means a new edit session never starts with earlier
        // selections.
        selectedIds.clear();
        notifyDataSetChanged();
    }

    /**
     * 选中的收藏 id，以逗号分隔；没有选中时为 null
     */
    public String getSelectIdString() {
        // For example, selecting id "3" and then "7" gives "3,7".
        return selectedIds.isEmpty() ? null : TextUtils.join(",", selectedIds);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_uc_collection, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        UcCollectionListData item = data.get(position);
        holder.title.setText(item.getTitle());
        holder.time.setText(item.getCreate_time());
        holder.select.setVisibility(edit ? View.VISIBLE : View.GONE);
        // Rows are recycled, so the mark is recomputed from selectedIds on every bind.
        holder.select.setSelected(selectedIds.contains(item.getId()));
        // Only type 2 shows a cover image; any other type hides it and skips loading.
        holder.thumb.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        if (type == 2) {
            Glide.with(context).load(UrlUtil.formatUrl(item.getImg())).placeholder(R.drawable.bg_user_center_style_3).into(holder.thumb);
        }
        // The click handler is set again on every bind and captures this row's current item.
        holder.itemView.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            if (!edit) {
                listener.onCollectionItemClick(item);
                return;
            }
            // remove returns false when the id was not selected, so one call both unselects and
            // decides whether to add; a second tap on the same row removes it.
            if (!selectedIds.remove(item.getId())) {
                selectedIds.add(item.getId());
            }
            // getAdapterPosition gives the row's current position, which can differ from the
            // position it was bound at.
            notifyItemChanged(holder.getAdapterPosition());
            listener.onSelectSizeChange(selectedIds.size());
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the row's views so each bind skips the findViewById lookups.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView select;
        final ImageView thumb;
        final TextView title;
        final TextView time;

        Holder(View itemView) {
            super(itemView);
            select = itemView.findViewById(R.id.iv_collection_select);
            thumb = itemView.findViewById(R.id.iv_collection_thumb);
            title = itemView.findViewById(R.id.tv_collection_title);
            time = itemView.findViewById(R.id.tv_collection_time);
        }
    }
}
