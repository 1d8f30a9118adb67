/*
 * Opens news items and the publish menu targets, and binds the listen button on list rows. Every
 * navigation ends in openLink, which sends the page container an implicit intent carrying a url
 * and type 2. Publish pages build that url from the API base, "/h5/media/" and a path with its
 * query. setAudioListState leaves a Runnable in the label's tag and registers the label with
 * AudioPlayer, which runs it later to redraw the row.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

/**
 * 打开新闻与发布菜单的各个页面：都是网页，由 "<包名>.find.normal" 的页面容器以 type 2 打开
 */
public class NavigateUtils {

    /**
     * 列表上的类型标签：文字与左侧图标
     */
    public static class Type {
        /**
         * name is the label text; resId is the icon drawable.
         */
        public final String name;
        public final int resId;

        Type(String name, int resId) {
            this.name = name;
            this.resId = resId;
        }
    }

    private static final Type VIDEO = new Type("视频", R.drawable.tm_qing_news_type_video);
    private static final Type ATLAS = new Type("图集", R.drawable.tm_qing_news_type_atlas);
    private static final Type LINK = new Type("外链", R.drawable.tm_qing_news_type_link);

    /**
     * 按模块名取类型，普通新闻、专题、直播等为 null
     */
    public static Type getNavigateType(Information item) {
        // The constant comes first, so a null moduleName yields null instead of throwing.
        if ("fcvideo".equals(item.moduleName)) {
            return VIDEO;
        } else if ("fcatlas".equals(item.moduleName)) {
            return ATLAS;
        } else if ("fclink".equals(item.moduleName)) {
            return LINK;
        }
        return null;
    }

    private static void openLink(Context context, String url) {
        Intent intent = new Intent(context.getPackageName() + ".find.normal");
        intent.putExtra("url", url);
        intent.putExtra("type", 2);
        context.startActivity(intent);
    }

    private static void openMedia(Context context, String path) {
        // Example: navigateMedia(context, "article_type") opens BASE_URL +
        // "/h5/media/publish?class_type=article_type".
        openLink(context, TMServerConfig.BASE_URL + "/h5/media/" + path);
    }

    public static void navigate(Context context, Information item) {
        // News items open their own url directly, without the media prefix.
        openLink(context, item.url);
    }

    /**
     * 有音频的条目显示收听按钮，正在播放的显示 "暂停"；播放状态变化时 AudioPlayer 再次调用
     */
    public static void setAudioListState(TextView audioState, ImageView imageAudio, LinearLayout linearLabel, Information item) {
        // Rows without an audio url hide both controls, but they are still registered below.
        int visibility = TextUtils.isEmpty(item.audioUrl) ? View.GONE : View.VISIBLE;
        audioState.setVisibility(visibility);
        imageAudio.setVisibility(visibility);
        boolean playing = AudioPlayer.getInstance(audioState.getContext()).isPlaying(item);
        audioState.setText(playing ? R.string.tm_qing_news_audio_pause : R.string.tm_qing_news_audio_listen);
        imageAudio.setSelected(playing);
        // The Runnable repeats this call with the same arguments. Rebinding the view for a new
        // item overwrites the tag, so a recycled row refreshes for the item it now shows.
        audioState.setTag((Runnable) () -> setAudioListState(audioState, imageAudio, linearLabel, item));
        // rows holds its views through weak references, so repeated binds add a view only once,
        // and discarded rows drop out when collected.
        AudioPlayer.getInstance(audioState.getContext()).rows.add(audioState);
    }

    /**
     * classType 如 "article_type"、"QA_type"
     */
    public static void navigateMedia(Context context, String classType) {
        openMedia(context, "publish?class_type=" + classType);
    }

    /**
     * 未认证的账号去认证
     */
    public static void navigateAsset(Context context) {
        openMedia(context, "asset");
    }

    public static void navigateShort(Context context) {
        navigateMedia(context, "short_type");
    }

    public static void navigateLive(Context context, String classType, int matrixId) {
        openMedia(context, "publish?class_type=" + classType + "&matrix_id=" + matrixId);
    }

    public static void navigatePersonMatrix(Context context, int matrixId) {
        openMedia(context, "matrix?matrix_id=" + matrixId);
    }

    public static void navigatePic(Context context) {
        navigateMedia(context, "pic_type");
    }

    public static void navigateManuscript(Context context) {
        openMedia(context, "manuscript");
    }
}
