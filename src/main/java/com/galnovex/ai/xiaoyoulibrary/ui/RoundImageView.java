/*
 * Draws an ImageView's bitmap clipped to a rounded rectangle that fills the measured size, by
 * painting with a BitmapShader instead of the default drawing. onDraw gets the bitmap through
 * getDrawableBitmap and falls back to ImageView's own drawing when that returns null. The shader
 * and paint are cached and rebuilt only when the bitmap instance changes.
 */
package com.galnovex.ai.xiaoyoulibrary.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galnovex.ai.xiaoyoulibrary.utils.DensityUtil;

public class RoundImageView extends ImageView {
    /**
     * Kept for converting the corner radius from dp in onDraw.
     */
    private Context context;
    private Paint mPaint;
    private Shader mShader;
    private Bitmap mShaderBitmap;

    public RoundImageView(Context context) {
        super(context);
        this.context=context;
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context=context;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = getDrawableBitmap();

        if (bitmap == null) {
            super.onDraw(canvas);
            return;
        }

        // The shader is rebuilt whenever the drawable's bitmap changes.
        if (mShader == null || mShaderBitmap != bitmap) {
            // The shader maps bitmap pixels one to one from the view's top-left corner with no
            // scaling, and CLAMP repeats edge pixels wherever the view is larger than the bitmap.
            mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mShaderBitmap = bitmap;
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        }

        mPaint.setShader(mShader);
        // Both corner radii come from DensityUtil.dip2px(9, context), recomputed on every draw.
        canvas.drawRoundRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), DensityUtil.dip2px(9, context), DensityUtil.dip2px(9, context), mPaint);
    }

    /**
     * Returns null when there is no drawable or when it is neither a
     * RoundedBitmapDrawable nor a BitmapDrawable.
     */
    private Bitmap getDrawableBitmap() {
        Bitmap bitmap = null;
        Drawable drawable = getDrawable();
        if (drawable != null) {
            if (drawable instanceof RoundedBitmapDrawable) {
                bitmap = ((RoundedBitmapDrawable) drawable).getBitmap();
            } else if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }
        }
        return bitmap;
    }
}
