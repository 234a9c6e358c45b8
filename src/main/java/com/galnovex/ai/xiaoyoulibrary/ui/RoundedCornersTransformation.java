/*
 * Glide bitmap transformation that redraws an image with rounded corners of a radius given in dp.
 * The radius is fixed at construction, transform delegates to roundCrop, and updateDiskCacheKey
 * folds the radius into Glide's cache key.
 */
package com.galnovex.ai.xiaoyoulibrary.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * Corner radius in pixels for this instance.
     */
    private float radius = 0f;

    public RoundedCornersTransformation(Context context) {
        // With no dp given the radius is 0, so corners stay square.
        this(context, 0);
    }

    public RoundedCornersTransformation(Context context, int dp) {
        super();
        // Converts dp to pixels with the system display density; for example 8 dp at density 3.0
        // gives a 24 px radius.
        this.radius =dp * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used; the result keeps the source's size.
        return roundCrop(pool, toTransform);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        // Falls back to a new bitmap of the same size when the pool supplies none.
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        // Only the rounded rectangle is painted through the shader, so the pixels outside the
        // corners are not drawn into the result.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Including the radius gives transformations with different radii separate disk cache
        // entries.
        messageDigest.update((getClass().getName() + radius).getBytes(CHARSET));
    }
}
