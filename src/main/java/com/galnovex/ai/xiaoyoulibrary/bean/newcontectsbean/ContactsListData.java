/*
 * One entry of a contacts list card. It carries the picture url, name and description for display,
 * plus the ClickParam that says what a tap on it does.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.newcontectsbean;

import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.ClickParam;

/**
 * One person or app of a contacts list card, and what tapping it does.
 */
public class ContactsListData {
    private String image;
    private String name;
    private String describe;
    private ClickParam itemclieckParam;

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getDescribe() {
        return describe;
    }

    public ClickParam getItemclieckParam() {
        return itemclieckParam;
    }
}
