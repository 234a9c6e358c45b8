/*
 * Wraps a chat row's item view together with the row that built it, and sizes that view for
 * RecyclerView: full width with content height by default, or a fixed pixel height.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class BaseViewHolder extends RecyclerView.ViewHolder
{
    private View itemView;
    private BaseItemRow baseItemRow;
    private boolean isMatch;

    public BaseViewHolder(View itemView, BaseItemRow baseItemRow)
    {
        super(itemView);
        this.itemView = itemView;
        this.baseItemRow = baseItemRow;
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void reSetItemView(){
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    public void setItemViewLayoutParams(int height,int hideheight){
        // Height is height minus hideheight, e.g. 300 and 120 give a 180-pixel row; a difference
        // of -1 or -2 would be read as MATCH_PARENT or WRAP_CONTENT.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height-hideheight));
    }

    public BaseItemRow getBaseItemRow()
    {
        return baseItemRow;
    }

    public View getView(){
        return itemView;
    }
}
