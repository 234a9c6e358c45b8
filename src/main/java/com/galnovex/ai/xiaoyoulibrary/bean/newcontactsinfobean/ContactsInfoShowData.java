/*
 * Gathers what a contact-info card shows: a content string, a ContactsInfoSendName, a list of
 * buttons and a ContactsInfoPeople object, each with a plain getter and setter.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.newcontactsinfobean;

import java.util.List;

public class ContactsInfoShowData {
    private String content;

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    private ContactsInfoSendName name;

    public void setName(ContactsInfoSendName name) {
        this.name = name;
    }

    public ContactsInfoSendName getName() {
        return name;
    }

    private List<ContactsInfoButtons> buttons;

    /**
     * Stores the caller's list itself, not a copy, so later edits to it appear through getButtons,
     * and a null list stays null.
     */
    public void setButtons(List<ContactsInfoButtons> buttons) {
        this.buttons = buttons;
    }

    public List<ContactsInfoButtons> getButtons() {
        return buttons;
    }

    private ContactsInfoPeople people;

    public void setPeople(ContactsInfoPeople people) {
        this.people = people;
    }

    public ContactsInfoPeople getPeople() {
        return people;
    }
}
