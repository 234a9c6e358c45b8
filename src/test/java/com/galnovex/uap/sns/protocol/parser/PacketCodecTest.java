/*
 * Checks the binary frame format end to end: DefaultPacketEncoder turns message, presence and
 * error packets into frames under each CompressStrategy, the frames are joined into one stream,
 * and Jump must read them back in the written order with every field intact. The other tests feed
 * Jump headers it must reject, and walk the compiled packet classes to prove OpcodeMapper maps
 * each concrete JumpPacket class to its own opcode and back.
 */
package com.galnovex.uap.sns.protocol.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galnovex.sns.im.entity.message.YYMUCMessagePacket;
import com.galnovex.uap.sns.protocol.Jump;
import com.galnovex.uap.sns.protocol.OpcodeMapper;
import com.galnovex.uap.sns.protocol.packet.Header;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.error.ErrorPacket;
import com.galnovex.uap.sns.protocol.packet.message.AbstractMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MessagePacket;
import com.galnovex.uap.sns.protocol.packet.presence.PresencePacket;
import com.galnovex.uap.sns.protocol.util.exception.InvalidJumpPacketException;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/** The wire format the IM SDK rests on: frames written by the encoder and read back by Jump. */
public class PacketCodecTest {

    @Test
    public void messagePresenceAndErrorSurviveThePlainGzipAndZipBody() throws Exception {
        MessagePacket message = new MessagePacket("a.app.etp@im.example/android", "b.app.etp@im.example",
                AbstractMessagePacket.ContentType.text, "{\"content\":\"hi\"}", true);
        message.setTypeId("t1");
        PresencePacket presence = new PresencePacket("b.app.etp@im.example", PresencePacket.Type.subscribe);
        presence.setAttributes(Collections.<String, Object>singletonMap("rosterRemark", "Bob"));
        ErrorPacket error = new ErrorPacket();
        error.setId("r1");
        error.setCode(4010);
        error.setMessage("authentication error");

        // Indexed by strategy ordinal: one expected first body byte per CompressStrategy constant,
        // in declaration order, so a new constant needs an entry here or the lookup throws
        // ArrayIndexOutOfBoundsException.
        byte[] firstBodyByte = { '{', 0x50, 0x1f };
        for (CompressStrategy strategy : CompressStrategy.values()) {
            DefaultPacketEncoder encoder = new DefaultPacketEncoder();
            byte[] messageFrame = encoder.encode(message, strategy);
            // The body starts right after a fixed header of Header.HEADER_SIZE bytes, so this is
            // the first byte the chosen strategy wrote.
            assertEquals(strategy.name(), firstBodyByte[strategy.ordinal()], messageFrame[Header.HEADER_SIZE]);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            stream.write(messageFrame);
            stream.write(encoder.encode(presence, strategy));
            stream.write(encoder.encode(error, strategy));
            // The three frames sit back to back in one stream, so each readPacket must consume
            // exactly one frame; a misread length would shift the next packet and fail its cast or
            // its fields.
            Jump jump = new Jump(new ByteArrayInputStream(stream.toByteArray()));

            MessagePacket m = (MessagePacket) jump.readPacket();
            // No id is set by the test, so this compares whatever id the original carries after
            // encoding with the decoded one.
            assertEquals(message.getId(), m.getId());
            assertEquals("a.app.etp@im.example/android", m.getFrom());
            assertEquals("b.app.etp@im.example", m.getTo());
            // ContentType.text is expected back as the number 2.
            assertEquals(2, m.getContentType());
            assertEquals("{\"content\":\"hi\"}", m.getContent());
            assertTrue(m.isReceipts());
            assertEquals("t1", m.getTypeId());
            // The type was never set, so this checks the default a MessagePacket built this way
            // carries through the codec.
            assertEquals(AbstractMessagePacket.Type.chat, m.getType());

            PresencePacket p = (PresencePacket) jump.readPacket();
            assertEquals("b.app.etp@im.example", p.getTo());
            assertEquals(PresencePacket.Type.subscribe, p.getType());
            assertEquals("Bob", p.getAttributes().get("rosterRemark"));

            ErrorPacket e = (ErrorPacket) jump.readPacket();
            assertEquals("r1", e.getId());
            assertEquals(4010, e.getCode());
            assertEquals("authentication error", e.getMessage());
        }
    }

    @Test
    public void badHeaderRaisesInvalidJumpPacketException() throws Exception {
        // A header-sized frame with no body: all zero bytes except the first, which is 1.
        byte[] badFlag = new byte[Header.HEADER_SIZE];
        badFlag[0] = 0x01;
        byte[] negativeSize = Header.buildHeader(Header.OpCode.MESSAGE.bytes(), -1, 0);
        for (byte[] frame : new byte[][] { badFlag, negativeSize }) {
            // Only InvalidJumpPacketException is caught; any other exception, such as a read past
            // the end of these body-less frames, escapes and errors the test.
            try {
                new Jump(new ByteArrayInputStream(frame)).readPacket();
                fail("read a bad header");
            } catch (InvalidJumpPacketException expected) {
            }
        }
    }

    @Test
    public void everyPacketClassHasItsOwnOpcodeAndBack() throws Exception {
        // getResource("") gives the directory of JumpPacket's package; Paths.get on its URI works
        // only when classes are loaded from a directory, not from a jar.
        Path root = Paths.get(JumpPacket.class.getResource("").toURI());
        // Six steps up, one per segment of com.galnovex.uap.sns.protocol.packet, reach the classes
        // root; moving JumpPacket to a package of another depth breaks the class names built
        // below.
        Path classes = root.getParent().getParent().getParent().getParent().getParent().getParent();
        Set<Header.OpCode> used = new HashSet<>();
        Iterator<Path> files = Files.walk(root).iterator();
        while (files.hasNext()) {
            String file = classes.relativize(files.next()).toString();
            if (!file.endsWith(".class") || file.contains("$")) {
                continue;
            }
            // Drops the six characters of ".class" and turns separators into dots, e.g.
            // com/galnovex/uap/sns/protocol/packet/JumpPacket.class becomes
            // com.galnovex.uap.sns.protocol.packet.JumpPacket.
            Class<?> c = Class.forName(file.substring(0, file.length() - 6).replace(File.separatorChar, '.'));
            // Interfaces also count as abstract under Modifier.isAbstract, so they are skipped
            // too.
            if (!JumpPacket.class.isAssignableFrom(c) || Modifier.isAbstract(c.getModifiers())) {
                continue;
            }
            Header.OpCode opcode = OpcodeMapper.getOpCodeByPacket(c.asSubclass(JumpPacket.class));
            assertNotNull(c.getName(), opcode);
            assertTrue("opcode used twice: " + opcode, used.add(opcode));
            assertEquals(c, OpcodeMapper.getPacketClass(opcode));
        }
        // Guards against a walk that found few or no packet classes and so passed the loop without
        // checking anything.
        assertTrue(used.size() > 50);
        // A subclass outside the protocol travels as its parent.
        assertEquals(Header.OpCode.MESSAGE_MUC, OpcodeMapper.getOpCodeByPacket(YYMUCMessagePacket.class));
    }
}
