package com.galnovex.ai.xiaoyoulibrary.adapter;

import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.interfaces.XYMessageListener;

/**
 * Contract for chat adapters: add a bean to the shown data, scroll to the newest item, and expose
 * the message listener.
 */
public interface AdapterExtend {
    void addToData(BaseBean baseBean);
    void scrollToBottom();
    XYMessageListener getMessageListener();
}
