package com.galnovex.ai.xiaoyoulibrary.interfaces;

/**
 * Description:聊天结束后的操作监听
 */
public interface MessageHandleListener {
    /**
     * 外部执行后的回调
     * @param result
     */
    void callback(Object result);
}
