/*
 * Renders a news item with one large thumbnail as a row in a MultiType RecyclerView list.
 * onBindViewHolder fills the views itself through the holder's fields, while the holder only finds
 * views, reads the app config and sets click listeners once. The config, liveState and moduleInfo
 * fields and the live helpers used here are not declared in this file and come from
 * BaseViewHolder. The click handlers read the holder's item field, so onBindViewHolder must store
 * the new item on every bind.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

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
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.AudioPlayer;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.LabelHelper;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.RoundTransformation;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.db.HistoryHelper;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import me.drakeet.multitype.ItemViewBinder;

public class RoundBigItemBinder extends ItemViewBinder<Information, RoundBigItemBinder.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View v = layoutInflater.inflate(R.layout.tm_qing_news_round_item1_big_layout, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull Information information) {
        Track.showItem(information.informationId);
        // The listeners created in the constructor navigate and play audio for whatever item is
        // stored here.
        viewHolder.item = information;
        if (!TextUtils.isEmpty(information.resource)) {
            viewHolder.newsSource.setVisibility(View.VISIBLE);
            viewHolder.newsSource.setText(information.resource);
        } else {
            // GONE removes the source's space from the layout, unlike INVISIBLE.
            viewHolder.newsSource.setVisibility(View.GONE);
        }
        viewHolder.newsDate.setText(information.time);
        HistoryHelper.bind(information, viewHolder.title);
        LabelHelper.showTopTitle(viewHolder.title, information, 1);

        // Only the first comma-separated entry is used: "a,b,c" loads "a". An empty thumbnail
        // splits to a single empty string, which is passed to Glide as it is.
        String[]
                thumbnails = information.thumbnail.split(",");
        // Rounded corners from options are applied only when picType is "yj"; a null config falls
        // back to the plain load.
        if (viewHolder.config != null && "yj".equals(viewHolder.config.picType)) {
            GlideApp.with(viewHolder.newsThumbnail)
                    .load(thumbnails[0])
                    .placeholder(R.mipmap.tm_qing_news_placeholder)
                    .error(R.mipmap.tm_qing_news_placeholder)
                    .apply(viewHolder.options).into(viewHolder.newsThumbnail);
        } else {
            GlideApp.with(viewHolder.newsThumbnail)
                    .load(thumbnails[0])
                    .placeholder(R.mipmap.tm_qing_news_placeholder)
                    .error(R.mipmap.tm_qing_news_placeholder)
                    .into(viewHolder.newsThumbnail);
        }
        NavigateUtils.Type type = NavigateUtils.getNavigateType(information);
        // Items without a navigate type hide the badge and then branch on moduleName. "fslive"
        // items pass their moduleInfo to setLive. Any other item hides liveState and calls
        // setLiveDownViewState(false), resetting views that a recycled holder may still show from
        // an earlier live item.
        if (type == null) {
            viewHolder.tvType.setVisibility(View.INVISIBLE);
            if ("fslive".equals(information.moduleName)) {
                viewHolder.moduleInfo = information.moduleInfo;
                viewHolder.setLive();
            } else {
                viewHolder.liveState.setVisibility(View.GONE);
                viewHolder.setLiveDownViewState(false);
            }
        } else {
            viewHolder.tvType.setVisibility(View.VISIBLE);
            Drawable drawable = viewHolder.tvType.getContext().getDrawable(type.resId);
            // Only the left compound drawable is replaced; the top, right and bottom drawables are
            // read back and kept.
            viewHolder.tvType.setCompoundDrawablesWithIntrinsicBounds(drawable, viewHolder.tvType.getCompoundDrawables()[1], viewHolder.tvType.getCompoundDrawables()[2], viewHolder.tvType.getCompoundDrawables()[3]);
            viewHolder.tvType.setText(type.name);
        }
        NavigateUtils.setAudioListState(viewHolder.audioState, viewHolder.imageAudio, viewHolder.linearLabel, information);
    }

    class ViewHolder extends BaseViewHolder {
        private Information item;
        private TextView title, newsDate, newsSource;
        private ImageView newsThumbnail, imageAudio;
        private TextView tvType, audioState;
        private LinearLayout linearLabel;
        private RequestOptions options;

        public ViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.news_title);
            newsDate = v.findViewById(R.id.news_date);
            newsSource = v.findViewById(R.id.news_source);
            newsThumbnail = v.findViewById(R.id.news_thumbnail);
            tvType = v.findViewById(R.id.type);
            linearLabel = v.findViewById(R.id.linear_label);
            imageAudio = v.findViewById(R.id.image_audio);
            audioState = v.findViewById(R.id.audio_state);
            CommonUtils.setTextSpance(title);
            // Read once when the holder is built and stored in the field inherited from
            // BaseViewHolder.
            config = AppConfiger.getInstance().getConfig(v.getContext());
            // Built once per holder, with 6dp converted to pixels before it is passed to
            // RoundTransformation.
            options = new RequestOptions().transform(new RoundTransformation(CommonUtils.dip2px(v.getContext(), 6)));
            v.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                NavigateUtils.navigate(v.getContext(), item);
                HistoryHelper.clickInformation(item, title);
            });
            // The icon and the state text start the same audio playback for the bound item.
            imageAudio.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                AudioPlayer.getInstance(v.getContext()).playItemAudio(item, v.getContext());
            });
            audioState.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                AudioPlayer.getInstance(v.getContext()).playItemAudio(item, v.getContext());
            });
        }
    }
}
