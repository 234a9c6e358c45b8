/*
 * Base for one kind of chat message row. A subclass supplies its layout, its numeric row type and
 * the binding of a message to a view holder, while this class holds the context and the adapter
 * the row works against. setAdapter must run before adapter is read: it picks the object passed to
 * setExtend when there is one, else the chat activity's adapter.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.adapter.AdapterExtend;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;

/**
 * 一种消息的抽象类  需要实现最新消息气泡 包括左右气泡
 */

public abstract class BaseItemRow
{
    protected int layoutid = -1;
    private Context context;
    protected AdapterExtend adapter;
    protected Object objectExtend;

    public BaseItemRow(Context context)
    {
        this.context = context;
    }

    public void setExtend(Object objectExtend)
    {
        this.objectExtend = objectExtend;
    }

    public Context getContext()
    {
        return context;
    }


    /**
     * 有扩展对象时用它作为adapter, 否则取聊天页面的adapter
     */
    public void setAdapter()
    {
      if(objectExtend!=null){
          adapter = (AdapterExtend) objectExtend;
      }else {
          // Casts the context, so a row without an extension object must be built on an
          // XYAIChatActivityNew.
          adapter = ((XYAIChatActivityNew) context).getAdapter();

      }
    }

    /**
     * 设置需要展示的layout 先传如layout的id即可
     */
    public abstract void setLayoutId(int id);

    /**
     * 最终可以直接生成最新的视图来
     *
     * @return
     */
    public abstract View getView(ViewGroup parent);

    /**
     * 每个气泡item的类型--》
     *
     * @return
     */
    public abstract int getRowType();

    /**
     * 生成viewholder
     *
     * @return
     */
    public  BaseViewHolder getViewHolder()
    {
        return null;
    }

    /**
     * 生成的viewholder 事件处理
     *
     * @param message
     */
    public abstract void onBindViewHolder(BaseViewHolder holder,BaseBean message);

}
