package com.galnovex.ai.xiaoyoulibrary.interfaces;

import android.content.Context;

/**
 * Description:用户点击动作监听类,对标签中的点击事件进行监听
 */
public interface XYActionListener {

    /**
     * @param context
     * @param action  标签中返回的action
     */
    void callback(Context context, String action);
}
