/*
 * Builds styled titles for news and live items on a TextView, with a label prefix drawn by a
 * custom span. showTopTitle picks the prefix from the item's style, top flag and module together
 * with aliases in ServerConfig. It tints the prefix with the configured helpColor, or with the
 * theme color when that fails. showLiveTitle picks a prefix string resource and a color from the
 * live status. Both apply the span only over the prefix characters of the final text.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.LiveModuleInfo;
import com.pelnelix.ventures.tm_qing_news.widget.label.IconTextSpan;
import com.pelnelix.ventures.tm_qing_news.widget.label.SlowLiveSpan;

public class LabelHelper {

    /**
     * 带标签标题
     */
    public static void showTopTitle(@NonNull TextView vTitle, @NonNull Information item, int imageCount) {
        NavigateUtils.Type type = NavigateUtils.getNavigateType(item);

        String preTitle = "";
        // For these six styles the prefix is the top alias, falling back to the default label,
        // when top is 1; otherwise it is the theme alias for the theme module. Other styles get
        // the default label only when top is 1.
        if ("news_list".equals(item.style) || "news_right_img".equals(item.style) || "news_big_img".equals(item.style)
                || "round_left_43".equals(item.style) || "round_right_43".equals(item.style)
                || "round_big_169".equals(item.style)) {
            if (item.top == 1) {
                preTitle = TextUtils.isEmpty(ServerConfig.topAlias) ? "置顶" : ServerConfig.topAlias;
            } else if ("fcinformation_theme".equals(item.moduleName) && !TextUtils.isEmpty(ServerConfig.themeAlias)) {
                preTitle = ServerConfig.themeAlias;
            }
        } else {
            preTitle = item.top == 1 ? "置顶" : "";
        }
        String title = "";
        if (item.top == 1) {
            // The "[type]" tag is added only for the text-only layout (no image) and only when a navigate type
            // exists.
            title += preTitle + (type != null && imageCount == 0 ? "[" + type.name + "]" : "") + item.informationTitle;
        } else {
            title = preTitle + (type != null && imageCount == 0 ? "[" + type.name + "]" : "") + item.informationTitle;
        }


        // && binds tighter than ||, so the span is used when the item is top with a non-empty
        // prefix, or whenever it belongs to the theme module and a theme alias is set.
        if (!TextUtils.isEmpty(preTitle) && item.top == 1 || "fcinformation_theme".equals(item.moduleName) && !TextUtils.isEmpty(ServerConfig.themeAlias)) {
            // Example: top is 1, topAlias is empty, the navigate type name is X, there are no
            // images and the title is Story; this gives 置顶[X]Story with the span over the first
            // two characters.
            SpannableString spannableString = new SpannableString(title);
            int color = 0;
            Context ctx = vTitle.getContext();
            try {
                // If the configured color is absent or cannot be parsed, the exception is caught
                // and the theme color is used instead.
                color = Color.parseColor(AppConfiger.getInstance().getConfig(ctx).helpColor);
            } catch (Exception e) {
                color = ServerConfig.getThemeColor(vTitle.getContext());
            }
            IconTextSpan iconTextSpan = new IconTextSpan(vTitle.getContext(), color, preTitle);
            // The span covers only the preTitle prefix at the start of the title.
            spannableString.setSpan(iconTextSpan, 0, preTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vTitle.setText(spannableString);
        } else {
            vTitle.setText(title);
        }
    }

    /**
     * 显示直播标签
     */
    public static void showLiveTitle(@NonNull TextView vTitle, @NonNull LiveModuleInfo item) {
        // Status 2, status 3 and all other values each use their own label resource, separating
        // spaces and label color; in every case only the label characters get the span.
        if (item.status == 2) {
            //标题
            String left = vTitle.getResources().getString(R.string.tm_qing_news_live_state_now);
            String title = left + "   " + item.name;

            SpannableString spannableString = new SpannableString(title);
            Context context = vTitle.getContext();
            int color = ServerConfig.getThemeColor(vTitle.getContext());
            SlowLiveSpan topSpan = new SlowLiveSpan(color, Color.WHITE, context);
            spannableString.setSpan(topSpan, 0, left.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vTitle.setText(spannableString);
        } else if (item.status == 3) {
            //标题
            String left = vTitle.getResources().getString(R.string.tm_qing_news_live_state_before);
            String title = left + "    " + item.name;

            SpannableString spannableString = new SpannableString(title);

            //左icon
            int color = 0;
            Context ctx = vTitle.getContext();
            try {
                // Same fallback as in showTopTitle: a helpColor that fails to parse gives the
                // theme color.
                color = Color.parseColor(AppConfiger.getInstance().getConfig(ctx).helpColor);
            } catch (Exception e) {
                color = ServerConfig.getThemeColor(vTitle.getContext());
            }
            SlowLiveSpan topSpan = new SlowLiveSpan(color, Color.WHITE, vTitle.getContext());
            spannableString.setSpan(topSpan, 0, left.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vTitle.setText(spannableString);
        } else {
            String left = vTitle.getResources().getString(R.string.tm_qing_news_live_state_after);
            String title = left + "  " + item.name;

            SpannableString spannableString = new SpannableString(title);

            // Any status other than 2 or 3 uses this fixed color regardless of configuration.
            int color = Color.parseColor("#F65656");
            SlowLiveSpan topSpan = new SlowLiveSpan(color, Color.WHITE, vTitle.getContext());
            spannableString.setSpan(topSpan, 0, left.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vTitle.setText(spannableString);
        }
    }
}
