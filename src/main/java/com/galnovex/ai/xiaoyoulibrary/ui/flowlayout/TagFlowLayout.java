/*
 * Builds one child view per adapter position from the TagAdapter and rebuilds them all whenever
 * the adapter reports a change through onChanged, which setAdapter subscribes this layout to. Each
 * tag view gets its click handler during the build, and that handler reads the tag listener at
 * click time, so the listener can be set before or after the adapter.
 */
package com.galnovex.ai.xiaoyoulibrary.ui.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galnovex.ai.xiaoyoulibrary.ui.FlowLayout;

/**
 * A flow layout of tags: one view per entry of its adapter, rebuilt when the adapter's data
 * changes; a tap on a tag goes to the tag click listener with the tag's position.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    private TagAdapter mTagAdapter;
    private OnTagClickListener mOnTagClickListener;

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        // The adapter must not be null, because it is used at once to register this layout and to
        // build the views.
        mTagAdapter.setOnDataChangedListener(this);
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }

    @Override
    public void onChanged() {
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            View tag = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            // Each tag's click reports the index it had when the views were last built; a rebuild
            // after a data change gives fresh indexes.
            final int position = i;
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tag);
        }
    }
}
