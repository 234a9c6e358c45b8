/*
 * Holds one plain-text message as a MessageBean subtype. It carries a code, model ID, text,
 * in-context flag, a TextShowData payload and a TextModelData whose only value is a link flag.
 * Every member is an unchecked accessor, so unset ints read 0, the flag false and references null.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.textbean;

import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;

public class TextBean extends MessageBean {

    private int code;
    private int modelID;
    private String text;
    private TextModelData modelData;
    private TextShowData showData;
    private boolean inContext;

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

    /**
     * Overrides the MessageBean text accessors, so a caller holding the base type gets this field,
     * which stays null until set.
     */
    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }

    public void setModelData(TextModelData modelData) {
        this.modelData = modelData;
    }

    public TextModelData getModelData() {
        return modelData;
    }

    public void setShowData(TextShowData showData) {
        this.showData = showData;
    }

    public TextShowData getShowData() {
        return showData;
    }

    public void setInContext(boolean inContext) {
        this.inContext = inContext;
    }

    public boolean getInContext() {
        return inContext;
    }

}
