/*
 * Pins down the JID parsing and the JIDUtil helpers that the IM code relies on for addresses. A
 * node is read as name, app and enterprise separated by dots, and the app key is the last two
 * dotted parts. Room JIDs and user JIDs are told apart by their domain, the MUC domain being
 * "conference." followed by the server domain.
 */
package com.galnovex.uap.sns.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.welvelix.packet.JID;

/** The addressing rules the IM SDK rests on: how a JID is parsed and how its node is read. */
public class JIDUtilTest {

    @Test
    public void parsesNodeDomainResourceAndStreamId() {
        // Node, domain and resource are lower-cased, but the stream id after # keeps its case, and
        // toString leaves the stream id out.
        JID jid = JID.newInstance("Zhang.App1.Etp1@Im.Example.com/Android-v2.5#S1");
        assertEquals("zhang.app1.etp1", jid.getNode());
        assertEquals("im.example.com", jid.getDomain());
        assertEquals("android-v2.5", jid.getResource());
        assertEquals("S1", jid.getStreamID());
        assertEquals("zhang.app1.etp1@im.example.com", jid.toBareJID());
        assertEquals("zhang.app1.etp1@im.example.com/android-v2.5", jid.toString());
        assertTrue(jid.isFullJID());
        assertFalse(jid.asBareJID().isFullJID());

        // A string without @ is all domain, so the node is null.
        JID domainOnly = JID.newInstance("conference.im.example.com");
        assertNull(domainOnly.getNode());
        assertEquals("conference.im.example.com", domainOnly.getDomain());
    }

    @Test
    public void readsAppAndEnterpriseFromNode() {
        assertEquals("app1", JIDUtil.getAppIdFromNode("user.app1.etp1"));
        // With an @, the domain is dropped first; the app id is the second-to-last dotted part, so
        // "app1.etp1" still gives app1.
        assertEquals("app1", JIDUtil.getAppIdFromNode("app1.etp1@im.example.com"));
        assertEquals("etp1", JIDUtil.getEtpIdFromNode("user.app1.etp1"));
        assertEquals("app1.etp1", JIDUtil.getAppKeyFromNode("user.app1.etp1"));
        // asAppKey takes the enterprise first and the app second, but writes the app before the
        // enterprise.
        assertEquals("app1.etp1", JIDUtil.asAppKey("etp1", "app1"));
        assertEquals("user", JIDUtil.getNameWithoutAppKeyFromNode("user.app1.etp1"));
        // isSameApp compares app keys only, so different names, and a domain on one side only,
        // still match.
        assertTrue(JIDUtil.isSameApp("a.app1.etp1@im.example.com", "b.app1.etp1"));
        assertFalse(JIDUtil.isSameApp("a.app1.etp1", "a.app2.etp1"));
        try {
            // A node with no dot has no app key and is refused with IllegalArgumentException.
            JIDUtil.getAppIdFromNode("nodots");
            fail("a node without an app key is refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void buildsEachKindOfJidOnItsDomain() {
        // The server domain comes from the SDK's configuration, so the expected values are built
        // from it and not written out.
        String server = JIDUtil.getServerDomain();
        assertEquals("room1@" + JIDUtil.getMUCDomain(), JIDUtil.asMUCJID("room1").toString());
        assertEquals("conference." + server, JIDUtil.getMUCDomain());
        assertEquals("u.a.e@" + server, JIDUtil.asUserJID("u.a.e").toString());
        assertTrue(JIDUtil.isMUCJID("room1@conference." + server));
        assertFalse(JIDUtil.isUserJID("room1@conference." + server));
        try {
            // asMUCJID refuses a JID that is already on the user domain.
            JIDUtil.asMUCJID("u.a.e@" + server);
            fail("a user JID is no room");
        } catch (IllegalArgumentException expected) {
        }
    }
}
