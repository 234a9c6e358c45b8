/*
 * Message handler that holds its context weakly and passes each message to the base Handler
 * unchanged.
 */
package com.ixvatra.robot;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class RecentHandler extends Handler {

    /**
     * Weak, so this handler does not keep the context from being collected.
     */
    WeakReference<Context> reference;

    public RecentHandler(Context context) {
        reference = new WeakReference<>(context);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
