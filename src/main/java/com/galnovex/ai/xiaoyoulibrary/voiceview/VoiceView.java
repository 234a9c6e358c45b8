/*
 * Draws five vertical round-capped lines side by side, each centred on the same horizontal middle,
 * whose lengths pulse while an animation runs. startAni posts REPET to the handler, which shifts
 * three swing counters and schedules itself again every 30 ms, calling postInvalidate each time;
 * stopAni removes pending REPET messages to end the loop. onDraw turns the swing counters and the
 * level from setVoice into line extents. The centre line uses the longest base height, and the
 * outer pairs use shorter ones.
 */
package com.galnovex.ai.xiaoyoulibrary.voiceview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

/**
 * 音频 view
 */

public class VoiceView extends View {

    private static final String TAG = "VoiceView";
    private int mVoiceH;
    private int mVoiceH2;
    private int mVoiceH3;
    private int xVoice;
    private int mVoice;
    private static final int REPET = 1;
    private static final int TACK_TIME = 2;
    private int vSwing = 3;
    private int s = 6;
    private int swing = 30;
    private int s2 = 6;
    private int swing2 = 18;
    private int s3 = 6;
    private int swing3 = 6;
    /**
     * All messages run on the thread whose looper this Handler binds to, so the counters it
     * changes are read by onDraw on that same thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what){
                case REPET:
                    // Each counter reverses its step once it leaves the bounds, so it bounces
                    // between limits; swing, starting at 30 with step 6, goes 36, 42, then back
                    // down to 6 and up again.
                    if (swing <= 6 || swing > 36){
                        s = -s;
                    }
                    swing = swing + s;

                    if (swing2 <= 6 || swing2 > 36){
                        s2 = -s2;
                    }
                    swing2 = swing2 + s2;

                    // The lower bound here is 0 rather than 6, so the outer lines can shrink to
                    // their bare base height.
                    if (swing3 <= 0 || swing3 > 36){
                        s3 = -s3;
                    }
                    swing3 = swing3 + s3;

                    // onDraw sets mVoiceH again from mVoice before drawing, so this value only
                    // lasts until the next draw.
                    if (mVoiceH < -6 || mVoiceH > 3){
                        vSwing = -vSwing;
                    }
                    mVoiceH = mVoiceH + vSwing;
                    postInvalidate();
                    sendEmptyMessageDelayed(REPET, 30);
                    break;

                case TACK_TIME:
                    xVoice = mVoice;
                    mVoiceH = xVoice / 12;
                    mVoiceH2 = xVoice / 14;
                    mVoiceH3 = xVoice / 16;


                    // Reschedules itself every 300 ms once started.
                    sendEmptyMessageDelayed(TACK_TIME, 300);
                    break;
            }
        }
    };
    private int spaceW;
    private int startH;
    private int startH2;
    private int startH3;
    private int divider2;
    private int divider3;
    private Paint mPaint;
    private int startX;
    private int swingH;
    private int swingH2;
    private int swingH3;


    /**
     * The argument is taken as dp; no redraw is requested, so the new level shows on the next
     * draw.
     */
    public void setVoice(int voice) {
        mVoice = dp2px(voice);
    }

    public void startAni(){
        mHandler.sendEmptyMessage(REPET);
    }

    public void stopAni(){
        mHandler.removeMessages(REPET);

    }

    public VoiceView(Context context) {
        this(context, null);
    }

    public VoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // mVoice is still 0 here, so a fresh view starts with a 2dp level.
        if (mVoice <= 0) {
            mVoice = dp2px(2);
        }

        init();
    }

    /**
     * @name dp2px
     * @desc dp 转 px
     */
    public int dp2px(float dpVal) {
        // Adding 0.5 before truncating rounds to the nearest pixel; at density 1.5, 7dp gives 10.5
        // + 0.5 = 11 px.
        return (int) (dpVal * getContext().getResources().getDisplayMetrics().density + 0.5F);
    }

    private void init() {
        // 间距
        spaceW = dp2px(7);
        // 每条线的起始高度
        startH = dp2px(7);
        startH2 = dp2px(6);
        startH3 = dp2px(5);
        // 起始高度顶部间距
        divider2 = (startH - startH2) / 2;
        divider3 = (startH - startH3) / 2;

        // 起始 x 坐标位置
        startX = 0;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setDither(true);
        mPaint.setStrokeWidth(dp2px(3));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Halving the counters gives pixel extensions of 3 to 21 for swing and swing2 and 0 to 21
        // for swing3, added at both ends of a line.
        swingH = swing / 2;
        swingH2 = swing2 / 2;
        swingH3 = swing3 / 2;

        mVoiceH = mVoice / 3;
        mVoiceH2 = mVoice / 5;
        mVoiceH3 = mVoice / 8;

        canvas.translate(0, getPaddingTop());
        canvas.translate(dp2px(17), getPaddingLeft());
        mPaint.setColor(Color.parseColor("#33ffffff"));
        canvas.drawLine(startX, divider3 - mVoiceH3 - swingH3, startX, divider3 + startH3 + mVoiceH3 + swingH3, mPaint);

        mPaint.setColor(Color.parseColor("#7fffffff"));

        canvas.drawLine(startX + spaceW, divider2 - mVoiceH2 - swingH2, startX + spaceW, divider2 + startH2 + mVoiceH2 + swingH2, mPaint);

        mPaint.setColor(Color.parseColor("#ffffff"));
        // The centre line starts at y 0 with the full startH base and the largest voice share (one
        // third).
        canvas.drawLine(startX + spaceW * 2, 0 - mVoiceH - swingH, startX + spaceW * 2, startH + mVoiceH + swingH, mPaint);

        mPaint.setColor(Color.parseColor("#7fffffff"));
        canvas.drawLine(startX + spaceW * 3, divider2 - mVoiceH2 - swingH2, startX + spaceW * 3, divider2 + startH2 + mVoiceH2 + swingH2, mPaint);

        mPaint.setColor(Color.parseColor("#51ffffff"));
        canvas.drawLine(startX + spaceW * 4, divider3 - mVoiceH3 - swingH3, startX + spaceW * 4, divider3 + startH3 + mVoiceH3 + swingH3, mPaint);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getSize(true, widthMeasureSpec);
        int height = getSize(false, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int getSize(boolean isWidth, int wm) {
        int specMode = MeasureSpec.getMode(wm);
        int size = MeasureSpec.getSize(wm);
        int result = 0;
        // For wrap_content, the width spans the 17dp shift, the five bars and a stroke; the height
        // is padding plus the start height. AT_MOST then caps it to the parent's limit.
        if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.UNSPECIFIED) {// wrap_content
            if (isWidth) {
                result = getPaddingLeft() + getPaddingRight() + dp2px(17) + (spaceW * 4) + dp2px(3);
            } else {
                result = getPaddingTop() + getPaddingBottom() + startH;
            }

            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        } else if (specMode == MeasureSpec.EXACTLY) {// match_parent,accurate
            // Other modes leave result at 0.
            result = size;
        }
        return result;
    }


}
