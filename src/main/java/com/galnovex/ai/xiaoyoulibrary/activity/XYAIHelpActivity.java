/*
 * Activity shell for the help list: it sets a dark status bar and the help layout, then hands all
 * view setup and click handling to XYAIHelpActivityImpl. The helper is created only after
 * setContentView, because it looks up views in that layout. onDestroy and onClick just delegate to
 * it.
 */
package com.galnovex.ai.xiaoyoulibrary.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.galnovex.ai.xiaoyoulibrary.R;

public class XYAIHelpActivity extends BaseActivity implements View.OnClickListener {
    private XYAIHelpActivityImpl xyaiHelpActivityImpl;

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setWindowStatusBarColor(Color.parseColor("#424753"));
        setContentView(R.layout.xy_chat_help_layout_new);
        xyaiHelpActivityImpl = new XYAIHelpActivityImpl(this);
        xyaiHelpActivityImpl.initActivity();
    }

    @Override
    public void onDestroy() {
        xyaiHelpActivityImpl.activityDestory();
        super.onDestroy();
    }


    @Override
    public void onClick(View view) {
        xyaiHelpActivityImpl.activityOnclick(view);
    }


}
