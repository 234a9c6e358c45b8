package com.iflytek.cloud;

/**
 * Stand-in of the speech SDK's text-to-speech callback: the start of speaking and its completion
 * (error null on success).
 */
public interface SynthesizerListener {

    /**
     * iFlytek's listener also has buffer and speak progress, pause, resume and event callbacks,
     * which this stub leaves out.
     */
    void onSpeakBegin();

    void onCompleted(SpeechError error);
}
