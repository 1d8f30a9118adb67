/*
 * Renders a news item with one thumbnail beside its text as a row in a MultiType RecyclerView
 * list. onCreateViewHolder inflates the row and passes the binder's showTag flag into a
 * ViewHolder, which finds its views, reads the app config once and sets its click listeners.
 * onBindViewHolder then fills every view directly from the Information. The config, liveState and
 * moduleInfo fields and setLive come from BaseViewHolder. The listeners read the holder's item
 * field when tapped, so that field is replaced at the start of each bind.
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
import com.pelnelix.ventures.tm_qing_news.ui.TagListActivity;

import me.drakeet.multitype.ItemViewBinder;

public class RoundLeft1Binder extends ItemViewBinder<Information, RoundLeft1Binder.ViewHolder> {
    /**
     * Protected, so subclasses can read or change it before holders are created. It only gates
     * whether tapping the tag opens TagListActivity, not whether the tag is shown.
     */
    protected boolean showTag = true;

    public RoundLeft1Binder() {

    }

    public RoundLeft1Binder(boolean showTag) {
        this.showTag = showTag;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View v = layoutInflater.inflate(R.layout.tm_qing_news_round_left_layout, viewGroup, false);
        // The holder's tag listener captures the flag's value here, so changing showTag later
        // affects only holders created afterwards.
        return new ViewHolder(v, showTag);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull Information information) {
        // Set first so the click listeners act on this item after the holder is recycled.
        viewHolder.item = information;
        Track.showItem(information.informationId);
        if (!TextUtils.isEmpty(information.resource)) {
            viewHolder.newsSource.setVisibility(View.VISIBLE);
            viewHolder.newsSource.setText(information.resource);
        } else {
            viewHolder.newsSource.setVisibility(View.GONE);
        }
        viewHolder.newsDate.setText(information.time);

        HistoryHelper.bind(information, viewHolder.title);
        LabelHelper.showTopTitle(viewHolder.title, information, 1);

        // Only the first entry of the comma-separated list is loaded; "a,b" loads "a".
        String[]
                thumbnails = information.thumbnail.split(",");
        // A picType of "yj" adds the rounded-corner options; a null config takes the plain branch.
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
        // Items with top equal to 1 are handled like items without a type: the badge is hidden and
        // the fslive check runs. For example, an item with a non-null type shows its icon and name
        // when top is 0 but no badge when top is 1.
        if (type == null || information.top == 1) {
            viewHolder.tvType.setVisibility(View.INVISIBLE);
            if ("fslive".equals(information.moduleName)) {
                viewHolder.moduleInfo = information.moduleInfo;
                viewHolder.setLive();
            } else {
                // Items that are not live hide the inherited liveState view.
                viewHolder.liveState.setVisibility(View.GONE);
            }
        } else {
            viewHolder.tvType.setVisibility(View.VISIBLE);
            Drawable drawable = viewHolder.tvType.getContext().getDrawable(type.resId);
            // Only the left compound drawable is replaced; the top, right and bottom drawables are
            // read back and kept.
            viewHolder.tvType.setCompoundDrawablesWithIntrinsicBounds(drawable, viewHolder.tvType.getCompoundDrawables()[1], viewHolder.tvType.getCompoundDrawables()[2], viewHolder.tvType.getCompoundDrawables()[3]);
            viewHolder.tvType.setText(type.name);
        }
        // The class tag and the viewMagin spacer take turns. With class tags enabled in the config
        // and a non-empty className such as "Sports", the tag shows that text and the spacer is
        // removed from the layout; otherwise the tag is GONE and the spacer is shown.
        if (viewHolder.config.isShowClassTag && !TextUtils.isEmpty(information.className)) {
            viewHolder.tvTag.setVisibility(View.VISIBLE);
            viewHolder.viewMagin.setVisibility(View.GONE);
            viewHolder.tvTag.setText(information.className);
        } else {
            viewHolder.tvTag.setVisibility(View.GONE);
            viewHolder.viewMagin.setVisibility(View.VISIBLE);
        }
        NavigateUtils.setAudioListState(viewHolder.audioState, viewHolder.imageAudio, viewHolder.linearLabel, information);
    }

    class ViewHolder extends BaseViewHolder {
        private TextView title, newsDate, newsSource;
        private ImageView newsThumbnail, imageAudio;
        private TextView tvType, tvTag, audioState;
        private LinearLayout linearLabel;
        private RequestOptions options;
        private View viewMagin;
        private Information item;

        public ViewHolder(View v, boolean showTag) {
            super(v);
            title = v.findViewById(R.id.news_title);
            newsDate = v.findViewById(R.id.news_date);
            newsSource = v.findViewById(R.id.news_source);
            newsThumbnail = v.findViewById(R.id.news_thumbnail);
            tvType = v.findViewById(R.id.type);
            linearLabel = v.findViewById(R.id.linear_label);
            tvTag = v.findViewById(R.id.tag);
            viewMagin = v.findViewById(R.id.view_magin);
            // Fetched once per holder and kept in the field inherited from BaseViewHolder.
            config = AppConfiger.getInstance().getConfig(v.getContext());
            imageAudio = v.findViewById(R.id.image_audio);
            audioState = v.findViewById(R.id.audio_state);

            CommonUtils.setTextSpance(title);

            // Built once per holder; 6dp is converted to pixels for this screen before it is
            // passed to RoundTransformation.
            options = new RequestOptions().transform(new RoundTransformation(CommonUtils.dip2px(v.getContext(), 6)));
            v.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                NavigateUtils.navigate(v.getContext(), item);
                HistoryHelper.clickInformation(item, title);

            });
            tvTag.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                // showTag is the constructor argument captured by the lambda; when it is false the
                // tap is only tracked.
                if (showTag) {
                    TagListActivity.start(view.getContext(), tvTag.getText().toString());
                }
            });
            // Both audio views start playback of the item bound at the time of the tap.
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
