/*
 * Base for labels that caches one built view and rebinds it on each setData. getView calls
 * buildView only the first time, and setData stores the bean before handing the cached view, the
 * bean and the callback to refreshData.
 */
package com.galnovex.ai.xiaoyoulibrary.labels;

import android.app.Activity;
import android.view.View;

import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;
import com.galnovex.ai.xiaoyoulibrary.labels.listener.XYLabelCallback;

/**
 * 标签基类，每个标签都有此类
 */

public abstract class XYBaseLabel implements XYLabel {

    /**
     * 标签数据
     */
    protected MessageBean baseBean = null;
    /**
     * 实际看到的VIEW
     */
    protected View view = null;
    /**
     * 运行环境
     */
    protected Activity ctx;

    /**
     * A null Activity fails at once with an Error rather than a checked exception.
     */
    public XYBaseLabel(Activity ctx) {
        if (ctx == null) {
            throw new Error("ctx is null");
        }
        this.ctx = ctx;
    }

    @Override
    public void setData(MessageBean baseBean,XYLabelCallback callback) {
        // The bean is stored first, so getData already returns it while refreshData runs.
        this.baseBean = baseBean;
        refreshData(getView(), baseBean,callback);
    }

    @Override
    public MessageBean getData() {
        return baseBean;
    }

    public Activity getContext() {
        return this.ctx;
    }

    @Override
    public View getView() {
        if (view == null) {
            view = buildView();
        }
        return view;
    }

    /**
     * 创建VIEW
     *
     * @return 创建后的view
     */
    public abstract View buildView();

    /**
     * 刷新VIEW的数据
     *
     * @param baseBean
     */
    public abstract void refreshData(View view, MessageBean baseBean,XYLabelCallback mCallback);

}
