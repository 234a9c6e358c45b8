/*
 * Holds the news row's two views: the container that receives the NewsCookView card and whose tag
 * records the bound pid, and the text view for the message text.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.news;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;

public class NewsRowViewHolder extends BaseViewHolder {

  LinearLayout news_cook_chat_view;
  TextView chat_text_message;

  public NewsRowViewHolder(View itemView, BaseItemRow itemRow) {
    super(itemView, itemRow);
    news_cook_chat_view = itemView.findViewById(R.id.news_cook_chat_view);
    chat_text_message = itemView.findViewById(R.id.xy_chat_tv);
  }
}
