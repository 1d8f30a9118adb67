/*
 * Binds a news row with one thumbnail image. Its ViewHolder extends BaseViewHolder, which supplies
 * the config, moduleInfo, liveState and setLive members used here. onCreateViewHolder inflates the
 * item1 layout, and the holder constructor finds the views, prepares a rounded-corner Glide option
 * and wires the click listeners once. onBindViewHolder stores the Information in holder.item, then
 * fills the source, date, title, thumbnail, live state, content-type label, class tag and audio
 * controls. The listeners read holder.item when tapped, so they follow whichever item was bound
 * last.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.RequestOptions;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.BaseViewHolder;
import com.pelnelix.ventures.tm_qing_news.common.AudioPlayer;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.LabelHelper;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.RoundTransformation;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.db.HistoryHelper;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.ui.TagListActivity;

import me.drakeet.multitype.ItemViewBinder;

public class NewsItem1Binder extends ItemViewBinder<Information, NewsItem1Binder.ViewHolder> {

    /**
     * Defaults to true and is copied into each ViewHolder at creation; a later change reaches only
     * holders created after it.
     */
    protected boolean showTag = true;

    public NewsItem1Binder() {
    }

    public NewsItem1Binder(boolean showTag) {
        this.showTag = showTag;
    }

    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.tm_qing_news_news_item1_layout, parent, false);
        return new ViewHolder(view, showTag);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Information item) {
        // Must be set before any tap, since the constructor's listeners read this field rather
        // than a captured item.
        holder.item = item;
        Track.showItem(item.informationId);
        // GONE collapses the source view when it is null or empty. VISIBLE is restored explicitly
        // because the view may be recycled from a row that hid it.
        if (TextUtils.isEmpty(item.resource)) {
            holder.newsSource.setVisibility(GONE);
        } else {
            holder.newsSource.setVisibility(VISIBLE);
            holder.newsSource.setText(item.resource);
        }

        holder.newsDate.setText(item.time);
        HistoryHelper.bind(item, holder.title);

        LabelHelper.showTopTitle(holder.title, item, 1);
        // Only the first comma-separated entry is shown, so "a.jpg,b.jpg" loads a.jpg.
        // item.thumbnail must not be null.
        String[] thumbnail = item.thumbnail.split(",");
        // With picType "yj" the image also gets the holder's rounded-corner options; otherwise it
        // loads with plain corners. Both paths show the placeholder while loading and on error.
        if (holder.config!=null&&"yj".equals(holder.config.picType)){
            GlideApp.with(holder.newsThumbnail).load(thumbnail[0]).placeholder(R.mipmap.tm_qing_news_placeholder).error(R.mipmap.tm_qing_news_placeholder).apply(holder.options).into(holder.newsThumbnail);
        }else{
            GlideApp.with(holder.newsThumbnail).load(thumbnail[0]).placeholder(R.mipmap.tm_qing_news_placeholder).error(R.mipmap.tm_qing_news_placeholder).into(holder.newsThumbnail);
        }
        
        // For live-module items, moduleInfo is copied onto the holder before setLive is called.
        // Every other item hides liveState explicitly, so a recycled live row does not keep it
        // visible.
        if ("fslive".equals(item.moduleName)) {
            holder.moduleInfo = item.moduleInfo;
            holder.setLive();
        } else {
            holder.liveState.setVisibility(GONE);
        }

        NavigateUtils.Type type = NavigateUtils.getNavigateType(item);
        // A null type makes tvType INVISIBLE rather than GONE, so it still takes its space in the
        // row layout.
        if (type == null) {
            holder.tvType.setVisibility(View.INVISIBLE);
        } else {
            holder.tvType.setVisibility(View.VISIBLE);
            Drawable drawable = holder.tvType.getContext().getDrawable(type.resId);
            // getCompoundDrawables returns left, top, right and bottom. Only the left slot is
            // replaced with the type icon; indices 1 to 3 keep the view's existing top, right and
            // bottom drawables.
            holder.tvType.setCompoundDrawablesWithIntrinsicBounds(drawable, holder.tvType.getCompoundDrawables()[1], holder.tvType.getCompoundDrawables()[2], holder.tvType.getCompoundDrawables()[3]);
            holder.tvType.setText(type.name);
        }

        // Exactly one of the tag and the viewMagin spacer is visible. The tag shows only when
        // isShowClassTag is true and className is non-empty; otherwise the spacer takes its place.
        if (holder.config.isShowClassTag && !TextUtils.isEmpty(item.className)) {
            holder.tvTag.setVisibility(View.VISIBLE);
            holder.viewMagin.setVisibility(GONE);
            holder.tvTag.setText(item.className);
        } else {
            holder.tvTag.setVisibility(GONE);
            holder.viewMagin.setVisibility(VISIBLE);
        }
        // Runs on every bind, so the audio icon, state text and label container reflect the
        // current item rather than a recycled one.
        NavigateUtils.setAudioListState(holder.audioState, holder.imageAudio, holder.linearLabel, item);
    }


    static class ViewHolder extends BaseViewHolder {

        private Information item;

        private TextView title;
        private TextView newsDate;
        private TextView newsSource;
        private ImageView newsThumbnail;
        private TextView tvType;
        private LinearLayout linearLabel;
        private TextView tvTag;
        private View viewMagin;
        private ImageView imageAudio;
        private TextView audioState;




        /**
         * Rounded-corner transform with a 6 dp radius converted to pixels for the device. It is
         * built once per holder and applied only when picType is "yj".
         */
        private RequestOptions options;
        ViewHolder(View view, boolean showTag) {
            super(view);

            title = view.findViewById(R.id.news_title);
            newsDate = view.findViewById(R.id.news_date);
            newsSource = view.findViewById(R.id.news_source);
            newsThumbnail = view.findViewById(R.id.news_thumbnail);
            tvType = view.findViewById(R.id.type);
            linearLabel = view.findViewById(R.id.linear_label);
            tvTag = view.findViewById(R.id.tag);
            viewMagin = view.findViewById(R.id.view_magin);
            imageAudio = view.findViewById(R.id.image_audio);
            audioState = view.findViewById(R.id.audio_state);





            options = new RequestOptions()
                    .transform(new RoundTransformation(CommonUtils.dip2px(view.getContext(), 6)));

            CommonUtils.setTextSpance(title);
            // Records the click in history against the title view first, then navigates to the
            // bound item.
            view.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);

                HistoryHelper.clickInformation(item, title);
                NavigateUtils.navigate(view.getContext(), item);
            });

            // Opens TagListActivity with the tag's displayed text, which is the bound className,
            // only when showTag was true at creation; otherwise the tap is just tracked.
            tvTag.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);

                if (showTag) {
                    TagListActivity.start(v.getContext(), tvTag.getText().toString());
                }
            });
            // Both audio views start playback of the same bound item through the shared
            // AudioPlayer instance.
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
