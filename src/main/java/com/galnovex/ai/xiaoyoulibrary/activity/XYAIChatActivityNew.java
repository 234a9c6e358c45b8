/*
 * Hosts the chat screen as a thin shell. Almost every lifecycle call, click and message is
 * forwarded to an XYAIChatActivityImplNew created in onCreate, which must exist before any of
 * those forwards run. The "isDialog" extra, true by default, picks either a half-screen dialog
 * layout or a full-screen layout padded below the status bar. A receiver registered in onCreate
 * and removed in onDestroy lets other parts of the app send text, start listening or close the
 * chat by broadcast. Static listeners and setWebLinkCallback give host code hooks for actions,
 * activity results and custom link clicks.
 */
package com.galnovex.ai.xiaoyoulibrary.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.adapter.MyRecyclerAdapter;
import com.galnovex.ai.xiaoyoulibrary.flyspeech.SpeechService;
import com.galnovex.ai.xiaoyoulibrary.interfaces.MessageHandleListener;
import com.galnovex.ai.xiaoyoulibrary.interfaces.XYActionListener;
import com.galnovex.ai.xiaoyoulibrary.interfaces.XYMessageListener;
import com.galnovex.ai.xiaoyoulibrary.utils.DensityUtil;
import com.galnovex.ai.xiaoyoulibrary.utils.SystemUtils;
import com.galnovex.ai.xiaoyoulibrary.utils.XYConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galnovex.ai.xiaoyoulibrary.speech.XfWakeuperListener;

public class XYAIChatActivityNew extends BaseActivity implements View.OnClickListener {
    private final String TAG = "XYAIChatActivityNew";
    public static final int RECYCLERVIEW_DIVIDER_HEIGHT = 16;
    public final static String XY_ID = "ixvatra_ai_bot_pre";
    /**
     * Broadcast actions handled by MessageBroadcastReceiver: start listening with extra "text",
     * send a message with extra "msg", or close the chat.
     */
    public final static String LISTENT_MESSAGE_ACTION = "com.galnovex.ai.xiaoyoulibrary.com.xy.listentMessage";
    public final static String SEND_MESSAGE_ACTION = "com.galnovex.ai.xiaoyoulibrary.com.xy.sendMessage";
    public final static String RECEIVER_ACTION_FINISH = "com.galnovex.ai.xiaoyoulibrary.activity.RECEIVER_ACTION_FINISH";
    /** After the package name: below Android 13 the chat's receivers take broadcasts only from senders holding it (the manifest). */
    public final static String RECEIVER_PERMISSION = ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
    public static final String CHAT = "chat";
    private XYAIChatActivityImplNew xyaiChatActivityImplNew;
    /**
     * Static, so one listener is shared by every instance and stays set until it is replaced.
     */
    public static XYActionListener xyActionListener;
    /**
     * Set through setXyMessageListener; onActivityResult forwards to it when it is non-null.
     */
    public static XYMessageListener xyMessageListener;

    private boolean isDialog;
    private MessageBroadcastReceiver mRecevier;

    public static void setXyActionListener(XYActionListener xyActionListener1) {
        XYAIChatActivityNew.xyActionListener = xyActionListener1;
    }

    /**
     * 重写主题
     */
    public void windowColor() {

    }

    public void finishAI() {
    }

    /**
     * Called by the receiver for LISTENT_MESSAGE_ACTION; the text may be null when the extra is
     * absent.
     */
    public void startListening(String text) {
        xyaiChatActivityImplNew.startListening(text);
    }

