/*
 * Left-bubble fault-query row. It inflates the layout passed to setLayoutId when that id is
 * positive, and the default fault-query chat item layout otherwise (zero or a negative id). It
 * reports the left fault-query row type.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.querymalfunction;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ItemEnum;

/**
 * 气泡的左边
 * 
 */

public class QueryMalfunctionLeftItemRow extends QueryMalfunctionItemRow {
	public  QueryMalfunctionLeftItemRow(Context context) {
		super(context);
	}

	@Override
	public void setLayoutId(int layoutid) {
		this.layoutid = layoutid;

	}

	@Override
	public View getView(ViewGroup parent) {

		if (layoutid > 0) {
			return LayoutInflater.from(getContext()).inflate(layoutid, parent, false);
		}
		return LayoutInflater.from(getContext()).inflate(R.layout.xy_query_malfunction_chat_item, parent, false);
	}
	@Override
	public int getRowType() {
		return ItemEnum.QUERY_MALFUNCTION_LEFT_MESSAGE_ENUM.toNumber();
	}



}
