/*
 * Holds an action string together with a top flag, read and written only through its getters and
 * setters.
 */
package com.galnovex.ai.xiaoyoulibrary.modle;

public class XYChatAction {
    private String action;
    private boolean top;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }
}
