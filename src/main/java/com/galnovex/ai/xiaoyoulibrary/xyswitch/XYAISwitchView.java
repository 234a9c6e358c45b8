/*
 * onDraw paints entirely from the state field and the current size, so the invalidate in setState
 * is the only thing that moves the knob.
 */
package com.galnovex.ai.xiaoyoulibrary.xyswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a track (blue when on, grey when off) with a white knob on its right or left
 * end. A tap does not change it; it asks the listener to turn it on or off, and the listener sets
 * the new state once the choice is stored.
 */
public class XYAISwitchView extends View {

    private static final int ON_COLOR = Color.parseColor("#3D7DEF");
    private static final int OFF_COLOR = Color.parseColor("#D5D7DB");
    private static final int KNOB_BORDER_COLOR = Color.parseColor("#BBBBBB");

    private boolean state;
    private OnStateChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public interface OnStateChangedListener {
        void toggleToOn();

        void toggleToOff();
    }

    public XYAISwitchView(Context context) {
        this(context, null);
    }

    public XYAISwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XYAISwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Made clickable so a tap reaches performClick without the caller having to set it.
        setClickable(true);
    }

    public void setState(boolean state) {
        this.state = state;
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // Calling super first still fires any OnClickListener and the click accessibility event
        // before the listener is asked.
        super.performClick();
        if (listener != null) {
            // The listener hears the opposite of the current state. With no listener the tap
            // changes nothing.
            if (state) {
                listener.toggleToOff();
            } else {
                listener.toggleToOn();
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2;
        // Style is set back to FILL each time because the previous draw ended with STROKE for the
        // knob border.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(state ? ON_COLOR : OFF_COLOR);
        track.set(0, 0, width, height);
        canvas.drawRoundRect(track, radius, radius, paint);

        // With a 100x40 view the radius is 20, so the knob centre sits at x 80 when on or 20 when
        // off. Its radius of 18 leaves a 2px rim of track around it.
        float knobX = state ? width - radius : radius;
        float knobRadius = radius - 2;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(knobX, radius, knobRadius, paint);
        // The border is drawn over the same circle after the white fill, so it outlines the knob.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(KNOB_BORDER_COLOR);
        canvas.drawCircle(knobX, radius, knobRadius, paint);
    }
}
