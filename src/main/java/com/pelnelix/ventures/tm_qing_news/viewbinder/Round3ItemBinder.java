/*
 * Renders a news item with three thumbnails as a RecyclerView row managed by a MultiType adapter.
 * onCreateViewHolder inflates the row and builds a ViewHolder, which looks up its views, reads the
 * app config once and sets its click listeners. onBindViewHolder records the impression and passes
 * the Information to ViewHolder.bind, which fills the text, images, type badge, class tag and
 * audio controls. The listeners read the holder's item field at click time, so they act on
 * whatever bind stored last. The binder's showTag flag is copied into each holder's tag listener
 * when that holder is created.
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
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.R;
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

public class Round3ItemBinder extends ItemViewBinder<Information, Round3ItemBinder.ViewHolder> {
    /**
     * Only decides whether tapping the class tag opens the tag list; whether the tag is visible
     * depends on the config and the item's className instead.
     */
    private boolean showTag = true;

    public Round3ItemBinder() {

    }

    public Round3ItemBinder(boolean showTag) {
        this.showTag = showTag;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View v = layoutInflater.inflate(R.layout.tm_qing_news_round_item3_layout, viewGroup, false);
        return new ViewHolder(v, showTag);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull Information information) {
        // Runs on every bind, so an item scrolled back into view is reported again.
        Track.showItem(information.informationId);
        viewHolder.bind(information);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title, newsDate, newsSource;
        private ImageView iv1, iv2, iv3, imageAudio;
        private TextView tvType, tvTag, audioState;
        private LinearLayout linearLabel;
        private RequestOptions options;
        private View viewMagin;
        private AppConfig.Config config;
        /**
         * Holds the item from the latest bind; the listeners built in the constructor read it when
         * tapped, which keeps them correct after the holder is recycled for another item.
         */
        private Information item;

        public ViewHolder(View v, boolean showTag) {
            super(v);
            title = v.findViewById(R.id.news_title);
            newsDate = v.findViewById(R.id.news_date);
            newsSource = v.findViewById(R.id.news_source);
            iv1 = v.findViewById(R.id.frame1_iv);
            iv2 = v.findViewById(R.id.frame2_iv);
            iv3 = v.findViewById(R.id.frame3_iv);
            tvType = v.findViewById(R.id.type);
            linearLabel = v.findViewById(R.id.linear_label);
            tvTag = v.findViewById(R.id.tag);
            viewMagin = v.findViewById(R.id.view_magin);
            imageAudio = v.findViewById(R.id.image_audio);
            audioState = v.findViewById(R.id.audio_state);

            CommonUtils.setTextSpance(title);

            // Fetched once per holder, so every bind of this holder uses the config obtained when
            // the holder was created.
            config = AppConfiger.getInstance().getConfig(v.getContext());

            // Built once per holder and reused on every bind; the 6dp value is converted to pixels
            // for this device before it is passed to RoundTransformation.
            options = new RequestOptions().transform(new RoundTransformation(CommonUtils.dip2px(v.getContext(), 6)));
            v.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                NavigateUtils.navigate(v.getContext(), item);
                HistoryHelper.clickInformation(item, title);

            });
            tvTag.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                // With showTag false the tag can still be visible, but a tap is only tracked and
                // opens nothing.
                if (showTag) {
                    TagListActivity.start(view.getContext(), tvTag.getText().toString());
                }
            });
            // The audio icon and the audio state text both start playback of the item bound at the
            // time of the tap.
            imageAudio.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                AudioPlayer.getInstance(v.getContext()).playItemAudio(item, v.getContext());
            });
            audioState.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                AudioPlayer.getInstance(v.getContext()).playItemAudio(item, v.getContext());
            });
        }

        void bind(Information item) {
            this.item = item;
            if (!TextUtils.isEmpty(item.resource)) {
                newsSource.setVisibility(View.VISIBLE);
                newsSource.setText(item.resource);
            } else {
                // INVISIBLE rather than GONE keeps the space the source text takes up in the
                // layout.
                newsSource.setVisibility(View.INVISIBLE);
            }
            newsDate.setText(item.time);

            HistoryHelper.bind(item, title);
            LabelHelper.showTopTitle(title, item, 3);

            // split drops trailing empty strings, so "a,b," gives two entries; indices 0 and 1 are
            // read below without a length check, so the thumbnail field is expected to hold at
            // least two comma-separated URLs.
            String[]
                    thumbnails = item.thumbnail.split(",");
            // The third image is filled only when there are exactly three entries: "a,b,c" gives
            // "c", while "a,b" or "a,b,c,d" leave it null, and iv3 then shows the placeholder
            // drawable, which is also used as the error drawable.
            String thirdThumbnail = null;
            if (thumbnails.length == 3) {
                thirdThumbnail = thumbnails[2];
            }
            // When picType is "yj" all three loads apply the rounded-corner options; otherwise,
            // including when config is null, the images load without that transform.
            if (config != null && "yj".equals(config.picType)) {
                GlideApp.with(iv1)
                        .load(thumbnails[0])
                        .apply(options)
                        .placeholder(R.mipmap.tm_qing_news_placeholder)
                        .error(R.mipmap.tm_qing_news_placeholder)
                        .into(iv1);
                GlideApp.with(iv2)
                        .load(thumbnails[1])
                        .apply(options)
                        .placeholder(R.mipmap.tm_qing_news_placeholder)
                        .error(R.mipmap.tm_qing_news_placeholder)
                        .into(iv2);
                GlideApp.with(iv3)
                        .load(thirdThumbnail)
                        .apply(options)
                        .placeholder(R.mipmap.tm_qing_news_placeholder)
                        .error(R.mipmap.tm_qing_news_placeholder)
                        .into(iv3);
            } else {
                GlideApp.with(iv1)
                        .load(thumbnails[0])
                        .placeholder(R.mipmap.tm_qing_news_placeholder)
                        .error(R.mipmap.tm_qing_news_placeholder)
                        .into(iv1);
                GlideApp.with(iv2)
                        .load(thumbnails[1])
                        .placeholder(R.mipmap.tm_qing_news_placeholder)
                        .error(R.mipmap.tm_qing_news_placeholder)
                        .into(iv2);
                GlideApp.with(iv3)
                        .load(thirdThumbnail)
                        .placeholder(R.mipmap.tm_qing_news_placeholder)
                        .error(R.mipmap.tm_qing_news_placeholder)
                        .into(iv3);
            }
            NavigateUtils.Type type = NavigateUtils.getNavigateType(item);
            if (type == null) {
                tvType.setVisibility(View.INVISIBLE);
            } else {
                tvType.setVisibility(View.VISIBLE);
                Drawable drawable = tvType.getContext().getDrawable(type.resId);
                // getCompoundDrawables returns left, top, right and bottom; only the left slot is
                // replaced by the type icon, and the other three are passed back unchanged.
                tvType.setCompoundDrawablesWithIntrinsicBounds(drawable, tvType.getCompoundDrawables()[1], tvType.getCompoundDrawables()[2], tvType.getCompoundDrawables()[3]);
                tvType.setText(type.name);
            }
            // The tag and the spacer view are shown alternately: the tag appears only when the
            // config enables class tags and the item has a className, and otherwise the spacer
            // takes its place.
            if (config.isShowClassTag && !TextUtils.isEmpty(item.className)) {
                tvTag.setVisibility(View.VISIBLE);
                viewMagin.setVisibility(View.GONE);
                tvTag.setText(item.className);
            } else {
                tvTag.setVisibility(View.GONE);
                viewMagin.setVisibility(View.VISIBLE);
            }
            NavigateUtils.setAudioListState(audioState, imageAudio, linearLabel, item);
        }
    }
}
