/*
 * Holds the views of one youzone chat row: the text view, and a container into which a common
 * label view built by XYLabelFactory is added once, at construction, for YouZoneItemRow to fill on
 * each bind.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.youzone;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.IxvaTraException;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;
import com.galnovex.ai.xiaoyoulibrary.labels.XYCommonLabel;
import com.galnovex.ai.xiaoyoulibrary.labels.XYLabelFactory;

/**
 * 当前类注释:youzone界面
 */
public class YouZoneItemViewHolder extends BaseViewHolder {
    TextView chat_text_message;//文字消息
    LinearLayout chat_common_message;//通用消息
    XYCommonLabel commonLabel;
    LinearLayout commonView;

    public YouZoneItemViewHolder(View itemView, BaseItemRow itemRow) {
        super(itemView, itemRow);
        chat_common_message = (LinearLayout) itemView.findViewById(R.id.common_chat_view);
        chat_text_message = (TextView) itemView.findViewById(R.id.xy_chat_tv);
        // Wrap-content params let the label view size itself inside the container.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        try {
            // The item view's context is cast to Activity; if the factory throws IxvaTraException,
            // the trace is printed, commonLabel and commonView stay null and nothing is added to
            // the container.
            commonLabel = (XYCommonLabel) XYLabelFactory.getLabel((Activity) itemView.getContext(), "common", null, null);
            commonView = (LinearLayout) commonLabel.getView();
            chat_common_message.addView(commonView, layoutParams);
        } catch (IxvaTraException e) {
            e.printStackTrace();
        }
    }
}
