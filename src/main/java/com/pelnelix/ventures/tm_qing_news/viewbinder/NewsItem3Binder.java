/*
 * Binds a news row that shows three thumbnails. onCreateViewHolder inflates the item3 layout, and
 * the ViewHolder constructor looks up the views, builds a rounded-corner Glide option, reads the
 * app config and wires the click listeners once. onBindViewHolder reports the item to Track and
 * hands everything else to ViewHolder.bind. bind stores the item and fills the source, date,
 * title, three images, content-type label, class tag and audio controls. The listeners read the
 * holder's item field when tapped, so they act on the last item passed to bind.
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

public class NewsItem3Binder extends ItemViewBinder<Information, NewsItem3Binder.ViewHolder> {

    /**
     * Defaults to true and is passed into each ViewHolder at creation, where the tag listener
     * captures it.
     */
    protected boolean showTag = true;

    public NewsItem3Binder() {
    }

    public NewsItem3Binder(boolean showTag) {
        this.showTag = showTag;
    }

    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.tm_qing_news_news_item3_layout, parent, false);
        return new ViewHolder(view, showTag);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Information item) {
        // Runs on every bind, so a row scrolled back into view is reported again. bind must
        // follow, since it sets the item field the listeners depend on.
        Track.showItem(item.informationId);
        holder.bind(item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private Information item;

        private TextView title;
        private TextView newsDate;
        private TextView newsSource;
        private ImageView iv1;
        private ImageView iv2;
        private ImageView iv3;
        private TextView tvType;
        private LinearLayout linearLabel;
        private TextView tvTag;
        private View viewMagin;
        private ImageView imageAudio;
        private TextView audioState;
        /**
         * Rounded corners with a 6 dp radius converted to pixels; used for all three images only
         * when picType is "yj".
         */
        private RequestOptions options;
        
        /**
         * Read once in the constructor and reused by every bind call on this holder.
         */
        private AppConfig.Config config;


        ViewHolder(View view, boolean showTag) {
            super(view);

            title = view.findViewById(R.id.news_title);
            newsDate = view.findViewById(R.id.news_date);
            newsSource = view.findViewById(R.id.news_source);
            iv1 = view.findViewById(R.id.frame1_iv);
            iv2 = view.findViewById(R.id.frame2_iv);
            iv3 = view.findViewById(R.id.frame3_iv);
            tvType = view.findViewById(R.id.type);
            linearLabel = view.findViewById(R.id.linear_label);
            tvTag = view.findViewById(R.id.tag);
            viewMagin = view.findViewById(R.id.view_magin);
            imageAudio = view.findViewById(R.id.image_audio);
            audioState = view.findViewById(R.id.audio_state);



            options = new RequestOptions()
                    .transform(new RoundTransformation(CommonUtils.dip2px(view.getContext(), 6)));

            config = AppConfiger.getInstance().getConfig(view.getContext());

            CommonUtils.setTextSpance(title);




            // Here navigation starts before the click is recorded in history, the opposite order
            // from the other row binders.
            view.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);

                NavigateUtils.navigate(view.getContext(), item);
                HistoryHelper.clickInformation(item, title);
            });

            // Starts TagListActivity with the tag's current text, set from className in bind, only
            // when showTag was true; otherwise the tap is only tracked.
            tvTag.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);

                if (showTag) {
                    TagListActivity.start(v.getContext(), tvTag.getText().toString());
                }
            });
            // The audio icon and the audio state text both play the audio of the item last passed
            // to bind.
            imageAudio.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);

                AudioPlayer.getInstance(view.getContext()).playItemAudio(item, view.getContext());
            });
            audioState.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);

                AudioPlayer.getInstance(view.getContext()).playItemAudio(item, view.getContext());
            });

        }
        
        
        /**
         * Sets or resets each view it manages on every call, so state from an item shown earlier
         * in a recycled row does not carry over.
         */
        void bind(Information item) {
            this.item = item;

            // A null or empty source hides the view with GONE; VISIBLE is set again otherwise,
            // because a recycled view may arrive hidden.
            if (TextUtils.isEmpty(item.resource)) {
                newsSource.setVisibility(GONE);
            } else {
                newsSource.setVisibility(VISIBLE);
                newsSource.setText(item.resource);
            }
            newsDate.setText(item.time);
            HistoryHelper.bind(item, title);
            LabelHelper.showTopTitle(title, item, 3);


            // thumbnail must be non-null and hold at least two comma-separated entries. iv3 gets
            // an image only when there are exactly three: "a,b,c" gives thirdThumbnail = "c", while
            // "a,b" or "a,b,c,d" leave thirdThumbnail null and iv3 shows the placeholder.
            String[] thumbnail = item.thumbnail.split(",");
            String thirdThumbnail = null;
            if (thumbnail.length == 3) {
                thirdThumbnail = thumbnail[2];
            }
            // With picType "yj" all three images get the same rounded-corner options; otherwise
            // all three load without them. Every load shows the placeholder while loading and on
            // error.
            if (config!=null&&"yj".equals(config.picType)){
                GlideApp.with(iv1).load(thumbnail[0]).placeholder(R.mipmap.tm_qing_news_placeholder).error(R.mipmap.tm_qing_news_placeholder).apply(options).into(iv1);
                GlideApp.with(iv2).load(thumbnail[1]).placeholder(R.mipmap.tm_qing_news_placeholder).error(R.mipmap.tm_qing_news_placeholder).apply(options).into(iv2);
                GlideApp.with(iv3).load(thirdThumbnail).placeholder(R.mipmap.tm_qing_news_placeholder).error(R.mipmap.tm_qing_news_placeholder).apply(options).into(iv3);
            }else {
                GlideApp.with(iv1).load(thumbnail[0]).placeholder(R.mipmap.tm_qing_news_placeholder).error(R.mipmap.tm_qing_news_placeholder).into(iv1);
                GlideApp.with(iv2).load(thumbnail[1]).placeholder(R.mipmap.tm_qing_news_placeholder).error(R.mipmap.tm_qing_news_placeholder).into(iv2);
                GlideApp.with(iv3).load(thirdThumbnail).placeholder(R.mipmap.tm_qing_news_placeholder).error(R.mipmap.tm_qing_news_placeholder).into(iv3);
            }
            NavigateUtils.Type type = NavigateUtils.getNavigateType(item);
            // A null type leaves tvType INVISIBLE, keeping its layout space, instead of removing
            // it with GONE.
            if (type == null) {
                tvType.setVisibility(View.INVISIBLE);
            } else {
                tvType.setVisibility(VISIBLE);
                Drawable drawable = tvType.getContext().getDrawable(type.resId);
                // Only the left compound drawable is swapped for the type icon; indices 1 to 3
                // pass back the view's existing top, right and bottom drawables unchanged.
                tvType.setCompoundDrawablesWithIntrinsicBounds(drawable, tvType.getCompoundDrawables()[1], tvType.getCompoundDrawables()[2], tvType.getCompoundDrawables()[3]);
                tvType.setText(type.name);
            }
            
            // Exactly one of the tag and the viewMagin spacer is shown. For example, an empty
            // className shows the spacer even when isShowClassTag is true.
            if (config.isShowClassTag && !TextUtils.isEmpty(item.className)) {
                tvTag.setVisibility(View.VISIBLE);
                viewMagin.setVisibility(GONE);
                tvTag.setText(item.className);
            } else {
                tvTag.setVisibility(GONE);
                viewMagin.setVisibility(VISIBLE);
            }
            // Called last, after the title and tag are set, with the audio views and label
            // container for this item.
            NavigateUtils.setAudioListState(audioState, imageAudio, linearLabel, item);
        }



    }

}
