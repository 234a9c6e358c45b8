/*
 * Looks up the views of an app chat row once, when the holder is built, so binding code reads
 * fields instead of searching the view tree. Only the message text, the two leave-word texts and
 * the leave layout are found here; the other fields start null.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.app;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;

/**
 * viewholder
 */

public class AppRowViewHolder extends BaseViewHolder
{
    TextView chat_text_message;
    ListView commandList;
    LinearLayout leaveLayout;
    TextView leave_words;
    TextView question_leave;
    TextView xy_click_more;
    TextView welCutLine;
    LinearLayout moreLayout;

    public AppRowViewHolder(View itemView, BaseItemRow baseItemRow)
    {
        super(itemView, baseItemRow);
        chat_text_message = (TextView) itemView.findViewById(R.id.xy_chat_tv);
        leave_words = (TextView) itemView.findViewById(R.id.xy_chat_question_leave_words);
        question_leave = (TextView) itemView.findViewById(R.id.xy_chat_question_leave);
        leaveLayout =  (LinearLayout)itemView.findViewById(R.id.leave_layout);

    }
}
