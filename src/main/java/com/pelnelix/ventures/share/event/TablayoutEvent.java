/*
 * Carries one flag telling listeners whether the bottom tab bar should hide; it starts false.
 */
package com.pelnelix.ventures.share.event;

/**
 * 底部导航栏显示/隐藏
 */
public class TablayoutEvent {
    private boolean hide;

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }
}
