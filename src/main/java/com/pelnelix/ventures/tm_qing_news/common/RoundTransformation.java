/*
 * A Glide transformation that rounds a bitmap's corners by a fixed pixel radius. equals, hashCode
 * and updateDiskCacheKey all depend only on the radius, so cached results are shared per radius.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 圆角，半径为像素
 */
public class RoundTransformation extends BitmapTransformation {
    private static final byte[] ID = "com.pelnelix.ventures.tm_qing_news.common.RoundTransformation".getBytes(StandardCharsets.UTF_8);
    private final int radius;

    public RoundTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The requested output size is not used; only the corners change.
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundTransformation && ((RoundTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // ID.length is a constant, so hashes differ only by radius, which matches equals.
        return ID.length * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID);
        // The radius follows the class id as four big-endian bytes, so radius 8 adds 00 00 00 08
        // to the key.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
