/*
 * Accepts jump packets whose opcode, looked up through OpcodeMapper, equals the one fixed at
 * construction. That opcode comes from a sample packet, a packet class, or is given directly.
 */
package org.sollazo.filter;

import com.galnovex.uap.sns.protocol.OpcodeMapper;
import com.galnovex.uap.sns.protocol.packet.Header;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;

public class JumpReplyFilter implements JumpPacketFilter {

    private Header.OpCode opCode;

    public JumpReplyFilter(){

    }

    public JumpReplyFilter(JumpPacket packet){
        opCode = OpcodeMapper.getOpCodeByPacket(packet);
    }

    public JumpReplyFilter(Class<? extends JumpPacket> clazz){
        opCode = OpcodeMapper.getOpCodeByPacket(clazz);
    }

    public JumpReplyFilter(Header.OpCode opCode){
        this.opCode = opCode;
    }

    @Override
    public boolean accept(JumpPacket packet) {
        // The no-argument constructor leaves opCode null, so every packet passes.
        if(opCode == null)
            return true;

        // The lookup result is the argument of equals, so a packet that maps to null is rejected
        // rather than throwing.
        if(opCode.equals(OpcodeMapper.getOpCodeByPacket(packet)))
            return true;
        return false;
    }
}
