/*
 * Wires the chat settings screen's four switches to the places each setting is stored.
 * initActivity finds the views and seeds each switch from stored state. It then installs listeners
 * that write the new value first and set the switch's shown state afterwards. Message-top goes to
 * the chat manager only, and do-not-disturb goes to both a preference flag and the chat manager.
 * Voice wake and speech output are stored as 0/1 integers in preferences. The back row sends its
 * clicks to the activity, which passes them to activityOnclick.
 */
package com.galnovex.ai.xiaoyoulibrary.activity;

import android.Manifest;
import android.view.View;
import android.widget.RelativeLayout;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.utils.SystemUtils;
import com.galnovex.ai.xiaoyoulibrary.xyswitch.XYAISwitchView;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMChatManager;

public class XYAIChatSettingActivityImpl {

    private final XYAIChatSettingActivity context;
    private RelativeLayout rl_back;
    private XYAISwitchView sw_top, sw_disturb, sw_wake, sw_speech;
    /**
     * Permissions that must all be held before voice wake can be switched on; for now this holds
     * only audio recording.
     */
    private String[] permisions = {Manifest.permission.RECORD_AUDIO,};

    public XYAIChatSettingActivityImpl(XYAIChatSettingActivity context) {
        this.context = context;
    }


    public void initActivity() {
        initViewsAndEvents();
    }


    private void initViewsAndEvents() {

        sw_top = (XYAISwitchView) context.findViewById(R.id.sw_top);
        sw_disturb = (XYAISwitchView) context.findViewById(R.id.sw_disturb);
        sw_wake = (XYAISwitchView) context.findViewById(R.id.sw_wake);
        sw_speech = (XYAISwitchView) context.findViewById(R.id.sw_speech);
        rl_back = (RelativeLayout) context.findViewById(R.id.rl_back);
        rl_back.setOnClickListener(context);
        //开关状态
        sw_top.setState(YYIMChatManager.getInstance().IsChatMsgTop("ixvatra_ai_bot_pre"));//消息置顶
        // Top and do-not-disturb state is read from the chat manager for the "ixvatra_ai_bot_pre"
        // chat, not from local preferences.
        sw_disturb.setState(YYIMChatManager.getInstance().IsChatMsgNoDistub("ixvatra_ai_bot_pre"));//消息免打扰
        // Wake defaults to off: a missing key reads as 0, so only a stored non-zero value turns
        // the switch on.
        sw_wake.setState(YYIMPreferenceConfig.getInstance().getInt("xy_wake_key", 0) == 0 ? false : true);//语音唤醒
        // Speech output defaults to on: a missing key reads as 1, and any stored value other than
        // 1 shows the switch as off.
        sw_speech.setState(YYIMPreferenceConfig.getInstance().getInt("xy_speech_key", 1) == 1 ? true : false);//声音输出

        // Each listener sets the switch state by hand after persisting, so the shown state follows
        // what was written.
        sw_top.setOnStateChangedListener(new XYAISwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                YYIMChatManager.getInstance().setChatMsgTop("ixvatra_ai_bot_pre", true, null);
                sw_top.setState(true);
            }

            @Override
            public void toggleToOff() {
                YYIMChatManager.getInstance().setChatMsgTop("ixvatra_ai_bot_pre", false, null);
                sw_top.setState(false);
            }
        });
        sw_disturb.setOnStateChangedListener(new XYAISwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                // Do-not-disturb is recorded in two places: the global "message_disturb_key"
                // preference (1 on, 0 off) and the per-chat flag in the chat manager.
                YYIMPreferenceConfig.getInstance().setInt("message_disturb_key", 1);
                sw_disturb.setState(true);
                YYIMChatManager.getInstance().setChatMsgDistub("ixvatra_ai_bot_pre", true, null);
            }

            @Override
            public void toggleToOff() {
                YYIMPreferenceConfig.getInstance().setInt("message_disturb_key", 0);
                sw_disturb.setState(false);
                YYIMChatManager.getInstance().setChatMsgDistub("ixvatra_ai_bot_pre", false, null);
            }
        });
        sw_wake.setOnStateChangedListener(new XYAISwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                // Without the recording permission nothing is stored and the switch is not set, so
                // wake stays off until the permission is granted.
                if (SystemUtils.hasPermission(context, permisions)) {
                    YYIMPreferenceConfig.getInstance().setInt("xy_wake_key", 1);
                    sw_wake.setState(true);
                }
            }

            @Override
            public void toggleToOff() {
                // Turning wake off needs no permission check.
                YYIMPreferenceConfig.getInstance().setInt("xy_wake_key", 0);
                sw_wake.setState(false);
            }
        });
        sw_speech.setOnStateChangedListener(new XYAISwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                YYIMPreferenceConfig.getInstance().setInt("xy_speech_key", 1);
                sw_speech.setState(true);
            }

            @Override
            public void toggleToOff() {
                YYIMPreferenceConfig.getInstance().setInt("xy_speech_key", 0);
                sw_speech.setState(false);
            }
        });
    }

    /**
     * Only the back row is registered with the activity's click listener here, so any other view
     * id is ignored.
     */
    public void activityOnclick(View view) {
        if (view.getId() == R.id.rl_back) {
            context.finish();
        }
    }

    public void activityDestory() {
    }
}
