/*
 * One card button with its label, style, visibility, and the action and ClickParam that a tap
 * runs.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean;

/**
 * One button of a card: its label, style (1 main, else minor), whether it shows, and the action
 * with its parameters that a tap runs.
 */
public class Buttons {
    private String text;
    /**
     * Style 1 marks the main button; any other value, including the default 0, is treated as
     * minor.
     */
    private int style;
    /**
     * A button the JSON does not hide shows.
     */
    private boolean visible = true;
    private String action;
    private ClickParam param;

    public String getText() {
        return text;
    }

    public int getStyle() {
        return style;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Lets code hide or show the button after it has been built.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getAction() {
        return action;
    }

    public ClickParam getParam() {
        return param;
    }
}
