package com.galnovex.ai.xiaoyoulibrary.chatItem.querymalfunction;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ItemEnum;

/**
 * 气泡的右边
 * 
 */

public class QueryMalfunctionRightItemRow extends QueryMalfunctionItemRow {
	public  QueryMalfunctionRightItemRow(Context context) {
		super(context);
	}

	@Override
	public void setLayoutId(int layoutid) {
		this.layoutid = layoutid;

	}

	@Override
	public View getView(ViewGroup parent) {

		// Always inflates this layout and ignores any layout id set through setLayoutId.
		return LayoutInflater.from(getContext()).inflate(R.layout.xy_right_weather_chat_item, parent,
				false);
	}

	/**
	 * The row type comes from the weather entry, so the adapter maps this row under that type.
	 */
	@Override public int getRowType() {
		return ItemEnum.WEATHER_RIGHT_MESSAGE_ENUM.toNumber();
	}




}
