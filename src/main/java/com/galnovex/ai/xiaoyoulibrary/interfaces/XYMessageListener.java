package com.galnovex.ai.xiaoyoulibrary.interfaces;

import android.content.Context;
import android.content.Intent;

/**
 * Description:与插件通信，将消息传递给插件
 */
public interface XYMessageListener {

    /**
     * 回调
     * @param action 事件，插件自行定义
     * @param data   通信数据
     */
    void callback(Context context, String action, Object data, MessageHandleListener messageHandleListener);

    /**
     * 接收ActivityResult回调时间并作出处理
     * @param requestCode
     * @param resultCode
     * @param data
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
