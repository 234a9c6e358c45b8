/*
 * Animates three horizontally scrolling wave lines, stroked with a left-to-right gradient at
 * falling opacity, whose height follows a voice volume. onMeasure sets the vertical centre, the
 * height limit and the gradients from the view size. setVoice maps a volume to the wave height dy,
 * and startAnim runs an endless animator that moves dx across one wave period and invalidates.
 * onDraw then rebuilds the three paths from dx and dy each frame. setVoice depends on maxDy, which
 * is only set once the view has been measured.
 */
package com.galnovex.ai.xiaoyoulibrary.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class SpeechView extends View {

    private Path mPath;
    private Path mPath1;
    private Path mPath2;
    private Paint mPaint;
    /**
     * Each rQuadTo segment spans twice this, 520 px, so one full wave period is 1040 px, matching
     * cycleLen.
     */
    private int halfWaveLen = 260;
    private int mItemWaveLength = 1300;//一个item波形图的长度
    /**
     * The three start offsets differ by 260 px, a quarter of the period, which staggers the three
     * lines' phases.
     */
    private int mItemWaveLength1 = 1560;
    private int mItemWaveLength2 = 1820;
    /**
     * Quadratic control point height; the drawn peak is half of it, so the default 50 gives a 25
     * px crest.
     */
    private float dy = 50;
    private float maxDy;
    private float minDy = 50;
    private int originY;
    private int cycleLen = halfWaveLen * 4;//cycleLen：每四个半波长就是一个周期长
    private int dx;
    private ValueAnimator animator;
    private LinearInterpolator interpolator;

    public SpeechView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPath = new Path();
        mPath1 = new Path();
        mPath2 = new Path();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(5);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // Example: a 300 px tall view gets maxDy 215 and originY 150.
        maxDy = h - 85;
        originY = h / 2;
        // Clamps dy into range; when the view is shorter than 135 px, maxDy is below minDy and the
        // second check leaves dy at maxDy.
        if (dy < minDy) {
            dy = minDy;
        }
        if (dy > maxDy) {
            dy = maxDy;
        }
        // The gradients span the measured width; the other two use the same colours with lower
        // alpha prefixes.
        shader = new LinearGradient(0, 0, w, 0, Color.parseColor("#E14C46"), Color.parseColor("#3D7DEF"), Shader.TileMode.CLAMP);
        shader1 = new LinearGradient(0, 0, w, 0, Color.parseColor("#99E14C46"), Color.parseColor("#993D7DEF"), Shader.TileMode.CLAMP);
        shader2 = new LinearGradient(0, 0, w, 0, Color.parseColor("#66E14C46"), Color.parseColor("#663D7DEF"), Shader.TileMode.CLAMP);
    }

    private LinearGradient shader;
    private LinearGradient shader1;
    private LinearGradient shader2;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPath.reset();
        mPath.moveTo(-mItemWaveLength + dx, originY);
        mPath1.reset();
        mPath1.moveTo(-mItemWaveLength1 + dx, originY);
        mPath2.reset();
        mPath2.moveTo(-mItemWaveLength2 + dx, originY);
        // Each iteration appends one period; for a 1080 px width it runs for i = -1040, 0, 1040
        // and 2080, giving 4160 px of path from the start offset, enough to cover the view at any
        // dx.
        for (int i = -cycleLen; i <= getWidth() + cycleLen; i += cycleLen) {//一个周期长度的时候画
            mPath.rQuadTo(halfWaveLen, -dy, halfWaveLen * 2, 0);
            mPath.rQuadTo(halfWaveLen, dy, halfWaveLen * 2, 0);
            mPath1.rQuadTo(halfWaveLen, -dy, halfWaveLen * 2, 0);
            mPath1.rQuadTo(halfWaveLen, dy, halfWaveLen * 2, 0);
            mPath2.rQuadTo(halfWaveLen, -dy, halfWaveLen * 2, 0);
            mPath2.rQuadTo(halfWaveLen, dy, halfWaveLen * 2, 0);
        }
        //1、先把曲线画出来
        mPaint.setShader(shader);
        canvas.drawPath(mPath, mPaint);
        mPaint.setShader(shader1);
        canvas.drawPath(mPath1, mPaint);
        mPaint.setShader(shader2);
        canvas.drawPath(mPath2, mPaint);

    }

    public void setVoice(float currentVolume, float minVolume, float maxVolumn) {
        Log.d("speechonVolumeChanged", "this.dy========"+currentVolume);
        // Linear map of volume to height; for example volumes 0 to 30 with current 15 and maxDy
        // 215 give 50 + 165/30 times 15 = 132.5. Only the lower bound is clamped here, and the new
        // value shows on the next redraw.
        float dy = (maxDy - minDy) / (maxVolumn - minVolume) * (currentVolume - minVolume) + minDy;
        this.dy = (dy < minDy ? minDy : dy);

    }

    public void startAnim() {
        if (animator == null) {
            // Animating dx over exactly one period makes each repeat seamless, since the wave at
            // dx = 1040 matches the wave at dx = 0.
            animator = ValueAnimator.ofInt(0, cycleLen);
        }
        if (interpolator == null) {
            interpolator = new LinearInterpolator();
        }
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                dx = (int) animation.getAnimatedValue();
                // postInvalidate schedules onDraw and can be called off the UI thread.
                postInvalidate();
            }
        });
        animator.start();
    }

    public void stopAnim() {
        if (animator != null) {
            // Removing the listeners stops further dx updates; the animator is kept for reuse by
            // startAnim.
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }

}
