/*
 * Extends NewMessageBean with one ContactsListContent field, stored as given and null until
 * setContent is called.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.newcontectsbean;

import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.NewMessageBean;

public class ContactsListBean extends NewMessageBean {

    public void setContent(ContactsListContent content) {
        this.content = content;
    }

    public ContactsListContent getContent() {
        return content;
    }

    private ContactsListContent content;
}
