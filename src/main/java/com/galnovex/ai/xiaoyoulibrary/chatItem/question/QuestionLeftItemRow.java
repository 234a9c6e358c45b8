/*
 * Left-bubble question row. It always inflates the left question chat item layout and reports the
 * left question-select row type.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.question;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ItemEnum;

/**
 * 气泡的左边
 * 
 */

public class QuestionLeftItemRow extends QuestionItemRow {

	public QuestionLeftItemRow(Context context) {
		super(context);
	}

	@Override
	public void setLayoutId(int layoutid) {
		this.layoutid = layoutid;

	}

	public QuestionLeftItemRow(Context context, int mode) {
		super(context);
	}

	/**
	 * The layout is fixed, so a layoutid stored through setLayoutId does not change what is
	 * inflated.
	 */
	@Override
	public View getView(ViewGroup parent) {
		return LayoutInflater.from(getContext()).inflate(R.layout.xy_left_question_chat_item, parent, false);
	}

	@Override
	public int getRowType() {
		return ItemEnum.QUESTION_LEFT_SELECT_MESSAGE_ENUM.toNumber();
	}
}
