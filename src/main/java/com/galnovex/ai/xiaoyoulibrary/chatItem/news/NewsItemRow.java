/*
 * Binds a news chat message into a list row. The message JSON is parsed into a NewsBean once and
 * cached back on the message. The bind sets the text and replaces the card container's children
 * with a NewsCookView. The container's tag holds the message pid, so binding the same message
 * again returns early. Subclasses supply the layout and row type.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.news;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.bean.newsbean.NewsBean;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;
import com.galnovex.ai.xiaoyoulibrary.ui.NewsCookView;

public abstract class NewsItemRow extends BaseItemRow {

  /**
   * Kept so each bind can construct a NewsCookView.
   */
  private Context context;

  public NewsItemRow(Context context) {
    super(context);
    this.context = context;
  }


  @Override
  public void onBindViewHolder(BaseViewHolder baseViewHolder, BaseBean messageBean) {
    if (baseViewHolder instanceof NewsRowViewHolder) {
      //新闻
      NewsBean newsBean = getmessageBean(messageBean);
      NewsRowViewHolder newsRowViewHolder = (NewsRowViewHolder) baseViewHolder;
      // the view is already bound to this message
      if (null != newsRowViewHolder.news_cook_chat_view && null != newsRowViewHolder.news_cook_chat_view.getTag() && newsRowViewHolder.news_cook_chat_view.getTag().equals(messageBean.getPid())) {
        return;
      }
      String chat_message = newsBean.getText();
      newsRowViewHolder.chat_text_message.setText(chat_message);
      // Tagging before the card is built means the next bind with this pid stops at the
      // early-return check above.
      newsRowViewHolder.news_cook_chat_view.setTag(messageBean.getPid());
      NewsCookView newsCookView = new NewsCookView(context, newsBean);
      View view = newsCookView.getView();
      if (view != null) {
        // A recycled holder still holds the previous message's card, so it is cleared first; when
        // getView returns null the old card stays.
        newsRowViewHolder.news_cook_chat_view.removeAllViews();
        newsRowViewHolder.news_cook_chat_view.addView(view);
      }
    }
  }


  /**
   * Reuses the parsed bean cached on the message; otherwise it parses once and stores the result
   * so later binds skip Gson.
   */
  private NewsBean getmessageBean(BaseBean messageBean) {
    NewsBean parserbean = (NewsBean) messageBean.getMessageBean();
    if (parserbean == null) {
      parserbean = getNewsBean(messageBean);
    }
    messageBean.setMessageBean(parserbean);
    return parserbean;
  }

  private static NewsBean getNewsBean(BaseBean messageBean) {
    Gson gson = new Gson();
    return gson.fromJson(messageBean.getMessage().toString(), NewsBean.class);
  }
}
