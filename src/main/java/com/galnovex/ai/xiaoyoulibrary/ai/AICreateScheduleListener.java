package com.galnovex.ai.xiaoyoulibrary.ai;

/**
 * Callbacks for one speech-to-text session; a session reports zero or more volume updates, then
 * either one result or one error.
 */
public interface AICreateScheduleListener
{

    /**
     * 识别开始回调
     */
    void onBeginOfSpeech();
    /**
     * 识别结束回调
     */
    void onEndOfSpeech();
    /**
     * 识别结果回调
     * param  result   识别结果
     */
    void onResult(String result);
    /**
     * 识别错误
     * param errorCode 错误码
     * param errorType 错误描述
     */
    void onError(int errorCode,String errorType);
    /**
     * 语音波形变化回调
     * param volume	音量
     * param data	数据
     */
    void onVolumeChanged(int volume, byte[] data);
}
