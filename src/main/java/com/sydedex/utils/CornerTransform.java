/*
 * A Glide transformation that draws the source bitmap into a same-sized ARGB bitmap taken from
 * Glide's pool, painting only a rounded rectangle inset by the margin. Its equals, hashCode and
 * disk cache key all depend on the radius and margin in pixels, so Glide caches each pair apart.
 */
package com.sydedex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Rounds an image's corners (radius in dp) and leaves a transparent margin (in dp) around it.
 */
public class CornerTransform extends BitmapTransformation {

    private static final String ID = "com.sydedex.utils.CornerTransform";

    private final int radius;
    private final int margin;

    public CornerTransform(Context context, int radiusDp, int marginDp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Converting dp to pixels truncates the result: 8dp at a density of 2.75 gives 22px.
        radius = (int) (radiusDp * density);
        margin = (int) (marginDp * density);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The result keeps the source size, not outWidth and outHeight.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With CLAMP, the shader maps each source pixel to the same place in the result, so the
        // rounded rectangle shows the image unscaled.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(result);
        // For a 100px-wide image with a 6px margin, the shape spans x from 6 to 94; nothing is
        // drawn outside it.
        canvas.drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        // Detaches the canvas from the result bitmap, which is returned to Glide.
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CornerTransform && ((CornerTransform) o).radius == radius && ((CornerTransform) o).margin == margin;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000 + margin * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
        // Eight bytes hold the two ints, so different radius or margin values give different disk
        // keys.
        messageDigest.update(ByteBuffer.allocate(8).putInt(radius).putInt(margin).array());
    }
}
