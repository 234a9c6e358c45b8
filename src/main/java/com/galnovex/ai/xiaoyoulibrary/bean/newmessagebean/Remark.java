/*
 * Read-only remark of a card: text, icon url and the name of the action a tap runs. Unlike a
 * button, it carries no ClickParam.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean;

/**
 * A card's remark line below the buttons: text, icon url and the action a tap runs.
 */
public class Remark {
    private String text;
    private String icon;
    private String action;

    public String getText() {
        return text;
    }

    public String getIcon() {
        return icon;
    }

    public String getAction() {
        return action;
    }
}
