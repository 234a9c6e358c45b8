/*
 * Holds the contacts row's two views: the container that receives contact lists and whose tag
 * records the bound pid, and the text view for the message text.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.person;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;

public class PersonRowViewHolder extends BaseViewHolder {

  LinearLayout chat_person_message;
  TextView chat_text_message;

  public PersonRowViewHolder(View itemView, BaseItemRow itemRow) {
    super(itemView, itemRow);
    chat_person_message = itemView.findViewById(R.id.person_chat_view);
    chat_text_message = itemView.findViewById(R.id.xy_chat_tv);
  }
}
