package com.pelnelix.ventures.tools.change_activity;

public interface BackPressListener {
    /**
     * @return true 已处理（网页后退），false 由宿主关闭
     */
    boolean onBackPress();
}
