/*
 * Collects the strings and sizes a card template uses: a title, left and right buttons with their
 * click actions, a clickable text with its location and action, card-level actions, and two layout
 * limits for the body. All values are plain fields with getters and setters, so strings stay null
 * and the int limits stay 0 until set.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.commonbean;

public class CommonModelData {

    private String title;//渲染至标题位置

    /**
     * Each button label has a matching action field below it, and setting one never sets the
     * other.
     */
    private String leftButton;//渲染至左侧按钮位置

    private String rightButton;//渲染至右侧按钮位置

    private String leftButtonAction;//左侧按钮点击行为

    private String rightButtonAction;//右侧按钮点击行为

    private String clickButton; //点击字段位置文字描述，如：查看（更多@中间，查看明细），更多（更多明细更多@），查看更多等等
//  @表示点击内容，（）代表点击字段位置文字描述

    private String clickButtonLocation;

    private String clickButtonAction;//点击button行为

    private String cardAction;//Card点击行为

    private String confirmCardAction;//确认Card渲染对象至Message——CONFIRMAPRROVAL

    /**
     * Zero when unset; any int is stored unchecked, so renderers receive exactly what was set.
     */
    private int bodyKeyLength;//BODY体对的长度

    /**
     * Also zero when unset, and stored without any range check.
     */
    private int bodyValueMaxLine;//BODY体Value最大可显示行数


    public void setBodyKeyLength(int bodyKeyLength) {
        this.bodyKeyLength = bodyKeyLength;
    }

    public int getBodyKeyLength() {
        return bodyKeyLength;
    }

    public void setBodyValueMaxLine(int bodyValueMaxLine) {
        this.bodyValueMaxLine = bodyValueMaxLine;
    }

    public int getBodyValueMaxLine() {
        return bodyValueMaxLine;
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

    public void setClickButton(String clickButton) {
        this.clickButton = clickButton;
    }

    public String getClickButton() {
        return clickButton;
    }

    public void setClickButtonLocation(String clickButtonLocation) {
        this.clickButtonLocation = clickButtonLocation;
    }

    public String getClickButtonLocation() {
        return clickButtonLocation;
    }

    public void setClickButtonAction(String clickButtonAction) {
        this.clickButtonAction = clickButtonAction;
    }

    public String getClickButtonAction() {
        return clickButtonAction;
    }

    public void setCardAction(String cardAction) {
        this.cardAction = cardAction;
    }

    public String getCardAction() {
        return cardAction;
    }

    public void setConfirmCardAction(String confirmCardAction) {
        this.confirmCardAction = confirmCardAction;
    }

    public String getConfirmCardAction() {
        return confirmCardAction;
    }

}
