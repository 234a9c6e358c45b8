/*
 * Extends NewMessageBean with one ContactsInfoContent field. The setter stores the reference as
 * given, and the getter returns null until it is set.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.newcontactsinfobean;

import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.NewMessageBean;

public class ContactsInfoBean extends NewMessageBean {

    public void setContent(ContactsInfoContent content) {
        this.content = content;
    }

    public ContactsInfoContent getContent() {
        return content;
    }

    private ContactsInfoContent content;


}
