/*
 * Holds the views of an order message row. The constructor finds the container and the text view
 * in the inflated item, then asks XYLabelFactory for an "order" label built on the item's
 * Activity. It adds that label's view into the container at wrap-content size. OrderItemRow reads
 * chat_text_message and orderLabel directly during binding.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.createorder;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.IxvaTraException;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;
import com.galnovex.ai.xiaoyoulibrary.labels.XYLabelFactory;
import com.galnovex.ai.xiaoyoulibrary.labels.XYOrderLabel;

public class OrderRowViewHolder extends BaseViewHolder {

	LinearLayout chat_order_message;
	TextView chat_text_message;
	LinearLayout orderView;
	XYOrderLabel orderLabel;

	public OrderRowViewHolder(View itemView, BaseItemRow viewManager) {
		super(itemView,viewManager);
		chat_order_message = (LinearLayout) itemView.findViewById(R.id.order_chat_view);
		chat_text_message = (TextView) itemView.findViewById(R.id.xy_chat_tv);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		try {
			// The item view's context must be an Activity or the cast throws. If the factory
			// throws IxvaTraException, the trace is printed, orderLabel and orderView stay null
			// and nothing is added to the container.
			orderLabel= (XYOrderLabel) XYLabelFactory.getLabel((Activity) itemView.getContext(), "order",null,null);
			orderView=(LinearLayout) orderLabel.getView();
			chat_order_message.addView(orderView,params);
		} catch (IxvaTraException e) {
			e.printStackTrace();
		}
	}
}
