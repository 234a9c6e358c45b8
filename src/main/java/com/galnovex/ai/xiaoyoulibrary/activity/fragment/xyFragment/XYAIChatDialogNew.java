/*
 * Dialog fragment that hosts the chat screen and hands nearly all work to a XYAIChatDialogImplNew
 * built in init: lifecycle events, clicks, permission results, sends and help-screen changes are
 * forwarded to it. In init it also registers a broadcast receiver for three actions, so other
 * parts of the app can send a message, start listening for a given text, or close the dialog;
 * onDestroy unregisters that receiver. Static listeners and setWebLinkCallback let outside code
 * hook in without holding an instance. Lifecycle and send methods dereference the impl, so they
 * depend on init having run first.
 */
package com.galnovex.ai.xiaoyoulibrary.activity.fragment.xyFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.activity.fragment.BaseDialogFaragment;
import com.galnovex.ai.xiaoyoulibrary.adapter.MyRecyclerAdapter;
import com.galnovex.ai.xiaoyoulibrary.flyspeech.SpeechService;
import com.galnovex.ai.xiaoyoulibrary.interfaces.MessageHandleListener;
import com.galnovex.ai.xiaoyoulibrary.interfaces.XYActionListener;
import com.galnovex.ai.xiaoyoulibrary.interfaces.XYMessageListener;
import com.galnovex.ai.xiaoyoulibrary.utils.XYConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galnovex.ai.xiaoyoulibrary.speech.XfWakeuperListener;

public class XYAIChatDialogNew extends BaseDialogFaragment implements View.OnClickListener {
    public static final String XY_ID = "ixvatra_ai_bot_pre";
    private XYAIChatDialogImplNew mXYAIChatDialogImplNew;

    public static final String CHAT = "chat";
    /**
     * Static, so it is shared by every instance and outlives any one dialog; it is set through
     * setXyMessageListener.
     */
    public static XYMessageListener xyMessageListener;
    public static final int RECYCLERVIEW_DIVIDER_HEIGHT = 16;

    private boolean isDialog;
    public static XYActionListener xyActionListener;

    /**
     * These three action strings are exactly the ones MessageBroadcastReceiver tells apart in
     * onReceive.
     */
    public static final String LISTENT_MESSAGE_ACTION = "com.galnovex.ai.xiaoyoulibrary.com.xy.listentMessage";
    public static final String SEND_MESSAGE_ACTION = "com.galnovex.ai.xiaoyoulibrary.com.xy.sendMessage";
    public static final String RECEIVER_ACTION_FINISH = "com.galnovex.ai.xiaoyoulibrary.activity.RECEIVER_ACTION_FINISH";

    public static void setXyActionListener(XYActionListener xyActionListener_) {
        XYAIChatDialogNew.xyActionListener = xyActionListener_;
    }

    private MessageBroadcastReceiver mRecevier;


