/*
 * Carries one image-type message: ImageShowData for display, ImageModelData for settings, a model
 * id, an in-context flag, a text and a code. Accessors only store or return fields, so an unset
 * field stays null, 0 or false.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.imagebean;

import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;

public class ImageBean extends MessageBean {

    private ImageShowData showData;
    private ImageModelData modelData;
    /**
     * Unlike the contacts and list beans, the model id here is a String, so it reads null until
     * set rather than 0.
     */
    private String modelID;
    private boolean inContext;
    private String text;
    private int code;

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setModelID(String modelID) {
        this.modelID = modelID;
    }

    public String getModelID() {
        return modelID;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }

    public void setInContext(boolean inContext) {
        this.inContext = inContext;
    }

    public boolean getInContext() {
        return inContext;
    }

    public void setModelData(ImageModelData modelData) {
        this.modelData = modelData;
    }

    public ImageModelData getModelData() {
        return modelData;
    }

    public void setShowData(ImageShowData showData) {
        this.showData = showData;
    }

    public ImageShowData getShowData() {
        return showData;
    }
}
