package com.galnovex.ai.xiaoyoulibrary.interfaces;

/**
 * 异步处理回调接口
 */

public interface AICallBack<T> {

    /**
     * 失败回调
     *
     * @param code
     * @param errorMessage
     */
    void onError(int code, String errorMessage);

    /**
     * 成功回调
     *
     * @param data
     */
    void onSuccess(T data);

}
