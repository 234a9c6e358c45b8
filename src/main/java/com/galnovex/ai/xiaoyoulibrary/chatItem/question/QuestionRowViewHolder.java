/*
 * Finds by id the views that QuestionItemRow fills: the question list, the more button, and the
 * leave-message layout with its prompt and link text. It also looks up chat_question_layout and
 * question_title.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.question;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;

public class QuestionRowViewHolder extends BaseViewHolder {
	LinearLayout chat_question_layout;
	ListView xy_chat_question_lv;
	TextView leave_words;
	TextView question_leave;
	TextView question_title;
	LinearLayout more_question;
	LinearLayout leaveLayout;
	public QuestionRowViewHolder(View itemView, BaseItemRow commonItemRow) {
		super(itemView, commonItemRow);
		chat_question_layout = (LinearLayout) itemView.findViewById(R.id.xy_chat_ll);
		// The bind shows or hides this layout as a whole, depending on whether the hint string
		// parses.
		leaveLayout = (LinearLayout)itemView.findViewById(R.id.leave_layout);
		xy_chat_question_lv = (ListView) itemView.findViewById(R.id.xy_chat_question_lv);
		leave_words = (TextView) itemView.findViewById(R.id.xy_chat_question_leave_words);
		question_leave = (TextView) itemView.findViewById(R.id.xy_chat_question_leave);
		question_title = (TextView) itemView.findViewById(R.id.question_title);
		more_question = (LinearLayout) itemView.findViewById(R.id.more_question);

	}
}
