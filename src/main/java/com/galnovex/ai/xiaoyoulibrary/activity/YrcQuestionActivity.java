/*
 * Activity shell for the question list: it sets a dark status bar and the question layout, then
 * creates YrcQuestionActivityImpl after setContentView so it can find its views. Lifecycle and
 * click events are only passed on to it.
 */
package com.galnovex.ai.xiaoyoulibrary.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.galnovex.ai.xiaoyoulibrary.R;

public class YrcQuestionActivity extends BaseActivity implements View.OnClickListener {
    private YrcQuestionActivityImpl yrcQuestionActivityImpl;

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setWindowStatusBarColor(Color.parseColor("#424753"));
        setContentView(R.layout.xy_yrc_chat_question_layout);
        yrcQuestionActivityImpl = new YrcQuestionActivityImpl(this);
        yrcQuestionActivityImpl.initActivity();
    }

    @Override
    public void onDestroy() {
        yrcQuestionActivityImpl.activityDestory();
        super.onDestroy();
    }


    @Override
    public void onClick(View view) {
        yrcQuestionActivityImpl.activityOnclick(view);
    }


}
