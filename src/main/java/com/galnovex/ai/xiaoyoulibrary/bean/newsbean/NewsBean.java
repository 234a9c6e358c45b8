/*
 * Extends MessageBean with a code, a modelID, an inContext flag and text. It adds an
 * ImageTextListModelData for list settings and an ImageTextListShowData for the entries. All
 * fields are set and read without checks, so each part may be null.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.newsbean;

import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;

public class NewsBean extends MessageBean {

    private int code;

    private int modelID;

    private boolean inContext;

    /**
     * setText and getText are overridden to use this field. On a NewsBean, both calls therefore go
     * through this field, whatever MessageBean's own versions do.
     */
    private String text;

    private ImageTextListModelData modelData;

    private ImageTextListShowData showData;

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

    public boolean getInContext() {
        return inContext;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }

    public void setModelData(ImageTextListModelData modelData) {
        this.modelData = modelData;
    }

    public ImageTextListModelData getModelData() {
        return modelData;
    }

    public void setShowData(ImageTextListShowData showData) {
        this.showData = showData;
    }

    public ImageTextListShowData getShowData() {
        return showData;
    }

}
