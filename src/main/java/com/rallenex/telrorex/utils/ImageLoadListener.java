/*
 * A Glide bitmap transformation that ignores the requested output size and returns a picture as
 * large as its source. A filtered shrink to an eighth and a stretch back smear the detail, then a
 * translucent black fill is drawn over the result. All instances compare equal and share one cache
 * key, so Glide can reuse a transformed picture across instances.
 */
package com.rallenex.telrorex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The treatment of a screen's background picture (the "urlbb" image): blurred by scaling it down
 * to an eighth and back, then darkened so the screen's text stays readable over it.
 */
public class ImageLoadListener extends BitmapTransformation {
    private static final String ID = "com.rallenex.telrorex.utils.ImageLoadListener";

    public ImageLoadListener(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Integer division floors, and max(1) keeps a side under 8 px from becoming 0, which
        // createScaledBitmap rejects. A 1080x1920 source becomes 135x240.
        int width = Math.max(1, toTransform.getWidth() / 8);
        int height = Math.max(1, toTransform.getHeight() / 8);
        Bitmap small = Bitmap.createScaledBitmap(toTransform, width, height, true);
        // Filtered upscaling back to the source size interpolates between the few pixels left, and
        // that is what blurs the picture.
        Bitmap result = Bitmap.createScaledBitmap(small, toTransform.getWidth(), toTransform.getHeight(), true);
        // A Canvas can draw only on a mutable bitmap, so an immutable result is first copied as a
        // mutable ARGB_8888 bitmap.
        if (!result.isMutable()) {
            result = result.copy(Bitmap.Config.ARGB_8888, true);
        }
        // Alpha 120 of 255 lays black over about 47% of each pixel.
        new Canvas(result).drawColor(Color.argb(120, 0, 0, 0));
        return result;
    }

    /**
     * Glide compares transformations to key its memory cache. Equality by type alone makes every
     * instance interchangeable, which matches hashCode and the disk key below.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof ImageLoadListener;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
    }
}
