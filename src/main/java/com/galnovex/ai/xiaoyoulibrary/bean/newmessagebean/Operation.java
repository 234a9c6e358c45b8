/*
 * Describes a set of buttons: a horizontal flag, a layout string and a list of Buttons, each
 * stored and returned as given.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean;

import java.util.List;

public class Operation {

    private boolean horizontal;

    private String layout;

    /**
     * getButtons returns the same list instance passed to setButtons, so edits through it change
     * this Operation. The list is null until it is set.
     */
    private List<Buttons> buttons;

    public void setHorizontal(boolean horizontal) {
            this.horizontal = horizontal;
    }

    public boolean getHorizontal() {
        return horizontal;
    }

    public void setLayout(String layout) {
            this.layout = layout;
    }

    public String getLayout() {
        return layout;
    }

    public void setButtons(List<Buttons> buttons) {
            this.buttons = buttons;
    }

    public List<Buttons> getButtons() {
        return buttons;
    }

}
