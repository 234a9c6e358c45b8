/*
 * Has the same two fields as CardAction, an action string plus a ClickParam. NewMessageBean keeps
 * it in its separate cardClickAction field, so the two types are not interchangeable.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean;

public class CardClickAction {
    //卡片的点击事件
    private String action;
    private ClickParam param;

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public void setParam(ClickParam param) {
        this.param = param;
    }

    public ClickParam getParam() {
        return param;
    }

}
