/*
 * An IconTextSpan with caller-chosen colours. Because text is passed as null, it draws the
 * characters it covers as the label.
 */
package com.pelnelix.ventures.tm_qing_news.widget.label;

import android.content.Context;

/**
 * 直播状态标签：把所覆盖的字画成色块标签
 */
public class SlowLiveSpan extends IconTextSpan {

    public SlowLiveSpan(int backgroundColor, int textColor, Context context) {
        super(context, backgroundColor, textColor, null);
    }
}
