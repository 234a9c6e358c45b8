/*
 * Passes every RTC engine error code to each listener, in list order, before the base handler's
 * own onError runs; the list is kept by reference.
 */
package com.galnovex.sns.im.core.manager.voip;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.List;

public class RtcHandle extends IRtcEngineEventHandler {
    private List<YYVoipListener> listeners;
    public RtcHandle(List<YYVoipListener> listeners) {
        this.listeners = listeners;
    }

    @Override
    public void onError(int err) {
        for (YYVoipListener yyVoipListener : listeners) {
            yyVoipListener.onError(err);
        }
        super.onError(err);
    }
}
