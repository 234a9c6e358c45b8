/*
 * Bubble shape with a straight triangular arrow on the right or left side, and the parent of the
 * curved variant. Size, direction, colour and border width start from pixel defaults, which styled
 * XML attributes read in init can override. drawPath adds the whole view rectangle and then the
 * bubble outline under even-odd fill. This makes the bubble interior a hole and the filled region
 * the area around it.
 */
package com.galnovex.ai.xiaoyoulibrary.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.galnovex.ai.xiaoyoulibrary.R;

public class NormalChatBubbleShapeView extends BaseBubbleShapeView {

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    /**
     * The defaults are raw pixels, not density-scaled; only attributes read in init replace them.
     */
    protected int direction = DIRECTION_RIGHT;
    protected int radian = 4;
    protected int arrowPositionHeight = 80;
    protected int arrowWidth = 15;
    protected int arrowHeght = 30;
    protected float borderWidth;
    protected int color_2;

    public NormalChatBubbleShapeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public NormalChatBubbleShapeView(Context context) {
        this(context, null);
    }

    public NormalChatBubbleShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Without attributes, as with the one-argument constructor, the field defaults stay.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.NormalChatBubbleShapeView, defStyleAttr, 0);
            if (null != typedArray) {
                int n = typedArray.getIndexCount();
                for (int i = 0; i < n; i++) {
                    int attr = typedArray.getIndex(i);
                    if (attr == R.styleable.NormalChatBubbleShapeView_bubble_direction) {
                        // Any value other than DIRECTION_RIGHT draws the left-pointing shape.
                        direction = typedArray.getInt(attr, -1);
                    } else if (attr == R.styleable.NormalChatBubbleShapeView_bubble_radian) {
                        radian = typedArray.getDimensionPixelSize(attr, -1);
                    } else if (attr == R.styleable.NormalChatBubbleShapeView_bubble_arrowPositionHeight) {
                        arrowPositionHeight = typedArray.getDimensionPixelSize(attr, -1);
                    } else if (attr == R.styleable.NormalChatBubbleShapeView_bubble_arrowWidth) {
                        arrowWidth = typedArray.getDimensionPixelSize(attr, -1);
                    } else if (attr == R.styleable.NormalChatBubbleShapeView_bubble_arrowHeight) {
                        arrowHeght = typedArray.getDimensionPixelSize(attr, -1);
                    } else if (attr == R.styleable.NormalChatBubbleShapeView_bubble_bg_color) {
                        color_2 = typedArray.getColor(attr, getResources().getColor(R.color.blue));
                    } else if (attr == R.styleable.NormalChatBubbleShapeView_bubble_border_width) {
                        borderWidth = typedArray.getDimensionPixelSize(attr, 0);
                    }
                }
            }
        } finally {
            if (null != typedArray) {
                // Recycling in finally returns the TypedArray even if reading an attribute throws.
                typedArray.recycle();
            }
        }
    }

    @Override
    protected int getBgColor() {
        // 0 means no colour was configured, so a fully transparent XML colour also falls back to
        // the parent's colour.
        if (color_2 == 0) {
            return super.getBgColor();
        }
        return color_2;
    }

    @Override
    protected void drawPath(Path path, float width, float height) {
        if (direction == DIRECTION_RIGHT) {

            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);

            path.addRect(0, 0, width, height, Path.Direction.CW);

            //左上角
            path.moveTo(0, radian);
            path.arcTo(new RectF(0, 0, radian * 2, radian * 2), 180, 90);
            //坐上角结束点已经确定，后面直接用对直线就可以画
            path.setLastPoint(radian, 0);
            path.lineTo(width - arrowWidth - radian, 0);
            //右上角
            path.arcTo(new RectF(width - arrowWidth - radian * 2, 0, width - arrowWidth, radian * 2), 270, 90);
            //理论不需要，只要保证上面的弧与下面直线能无缝对接就可以
            path.setLastPoint(width - arrowWidth, radian);
            // This uses integer division. With defaults radian 4, arrowPositionHeight 80 and
            // arrowHeght 30, the edge drops (80 - 30 - 8) / 2 = 21 px to y 25. The tip then lands
            // at the view's right edge at y 40, half of arrowPositionHeight.
            path.rLineTo(0, (arrowPositionHeight - arrowHeght - radian * 2) / 2);
            //直接画到 三角箭头的中间 上面的path 形如这样   >
            path.rLineTo(arrowWidth, arrowHeght / 2);
            //然后找他的起点，为原来的位置，同时是三角形path的最后一条线，连接起点
            path.rLineTo(-arrowWidth, arrowHeght / 2);
            //右下方路径
            path.lineTo(width - arrowWidth, height - radian);
            path.arcTo(new RectF(width - arrowWidth - radian * 2, height - radian * 2, width - arrowWidth, height), 0, 90);
            // 第三象限
            path.setLastPoint(width - arrowWidth - radian, height);
            path.lineTo(width - radian, height);

            //左下角path
            path.arcTo(new RectF(0, height - radian * 2, radian * 2, height), 90, 90);
            // Snapping the end to (0, height - radian) makes the final line run straight up the
            // left edge.
            path.setLastPoint(0, height - radian);
            path.lineTo(0, radian);

        } else {
            path.reset();
            //如果不设置这个，画出来的东西是反的，莫名奇妙
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, width, height, Path.Direction.CW);

            //三角形path
            path.moveTo(arrowWidth, (arrowPositionHeight + arrowHeght) / 2);
            // From the start at (15, 55) with defaults, the arrow goes to the tip at (0, 40), back
            // to (15, 25), then up 21 px to y 4, where the top-left corner begins.
            path.rLineTo(-arrowWidth, -arrowHeght / 2);
            path.rLineTo(arrowWidth, -arrowHeght / 2);
            path.rLineTo(0, -(arrowPositionHeight - arrowHeght - radian * 2) / 2);

            //因为有三角形，所以理解，圆角配置都得发生相应的变化
            //左上角path
            path.setLastPoint(arrowWidth, radian);

            // The body is shifted right by arrowWidth, so the left corner boxes start at x
            // arrowWidth.
            path.arcTo(new RectF(arrowWidth, 0, arrowWidth + radian * 2, radian * 2), 180, 90);
            //第一象限
            path.setLastPoint(radian + arrowWidth, 0);
            path.lineTo(width - arrowWidth - radian, 0);
            //右上角
            path.arcTo(new RectF(width - radian * 2, 0, width, radian * 2), 270, 90);
            path.setLastPoint(width, radian);
            path.lineTo(width, height - radian);
            //右下角path
            path.arcTo(new RectF(width - radian * 2, height - radian * 2, width, height), 0, 90);
            path.setLastPoint(width - radian, height);
            path.lineTo(arrowWidth + radian, height);

            //左下角path
            path.arcTo(new RectF(arrowWidth, height - radian * 2, arrowWidth + radian * 2, height), 90, 90);
            path.setLastPoint(arrowWidth, height - radian);
            // Returns to the arrow's starting point, which closes the outline.
            path.lineTo(arrowWidth, (arrowPositionHeight + arrowHeght) / 2);
        }
    }
}
