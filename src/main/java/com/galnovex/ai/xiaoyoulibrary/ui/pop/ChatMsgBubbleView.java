/*
 * Supplies the outline for a chat bubble that has one square corner: the top-right for the right
 * direction and the top-left otherwise. Layout attributes set the direction and corner radius once
 * in the constructor, and drawPath rebuilds the path on every draw from those fields and the given
 * size. The path is a full rectangle plus a rounded outline under even-odd filling, so only the
 * corner slivers between the two are filled by the base class.
 */
package com.galnovex.ai.xiaoyoulibrary.ui.pop;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.galnovex.ai.xiaoyoulibrary.R;

/**
 * 对话框
 */
public class ChatMsgBubbleView extends BaseMsgBubbleView {
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    protected int arrowHeght;

    /**
     * Any value other than DIRECTION_RIGHT, including -1 from an unreadable attribute, selects the
     * left-hand shape.
     */
    protected int direction = DIRECTION_RIGHT;

    /**
     * Corner radius in pixels; the bubble_radian attribute replaces it.
     */
    protected int radian = 4;

    /**
     * These start at 0 and nothing in this class changes them, so the left outline starts at (0,0)
     * and no arrow offset is applied.
     */
    protected int arrowPositionHeight = 0;
    protected int arrowWidth = 0;

    public ChatMsgBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs, defStyleAttr);
    }

    public ChatMsgBubbleView(Context context) {
        this(context, null);
    }

    public ChatMsgBubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        if(attrs != null){
            TypedArray a = null;

            try {
                // Only attributes present in the layout are visited, and the array is recycled in
                // finally even if reading fails.
                a = context.obtainStyledAttributes(attrs, R.styleable.NormalChatBubbleShapeView, defStyleAttr, 0);
                if(a != null){
                    for(int i=0, count=a.getIndexCount(); i<count; i++){
                        int attr = a.getIndex(i);

                        if(attr == R.styleable.NormalChatBubbleShapeView_bubble_direction){
                            direction = a.getInt(attr, -1);
                        }else if(attr == R.styleable.NormalChatBubbleShapeView_bubble_radian){
                            radian = a.getDimensionPixelSize(attr, -1);
                        }
                    }
                }
            } finally {
                if(a != null){
                    a.recycle();
                }
            }
        }
    }

    @Override
    protected void drawPath(Path path, float width, float height) {
        if (direction == DIRECTION_RIGHT){
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);

            //一、先画一个矩形
            path.addRect(0,0,width,height, Path.Direction.CW);

            //二、画四个角的弧
            path.moveTo(0,radian);          // 光标移到某个起点
            // With radian 4, this arc runs from (0,4) to (4,0) inside the 8-by-8 box; setLastPoint
            // pins its end to that exact tangent point.
            path.arcTo(new RectF(0,0,radian*2,radian*2),180,90);
            path.setLastPoint(radian,0);
            path.lineTo(width,0);
            // The line straight down from (width,0) leaves the top-right corner square.
            path.lineTo(width,height-radian);
            path.arcTo(new RectF(width-arrowWidth-2*radian,height-2*radian,width-arrowWidth,height),0,90);
            path.setLastPoint(width-arrowWidth-radian,height);
            path.lineTo(width-radian,height);
            path.arcTo(new RectF(0,height-2*radian,radian*2,height),90,90);
            path.setLastPoint(0,height-radian);
            path.lineTo(0,radian);
        }else {
            //将path重置
            path.reset();
            //创建填充模式
            path.setFillType(Path.FillType.EVEN_ODD);

            //一、先画一个矩形
            path.addRect(0,0,width,height, Path.Direction.CW);
            // Starts at (arrowWidth, (arrowPositionHeight+arrowHeght)/2) with integer division,
            // which is (0,0) with the defaults; the closing line back to it leaves the top-left
            // corner square.
            path.moveTo(arrowWidth, ( arrowPositionHeight+ arrowHeght)/2);
            path.lineTo(width-arrowWidth-radian, 0);
            path.arcTo(new RectF(width-2*radian, 0, width,radian*2), 270,90);
            path.setLastPoint(width, radian);
            path.lineTo(width, height-radian);
            path.arcTo(new RectF(width-2*radian, height-radian*2, width,height), 0,90);
            path.setLastPoint(width-radian, height);
            path.lineTo(radian+arrowWidth,height);
            path.arcTo(new RectF(arrowWidth, height-radian*2, radian*2+arrowWidth, height), 90,90);
            path.setLastPoint(arrowWidth,height-radian);
            path.lineTo(arrowWidth, ( arrowPositionHeight+ arrowHeght)/2);
        }
    }
}
