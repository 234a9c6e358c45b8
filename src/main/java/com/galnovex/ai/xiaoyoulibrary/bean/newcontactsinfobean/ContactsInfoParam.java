/*
 * Pairs an app type string with a ContactsInfoAppParams object that holds the action code. Both
 * start null and have plain accessors without checks.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.newcontactsinfobean;

public class ContactsInfoParam {
    private String appType;

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getAppType() {
        return appType;
    }

    private ContactsInfoAppParams appParams;

    public void setAppParams(ContactsInfoAppParams appParams) {
        this.appParams = appParams;
    }

    public ContactsInfoAppParams getAppParams() {
        return appParams;
    }
}
