package com.galnovex.ai.xiaoyoulibrary.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class XyExpandableListView extends ExpandableListView {

	public XyExpandableListView(Context context) {
		super(context);
	}
	

	public XyExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XyExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	

	// Measure with an unbounded height so the list shows all its items inside a scrolling parent
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
	}
	
}
