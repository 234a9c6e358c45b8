/*
 * Renders a bubble outline over a FrameLayout after its children are drawn: a subclass-built shape
 * path is filled with a fixed resource color, and an optional border path is stroked on top. Each
 * pass asks drawPath for the shape at the view size minus the border width, shifts the canvas by
 * half that width, then asks drawBorder for the border path at full size. The border paint and
 * path exist only when getBorderWidth is positive at construction; with the default zero and false
 * only the fill is drawn.
 */
package com.galnovex.ai.xiaoyoulibrary.ui.pop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.galnovex.ai.xiaoyoulibrary.R;

/**
 * 消息气泡        
 */
public abstract class BaseMsgBubbleView extends FrameLayout{

    /**绘制区域的画笔*/
    private Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**绘制区域的路径*/
    private Path shapePath = new Path();

    /**
     * getBorderWidth is read here, before any subclass constructor body has run, so only an
     * override that needs no subclass fields can turn the border on.
     */
    @SuppressWarnings({"unused", "AndroidLintDrawAllocation"})
    public BaseMsgBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        shapePaint.setColor(getResources().getColor(R.color.im_contnet_backgroud));

        if(getBorderWidth()>0) {
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPath = new Path();
            borderPaint.setColor(getResources().getColor(R.color.color_e2e2e2));            // 边框的颜色
            borderPaint.setStyle(Paint.Style.STROKE);
        }
    }

    public BaseMsgBubbleView(Context context) {
        this(context, null);
    }

    public BaseMsgBubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // A view not yet laid out has zero size, and no path is built for it.
        if(getWidth()>0 && getHeight()>0) {
            drawPath(shapePath, getWidth()-getBorderWidth(), getHeight()-getBorderWidth());     // 画背景

            // With a border width of 2 on a 100-wide view, the shape is built 98 wide and shifted
            // by 1, leaving 1 pixel on each side; the shift also applies to the border drawn next.
            canvas.translate(getBorderWidth()/2, getBorderWidth()/2);                           // 背景的画笔起点根据边框宽度移位

            canvas.drawPath(shapePath, shapePaint);

            // borderPaint is null unless the constructor saw a positive width, so both checks are
            // needed.
            if(getBorderWidth()>0 && borderPaint!=null){                                        // 边框宽度大于0，画笔不为空
                borderPaint.setStrokeWidth(getBorderWidth());

                drawBorder(borderPath, getWidth(), getHeight());

                canvas.drawPath(borderPath, borderPaint);

                canvas.save();
            }
        }
    }

    /**由子类去实现绘制具体图元*/
    protected abstract void drawPath(Path path, float width, float height);

    /**
     * 获取为消息气泡绘制的边框宽度 虚边边框
     */
    protected float getBorderWidth(){
        return 0;
    }

    /**边框颜色的画笔*/
    private Paint borderPaint;

    /**边框绘制的路径*/
    private Path borderPath;

    // 画边框
    @SuppressWarnings({"unused", "AndroidLintDrawAllocation"})
    protected boolean drawBorder(Path path, float width, float height){
        return false;
    }
}
