/*
 * Holds the two views a text row binds: the message text and the edit button.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.text;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;

public class TextRowViewHolder extends BaseViewHolder {
    TextView chat_text_message;
    ImageView robot_edit_message;

    public TextRowViewHolder(View itemView, BaseItemRow row) {
        super(itemView, row);

        chat_text_message = (TextView) itemView.findViewById(R.id.xy_chat_tv);
        // Only rows with direction 1 get a click listener on this button.
        robot_edit_message = (ImageView) itemView.findViewById(R.id.robot_edit_message);
    }
}
