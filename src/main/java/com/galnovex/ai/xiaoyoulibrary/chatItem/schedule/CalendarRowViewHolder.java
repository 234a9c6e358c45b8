/*
 * Holds the views of a schedule row. It finds the text view and the container, builds a
 * YouZoneScheduleLabel, and adds the label's view to the container at wrap-content size.
 * CalendarItemRow fills the label and toggles that view on each bind.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.schedule;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;
import com.galnovex.xy.imlibrary.youzonelabel.YouZoneScheduleLabel;

public class CalendarRowViewHolder extends BaseViewHolder {
    TextView chat_text_message;
    LinearLayout chat_calendar_message;
    /**
     * The label's built view, which CalendarItemRow hides when the schedule has no attributes.
     */
    LinearLayout scheduleView;
    YouZoneScheduleLabel scheduleLabel;
    ListView listView;
    TextView tv_action;
    View view;


    public CalendarRowViewHolder(View view, BaseItemRow itemRow) {
        super(view, itemRow);
        chat_calendar_message = view.findViewById(R.id.calendar_chat_view);
        chat_text_message = view.findViewById(R.id.xy_chat_tv);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The view's context is cast to Activity, so the row must be inflated with an Activity
        // context.
        scheduleLabel = new YouZoneScheduleLabel((Activity) view.getContext(), null);
        scheduleView = (LinearLayout) scheduleLabel.buildView();
        chat_calendar_message.addView(scheduleView, params);

    }
}
