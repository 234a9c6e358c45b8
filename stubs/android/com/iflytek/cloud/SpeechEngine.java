package com.iflytek.cloud;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the speech-SDK stand-in (not an SDK class): the parameters the stand-in engines keep and
 * the main-Looper handler through which they deliver their callbacks.
 */
abstract class SpeechEngine {

    final Map<String, String> params = new HashMap<>();
    final Handler handler = new Handler(Looper.getMainLooper());

    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }
}
