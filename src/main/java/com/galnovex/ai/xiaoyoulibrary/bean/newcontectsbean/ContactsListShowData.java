/*
 * Holds a scene string and the list of ContactsListData entries for a contact list.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.newcontectsbean;

import java.util.List;

public class ContactsListShowData {
    /**
     * Starts as "" rather than null, so getScene returns a non-null value unless setScene(null) is
     * called.
     */
    private String scene = "";

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    private List<ContactsListData> listData;

    public void setListData(List<ContactsListData> listData) {
        this.listData = listData;
    }

    public List<ContactsListData> getListData() {
        return listData;
    }
}
