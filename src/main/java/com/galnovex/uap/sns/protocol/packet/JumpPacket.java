/*
 * Abstract, field-free root that makes every packet Serializable; its subclasses add all the
 * properties.
 */
package com.galnovex.uap.sns.protocol.packet;

import java.io.Serializable;

/**
 * Root of every packet of the JUMP protocol. A packet travels as a 13-byte {@link Header}, whose
 * opcode names its class (see OpcodeMapper), followed by its bean properties as a UTF-8 JSON body.
 */
public abstract class JumpPacket implements Serializable {
    /**
     * Fixed id for Java serialization of this class; changing it breaks reading of earlier
     * serialized forms.
     */
    private static final long serialVersionUID = 1L;
}
