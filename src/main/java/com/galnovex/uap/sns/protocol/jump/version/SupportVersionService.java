/*
 * Finds the client-version range for each packet class from its SupportVersion annotation and
 * caches it per class. If a packet class has no annotation, it falls back to the annotation on
 * this service class. support accepts a client version v only when start <= v < end.
 */
package com.galnovex.uap.sns.protocol.jump.version;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;

import java.util.HashMap;
import java.util.Map;

@SupportVersion
public class SupportVersionService {
    /**
     * Read once when the class loads. Unannotated packets get this annotation's default element
     * values, because the class carries it without arguments.
     */
    private static final SupportVersion defaultAnnotation = SupportVersionService.class.getAnnotation(SupportVersion.class);
    private Map<Class<? extends JumpPacket>, SupportVersion> packetSupportVersion = new HashMap();

    public SupportVersionService() {
    }

    public SupportVersion supportFromPacket(JumpPacket packet) {
        return this.supportFromPacket(packet.getClass());
    }

    public SupportVersion supportFromPacket(Class<? extends JumpPacket> packetClazz) {
        SupportVersion vs = this.packetSupportVersion.get(packetClazz);
        if(vs != null) {
            return vs;
        } else {
            vs = packetClazz.getAnnotation(SupportVersion.class);
            if(vs == null) {
                vs = defaultAnnotation;
            }

            this.packetSupportVersion.put(packetClazz, vs);
            return vs;
        }
    }

    public boolean support(JumpPacket packet, float clientVersion) {
        SupportVersion vs = this.supportFromPacket(packet);
        // End is exclusive: with start 1.0 and end 2.0, version 1.5 passes and 2.0 fails.
        return vs.start() <= clientVersion && vs.end() > clientVersion;
    }
}
