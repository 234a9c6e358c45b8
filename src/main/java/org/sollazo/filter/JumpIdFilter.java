/*
 * Decides whether a jump packet belongs to a configured id. Basic and error packets pass when
 * their id equals it or is null, stream error packets pass whatever their id, and every other
 * packet is rejected. With no id set, every packet passes.
 */
package org.sollazo.filter;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.error.ErrorPacket;
import com.galnovex.uap.sns.protocol.packet.error.StreamErrorPacket;

public class JumpIdFilter implements JumpPacketFilter {
    /*
    * jump数据包的id
    */
    private String id;

    public void setId(String id) {
        this.id = id;
    }

    public JumpIdFilter(){}

    public JumpIdFilter(String id) {
        this.id = id;
    }

    @Override
    public boolean accept(JumpPacket packet) {
        // The no-argument constructor leaves id null until setId is called, and a null id turns
        // filtering off.
        if(id==null)
            return true;
        if (packet instanceof BasicJumpPacket) {
            BasicJumpPacket basicPacket=(BasicJumpPacket)packet;
            // A basic packet with no id passes. For example, with id "a", packets with a null id
            // or "a" are accepted, while "b" falls through to the later checks.
            if(basicPacket.getId()==null)
                return true;
            if (basicPacket.getId().equals(id)) {
                return true;
            }
        }
        if (packet instanceof ErrorPacket) {
            ErrorPacket errorPacket=(ErrorPacket)packet;
            if(errorPacket.getId()==null)
               return true;
            if (errorPacket.getId().equals(id)) {
                return true;
            }
        }
        // Stream error packets are accepted whatever id is configured.
        if (packet instanceof StreamErrorPacket) {
            return true;
        }
        return false;
    }
}
