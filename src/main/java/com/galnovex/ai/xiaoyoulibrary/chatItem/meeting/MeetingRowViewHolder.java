/*
 * Holds the views of a meeting row: the text view and a container to which it adds the view built
 * by a YouZoneMeetingLabel created for the item's Activity context. MeetingItemRow fills the label
 * and toggles meetingView.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.meeting;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;
import com.galnovex.xy.imlibrary.youzonelabel.YouZoneMeetingLabel;

public class MeetingRowViewHolder extends BaseViewHolder {


    LinearLayout chat_meeting_message;
    TextView chat_text_message;

    YouZoneMeetingLabel meetingLabel;
    /**
     * The label's root view; hiding it hides the whole card.
     */
    LinearLayout meetingView;


    public MeetingRowViewHolder(View itemView, BaseItemRow itemRow) {

        super(itemView, itemRow);

        chat_meeting_message = (LinearLayout) itemView.findViewById(R.id.meeting_chat_view);
        chat_text_message = (TextView) itemView.findViewById(R.id.xy_chat_tv);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The item view's context must be an Activity for this cast.
        meetingLabel = new YouZoneMeetingLabel((Activity) itemView.getContext(), null);
        meetingView = (LinearLayout)meetingLabel .buildView();
        chat_meeting_message.addView(meetingView, layoutParams);
    }
}
