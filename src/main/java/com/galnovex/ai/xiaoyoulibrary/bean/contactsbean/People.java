/*
 * Person record of a contacts card. Its contact details are read-only, and one writable field,
 * messageContent, is filled in before the object is passed on. Name, avatar url, company,
 * department, position, phone, landline and email keep whatever was written into them, and each is
 * null when absent.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.contactsbean;

/**
 * A person of a contacts card; handed to the host as it is for chat, call and message actions.
 */
public class People {
    private String name;
    private String avatarUrl;
    private String company;
    private String department;
    private String position;
    private String phone;
    private String landline;
    private String email;
    /**
     * The text of a short message to this person, set from the card before it goes to the host.
     */
    private String messageContent;

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getCompany() {
        return company;
    }

    public String getDepartment() {
        return department;
    }

    public String getPosition() {
        return position;
    }

    public String getPhone() {
        return phone;
    }

    public String getLandline() {
        return landline;
    }

    public String getEmail() {
        return email;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }
}
