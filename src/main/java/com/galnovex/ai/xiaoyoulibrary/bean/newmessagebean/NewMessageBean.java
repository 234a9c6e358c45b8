/*
 * Models one message: a result code, a model ID, a context flag and text. It adds optional Title,
 * Summary, Description, Operation and Remark parts and two click-action holders. Beside these it
 * keeps custom state, the isload flag, a position and a stopMicrophone flag, which default to
 * false or 0. Every accessor only reads or writes its field, so unset object parts stay null and
 * nothing checks that they are present. SelectListBean extends it with a content field; its JSON
 * example uses code, text, inContext, modelID and originquestion as keys.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean;

public class NewMessageBean {
    /**
     * cardAction and cardClickAction are independent fields of the same shape, an action plus a
     * ClickParam. Setting one leaves the other null.
     */
    private CardAction cardAction;
    private CardClickAction cardClickAction;//用于传递点击事件点击行为

    private int code;

    private int modelID;

    private boolean inContext;

    private String text;

    private Title title;

    private Summary summary;

    private Description description;

    private Operation operation;

    private Remark remark;
    //是否刷新
    private boolean isload = false;

    //自定义属性
    //表示第几个对话框
    private int position;
    public boolean isIsload() {
        return isload;
    }

    public void setIsload(boolean isload) {
        this.isload = isload;
    }

    /**
     * In the SelectListBean JSON example this key appears with an empty string value rather than
     * being absent.
     */
    private String originquestion;

    public CardAction getCardAction() {
        return cardAction;
    }

    public void setCardAction(CardAction cardAction) {
        this.cardAction = cardAction;
    }

    public String getOriginquestion() {
        return originquestion;
    }

    public void setOriginquestion(String originquestion) {
        this.originquestion = originquestion;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setModelID(int modelID) {
        this.modelID = modelID;
    }

    public int getModelID() {
        return modelID;
    }

    public void setInContext(boolean inContext) {
        this.inContext = inContext;
    }

    /**
     * Uses the get prefix for a boolean, unlike isIsload and isStopMicrophone in this class. Code
     * that looks up accessors by naming convention must account for this.
     */
    public boolean getInContext() {
        return inContext;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setTitle(Title title) {
        this.title = title;
    }

    public Title getTitle() {
        return title;
    }

    public void setSummary(Summary summary) {
        this.summary = summary;
    }

    public Summary getSummary() {
        return summary;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Description getDescription() {
        return description;
    }

    public void setOperation(Operation operation) {
        this.operation = operation;
    }

    public Operation getOperation() {
        return operation;
    }

    public void setRemark(Remark remark) {
        this.remark = remark;
    }

    public Remark getRemark() {
        return remark;
    }

    public void setCardClickAction(CardClickAction cardClickAction) {
        this.cardClickAction = cardClickAction;
    }

    public CardClickAction getCardClickAction() {
        return cardClickAction;
    }

    /**
     * Defaults to 0 when never set, which cannot be told apart from an explicitly set 0.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Starts false and changes only through setStopMicrophone. No code in this class acts on it.
     */
    private boolean stopMicrophone = false;
    public boolean isStopMicrophone() {
        return stopMicrophone;
    }

    public void setStopMicrophone(boolean stopMicrophone) {
        this.stopMicrophone = stopMicrophone;
    }

}
