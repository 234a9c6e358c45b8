/*
 * Feeds a TagFlowLayout from a JSONArray. The layout registers a change listener, reads getCount
 * and getItem, and asks the subclass for one view per position. Swapping the array changes nothing
 * on screen until notifyDataChanged calls that listener.
 */
package com.galnovex.ai.xiaoyoulibrary.ui.flowlayout;

import android.view.View;

import com.galnovex.ai.xiaoyoulibrary.ui.FlowLayout;

import org.json.JSONArray;

/**
 * Gives a TagFlowLayout one view per entry of a JSON array.
 */
public abstract class TagAdapter<T> {

    private JSONArray mTagDatas;
    private OnDataChangedListener mOnDataChangedListener;

    /**
     * Told when the adapter's entries have changed.
     */
    interface OnDataChangedListener {
        void onChanged();
    }

    public TagAdapter(JSONArray datas) {
        mTagDatas = datas;
    }

    /**
     * Package-private, so only the layout in this package can register, and a second call replaces
     * the first listener.
     */
    void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    /**
     * Replaces the entries; the layout shows them after notifyDataChanged.
     */
    public void setTagDatas(JSONArray datas) {
        mTagDatas = datas;
    }

    public void notifyDataChanged() {
        // Without a registered listener the call does nothing.
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }

    int getCount() {
        // A null array counts as empty.
        return mTagDatas == null ? 0 : mTagDatas.length();
    }

    /**
     * The entry at the position, as the array holds it.
     */
    @SuppressWarnings("unchecked")
    public T getItem(int position) {
        // The cast is unchecked, so a wrong T surfaces as ClassCastException where the caller uses
        // the item. A position outside the array gives null through opt.
        return (T) mTagDatas.opt(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
