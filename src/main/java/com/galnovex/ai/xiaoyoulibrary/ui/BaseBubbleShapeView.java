/*
 * Draws a subclass-supplied shape over its children and can stroke an optional border around it.
 * In dispatchDraw, the background color and the children are drawn into an offscreen layer. The
 * subclass's drawPath then fills shapePath, which is painted onto that layer with a SRC_IN paint
 * before the layer is composited back. A border is drawn afterwards, outside the layer, only when
 * a subclass returns a positive getBorderWidth and fills borderPath in drawBorder.
 */
package com.galnovex.ai.xiaoyoulibrary.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.galnovex.ai.xiaoyoulibrary.R;

public abstract class BaseBubbleShapeView extends FrameLayout {
    public static final String TAG = BaseBubbleShapeView.class.getSimpleName();
    private Paint paint;
    private Path shapePath;
    private Paint borderPaint;
    private Path borderPath;

    public BaseBubbleShapeView(Context context) {
        this(context, null);
    }

    public BaseBubbleShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBubbleShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shapePath = new Path();
        // SRC_IN makes the fill take the layer's existing alpha, so inside the path it replaces
        // whatever the layer holds wherever that layer is non-transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paint.setColor(getResources().getColor(R.color.xy_im_contnet_backgroud));

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPath = new Path();
        borderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        borderPaint.setColor(getResources().getColor(R.color.color_e2e2e2));
        borderPaint.setStyle(Paint.Style.STROKE);

        // A software layer makes the saveLayer and xfermode drawing in dispatchDraw run through
        // software rendering.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Subclasses add the outline for a w by h area to path; the same Path object is handed over on
     * every draw and is not reset here, so it should be rebuilt each time.
     */
    protected abstract void drawPath(Path path, float w, float h);

    /**
     * The default leaves borderPath empty, and dispatchDraw ignores the return value; subclasses
     * override it to add the border outline for the full view size.
     */
    protected boolean drawBorder(Path borderPath, float w, float h) {
        return false;
    }

    protected int getBgColor() {
        return getResources().getColor(R.color.white);
    }

    /**
     * Zero by default, which skips the border branch and sizes the shape to the full view.
     */
    protected float getBorderWidth() {
        return 0;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Everything until restoreToCount goes into an offscreen layer, so the SRC_IN blend only
        // sees the background and children, not what lies under this view.
        int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(getBgColor());
        super.dispatchDraw(canvas);
        // With border width 4 on a 100x50 view, the shape is built for 96x46 and shifted by 2,2,
        // leaving a 2-pixel margin on each side, while the border path gets the full 100x50.
        if (getWidth() > 0 && getHeight() > 0) {
            drawPath(shapePath, getWidth() - getBorderWidth(), getHeight() - getBorderWidth());
            canvas.translate(getBorderWidth() / 2, getBorderWidth() / 2);
            canvas.drawPath(shapePath, paint);
            // Restoring composites the layer and undoes the translate, so the border is drawn in
            // view coordinates over the result.
            canvas.restoreToCount(sc);
            if (getBorderWidth() > 0) {
                borderPaint.setStrokeWidth(getBorderWidth());
                drawBorder(borderPath, getWidth(), getHeight());
                canvas.drawPath(borderPath, borderPaint);
                canvas.save();
            }
        }
    }
}
