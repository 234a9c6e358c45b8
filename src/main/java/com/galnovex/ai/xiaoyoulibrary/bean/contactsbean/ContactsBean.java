/*
 * Carries one contacts-type message: ContactsShowData for what is shown, ContactsModelData for
 * card settings, plus an integer model id, an in-context flag, a text and a code. Every accessor
 * only stores or returns a field, with no checks, so an unset field keeps its Java default of
 * null, 0 or false.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.contactsbean;

import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;

public class ContactsBean extends MessageBean {

    private ContactsShowData showData;
    private ContactsModelData modelData;
    private int modelID;
    private boolean inContext;
    private String text;
    private int code;

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }


    /**
     * Overrides MessageBean's text accessors so they read and write this class's own text field.
     */
    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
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

    public void setModelData(ContactsModelData modelData) {
        this.modelData = modelData;
    }

    public ContactsModelData getModelData() {
        return modelData;
    }

    public void setShowData(ContactsShowData showData) {
        this.showData = showData;
    }

    public ContactsShowData getShowData() {
        return showData;
    }


}
