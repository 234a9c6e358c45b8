/*
 * Wraps the members of one group chat, identified by mucid, as an IGroupUser. getUsers returns the
 * member list and getId returns the mucid, while getIcon and getName return null. The size count
 * is stored separately and is not derived from the list.
 */
package com.galnovex.sns.im.entity;

import com.galnovex.sns.im.entity.avatar.IGroupUser;

import java.util.List;

/**
 * 实现功能:聊天组成员列表
 */
public class YYChatGroupMemberList extends BaseEntity implements IGroupUser {
    private String mucid;

    private List<YYChatGroupMember> list;

    /**
     * size of result
     */
    private int size;

    public String getMucid() {
        return mucid;
    }

    public void setMucid(String mucid) {
        this.mucid = mucid;
    }

    public YYChatGroupMemberList() {
        // empty
    }

    /**
     * size is taken as given and may differ from list.size(); getSize reports this stored value.
     */
    public YYChatGroupMemberList(List<YYChatGroupMember> list, int size,String mucid) {
        this.list = list;
        this.size = size;
        this.mucid = mucid;
    }

    @Override
    public int getSize() {
        return size;
    }

    /**
     * Returns the stored list itself, typed raw for the interface, so changes made through it
     * change this object.
     */
    @Override
    public List getUsers() {
        return list;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public List<YYChatGroupMember> getList() {
        return list;
    }

    public void setList(List<YYChatGroupMember> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "YYChatGroupMembers{" +
                "list=" + list +
                ", size=" + size +
                '}';
    }

    /**
     * Compares size and list contents after BaseEntity.equals. mucid is not compared, so lists for
     * different groups with equal members are equal when the superclass agrees.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof YYChatGroupMemberList)) return false;
        if (!super.equals(o)) return false;

        YYChatGroupMemberList that = (YYChatGroupMemberList) o;

        if (getSize() != that.getSize()) return false;
        return getList() != null ? getList().equals(that.getList()) : that.getList() == null;

    }

    @Override
    public int hashCode() {
        // Starts from the superclass hash and folds in the list and size with the multiply-by-31
        // step, matching the fields equals checks.
        int result = super.hashCode();
        result = 31 * result + (getList() != null ? getList().hashCode() : 0);
        result = 31 * result + getSize();
        return result;
    }

    @Override
    public String getId() {
        return getMucid();
    }

    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }
}
