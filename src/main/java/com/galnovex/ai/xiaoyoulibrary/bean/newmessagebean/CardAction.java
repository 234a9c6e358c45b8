/*
 * Pairs an action string with a ClickParam. NewMessageBean holds one of these in its cardAction
 * field.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean;

public class CardAction {
    //卡片的点击事件
    private String action;
    /**
     * Stays null until setParam is called, because nothing here builds a default ClickParam.
     */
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
