/*
 * Looks up, once per inflated item, the views a text row switches between: chatTv for plain text,
 * and alarmVg and airVg for the two card formats, plus robot_edit_message. TextBaseItemRow reads
 * these package-private fields directly.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.newlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;

public class TextNewViewHolder extends BaseViewHolder {
    TextView chatTv;
    LinearLayout alarmVg,airVg;
    ImageView robot_edit_message;
    public TextNewViewHolder(View itemView,BaseItemRow itemRow) {
        super(itemView,itemRow);
        chatTv = itemView.findViewById(R.id.chatTv);
        alarmVg = itemView.findViewById(R.id.alarmVg);
        airVg = itemView.findViewById(R.id.airVg);
        robot_edit_message = itemView.findViewById(R.id.robot_edit_message);
    }
}
