/*
 * Plain bean for one public account, delivered in the items list of PubaccountItemsResultPacket;
 * it holds a single group but several tags.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.entity;

import java.util.List;

/**
 * A public account.
 */
public class PubaccountItem {
    private String jid;
    private String name;
    private String photo;
    private String group;
    /**
     * The list is stored and returned by reference, so edits on either side show in the packet.
     */
    private List<String> tag;
    /**
     * Starts at 0 until set.
     */
    private int type;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public List<String> getTag() {
        return tag;
    }

    public void setTag(List<String> tag) {
        this.tag = tag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
