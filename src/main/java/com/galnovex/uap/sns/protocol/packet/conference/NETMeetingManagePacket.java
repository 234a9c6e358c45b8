package com.galnovex.uap.sns.protocol.packet.conference;

/**
 * An operation on a running net meeting (opcode NETMEETING_MANAGE_REQUEST).
 */
public class NETMeetingManagePacket extends AbstractNETMeetingPacket {

}
