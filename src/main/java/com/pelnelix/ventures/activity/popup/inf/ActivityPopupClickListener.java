package com.pelnelix.ventures.activity.popup.inf;

import com.pelnelix.ventures.activity.popup.ActivityPopupFragment;
import com.pelnelix.ventures.activity.popup.bean.ActivityPopupBean;
import com.pelnelix.ventures.activity.popup.bean.ActivityPopupGeneric;

/**
 * 活动弹窗的点击事件
 */
public interface ActivityPopupClickListener {

    /** 点击弹窗图片 */
    void clickActivityPopup(ActivityPopupFragment fragment, ActivityPopupBean activityPopupBean);

    /** 点击弹窗图片，带附加数据 */
    void clickActivityPopup(ActivityPopupFragment fragment, ActivityPopupGeneric<?> data);

    /** 勾选或取消“不再提醒” */
    void clickNeverRemind(ActivityPopupFragment fragment, ActivityPopupBean activityPopupBean, boolean neverRemind);

    /** 点击关闭按钮，是否关闭由实现决定 */
    void clickClose(ActivityPopupFragment fragment);
}
