/*
 * Shows at most the first three questions of a QuestionListData list as text rows. Before the
 * question text is set, each text view's width becomes the screen width less a fixed 149 dp.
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
import com.galnovex.ai.xiaoyoulibrary.utils.DensityUtil;

import java.util.List;

public class QuestionListAdapter extends BaseAdapter{
    private List<QuestionListData> answersList ;
    private LayoutInflater inflater;
    private Context context;

    public QuestionListAdapter(Context context, List<QuestionListData > answersList){
        this.answersList =answersList;
        inflater =LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // Caps the row count: five questions give three rows, two give two. getItem is not capped,
        // but the list only asks for positions below getCount.
        if (answersList.size() > 3){
            return 3;
        }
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
        View view = inflater.inflate(R.layout.xy_question_select_item,null);
        TextView name = (TextView)view.findViewById(R.id.question_select_content);
        // Called on every row before the text is set, so each row gets the same width.
        getTextViewHeight(name);
        QuestionListData data = answersList.get(position);
        name.setText(data.getQuestion());
        return view;
    }

    /**
     * 将 textView 宽度设为屏幕宽度减去左右边距
     */
    private void getTextViewHeight(TextView textView) {
        // Screen width comes from the view's own resources, while the dp conversion uses the
        // application context. Example: if 149 dp converts to 447 px, a 1080 px wide screen leaves
        // a 633 px text width.
        int ScreenWidth=textView.getContext().getResources().getDisplayMetrics().widthPixels;
        int notNeedWidth = DensityUtil.dip2px(149,context.getApplicationContext());
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        layoutParams.width = ScreenWidth - notNeedWidth;
        textView.setLayoutParams(layoutParams);
        textView.invalidate();
    }
}
