/*
 * Plain bean of fourteen card properties, sent inside VCardPacket and listed in
 * RosterVCardsPacket. Twelve of them have a matching VCardPacket.VCardFields name, which a reply
 * uses to say which fields the reader may see; orgId and tag have none. Every property is a String
 * except tag, which is a list.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.vcard;

import java.util.List;

/**
 * A user's card.
 */
public class VCardEntity {
    /**
     * All fields start null and every setter accepts null, so a partial card, such as one with
     * only nickname set, is possible.
     */
    private String username;
    private String nickname;
    private String email;
    /**
     * Free text; no set of allowed values is enforced here.
     */
    private String gender;
    private String location;
    private String mobile;
    private String number;
    /**
     * Sits beside organization, and no VCardFields constant names it.
     */
    private String orgId;
    private String organization;
    private String photo;
    private String position;
    private String remarks;
    private String telephone;
    /**
     * Stored and returned by reference, null until set, and with no VCardFields constant.
     */
    private List<String> tag;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public List<String> getTag() {
        return tag;
    }

    public void setTag(List<String> tag) {
        this.tag = tag;
    }
}
