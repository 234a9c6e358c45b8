package com.iflytek.cloud;

/**
 * Stand-in of the speech SDK's engine-creation callback: the stand-in engines report
 * {@link ErrorCode#SUCCESS} to it when they are created.
 */
public interface InitListener {

    void onInit(int code);
}
