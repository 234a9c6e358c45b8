/*
 * Activity shell for the in-app web page: it sets a light status bar and the web layout, then
 * delegates setup, clicks and teardown to XYWebViewActivityImpl. The back key steps back through
 * the web view's history and finishes the activity only when there is no earlier page.
 */
package com.galnovex.ai.xiaoyoulibrary.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.galnovex.ai.xiaoyoulibrary.R;

public class XYWebViewActivity extends BaseActivity implements View.OnClickListener {
    private XYWebViewActivityImpl xyWebViewActivityImpl;

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setWindowStatusBarColor(Color.parseColor("#bbbbbb"));
        setContentView(R.layout.xy_chat_webview_layout);
        xyWebViewActivityImpl = new XYWebViewActivityImpl(this);
        xyWebViewActivityImpl.initActivity();
    }

    @Override
    public void onDestroy() {
        xyWebViewActivityImpl.activityDestory();
        super.onDestroy();
    }


    @Override
    public void onClick(View view) {
        xyWebViewActivityImpl.activityOnclick(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // This reads the helper's public webView field, which is set during onCreate. Both
            // branches consume the event: the key goes back one page, or closes the activity on
            // the first page.
            if (this.xyWebViewActivityImpl.webView.canGoBack()) {
                this.xyWebViewActivityImpl.webView.goBack();
                return true;
            } else {
                finish();
                return true;
            }
        }
        // Keys other than back keep the default handling.
        return super.onKeyDown(keyCode, event);
    }

}
