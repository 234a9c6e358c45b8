/*
 * Pairs the contact list's model data with its show data. Each is an independent reference that
 * starts null and is stored as passed.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.newcontectsbean;

public class ContactsListContent {
    private ContactsListModelData modelData;

    public void setModelData(ContactsListModelData modelData) {
        this.modelData = modelData;
    }

    public ContactsListModelData getModelData() {
        return modelData;
    }

    private ContactsListShowData showData;

    public void setShowData(ContactsListShowData showData) {
        this.showData = showData;
    }

    public ContactsListShowData getShowData() {
        return showData;
    }
}
