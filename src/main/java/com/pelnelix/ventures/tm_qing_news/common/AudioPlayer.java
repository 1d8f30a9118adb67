/*
 * Plays one news item's audio at a time through a single MediaPlayer, remembering which item is
 * loaded and whether it is playing. Every state change runs the refresh Runnable stored in each
 * registered row view, so list labels follow the player.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 听新闻：播放条目的音频，再点同一条暂停 / 继续，点另一条换成它
 */
public class AudioPlayer {
    private static AudioPlayer instance;
    private MediaPlayer player;
    private int itemId;
    private boolean playing;
    /** 列表上显示收听状态的文字（tag 为刷新该行的 Runnable），播放状态变化时刷新 */
    final Set<View> rows = Collections.newSetFromMap(new WeakHashMap<>());

    public static synchronized AudioPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public boolean isPlaying(Information item) {
        // True only for the item loaded last, and only while playing is set.
        return playing && player != null && itemId == item.informationId;
    }

    public void playItemAudio(Information item, Context context) {
        // A tap on the loaded item toggles between pause and start without reloading it.
        if (player != null && itemId == item.informationId) {
            if (playing) {
                player.pause();
            } else {
                player.start();
            }
            playing = !playing;
            showState();
            return;
        }
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        itemId = item.informationId;
        // playing is set before preparation ends, so rows show the pause label at once; the
        // prepared listener then starts playback.
        playing = true;
        player.setOnPreparedListener(MediaPlayer::start);
        player.setOnCompletionListener(mp -> {
            playing = false;
            showState();
        });
        try {
            player.setDataSource(item.audioUrl);
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // When setDataSource throws, the new player is never started and the rows show the
            // listen label.
            playing = false;
        }
        showState();
    }

    private void showState() {
        // Iterates a copy because the refresh Runnables add their rows to the set again.
        for (View row : new ArrayList<>(rows)) {
            ((Runnable) row.getTag()).run();
        }
    }
}
