/*
 * Holds one member's standing in a net meeting: a single Role, a single ParticipansState for the
 * invite life cycle, and a MemberState list that can hold several flags at once, such as mute
 * together with videoClosed. NETMeetingNotifyPacket carries these beans in its members list.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.entity;

import java.util.List;

/**
 * A member of a net meeting; soundChannelId is its id in the audio/video channel.
 */
public class NETMeetingMemberItem {
    public enum Role {
        moderator, participans
    }

    public enum MemberState {
        mute, muzzled, videoClosed
    }

    /**
     * The names timeout, busy, refuse and exit also appear in OperationType; the field keeps only
     * one state at a time, null until set.
     */
    public enum ParticipansState {
        init, inviting, joined, timeout, busy, refuse, exit
    }

    private String jid;
    private String name;
    private Role role;
    private long soundChannelId;
    /**
     * Stored as given, so the caller's later changes to the list show here.
     */
    private List<MemberState> memberState;
    private ParticipansState participansState;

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

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public long getSoundChannelId() {
        return soundChannelId;
    }

    public void setSoundChannelId(long soundChannelId) {
        this.soundChannelId = soundChannelId;
    }

    public List<MemberState> getMemberState() {
        return memberState;
    }

    public void setMemberState(List<MemberState> memberState) {
        this.memberState = memberState;
    }

    public ParticipansState getParticipansState() {
        return participansState;
    }

    public void setParticipansState(ParticipansState participansState) {
        this.participansState = participansState;
    }
}
