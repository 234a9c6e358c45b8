/*
 * Right-side fault-report row. It always inflates one fixed layout, and getView does not read the
 * id stored by setLayoutId. Binding is inherited from MalfunctionItemRow.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.reportmalfunction;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ItemEnum;

public class MalfunctionRightItemRow extends MalfunctionItemRow {


    public MalfunctionRightItemRow(Context context) {
        super(context);
    }


    @Override
    public void setLayoutId(int layoutid) {
        this.layoutid = layoutid;
    }

    @Override
    public View getView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(
                R.layout.xy_right_weather_chat_item, parent, false);
    }

    @Override
    public int getRowType() {
        return ItemEnum.WEATHER_RIGHT_MESSAGE_ENUM.toNumber();
    }
}
