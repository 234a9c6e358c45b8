/*
 * Holds the views of a fault-query row. The container and the text view are found by id, and a
 * fault-query label built by XYLabelFactory is added into the container at wrap-content size.
 * QueryMalfunctionItemRow reads these package-private fields when it binds.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.querymalfunction;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.IxvaTraException;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;
import com.galnovex.ai.xiaoyoulibrary.labels.XYLabelFactory;
import com.galnovex.ai.xiaoyoulibrary.labels.XYQueryMalfunctionLabelNew;

public class QueryMalfunctionRowViewHolder extends BaseViewHolder {
	LinearLayout chat_query_malfunction_message;
	TextView chat_text_message;

	XYQueryMalfunctionLabelNew queryMalfunctionLabel;
	LinearLayout queryMalfunctionLabelView;
	public QueryMalfunctionRowViewHolder(View itemView, BaseItemRow commonItemRow) {
		super(itemView,commonItemRow);
		chat_query_malfunction_message = (LinearLayout) itemView.findViewById(R.id.query_malfunction_chat_view);
		chat_text_message = (TextView) itemView.findViewById(R.id.xy_chat_tv);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		try {
			// The item view's context is cast to Activity for the factory, so this holder needs to
			// be built inside an Activity.
			queryMalfunctionLabel =  (XYQueryMalfunctionLabelNew) XYLabelFactory
					.getLabel((Activity) itemView.getContext(), "querymalfunctionlabel", null, null);
			queryMalfunctionLabelView = (LinearLayout) queryMalfunctionLabel.getView();
			chat_query_malfunction_message.addView(queryMalfunctionLabelView, layoutParams2);
		} catch(IxvaTraException e) {
			e.printStackTrace();
		}
	}
}
