/*
 * A ReplacementSpan that draws its label as small text on a rounded rectangle, centred vertically
 * in the line. The label is either a fixed text or the characters the span covers. getSize and
 * draw build the same 11dp copy of the line Paint and the same label, so the reserved width
 * matches the drawn pill plus a trailing blank gap. All sizes are dp values converted by
 * CommonUtils.dip2px.
 */
package com.pelnelix.ventures.tm_qing_news.widget.label;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;

/**
 * 把所覆盖的字画成圆角色块上的小字标签（如 "置顶"），标签后留一点空
 */
public class IconTextSpan extends ReplacementSpan {
    private final int backgroundColor;
    private final int textColor;
    /** 标签文字；null 时画所覆盖的字 */
    private final String text;
    private final float padding;
    private final float radius;
    private final float gap;
    private final float textSize;

    /**
     * The public form draws the label in white.
     */
    public IconTextSpan(Context context, int color, String text) {
        this(context, color, Color.WHITE, text);
    }

    IconTextSpan(Context context, int backgroundColor, int textColor, String text) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.text = text;
        padding = CommonUtils.dip2px(context, 4);
        radius = CommonUtils.dip2px(context, 2);
        gap = CommonUtils.dip2px(context, 6);
        textSize = CommonUtils.dip2px(context, 11);
    }

    private String label(CharSequence covered, int start, int end) {
        return text != null ? text : covered.subSequence(start, end).toString();
    }

    private Paint labelPaint(Paint paint) {
        Paint labelPaint = new Paint(paint);
        labelPaint.setTextSize(textSize);
        return labelPaint;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence covered, int start, int end, Paint.FontMetricsInt fm) {
        // Width is the label width at 11dp, plus padding on both sides, plus the gap. For example,
        // a 30px label with 8px padding and a 12px gap reserves 58px. fm is left untouched, so the
        // line height stays that of the surrounding text.
        return Math.round(labelPaint(paint).measureText(label(covered, start, end)) + 2 * padding + gap);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence covered, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Paint labelPaint = labelPaint(paint);
        String label = label(covered, start, end);
        Paint.FontMetrics metrics = labelPaint.getFontMetrics();
        // Height is the label font's ascent-to-descent span plus one padding, so the label gets
        // half a padding above and below but a full padding on each side.
        float height = metrics.descent - metrics.ascent + padding;
        // Centring on the middle of the line's top and bottom, not on the baseline y, keeps the
        // pill in the middle of the line.
        float centre = (top + bottom) / 2f;
        labelPaint.setColor(backgroundColor);
        // The right edge leaves out the gap, so that space stays blank after the pill.
        canvas.drawRoundRect(new RectF(x, centre - height / 2, x + labelPaint.measureText(label) + 2 * padding, centre + height / 2), radius, radius, labelPaint);
        labelPaint.setColor(textColor);
        // Shifting the baseline by half of ascent plus descent (ascent is negative) puts the
        // text's visual middle on centre.
        canvas.drawText(label, x + padding, centre - (metrics.ascent + metrics.descent) / 2, labelPaint);
    }
}
