/*
 * Describes one candidate person for a participant's name: identity, organisation and contact
 * details, plus a checked flag for the user's pick.
 */
package com.galnovex.xy.imlibrary.bean;

import java.io.Serializable;

/**
 * One person a participant's name may stand for, and whether the user picked them.
 */
public class CalendarPersonInfos implements Serializable {
    private String name;
    private String memberid;
    /**
     * avatarUrl, company, phone and email have only setters here, so this class reads back just
     * name, memberid, department and checked.
     */
    private String avatarUrl;
    private String department;
    private String company;
    private String phone;
    private String email;
    /**
     * Starts false, so no person counts as picked until setChecked(true) is called on them.
     */
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
