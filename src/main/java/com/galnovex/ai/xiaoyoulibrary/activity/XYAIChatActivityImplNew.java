/*
 * Holds the chat screen's behaviour apart from its host, so the same code runs in
 * XYAIChatActivityNew and, through a subclass, in a dialog fragment. The host forwards its
 * lifecycle, clicks, back presses and permission results to the activity… methods here.
 * initactivity must run first: it fills appInfo, builds the adapter and input views, registers the
 * IM receiver, and may request the welcome and send an opening message. Outgoing text goes through
 * sendMessage to AIServer, whose listener only reports errors; what the list shows arrives as
 * MESSAGE_ADD broadcasts. activityDestory must be called to unregister the receiver that
 * initactivity registered.
 */
package com.galnovex.ai.xiaoyoulibrary.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.activity.fragment.HelpInfoFragment1;
import com.galnovex.ai.xiaoyoulibrary.adapter.MyRecyclerAdapter;
import com.galnovex.ai.xiaoyoulibrary.ai.AICreateScheduleListener;
import com.galnovex.ai.xiaoyoulibrary.ai.AIServer;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.cache.AppCache;
import com.galnovex.ai.xiaoyoulibrary.flyspeech.SpeechService;
import com.galnovex.ai.xiaoyoulibrary.interfaces.AICallBack;
import com.galnovex.ai.xiaoyoulibrary.utils.AIConfig;
import com.galnovex.ai.xiaoyoulibrary.utils.BeanUtil;
import com.galnovex.ai.xiaoyoulibrary.utils.ParamUtils;
import com.galnovex.ai.xiaoyoulibrary.utils.SystemUtils;
import com.galnovex.ai.xiaoyoulibrary.utils.ToastUtils;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.entity.YYMessage;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat screen's own logic: reads the chat settings from the extras (ixvatra_params, isDialog,
 * isGONGYOUYUN), shows the message list, sends what the user types or says to the AI bot through
 * the IM SDK, and shows each message the IM SDK stores for the bot's chat (the user's text and the
 * bot's cards) in the list; the bot's answers are spoken when voice output is on.
 */
public class XYAIChatActivityImplNew {
    private static final String TAG = "XYAIChatActivityImplNew";
    /**
     * onRequestPermissionsResult compares against this code, so only the answer to the microphone
     * request starts voice input.
     */
    private static final int REQUEST_RECORD_AUDIO = 1001;
    private static final String[] AUDIO_PERMISSION = {Manifest.permission.RECORD_AUDIO};

    protected final FragmentActivity activity;
    private final Bundle extras;
    /**
     * It starts empty, so the opt calls in initactivity and sendMessage fall back to their
     * defaults when the params extra is missing or is not JSON.
     */
    private JSONObject appInfo = new JSONObject();
    private boolean isGONGYOUYUN;
    private MyRecyclerAdapter adapter;
    private EditText inputView;
    private View helpView;
    /**
     * Null until registerImReceiver runs and again after activityDestory, which is how
     * activityDestory knows whether there is anything to unregister.
     */
    private BroadcastReceiver imReceiver;

    /**
     * Takes the settings from the launching intent's extras.
     */
    public XYAIChatActivityImplNew(XYAIChatActivityNew activity) {
        this(activity, activity.getIntent().getExtras());
    }

    /**
     * A null bundle becomes an empty one, so the getBoolean and getString calls in initactivity
     * never see null.
     */
    protected XYAIChatActivityImplNew(FragmentActivity activity, Bundle extras) {
        this.activity = activity;
        this.extras = extras == null ? new Bundle() : extras;
    }

    /** Where the chat's views are looked up. */
    protected View findViewById(int id) {
        return activity.findViewById(id);
    }

