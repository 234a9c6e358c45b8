/*
 * Notice with per-kind counts of the user's other online clients.
 */
package com.galnovex.uap.sns.protocol.packet.support;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;
import com.galnovex.uap.sns.protocol.packet.upesn.entity.ClientOnlineCountEntity;

import java.util.List;

/**
 * How many of the user's other clients are online (opcode USER_CLIENT_ONLINE_DELIVER).
 */
public class ClientOnlineCountPacket extends BasicJumpPacket {
    /**
     * One entry per client kind; a total would be the sum of their counts, which this class does
     * not compute.
     */
    private List<ClientOnlineCountEntity> clients;

    public List<ClientOnlineCountEntity> getClients() {
        return clients;
    }

    public void setClients(List<ClientOnlineCountEntity> clients) {
        this.clients = clients;
    }
}