    /**
     * Listens for the three chat actions. It needs mRecevier to exist already, which onCreate
     * ensures just before calling this. From Android 13, RECEIVER_NOT_EXPORTED limits delivery to
     * broadcasts from this app.
     */
    private void registerFinishReciver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RECEIVER_ACTION_FINISH);
        intentFilter.addAction(LISTENT_MESSAGE_ACTION);
        intentFilter.addAction(SEND_MESSAGE_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mRecevier, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mRecevier, intentFilter, getPackageName() + RECEIVER_PERMISSION, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtils.setStatusBar(this);
        // Read before setTheme and setContentView, because both depend on it.
        isDialog = getIntent().getBooleanExtra("isDialog", true);
        // Subclass hook, called before the theme is applied.
        windowColor();
        // The theme is applied before setContentView so that the inflated layout picks it up.
        setTheme(isDialog ? R.style.bottom_activity_style : R.style.mDarkActionBar);

        setContentView(isDialog ? R.layout.xy_chat_ai_new_layout : R.layout.xy_chat_ai_layout);
        xyaiChatActivityImplNew = new XYAIChatActivityImplNew(this);
        // initactivity runs after setContentView, so the impl can find the views of whichever
        // layout was chosen.
        xyaiChatActivityImplNew.initactivity();

        if (!isDialog) {
            RelativeLayout root = findViewById(R.id.root);
            // Full-screen mode: the root is padded by the status bar height so the content starts
            // below it.
            int statusHeight = SystemUtils.getStatusHeight(this);
            root.setPadding(0, statusHeight, 0, 0);
        } else {
            // Dialog mode: the main container gets half the screen height, so a 2000 px screen
            // gives 1000 px.
            double screenHeight = DensityUtil.getScreenHeight(this) * 0.5;
            RelativeLayout rlytMainView = findViewById(R.id.mDialogVg);
            ViewGroup.LayoutParams layoutParams = rlytMainView.getLayoutParams();
            layoutParams.height = (int) screenHeight;
            rlytMainView.setLayoutParams(layoutParams);
            // Tapping mView closes the chat: finishXY runs first unless isGONGYOUYUN returns true,
            // then the activity finishes. The finish broadcast takes the same path.
            findViewById(R.id.mView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "============================");
                    if (!xyaiChatActivityImplNew.isGONGYOUYUN()){
                        xyaiChatActivityImplNew.finishXY();
                    }
                    finish();
                }
            });
        }

        // Created here and registered right after; onDestroy checks it for null before
        // unregistering.
        mRecevier = new MessageBroadcastReceiver();
        registerFinishReciver();

    }

    public void sendMessage(String text, final Object extra) {
        xyaiChatActivityImplNew.sendMessage(text, extra);
    }

    public void sendMessage(String text, boolean isauto) {
        xyaiChatActivityImplNew.sendMessage(text, isauto);
    }

    public void sendMessage(String message) {
        xyaiChatActivityImplNew.sendMessage(message, false);
    }

    public JSONObject getAPPInfo() {
        return xyaiChatActivityImplNew.getAppInfo();
    }

    @Override
    protected void onResume() {
        // Each lifecycle forward runs the impl's step before the framework's step.
        xyaiChatActivityImplNew.activityResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        xyaiChatActivityImplNew.activityPause();
        super.onPause();
    }

    @Override
    protected void onStart() {
        xyaiChatActivityImplNew.activityStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        xyaiChatActivityImplNew.activityStop();
        super.onStop();
        // Once the screen has stopped, wake-up listening is started again. The cast picks the
        // XfWakeuperListener overload of startWakeUp for the null listener.
        SpeechService.getInstance().startWakeUp(this, (XfWakeuperListener) null);
    }

    @Override
    public void onDestroy() {
        xyaiChatActivityImplNew.activityDestory();
        if(mRecevier != null){
            unregisterReceiver(mRecevier);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        xyaiChatActivityImplNew.activityOnclick(v);
    }

    public MyRecyclerAdapter getAdapter() {
        return xyaiChatActivityImplNew.getRecyclerAdapter();
    }

    public static void setXyMessageListener(XYMessageListener xyMessageListener1) {
        xyMessageListener = xyMessageListener1;
    }

    /**
     * 该方法用于业务自定义的点击事件
     *
     * @param content
     */
    public static void setWebLinkCallback(Object content) {
        // Accepts a JSON string or a JSONObject; any other type, or a string that fails to parse,
        // does nothing. The "key" field selects a listener from XYConfig.handleListenerHashMap,
        // which receives the whole object. For example, {"key":"open","id":1} goes to the listener
        // stored under "open". A missing or empty key, or a key with no listener, is ignored.
        JSONObject jsonObject = null;
        if (content instanceof String) {
            try {
                jsonObject = new JSONObject((String) content);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if (content instanceof JSONObject) {
            jsonObject = (JSONObject) content;
        }
        if (jsonObject == null) {
            return;
        }
        String key = jsonObject.optString("key");
        if (TextUtils.isEmpty(key)) {
            return;
        }
        MessageHandleListener messageHandleListener = XYConfig.handleListenerHashMap.get(key);
        if (messageHandleListener != null) {
            messageHandleListener.callback(jsonObject);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The static listener sees the result before the framework handles it.
        if (xyMessageListener != null) {
            xyMessageListener.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void editSendMessage(String message) {
        xyaiChatActivityImplNew.editSendMessage(message);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        xyaiChatActivityImplNew.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {

        // The impl returns true when it has consumed the back press; only otherwise does the
        // default behaviour close the activity.
        if (!xyaiChatActivityImplNew.onBackPressed()) {

            super.onBackPressed();
        }
    }

    /**
     * Inner non-static class, so it calls this activity's sendMessage, startListening and finish
     * directly.
     */
    class MessageBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (SEND_MESSAGE_ACTION.equals(action)) {
                // getStringExtra returns null when the extra is absent, and that null is passed on
                // unchanged.
                String msg = intent.getStringExtra("msg");
                sendMessage(msg);
            } else if (LISTENT_MESSAGE_ACTION.equals(action)) {
                String text = intent.getStringExtra("text");
                startListening(text);
            } else if (RECEIVER_ACTION_FINISH.equals(action)) {
                Log.d(TAG, "MessageBroadcastReceiver action===" + action);
                if (!xyaiChatActivityImplNew.isGONGYOUYUN()){
                    xyaiChatActivityImplNew.finishXY();
                }
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode,event);
    }

    public void sethelpFragment(boolean show) {
        // These null checks allow the calls to arrive before onCreate has created the impl.
        if (xyaiChatActivityImplNew != null) {
            xyaiChatActivityImplNew.sethelpFragment(show);
        }
    }

    public void startHelpFragment(String title, String iconurl, JSONArray children) {
        if (xyaiChatActivityImplNew != null) {
            xyaiChatActivityImplNew.startHelpFragment(title, iconurl, children);
        }
    }
}
