/*
 * Binds a text-only news row. onCreateViewHolder inflates the item0 layout and builds a
 * ViewHolder, which looks up its views, reads the app config and wires its click listeners once.
 * onBindViewHolder then fills those views for each Information and stores it in holder.item. The
 * listeners read holder.item only when tapped, so a recycled holder acts on whatever was bound
 * last. The showTag flag decides only whether tapping the class tag opens TagListActivity; whether
 * the tag is shown depends on the config flag and className.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sobey.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.AudioPlayer;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.LabelHelper;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.db.HistoryHelper;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.ui.TagListActivity;

import me.drakeet.multitype.ItemViewBinder;

public class NewsItem0Binder extends ItemViewBinder<Information, NewsItem0Binder.ViewHolder> {


    /**
     * Defaults to true and is copied into each ViewHolder when it is created, so changing it later
     * affects only holders created afterwards.
     */
    protected boolean showTag = true;

        public NewsItem0Binder() {

    }

    public NewsItem0Binder(boolean showTag) {
        this.showTag = showTag;
    }

    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.tm_qing_news_news_item0_layout, parent, false);
        return new ViewHolder(view, showTag);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Information item) {
        // This must be set on every bind, because the listeners built in the ViewHolder
        // constructor read this field at tap time and it is null until the first bind.
        holder.item = item;
        // Runs on every bind, so a row that scrolls off screen and back is reported again with the
        // same informationId.
        Track.showItem(item.informationId);
        // A null or empty source hides the view with GONE so the row closes up. The else branch
        // must set VISIBLE again, because a recycled view may have been hidden by an earlier item.
        if (TextUtils.isEmpty(item.resource)) {
            holder.newsSource.setVisibility(GONE);
        } else {
            holder.newsSource.setVisibility(VISIBLE);
            holder.newsSource.setText(item.resource);
        }

        holder.newsDate.setText(item.time);
        HistoryHelper.bind(item, holder.title);
        LabelHelper.showTopTitle(holder.title, item, 0);
        // Exactly one of the tag and the viewMagin spacer is visible. For example, isShowClassTag
        // true with className "Sports" shows the tag and hides the spacer, while an empty
        // className shows the spacer instead.
        if (holder.config.isShowClassTag && !TextUtils.isEmpty(item.className)) {
            holder.tvTag.setVisibility(View.VISIBLE);
            holder.viewMagin.setVisibility(GONE);
            holder.tvTag.setText(item.className);
        } else {
            holder.tvTag.setVisibility(GONE);
            holder.viewMagin.setVisibility(VISIBLE);
        }
        NavigateUtils.setAudioListState(holder.audioState, holder.imageAudio, holder.linearLabel, item);
        
    }



    static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the last item bound by onBindViewHolder; each click listener reads it when tapped.
         */
        private Information item;

        private TextView title;
        private TextView newsDate;
        private TextView newsSource;
        private LinearLayout linearLabel;
        private TextView tvTag;
        private View viewMagin;
        /**
         * Fetched once when the holder is created and reused on every bind.
         */
        private AppConfig.Config config;
        private ImageView imageAudio;
        private TextView audioState;
        
        ViewHolder(View view, boolean showTag) {
            super(view);

            title = view.findViewById(R.id.news_title);
            newsDate = view.findViewById(R.id.news_date);
            newsSource = view.findViewById(R.id.news_source);
            linearLabel = view.findViewById(R.id.linear_label);
            tvTag = view.findViewById(R.id.tag);
            viewMagin = view.findViewById(R.id.view_magin);
            config = AppConfiger.getInstance().getConfig(view.getContext());
            imageAudio = view.findViewById(R.id.image_audio);
            audioState = view.findViewById(R.id.audio_state);
            CommonUtils.setTextSpance(title);
            // Records the click in history against the title view, then navigates to the bound
            // item.
            view.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);

                HistoryHelper.clickInformation(item, title);
                NavigateUtils.navigate(view.getContext(), item);
            });

            // Passes the tag's current text, which onBindViewHolder set to className, to
            // TagListActivity. With showTag false the tap is tracked but does nothing else.
            tvTag.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);

                if (showTag) {
                    TagListActivity.start(v.getContext(), tvTag.getText().toString());
                }
            });
            // The audio icon and the audio state text both start playback of the same bound item.
            imageAudio.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);

                AudioPlayer.getInstance(view.getContext()).playItemAudio(item, view.getContext());
            });
            audioState.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);

                AudioPlayer.getInstance(view.getContext()).playItemAudio(item, view.getContext());
            });
        }

    }

}