    /**
     * This must run after the layout holding the xy_chat_ ids is in place, because every view
     * found here is used without a null check.
     */
    public void initactivity() {
        isGONGYOUYUN = extras.getBoolean("isGONGYOUYUN", false);
        String params = extras.getString("ixvatra_params");
        if (!TextUtils.isEmpty(params)) {
            try {
                appInfo = new JSONObject(params);
            } catch (JSONException e) {
                Log.e(TAG, "ixvatra_params is not JSON: " + params);
            }
            // The raw string goes into AppCache whether or not it parsed, so a bad value is still
            // cached while appInfo stays empty.
            AppCache.getAppCache().setValue("ixvatra_params", params);
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.xy_chat_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter gets the static xyMessageListener of XYAIChatActivityNew, whatever listener
        // that field holds at this moment.
        adapter = new MyRecyclerAdapter(activity, recyclerView, XYAIChatActivityNew.xyMessageListener);
        recyclerView.setAdapter(adapter);

        inputView = (EditText) findViewById(R.id.xy_chat_input);
        helpView = findViewById(R.id.xy_chat_help);
        // The bar is hidden only when the settings carry isShowInputBox false; a missing key shows
        // it.
        findViewById(R.id.xy_chat_input_bar).setVisibility(appInfo.optBoolean("isShowInputBox", true) ? View.VISIBLE : View.GONE);
        // A host that implements OnClickListener receives the button clicks itself; otherwise they
        // go straight to activityOnclick.
        View.OnClickListener clicks = activity instanceof View.OnClickListener ? (View.OnClickListener) activity
                : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activityOnclick(v);
                    }
                };
        findViewById(R.id.xy_chat_send).setOnClickListener(clicks);
        findViewById(R.id.xy_chat_voice).setOnClickListener(clicks);

