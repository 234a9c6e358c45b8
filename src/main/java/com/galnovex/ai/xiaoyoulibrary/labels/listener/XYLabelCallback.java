/*
 * Callback contract that delivers a JSON message together with the listener meant to handle it.
 */
package com.galnovex.ai.xiaoyoulibrary.labels.listener;

import com.galnovex.ai.xiaoyoulibrary.interfaces.MessageHandleListener;

import org.json.JSONObject;

public interface XYLabelCallback {

    void onCallback(JSONObject message, MessageHandleListener handleListener);
}
