/*
 * Snapshot of a group after a change, held as plain bean properties. It records what kind of
 * change happened, who made it and whom it touched. It also holds the group's name, photo, tags,
 * members, limits, announcement, allow and block lists, face-to-face cipher, QR creator, creation
 * date, version, timestamp and four switches. It only stores and returns them. Lists, the tag
 * array, the date and the announcement are kept by reference, and every field left unset stays
 * null, 0 or false.
 */
package com.galnovex.uap.sns.protocol.packet.muc;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;
import com.galnovex.uap.sns.protocol.packet.muc.entity.AnnouncementEntity;

import java.util.Date;
import java.util.List;

/**
 * The state of a group after a change (opcode MUC_DETAIL_RESULT), from the group: type says what
 * changed, operator who changed it and operhand whom it concerns.
 */
public class MUCDetailInfoResultPacket extends BasicJumpPacket {
    /**
     * Each add/remove and enable/disable pair carries the direction of a change in the type value
     * itself.
     */
    public enum Type {
        create, invite, exit, modify, join, kickmember, announcement, addWhiteList, removeWhiteList, addBlackList,
        removeBlackList, enableMucBanned, disableMucBanned, enableMemberAtAll, disableMemberAtAll
    }

    private Type type;
    private String naturalLanguageName;
    private String photo;
    /**
     * The array is stored and returned as is, so a caller writing into it changes this packet.
     */
    private String[] tag;
    private String operator;
    /**
     * A list, so one change can concern more than one member.
     */
    private List<String> operhand;
    private List<MucMemberItem> members;
    /**
     * Held apart from members; nothing here keeps the two in step, so this number need not equal
     * the size of members.
     */
    private int numberOfMembers;
    /**
     * 0 when not set, which cannot be told apart from a real limit of 0.
     */
    private int maxUsers;
    private AnnouncementEntity announcement;
    /**
     * Null, not empty, until set; the same holds for blackList.
     */
    private List<String> whiteList;
    private List<String> blackList;
    private String cipher;
    private String qrCodeCreator;
    /**
     * A mutable Date kept by reference, so changing the caller's Date later changes this value
     * too.
     */
    private Date creationdate;
    /**
     * 0 until set, like ts below.
     */
    private long sessionVersion;
    private long ts;
    /**
     * Primitive switches, so false until set; an absent switch reads as off.
     */
    private boolean banned;
    private boolean memberAtAll;
    private boolean safeModel;
    private boolean superLarge;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getNaturalLanguageName() {
        return naturalLanguageName;
    }

    public void setNaturalLanguageName(String naturalLanguageName) {
        this.naturalLanguageName = naturalLanguageName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String[] getTag() {
        return tag;
    }

    public void setTag(String[] tag) {
        this.tag = tag;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public List<String> getOperhand() {
        return operhand;
    }

    public void setOperhand(List<String> operhand) {
        this.operhand = operhand;
    }

    public List<MucMemberItem> getMembers() {
        return members;
    }

    public void setMembers(List<MucMemberItem> members) {
        this.members = members;
    }

    public int getNumberOfMembers() {
        return numberOfMembers;
    }

    public void setNumberOfMembers(int numberOfMembers) {
        this.numberOfMembers = numberOfMembers;
    }

    public int getMaxUsers() {
        return maxUsers;
    }

    public void setMaxUsers(int maxUsers) {
        this.maxUsers = maxUsers;
    }

    public AnnouncementEntity getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(AnnouncementEntity announcement) {
        this.announcement = announcement;
    }

    public List<String> getWhiteList() {
        return whiteList;
    }

    public void setWhiteList(List<String> whiteList) {
        this.whiteList = whiteList;
    }

    public List<String> getBlackList() {
        return blackList;
    }

    public void setBlackList(List<String> blackList) {
        this.blackList = blackList;
    }

    public String getCipher() {
        return cipher;
    }

    public void setCipher(String cipher) {
        this.cipher = cipher;
    }

    public String getQrCodeCreator() {
        return qrCodeCreator;
    }

    public void setQrCodeCreator(String qrCodeCreator) {
        this.qrCodeCreator = qrCodeCreator;
    }

    public Date getCreationdate() {
        return creationdate;
    }

    public void setCreationdate(Date creationdate) {
        this.creationdate = creationdate;
    }

    public long getSessionVersion() {
        return sessionVersion;
    }

    public void setSessionVersion(long sessionVersion) {
        this.sessionVersion = sessionVersion;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public boolean isBanned() {
        return banned;
    }

    public void setBanned(boolean banned) {
        this.banned = banned;
    }

    public boolean isMemberAtAll() {
        return memberAtAll;
    }

    public void setMemberAtAll(boolean memberAtAll) {
        this.memberAtAll = memberAtAll;
    }

    public boolean isSafeModel() {
        return safeModel;
    }

    public void setSafeModel(boolean safeModel) {
        this.safeModel = safeModel;
    }

    public boolean isSuperLarge() {
        return superLarge;
    }

    public void setSuperLarge(boolean superLarge) {
        this.superLarge = superLarge;
    }
}
