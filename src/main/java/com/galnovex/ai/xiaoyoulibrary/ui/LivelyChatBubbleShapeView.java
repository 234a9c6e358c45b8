/*
 * Draws a chat bubble whose tail is a curved hook rather than the parent's straight triangle,
 * pointing right or left according to direction. drawBorder and drawPath share two path builders.
 * The border version insets every coordinate by half the border width. The fill version uses no
 * inset and sits inside an enlarged rectangle. Tail sizes scale with a unit of arrowPositionHeight
 * / 40.
 */
package com.galnovex.ai.xiaoyoulibrary.ui;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

public class LivelyChatBubbleShapeView extends NormalChatBubbleShapeView {

    public LivelyChatBubbleShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LivelyChatBubbleShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LivelyChatBubbleShapeView(Context context) {
        super(context);
    }

    /**
     * Arc bounds shared by both builders; setRectFPosition creates each one on first use and
     * overwrites it afterwards, so later builds allocate no new rectangles.
     */
    private RectF oval1, oval2, oval3, oval4, arrow1, arrow2;

    @Override
    protected boolean drawBorder(Path borderPath, float width, float height) {
        if (direction == DIRECTION_RIGHT) {
            // The builders only append to the path, so without this reset each call would stack
            // another outline onto the previous one.
            borderPath.reset();
            buildRightShapePath(borderPath, width, height, getBorderWidth());
        } else {
            borderPath.reset();
            buildLeftShapePath(borderPath, width, height, getBorderWidth());
        }
        return true;
    }

    @Override
    protected float getBorderWidth() {
        return borderWidth;
    }

    private void buildRightShapePath(Path borderPath, float width, float height, float lineWidth) {
        // Both operands are ints, so the unit is truncated: 80 gives 2, and 100 also gives 2.
        float speciH = arrowPositionHeight / 40;
        float speciAH = speciH * 40;
        float speciWidth = speciH * 0.95f;
        float half = lineWidth / 2;
        borderPath.moveTo(half, radian + half);
        oval1 = setRectFPosition(oval1, half, half, radian * 2 + half,
                radian * 2 + half);
        borderPath.arcTo(oval1, 180, 90);
        borderPath.lineTo(width - arrowWidth - radian * 0.8f - half, half);
        oval2 = setRectFPosition(oval2, width - arrowWidth - radian * 2 - half,
                half, width - arrowWidth - half, radian * 2 + half);
        // Only 53 of the corner's 90 degrees are drawn, so the top edge turns into the tail
        // instead of running down the body.
        borderPath.arcTo(oval2, 270, 53);
        // A circle of radius speciAH whose 9-degree arc from 261 to 270 degrees gives a nearly
        // flat rise toward the tip.
        arrow1 = setRectFPosition(arrow1, width - speciWidth - speciAH - half,
                speciH * 3.5f + half, width - speciWidth + speciAH - half,
                speciH * 3.5f + speciAH * 2 + half);
        borderPath.arcTo(arrow1, 261, 9);
        // Tip circle of diameter 2 × speciWidth against the right edge; with unit 2 it is 3.8 px
        // wide with its top at y 7, and the 128-degree arc wraps it from top to lower left.
        arrow2 = setRectFPosition(arrow2, width - speciWidth * 2 - half,
                speciH * 3.5f + half, width - half, speciH * 3.5f
                        + speciWidth * 2 + half);
        borderPath.arcTo(arrow2, 270, 128);
        // Curves back 5 units left and 18.5 units down to meet the body edge, which is 10 px left
        // and 37 px down for unit 2.
        borderPath.rQuadTo(-speciH * 4.5f, speciH * 7.5f, -speciH * 5,
                speciH * 18.5f);
        borderPath.lineTo(width - arrowWidth - half, height - radian - half);
        oval3 = setRectFPosition(oval3, width - arrowWidth - radian * 2 - half,
                height - radian * 2 - half, width - arrowWidth - half, height
                        - half);
        borderPath.arcTo(oval3, 0, 90);
        borderPath.rLineTo(-(width - radian * 2 - arrowWidth + lineWidth), 0);
        oval4 = setRectFPosition(oval4, half, height - radian * 2 - half,
                radian * 2 + half, height - half);
        borderPath.arcTo(oval4, 90, 90);
        borderPath.lineTo(half, radian + half);
    }

    private RectF setRectFPosition(RectF rectF, float left, float top,
                                   float right, float bottom) {
        if (rectF == null)
            rectF = new RectF(left, top, right, bottom);
        else {
            rectF.left = left;
            rectF.top = top;
            rectF.right = right;
            rectF.bottom = bottom;
        }
        return rectF;
    }

    private void buildLeftShapePath(Path borderPath, float width, float height,
                                    float lineWidth) {
        float speciH = arrowPositionHeight / 40;
        float speciWidth = speciH * 2 * 0.95f;
        borderPath.moveTo(0.2f * speciH, 5 * speciH);
        arrow1 = setRectFPosition(arrow1, 0, speciH * 3.5f, speciWidth, speciH
                * 3.5f + speciWidth);
        borderPath.arcTo(arrow1, 142, 128);
        borderPath.quadTo(3.95f * speciH, 3.6f * speciH, 7.2f * speciH - lineWidth / 2, 4 * speciH + lineWidth / 2);
        // Corner circle centred 15.19 units from the left; its arc from 217 to 270 degrees bends
        // the tail curve into the straight top edge.
        oval1 = setRectFPosition(oval1, 15.19f * speciH - radian, lineWidth / 2,
                15.19f * speciH + radian, radian * 2 + lineWidth / 2);
        borderPath.arcTo(oval1, 217, 53);
        borderPath.lineTo(width - radian - lineWidth / 2, lineWidth / 2);
        oval2 = setRectFPosition(oval2, width - radian * 2 - lineWidth / 2,
                lineWidth / 2, width - lineWidth / 2,
                radian * 2 + lineWidth / 2);
        borderPath.arcTo(oval2, 270, 90);
        borderPath.lineTo(width - lineWidth / 2, height - radian);
        oval3 = setRectFPosition(oval3, width - radian * 2 - lineWidth / 2,
                height - radian * 2 - lineWidth / 2, width - lineWidth / 2, height- lineWidth / 2);
        borderPath.arcTo(oval3, 0, 90);
        borderPath.lineTo(arrowWidth + radian + lineWidth / 2, height - lineWidth / 2);
        oval4 = setRectFPosition(oval4, arrowWidth + lineWidth / 2, height
                        - radian * 2 - lineWidth / 2, arrowWidth + radian * 2
                        + lineWidth / 2, height - lineWidth / 2);
        borderPath.arcTo(oval4, 90, 90);
        // The left edge stops 23.5 units down (47 px for unit 2), and the quad curve closes the
        // tail back at the starting point.
        borderPath.lineTo(arrowWidth + lineWidth / 2, 23.5f * speciH - lineWidth/2);
        borderPath.quadTo(5*speciH, 12.74f * speciH, 0.2f * speciH, 5 * speciH);
    }

    @Override
    protected void drawPath(Path path, float width, float height) {
        path.reset();
        // With even-odd fill the bubble outline becomes a hole in the rectangle, so the filled
        // area is everything outside the bubble; the rectangle is widened by half the border width
        // on each side.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(-getBorderWidth() / 2, -getBorderWidth() / 2, width + getBorderWidth() / 2, height + getBorderWidth() / 2, Path.Direction.CW);

        if (direction == DIRECTION_RIGHT) {
            buildRightShapePath(path, width, height, 0);
        } else {
            buildLeftShapePath(path, width, height, 0);
        }
    }
}
