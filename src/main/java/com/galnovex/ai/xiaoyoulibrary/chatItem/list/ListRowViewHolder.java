/*
 * Holds the views of a list row: the text view and a container into which it adds the view of a
 * label built by XYLabelFactory under the key "supplier". The item view's context must be an
 * Activity for the cast.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.list;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.IxvaTraException;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;
import com.galnovex.ai.xiaoyoulibrary.labels.ListLabel;
import com.galnovex.ai.xiaoyoulibrary.labels.XYLabelFactory;

public class ListRowViewHolder extends BaseViewHolder{


    /**
     * Container that receives the label's view.
     */
    LinearLayout chat_supplier_message;
    TextView chat_text_message;

    ListLabel supplierLabel;
    LinearLayout supplierView;


    public ListRowViewHolder(View itemView, BaseItemRow itemRow) {

        super(itemView, itemRow);
        chat_supplier_message = (LinearLayout) itemView.findViewById(R.id.supplier_chat_view);
        chat_text_message = (TextView) itemView.findViewById(R.id.xy_chat_tv);

        // Wrap-content params keep the label at its own size inside the container.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        try {
            // If the factory throws IxvaTraException, the trace is printed, supplierLabel and
            // supplierView stay null and nothing is added to the container.
            supplierLabel = (ListLabel) XYLabelFactory.getLabel((Activity) itemView.getContext(), "supplier", null, null);
            supplierView = (LinearLayout)supplierLabel .getView();
            chat_supplier_message.addView(supplierView, layoutParams);
        } catch (IxvaTraException e) {
            e.printStackTrace();
        }
    }
}
