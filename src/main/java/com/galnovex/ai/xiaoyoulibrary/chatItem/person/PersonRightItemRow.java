/*
 * Right-hand contacts row: inflates the contacts card and reports the right contacts row type,
 * with all binding inherited from PersonItemRow.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.person;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ItemEnum;

/**
 * Right-side contact row sharing the contact layout.
 */
public class PersonRightItemRow extends PersonItemRow {
  public PersonRightItemRow(Context context) {
    super(context);
  }

  @Override
  public void setLayoutId(int layoutId) {
    super.layoutid = layoutId;
  }

  @Override
  public View getView(ViewGroup containerView) {
    return LayoutInflater.from(getContext()).inflate(R.layout.xy_person_chat_item, containerView, false);
  }

  @Override
  public int getRowType() {
    // This number keeps right-side contact messages apart from left ones when the list picks a row
    // type.
    return ItemEnum.PERSON_RIGHT_MESSAGE_ENUM.toNumber();
  }
}
