/*
 * Lists the questions carried by a QuestionBean in the "data" extra and opens a tapped question's
 * link in XYWebViewActivity. init expects the extra to be present with show data and a question
 * list, because it reads through each step without checks. Back-row clicks go through the activity
 * to activityOnclick.
 */
package com.galnovex.ai.xiaoyoulibrary.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.adapter.MoreQuestionListAdapter;
import com.galnovex.ai.xiaoyoulibrary.bean.questionbean.QuestionBean;
import com.galnovex.ai.xiaoyoulibrary.bean.questionbean.QuestionListData;

import java.util.List;

public class YrcQuestionActivityImpl {

    private final YrcQuestionActivity context;
    private ListView listView;
    private MoreQuestionListAdapter adapter;
    private RelativeLayout rl_back;

    public YrcQuestionActivityImpl(YrcQuestionActivity context) {
        this.context = context;
    }


    public void initActivity() {
        init();
    }


    private void init() {
        listView = (ListView) context.findViewById(R.id.xy_chat_more_question_list);
        rl_back = (RelativeLayout) context.findViewById(R.id.rl_back);
        rl_back.setOnClickListener(context);
        Intent intent = context.getIntent();
        QuestionBean data = (QuestionBean) intent.getSerializableExtra("data");
        // The list is final so the click listener can capture it. The adapter gets this same list,
        // so a list position indexes straight into it.
        final List<QuestionListData> answersList = data.getShowData().getListData();
        adapter = new MoreQuestionListAdapter(context, answersList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String url = answersList.get(position).getUrl();
                // Entries with an empty URL are ignored. The value is passed as-is, so it may be a
                // web address or inline HTML, and the web view activity handles both.
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(view.getContext(), XYWebViewActivity.class);
                    intent.putExtra("url", url);
                    view.getContext().startActivity(intent);
                }
            }
        });
    }


    /**
     * rl_back is the only view registered with the activity's click listener here.
     */
    public void activityOnclick(View view) {
        if (view.getId() == R.id.rl_back) {
            context.finish();
        }
    }


    public void activityDestory() {

    }


}
