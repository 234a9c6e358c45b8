/*
 * Holds the settings of a contacts card: an integer type, a title, left and right button labels,
 * and action strings for each button and for the card itself. Each setter stores its argument as
 * given, so null and empty strings are kept, and type reads 0 until it is set.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.contactsbean;

public class ContactsModelData {

    private int type;
    private String title;
    private String leftButton;
    private String rightButton;
    /**
     * The three action fields are independent strings; nothing here ties an action to a label or
     * checks that either one is present.
     */
    private String leftButtonAction;
    private String rightButtonAction;
    private String cardAction;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setLeftButton(String leftButton) {
        this.leftButton = leftButton;
    }

    public String getLeftButton() {
        return leftButton;
    }

    public void setRightButton(String rightButton) {
        this.rightButton = rightButton;
    }

    public String getRightButton() {
        return rightButton;
    }

    public void setLeftButtonAction(String leftButtonAction) {
        this.leftButtonAction = leftButtonAction;
    }

    public String getLeftButtonAction() {
        return leftButtonAction;
    }

    public void setRightButtonAction(String rightButtonAction) {
        this.rightButtonAction = rightButtonAction;
    }

    public String getRightButtonAction() {
        return rightButtonAction;
    }

    public void setCardAction(String cardAction) {
        this.cardAction = cardAction;
    }

    public String getCardAction() {
        return cardAction;
    }
}
