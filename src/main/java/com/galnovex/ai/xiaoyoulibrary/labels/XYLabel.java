/*
 * Contract every label meets: a view to display, a setData that stores and rebinds a MessageBean
 * with a callback, and getData to read that bean back.
 */
package com.galnovex.ai.xiaoyoulibrary.labels;

import android.view.View;

import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;
import com.galnovex.ai.xiaoyoulibrary.labels.listener.XYLabelCallback;

/**
 * 标签的接口，每个标签都要实现此接口
 */

public interface XYLabel {

    /**
     * 获取标签中要显示的VIEW
     *
     * @return
     */
    public View getView();

    /**
     * 设置并刷新标签中的数据
     *
     * @param data
     */
    public void setData(MessageBean data,XYLabelCallback callback);

    public MessageBean getData();
}
