/*
 * Settings screen for the chat. It only sets a grey status bar and its layout, then hands setup,
 * clicks and teardown to an XYAIChatSettingActivityImpl. The public key constants let other code
 * refer to the same setting names.
 */
package com.galnovex.ai.xiaoyoulibrary.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.galnovex.ai.xiaoyoulibrary.R;

public class XYAIChatSettingActivity extends BaseActivity implements View.OnClickListener {
    private XYAIChatSettingActivityImpl xyaiChatSettingActivityImpl;
    public static final String MESSAGE_TOP_KEY = "message_top_key";
    //消息免打扰
    public static final String MESSAGE_DISTURB_KEY = "message_disturb_key";

    //是否开启语音播放
    public static final String XY_SPEECH_KEY = "xy_speech_key";

    //是否开启语音唤醒
    public static final String XY_WAKE_KEY = "xy_wake_key";


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar colour is set before the content view is inflated.
        setWindowStatusBarColor(Color.parseColor("#bbbbbb"));
        setContentView(R.layout.xy_chat_setting_layout);
        xyaiChatSettingActivityImpl = new XYAIChatSettingActivityImpl(this);
        // The impl is built after setContentView so its setup can reach the layout's views.
        // onClick and onDestroy rely on it existing.
        xyaiChatSettingActivityImpl.initActivity();
    }

    @Override
    public void onDestroy() {
        xyaiChatSettingActivityImpl.activityDestory();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        xyaiChatSettingActivityImpl.activityOnclick(v);
    }
}
