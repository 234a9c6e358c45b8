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

		// A layout id set through setLayoutId wins, as in the left row; else the fault-query layout.
		return LayoutInflater.from(getContext()).inflate(layoutid > 0 ? layoutid : R.layout.xy_query_malfunction_chat_item, parent,
				false);
	}

	/**
	 * The fault-query row type, as the left row with the same layout and holder reports.
	 */
	@Override public int getRowType() {
		return ItemEnum.QUERY_MALFUNCTION_LEFT_MESSAGE_ENUM.toNumber();
	}




}