    /**
     * Needs mRecevier already created, which init does just before calling this.
     */
    private void registerReciver() {
        IntentFilter filter = new IntentFilter();
        // Filter conditions
        filter
                .addAction(RECEIVER_ACTION_FINISH);
        filter
                .addAction(LISTENT_MESSAGE_ACTION);
        filter.addAction(SEND_MESSAGE_ACTION);
        // On API 33 and above the receiver is marked not exported, so only broadcasts from this
        // app reach it; below that, senders must hold a permission whose name is the package name
        // followed by XYAIChatActivityNew.RECEIVER_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mRecevier, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mRecevier, filter,
                    getActivity().getPackageName() + XYAIChatActivityNew.RECEIVER_PERMISSION, null);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.xy_new_dialog_layout;
    }

    @Override
    protected void init() {
        Bundle arguments = getArguments();
        // The fragment must be created with an arguments bundle; when the "isDialog" key is absent
        // the value defaults to true.
        isDialog = arguments.getBoolean("isDialog", true);
        mXYAIChatDialogImplNew = new XYAIChatDialogImplNew(this);
        mXYAIChatDialogImplNew.initactivity();

        // The receiver is created before registerReciver because that method reads this field.
        mRecevier = new MessageBroadcastReceiver();
        registerReciver();
    }

    public void sendMessage(String msg, Object data) {
        mXYAIChatDialogImplNew.sendMessage(msg, data);
    }

    public void sendMessage(String msg, boolean isAuto) {
        mXYAIChatDialogImplNew.sendMessage(msg, isAuto);
    }

    /**
     * Same as calling the two-argument form with isAuto set to false.
     */
    public void sendMessage(String msg) {
        mXYAIChatDialogImplNew.sendMessage(msg, false);
    }

    public void startListening(String text) {
        mXYAIChatDialogImplNew.startListening(text);
    }

    public JSONObject getAPPInfo() {
        return mXYAIChatDialogImplNew.getAppInfo();
    }


    @Override
    public void onPause() {
        mXYAIChatDialogImplNew.activityPause();
        super.onPause();
    }

    @Override
    public void onStart() {
        mXYAIChatDialogImplNew.activityStart();
        super.onStart();
    }

    @Override
    public void onStop() {
        mXYAIChatDialogImplNew.activityStop();
        super.onStop();
        // After the fragment stops, speech wake-up is started again with no listener, once
        // super.onStop has run.
        SpeechService.getInstance().startWakeUp(getActivity(), (XfWakeuperListener) null);
    }

    @Override
    public void onDestroy() {
        mXYAIChatDialogImplNew.activityDestory();

        // Unregisters the receiver registered in init; the null check covers the case where init
        // never created it.
        if (mRecevier != null) {
            this.getActivity().unregisterReceiver(mRecevier);
        }
        super.onDestroy();
    }

    public void finishAI() {

    }


    class MessageBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // SEND_MESSAGE_ACTION reads its text from the "msg" extra and LISTENT_MESSAGE_ACTION
            // from the "text" extra.
            if (SEND_MESSAGE_ACTION.equals(action)) {
                String msg = intent.getStringExtra("msg");
                sendMessage(msg);
            } else if (LISTENT_MESSAGE_ACTION.equals(action)) {
                String text = intent.getStringExtra("text");
                startListening(text);
            } else if (RECEIVER_ACTION_FINISH.equals(action)) {
                // finishXY runs only when isGONGYOUYUN() is false, but the dialog is dismissed in
                // both cases.
                if (!mXYAIChatDialogImplNew.isGONGYOUYUN()) {
                    mXYAIChatDialogImplNew.finishXY();
                }
                dismiss();
            }
        }
    }

    @Override
    public void onClick(View view) {
        mXYAIChatDialogImplNew.activityOnclick(view);
    }


    public MyRecyclerAdapter getAdapter() {
        return mXYAIChatDialogImplNew.getRecyclerAdapter();
    }

    public static void setXyMessageListener(XYMessageListener xyMessageListener_) {
        xyMessageListener = xyMessageListener_;
    }

    /**
     * Accepts a JSON string or a JSONObject and ignores any other type; a string that fails to
     * parse is logged and nothing else happens. The "key" field picks a handler from
     * XYConfig.handleListenerHashMap, and that handler receives the whole object, e.g.
     * {"key":"k1","a":1} reaches whichever handler was stored under "k1".
     */
    public static void setWebLinkCallback(Object object) {
        JSONObject params = null;
        if (object instanceof String) {
            try {
                params = new JSONObject((String) object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A value cannot be both a String and a JSONObject, so at most one of the two branches
        // assigns params.
        if (object instanceof JSONObject) {
            params = (JSONObject) object;
        }
        if (params == null) {
            return;
        }
        String key = params.optString("key");
        // An absent or empty "key" means no handler can be looked up, so the call stops here.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        MessageHandleListener handleListener = XYConfig.handleListenerHashMap
                .get(key);
        if (handleListener != null) {
            handleListener.callback(params);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void editSendMessage(String msg) {
        mXYAIChatDialogImplNew.editSendMessage(msg);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results go only to the impl; super.onRequestPermissionsResult is not called.
        mXYAIChatDialogImplNew.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Exit or enter the help fragment
     */
    public void sethelpFragment(boolean ishelp) {
        // The null check allows calls made before init has created the impl; such calls do
        // nothing.
        if (mXYAIChatDialogImplNew != null) {
            mXYAIChatDialogImplNew.sethelpFragment(ishelp);
        }
    }

    /**
     * Enter the help fragment
     */
    public void startHelpFragment(String robotHelpTitle, String iconurl, JSONArray children) {
        if (mXYAIChatDialogImplNew != null) {
            mXYAIChatDialogImplNew.startHelpFragment(robotHelpTitle, iconurl, children);
        }
    }
}
