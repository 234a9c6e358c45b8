/*
 * Carries one list-type message: SupplierShowData with the list entries and SupplierModelData with
 * title, row, column and weight settings, alongside an integer model id, a text, an in-context
 * flag and a code.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.listbean;

import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;

public class ListBean extends MessageBean {

    private int code;
    private int modelID;
    private SupplierModelData modelData;
    private SupplierShowData showData;
    private String text;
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

    public void setModelData(SupplierModelData modelData) {
        this.modelData = modelData;
    }

    public SupplierModelData getModelData() {
        return modelData;
    }

    public void setShowData(SupplierShowData showData) {
        this.showData = showData;
    }

    public SupplierShowData getShowData() {
        return showData;
    }


    /**
     * Overrides MessageBean's text accessors to use this class's own text field, which, like the
     * other fields, is null until set.
     */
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


}
