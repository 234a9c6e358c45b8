/*
 * Contract for cards built from a NewMessageBean: a caller takes the view, feeds the message
 * through setData, then routes card actions, card clicks and button taps back to the card.
 */
package com.galnovex.ai.xiaoyoulibrary.labels;

import android.view.View;

import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.Buttons;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardAction;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardClickAction;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.NewMessageBean;

public interface CommonLabel {
    /**
     * 获取Label View
     * @return
     */
    public View getView();


    /**
     * 设置数据
     *
     * @param messageBean
     */
    public void setData(NewMessageBean messageBean);


    public boolean cardAction(CardAction action);

    public boolean cardClickAction(CardClickAction action);

    /**
     * The id argument travels with the tapped view and its Buttons data.
     */
    public boolean buttonsClick(View view, Buttons buttons, String id);
}
