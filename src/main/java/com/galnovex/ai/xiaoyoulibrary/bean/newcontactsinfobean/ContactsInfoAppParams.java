/*
 * Holds a single action code string, null until set, with a plain getter and setter.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.newcontactsinfobean;

public class ContactsInfoAppParams {
    private String actionCode;

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    public String getActionCode() {
        return actionCode;
    }
}
