/*
 * Right-hand news row: inflates the default news card layout and reports the right news row type
 * used to pick this row.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ItemEnum;

public class NewsRightItemRow extends NewsItemRow {
  public NewsRightItemRow(Context context) {
    super(context);
  }

  @Override
  public void setLayoutId(int layoutId) {
    super.layoutid = layoutId;
  }

  @Override
  public View getView(ViewGroup containerView) {
    // attachToRoot is false, so the list attaches the view itself while containerView still
    // supplies the layout params.
    return LayoutInflater.from(getContext()).inflate(R.layout.xy_news_cook_chat_item, containerView, false);
  }

  @Override
  public int getRowType() {
    return ItemEnum.NEWS_COOK_RIGHT_MESSAGE_ENUM.toNumber();
  }
}
