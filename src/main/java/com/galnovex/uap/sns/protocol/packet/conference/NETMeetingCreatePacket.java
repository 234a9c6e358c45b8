/*
 * Adds invitees, conference type and mode to the shared meeting fields; NETMeetingNotifyPacket
 * reuses its nested enums to report the result.
 */
package com.galnovex.uap.sns.protocol.packet.conference;

import java.util.Set;

/**
 * Creates a net meeting (opcode NETMEETING_CREATE_REQUEST); answered by a NETMeetingNotifyPacket.
 */
public class NETMeetingCreatePacket extends AbstractNETMeetingPacket {
    public enum ConferenceType {
        singleChat, groupChat, conference, live
    }

    public enum ConferenceMode {
        video, voice
    }

    /**
     * No field of this class uses it; NETMeetingNotifyPacket lists these states.
     */
    public enum ConferenceState {
        lock, muteAll
    }

    /**
     * A Set of jids, so a jid added twice appears once.
     */
    private Set<String> invitees;
    private ConferenceType conferenceType;
    /**
     * Null until set, as is conferenceType.
     */
    private ConferenceMode conferenceMode;

    public Set<String> getInvitees() {
        return invitees;
    }

    public void setInvitees(Set<String> invitees) {
        this.invitees = invitees;
    }

    public ConferenceType getConferenceType() {
        return conferenceType;
    }

    public void setConferenceType(ConferenceType conferenceType) {
        this.conferenceType = conferenceType;
    }

    public ConferenceMode getConferenceMode() {
        return conferenceMode;
    }

    public void setConferenceMode(ConferenceMode conferenceMode) {
        this.conferenceMode = conferenceMode;
    }
}
