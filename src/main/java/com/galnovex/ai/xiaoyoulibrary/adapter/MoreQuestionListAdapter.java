/*
 * Shows every QuestionListData entry as a single text row holding its question, with no cap on the
 * number of rows.
 */
package com.galnovex.ai.xiaoyoulibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.bean.questionbean.QuestionListData;

import java.util.List;

/**
 * 更多问题
 */

public class MoreQuestionListAdapter extends BaseAdapter{
    private List<QuestionListData> answersList ;
    private LayoutInflater inflater;

    public MoreQuestionListAdapter(Context context, List<QuestionListData > answersList){
        this.answersList =answersList;
        inflater =LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return answersList.size();
    }

    @Override
    public Object getItem(int position) {
        return answersList.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates the select-item layout and writes the question text into
        // question_select_content. getItem returns the same entry that the row displays.
        View view = inflater.inflate(R.layout.yrc_more_question_select_item,null);
        TextView name = (TextView)view.findViewById(R.id.question_select_content);
        QuestionListData data = answersList.get(position);
        name.setText(data.getQuestion());
        return view;
    }
}
