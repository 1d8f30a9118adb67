/*
 * Base holder for list rows: it reads the site config and finds the live-state label once, when
 * created. Subclasses set moduleInfo and then call setLive, which shows or hides that label.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.LabelHelper;
import com.pelnelix.ventures.tm_qing_news.pojo.LiveModuleInfo;

/**
 * 列表条目的基础 holder：站点配置与直播状态（布局中需有 live_state 文字）
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public AppConfig.Config config;
    public LiveModuleInfo moduleInfo;
    public TextView liveState;

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
        // Read once per holder, so a config set later reaches only holders created after it.
        config = AppConfiger.getInstance().getConfig(itemView.getContext());
        liveState = itemView.findViewById(R.id.live_state);
    }

    /**
     * 按 moduleInfo 显示直播中 / 预告 / 回放标签，没有直播信息时隐藏
     */
    public void setLive() {
        if (moduleInfo != null) {
            LabelHelper.showLiveTitle(liveState, moduleInfo);
        }
        // A null moduleInfo hides the label, so a recycled row does not keep the previous item's
        // live state.
        setLiveDownViewState(moduleInfo != null);
    }

    public void setLiveDownViewState(boolean show) {
        liveState.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
