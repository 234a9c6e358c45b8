/*
 * Holds the views of a common message row. The constructor finds the container and the text view
 * in the inflated item, then asks XYLabelFactory for a "common" label built on the item's
 * Activity. It adds that label's view into the container at wrap-content size. CommonItemRow reads
 * chat_text_message and commonLabel directly during binding.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.common;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.IxvaTraException;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;
import com.galnovex.ai.xiaoyoulibrary.labels.XYCommonLabel;
import com.galnovex.ai.xiaoyoulibrary.labels.XYLabelFactory;

public class CommonRowViewHolder extends BaseViewHolder {

	LinearLayout chat_common_message;
	TextView chat_text_message;
	LinearLayout commonView;
	XYCommonLabel commonLabel;

	public CommonRowViewHolder(View itemView, BaseItemRow viewManager) {
		super(itemView,viewManager);
		chat_common_message = (LinearLayout) itemView.findViewById(R.id.common_chat_view);
		chat_text_message = (TextView) itemView.findViewById(R.id.xy_chat_tv);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		try {
			// The item view's context must be an Activity or the cast throws. If the factory
			// throws IxvaTraException, the stack trace is printed, commonLabel and commonView stay
			// null and the container gets no label view.
			commonLabel= (XYCommonLabel) XYLabelFactory.getLabel((Activity) itemView.getContext(), "common",null,null);
			commonView=(LinearLayout) commonLabel.getView();
			chat_common_message.addView(commonView,params);
		} catch (IxvaTraException e) {
			e.printStackTrace();
		}
	}
}
