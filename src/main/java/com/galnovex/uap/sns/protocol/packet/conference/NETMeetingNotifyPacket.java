/*
 * Reports the whole state of a meeting after an operation: the inherited fields name that
 * operation, and this class adds type, mode, state flags, creation time, creator, the member list
 * and a channel token. It does not extend NETMeetingCreatePacket, so it redeclares conferenceType
 * and conferenceMode with that class's enums.
 */
package com.galnovex.uap.sns.protocol.packet.conference;

import com.galnovex.uap.sns.protocol.packet.IQ.entity.NETMeetingMemberItem;

import java.util.Date;
import java.util.List;

/**
 * The state of a net meeting after an operation (opcode NETMEETING_NOTIFY_RESULT); token opens its channel.
 */
public class NETMeetingNotifyPacket extends AbstractNETMeetingPacket {
    private NETMeetingCreatePacket.ConferenceType conferenceType;
    private NETMeetingCreatePacket.ConferenceMode conferenceMode;
    /**
     * A list, so it can hold both states at once, as in [lock, muteAll].
     */
    private List<NETMeetingCreatePacket.ConferenceState> conferenceState;
    /**
     * A mutable Date stored by reference, so changing the returned object changes the packet.
     */
    private Date createTime;
    private String creator;
    /**
     * One NETMeetingMemberItem per member, each with its role, invite state and flags.
     */
    private List<NETMeetingMemberItem> members;
    /**
     * Jids kept as plain strings, apart from members.
     */
    private List<String> netaccountMismatchMember;
    private String token;

    public NETMeetingCreatePacket.ConferenceType getConferenceType() {
        return conferenceType;
    }

    public void setConferenceType(NETMeetingCreatePacket.ConferenceType conferenceType) {
        this.conferenceType = conferenceType;
    }

    public NETMeetingCreatePacket.ConferenceMode getConferenceMode() {
        return conferenceMode;
    }

    public void setConferenceMode(NETMeetingCreatePacket.ConferenceMode conferenceMode) {
        this.conferenceMode = conferenceMode;
    }

    public List<NETMeetingCreatePacket.ConferenceState> getConferenceState() {
        return conferenceState;
    }

    public void setConferenceState(List<NETMeetingCreatePacket.ConferenceState> conferenceState) {
        this.conferenceState = conferenceState;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public List<NETMeetingMemberItem> getMembers() {
        return members;
    }

    public void setMembers(List<NETMeetingMemberItem> members) {
        this.members = members;
    }

    public List<String> getNetaccountMismatchMember() {
        return netaccountMismatchMember;
    }

    public void setNetaccountMismatchMember(List<String> netaccountMismatchMember) {
        this.netaccountMismatchMember = netaccountMismatchMember;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
