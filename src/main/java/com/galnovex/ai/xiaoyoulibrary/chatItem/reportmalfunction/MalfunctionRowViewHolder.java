/*
 * Holds the views of a fault-report row. It finds the text view and the container, gets a
 * malfunction label from XYLabelFactory under the "malfunctionlabel" key, and adds the label's
 * view to the container at wrap-content size.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.reportmalfunction;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.IxvaTraException;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;
import com.galnovex.ai.xiaoyoulibrary.labels.XYLabelFactory;
import com.galnovex.ai.xiaoyoulibrary.labels.XYMalfunctionLabel;

public class MalfunctionRowViewHolder extends BaseViewHolder {
    TextView chat_text_message;
    LinearLayout chat_malfunctio_message;
    LinearLayout scheduleView;
    /**
     * Filled by MalfunctionItemRow on each bind; it stays null if the factory threw.
     */
    XYMalfunctionLabel malfunctionLabel;

    public MalfunctionRowViewHolder(View view, BaseItemRow itemRow) {
        super(view, itemRow);
        chat_malfunctio_message = view.findViewById(R.id.malfunction_chat_view);
        chat_text_message = view.findViewById(R.id.xy_chat_tv);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        try {
            // The view's context is cast to Activity, so the row must be inflated with an Activity
            // context.
            malfunctionLabel = (XYMalfunctionLabel) XYLabelFactory.getLabel((Activity) view.getContext(),
                    "malfunctionlabel", null, null);
            scheduleView = (LinearLayout) malfunctionLabel.getView();
            chat_malfunctio_message.addView(scheduleView, params);

        } catch (IxvaTraException e) {
            // On IxvaTraException the label and its view are not attached, and the holder is still
            // built with only the text view usable.
            e.printStackTrace();
        }
    }
}