        // The receiver is registered before the welcome and the opening message are requested, so
        // the messages they cause can reach the list.
        registerImReceiver();
        if (appInfo.optBoolean("isShowWelcomHeader", true)) {
            loadWelcome();
        }
        // the words said after a wake word, handed on by the module
        if (!TextUtils.isEmpty(appInfo.optString("message"))) {
            // Passing true selects the overload that sends no extra, so the config sent carries no
            // params entry.
            sendMessage(appInfo.optString("message"), true);
        }
    }

    /** The IM SDK announces each stored message; those of the bot's chat go into the list. */
    private void registerImReceiver() {
        imReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String chatId = intent.getStringExtra("group_chat_id");
                // Broadcasts of any other chat are ignored, and a missing chat id fails this test
                // too.
                if (!XYAIChatActivityNew.XY_ID.equals(chatId)) {
                    return;
                }
                // The message is stored under an extra whose key is the chat id itself.
                YYMessage message = (YYMessage) intent.getSerializableExtra(chatId);
                BaseBean bean = BeanUtil.getMessageBean(getChatActivity(), message);
                // BeanUtil may give no bean for a message; such messages are dropped and never
                // spoken.
                if (bean == null) {
                    return;
                }
                adapter.addToData(bean);
                // Only beans whose direction is not 1 go to onBotAnswer, to be spoken and
                // reported. Direction-1 beans are only listed.
                if (bean.getDirection() != 1) {
                    onBotAnswer(bean);
                }
            }
        };
        IntentFilter filter = new IntentFilter(YYIMDBNotifier.MESSAGE_ADD);
        // From Android 13 the flag can mark the receiver as not exported, so only broadcasts from
        // this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(imReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // On older versions only senders holding the permission named by the package name
            // followed by RECEIVER_PERMISSION can reach the receiver.
            activity.registerReceiver(imReceiver, filter,
                    activity.getPackageName() + XYAIChatActivityNew.RECEIVER_PERMISSION, null);
        }
    }

    /** The chat activity the rows and BeanUtil work against. */
    protected XYAIChatActivityNew getChatActivity() {
        return (XYAIChatActivityNew) activity;
    }

    /**
     * Runs for each bot message the receiver lists. It calls stopSpeech when the bean asks to stop
     * the microphone, reports the raw message to the host's action listener, and then speaks the
     * bean's text.
     */
    private void onBotAnswer(BaseBean bean) {
        if (bean.isStopMicrophone()) {
            SpeechService.getInstance().stopSpeech();
        }
        // The action listener is static and may be unset; if so, nothing is reported.
        if (XYAIChatActivityNew.xyActionListener != null && bean.getMessage() != null) {
            XYAIChatActivityNew.xyActionListener.callback(activity, bean.getMessage().toString());
        }
        // startListening is the speaking path here. It returns early on empty text or when voice
        // output is off.
        startListening(bean.getText());
    }

    /** Speaks the text when voice output is on (setting xy_speech_key, on by default). */
    public void startListening(String text) {
        // Any stored value other than 1, such as 0, turns speech off; a missing setting counts as
        // 1.
        if (TextUtils.isEmpty(text) || YYIMPreferenceConfig.getInstance().getInt("xy_speech_key", 1) != 1) {
            return;
        }
        SpeechService.getInstance().startListening(activity, text, new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {
            }

            @Override
            public void onCompleted(SpeechError error) {
                // "speakEnd" goes to the host when speaking completes, whether or not an error is
                // passed.
                if (XYAIChatActivityNew.xyActionListener != null) {
                    XYAIChatActivityNew.xyActionListener.callback(activity, "speakEnd");
                }
            }
        });
    }

    /** The welcome card: the bot's greeting and suggestions, asked for through the IM SDK. */
    private void loadWelcome() {
        JSONObject params = new JSONObject();
        try {
            // The welcome is requested through the general command call, with the welcome url and
            // level custom in its params.
            params.put("bot_chat_url", AIConfig.AI_GETT_WELCOME_URL);
            params.put("level", "custom");
        } catch (JSONException e) {
            return;
        }
        // appcode and tenantid come from the settings; missing keys are passed as optString's
        // default.
        AIConfig.getAICommand(appInfo.optString("appcode"), appInfo.optString("tenantid"), params, new AICallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
                final JSONObject welcome = AIConfig.getAiData(String.valueOf(data));
                // If getAiData cannot make JSON of the answer, nothing is shown and no error is
                // reported.
                if (welcome == null) {
                    return;
                }
                // The callback can come off the main thread, so the card is sent from the UI
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hands the greeting and the whole welcome JSON to ParamUtils for the
                        // bot's chat id.
                        ParamUtils.sendXYCustomMessage(getChatActivity(), XYAIChatActivityNew.XY_ID, 1001,
                                welcome.optString("greeting"), "command", welcome);
                    }
                });
            }

            @Override
            public void onError(int code, String errorMessage) {
                // A failed welcome is only logged, and the chat works without it.
                Log.d(TAG, "welcome: " + code + " " + errorMessage);
            }
        });
    }

    /**
     * Sends text with a copy of the settings. A JSONArray or Gson JsonElement extra is added to
     * the copy as its string under params, and any other extra is ignored. Empty or null text
     * sends nothing.
     */
    public void sendMessage(String text, Object extra) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        JSONObject config;
        try {
            // Copying through toString keeps params out of appInfo itself, so one send's extra
            // never carries over to the next send.
            config = new JSONObject(appInfo.toString());
            if (extra instanceof JSONArray || extra instanceof com.google.gson.JsonElement) {
                config.put("params", extra.toString());
            }
        } catch (JSONException e) {
            // If copying or adding params fails, the plain settings are sent without params.
            config = appInfo;
        }
        // Only onError acts. The reply reaches the list when the IM SDK stores it and the receiver
        // picks it up.
        AIServer.getInstance().sendMessage(text, config, new AICreateScheduleListener() {
            @Override
            public void onBeginOfSpeech() {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onResult(String result) {
            }

            @Override
            public void onError(int errorCode, final String errorType) {
                // Errors become a toast, posted to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(activity, errorType);
                    }
                });
            }

            @Override
            public void onVolumeChanged(int volume, byte[] data) {
            }
        });
    }

    public void sendMessage(String text, boolean isAuto) {
        // The cast routes the call to the Object overload with no extra.
        sendMessage(text, (Object) null);
    }

    /**
     * Returns the live settings object, not a copy, so changes made through it affect later sends.
     */
    public JSONObject getAppInfo() {
        return appInfo;
    }

    public boolean isGONGYOUYUN() {
        return isGONGYOUYUN;
    }

    /** Ends the bot's task for this chat and stops speaking and listening. */
    public void finishXY() {
        AIServer.getInstance().finishAI(appInfo);
        SpeechService.getInstance().stopListening();
        SpeechService.getInstance().cancelSpeech();
    }

    public MyRecyclerAdapter getRecyclerAdapter() {
        return adapter;
    }

    public void activityOnclick(View view) {
        int id = view.getId();
        if (id == R.id.xy_chat_send) {
            // The box is cleared even when the trimmed text is empty; sendMessage then sends
            // nothing.
            String text = inputView.getText().toString().trim();
            inputView.setText("");
            sendMessage(text, false);
        } else if (id == R.id.xy_chat_voice) {
            // Voice starts at once if the microphone is allowed. Otherwise a request is made, and
            // onRequestPermissionsResult starts voice once it is granted.
            if (SystemUtils.hasPermission(activity, AUDIO_PERMISSION)) {
                startVoice();
            } else {
                SystemUtils.requestPermissions(activity, AUDIO_PERMISSION, REQUEST_RECORD_AUDIO);
            }
        }
    }

    /** Hears one utterance and sends its text. */
    private void startVoice() {
        // Any running recognition is stopped before a new one begins.
        SpeechService.getInstance().stopListening();
        AIServer.getInstance().speechToText(activity, new AICreateScheduleListener() {
            @Override
            public void onBeginOfSpeech() {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onResult(String result) {
                // The recognised text is sent like typed text, so an empty result sends nothing.
                sendMessage(result, false);
            }

            @Override
            public void onError(int errorCode, String errorType) {
                ToastUtils.showShort(activity, errorType);
            }

            @Override
            public void onVolumeChanged(int volume, byte[] data) {
            }
        });
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the microphone request code counts, and a denial does nothing.
        if (requestCode == REQUEST_RECORD_AUDIO && SystemUtils.isGranted(grantResults)) {
            startVoice();
        }
    }

    public void editSendMessage(String message) {
        inputView.setText(message);
        // Places the cursor after the inserted text so the user can keep typing.
        inputView.setSelection(inputView.getText().length());
    }

    /** Shows the examples of a help topic in the help panel over the list. */
    public void startHelpFragment(String title, String icon, JSONArray children) {
        // commitAllowingStateLoss lets this run after the host has saved its state, but the change
        // is lost if the host is restored.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.xy_chat_help, new HelpInfoFragment1(title, icon, children)).commitAllowingStateLoss();
        helpView.setVisibility(View.VISIBLE);
    }

    /** Shows (true) or closes (false) the help panel. */
    public void sethelpFragment(boolean show) {
        if (show) {
            // Showing only makes the container visible; it adds no fragment.
            helpView.setVisibility(View.VISIBLE);
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        // Whatever fragment the help container holds is removed before hiding, so the next open
        // starts empty.
        if (manager.findFragmentById(R.id.xy_chat_help) != null) {
            manager.beginTransaction().remove(manager.findFragmentById(R.id.xy_chat_help)).commitAllowingStateLoss();
        }
        helpView.setVisibility(View.GONE);
    }

    /** Back closes an open help panel first. */
    public boolean onBackPressed() {
        // Returning true tells the host the back press was used.
        if (helpView.getVisibility() == View.VISIBLE) {
            sethelpFragment(false);
            return true;
        }
        return false;
    }

    public void activityResume() {
    }

    public void activityPause() {
        // Recognition stops when the screen leaves the foreground, while speech goes on until
        // activityStop.
        SpeechService.getInstance().stopListening();
    }

    public void activityStart() {
    }

    public void activityStop() {
        SpeechService.getInstance().stopSpeech();
    }

    public void activityDestory() {
        // A second call finds imReceiver null and does nothing.
        if (imReceiver != null) {
            activity.unregisterReceiver(imReceiver);
            imReceiver = null;
        }
    }
}
