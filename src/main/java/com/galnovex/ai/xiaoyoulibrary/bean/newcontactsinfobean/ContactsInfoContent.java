/*
 * Pairs the contact-info model data with its show data. The two references are independent, start
 * null and are stored exactly as passed.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.newcontactsinfobean;

public class ContactsInfoContent {
    private ContactsInfoModelData modelData;

    public void setModelData(ContactsInfoModelData modelData) {
        this.modelData = modelData;
    }

    public ContactsInfoModelData getModelData() {
        return modelData;
    }

    private ContactsInfoShowData showData;

    public void setShowData(ContactsInfoShowData showData) {
        this.showData = showData;
    }

    public ContactsInfoShowData getShowData() {
        return showData;
    }
}
