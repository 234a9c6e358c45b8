/*
 * onSuccess receives a result of type T, and failures report a code and a message.
 */
package com.galnovex.sns.im.core;

/**
 * 异步操作的结果回调
 */
public interface YYIMCallBack<T> {

    void onSuccess(T t);

    void onError(int errorCode, String errorMessage);

    void onProgress(int progress, String status);
}
