package com.iflytek.cloud;

import android.os.Bundle;

/**
 * Stand-in of the speech SDK's wake-up callback, with the callbacks the project implements.
 */
public interface WakeuperListener {

    void onBeginOfSpeech();

    void onResult(WakeuperResult result);

    void onError(SpeechError error);

    void onEvent(int eventType, int isLast, int arg2, Bundle obj);

    void onVolumeChanged(int volume);
}
