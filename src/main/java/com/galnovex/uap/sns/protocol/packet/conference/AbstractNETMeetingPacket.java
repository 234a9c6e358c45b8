/*
 * Shared base of the meeting packets: the create, manage and notify subclasses all reuse
 * channelId, operationType, operator, operhand and topic, so a notify names the operation that led
 * to it.
 */
package com.galnovex.uap.sns.protocol.packet.conference;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

import java.util.Set;

/**
 * An operation on a net meeting (audio/video call): operator does it to the operhand members.
 */
public abstract class AbstractNETMeetingPacket extends BasicJumpPacket {
    /**
     * One enum serves every subclass; a new operation needs a constant here.
     */
    public enum OperationType {
        init, create, invite, join, exit, hand, mute, muteAll, cancelMute, cancelMuteAll, refuse, agree, kick,
        roleConversion, end, lock, unlock, offline, busy, editTopic, timeout, closeVideo, closeMicrophone,
        openVideo, openMicrophone
    }

    /**
     * A String id, unlike the long soundChannelId of each member.
     */
    private String channelId;
    private OperationType operationType;
    private String operator;
    /**
     * A Set, so a jid listed twice counts once; the Set interface promises no order.
     */
    private Set<String> operhand;
    private String topic;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public OperationType getOperationType() {
        return operationType;
    }

    public void setOperationType(OperationType operationType) {
        this.operationType = operationType;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public Set<String> getOperhand() {
        return operhand;
    }

    public void setOperhand(Set<String> operhand) {
        this.operhand = operhand;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }
}
