/*
 * Places children left to right in rows, starting a new row whenever the next child's width plus
 * horizontal margins would pass the available width. onMeasure applies that rule to the spec width
 * to find the widest row and the summed row heights. onLayout repeats it against the measured
 * width to position each child at its row offset plus margins. A row's height is that of its
 * tallest margin-inclusive child. The generateLayoutParams overrides give every child
 * MarginLayoutParams, which both passes cast to without checking.
 */
package com.galnovex.ai.xiaoyoulibrary.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/*** 流式布局 */
public class FlowLayout extends ViewGroup {
    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /***
     * 测量所有子View的大小, 并测量自己的大小
     *
     * @param widthMeasureSpec  父容器传递给当前容器的宽度限制, 是一个32位的值, 2位代表类型, 30 位是大小
     * @param heightMeasureSpec 父容器传递给当前容器的高度限制
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Under UNSPECIFIED the spec size can be 0, in which case every child takes the wrap
        // branch and sits on its own row.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        //MeasureSpec.EXACTLY 精确值模式 childView=指定值,size有值,填充父容器 match_parent, 100dp
        //MeasureSpec.AT_MOST 最大值模式 childView=wrap_content, 父容器尺寸是多少, 子容器按照最大值
        //MeasureSpec.UNSPECIFIED 未指定模式(不限制) 用于系统的view, scrollview等
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        //记录最终宽度的最大值, 发生换行宽度也会折中更新
        int maxWidth = 0;
        //记录所有行的高度总和
        int maxHeight = 0;
        //记录当前行的高度
        int lineHeight = 0;
        //记录期间每一行宽度总和, 用来判定是否需要换行
        int curLineWidth = 0;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // measureChild subtracts only this view's padding from the specs, so the child's
            // margins are added to its measured size separately below.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) child.getLayoutParams();
            //额外的margin 需要params
            int itemWidth = child.getMeasuredWidth() + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
            int itemHeight = child.getMeasuredHeight() + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;

            // With width 300 and 250 already in the row, an 80-wide item gives 330 > 300 and opens
            // a new row. A first item wider than width also takes this branch, adding the empty
            // row's height of 0 before starting its own row.
            if (curLineWidth + itemWidth > width) {
                //需要换行了, 最大值取值, 之前的和本身的宽度
                maxWidth = Math.max(curLineWidth, maxWidth);
                //上一行的高度计入总高度
                maxHeight += lineHeight;
                //开始新的一行
                lineHeight = itemHeight;
                curLineWidth = itemWidth;
            } else {
                //未换行的时候 取当前行高度和child 高度的最大值
                lineHeight = Math.max(lineHeight, itemHeight);
                //未换行的话,总宽度叠加本身的宽度
                curLineWidth += itemWidth;
            }

            //最后一个view: 计入最后一行的高度, 确定最大宽度
            if (i == count - 1) {
                maxHeight += lineHeight;
                maxWidth = Math.max(maxWidth, curLineWidth);
            }
        }


        // Only EXACTLY uses the spec size; AT_MOST and UNSPECIFIED use the content size, so rows
        // of 250 and 120 give a width of 250 even under a 300 limit.
        int measureWidth = widthMode == MeasureSpec.EXACTLY ? width : maxWidth;
        int measureHeight = heightMode == MeasureSpec.EXACTLY ? height : maxHeight;
        setMeasuredDimension(measureWidth, measureHeight);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        //每一行的高度
        int height = 0;
        //每一行的宽度
        int width = 0;
        //摆放的view的, top,left坐标
        int top = 0;
        int left = 0;
        //总共的view个数
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childAt = getChildAt(i);
            //拿到容器的参数
            MarginLayoutParams mlp = (MarginLayoutParams) childAt.getLayoutParams();
            //当前view的宽高带着外边距
            int childWidth = childAt.getMeasuredWidth() + mlp.leftMargin + mlp.rightMargin;
            int childHeight = childAt.getMeasuredHeight() + mlp.topMargin + mlp.bottomMargin;
            // Adding the child before comparing mirrors the check in onMeasure. Under AT_MOST the
            // limit here is the widest measured row, so rows break at the same children as during
            // measuring.
            width += childWidth;
            //当前总宽度 > 总共允许的宽度
            if (width > getMeasuredWidth()) {
                left = 0;
                // The finished row's height moves the next row down, and the wrapping child starts
                // the new row's width and height.
                top += height;
                height = childHeight;
                width = childWidth;
            } else {
                //取当前行的高度
                height = Math.max(height, childHeight);
            }
            //摆放 视觉中的左上角坐标
            int leftTop = left + mlp.leftMargin;
            int topTop = top + mlp.topMargin;
            //建立在leftTop的基础上,利用view 的长宽叠加算出右下角的坐标
            childAt.layout(leftTop, topTop, leftTop + childAt.getMeasuredWidth(), topTop + childAt.getMeasuredHeight());

            //没有折中了,index部分增加当前的width  折中了, 设置为0
            left += childWidth;
        }
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Converts params from any other container type so the MarginLayoutParams casts in measure
        // and layout hold.
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Reads the layout_margin attributes from XML.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params get MATCH_PARENT for both width and height, with zero
        // margins.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
    }
}
