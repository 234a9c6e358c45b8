/*
 * Left-hand news row: inflates the layout set through setLayoutId if there is one, otherwise the
 * default news card, and reports the left news row type.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ItemEnum;

public class NewsLeftItemRow extends NewsItemRow {
  public NewsLeftItemRow(Context context) {
    super(context);
  }

  @Override
  public void setLayoutId(int layoutId) {
    super.layoutid = layoutId;
  }

  @Override
  public View getView(ViewGroup containerView) {
    View view;
    // Any layoutid of 0 or less counts as unset; a custom layout is searched by NewsRowViewHolder
    // for the same view ids.
    if (layoutid > 0) {
      view = LayoutInflater.from(getContext()).inflate(layoutid, containerView, false);
    } else {
      view = LayoutInflater.from(getContext()).inflate(R.layout.xy_news_cook_chat_item, containerView, false);
    }
    return view;
  }

  @Override
  public int getRowType() {
    return ItemEnum.NEWS_COOK_LEFT_MESSAGE_ENUM.toNumber();
  }
}
