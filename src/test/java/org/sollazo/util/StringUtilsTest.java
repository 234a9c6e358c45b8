/*
 * Checks how StringUtils splits a JID of the form name@server/resource, and what it gives for ids
 * lacking those parts.
 */
package org.sollazo.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StringUtilsTest {

    /** The parts JUMPHelper and the session read from a full JID and from a bare id. */
    @Test
    public void splitsJids() {
        String jid = "u1.app.etp@im.test/android-v2.8";
        assertEquals("u1.app.etp", StringUtils.parseName(jid));
        assertEquals("im.test", StringUtils.parseServer(jid));
        assertEquals("android-v2.8", StringUtils.parseResource(jid));
        assertEquals("u1.app.etp@im.test", StringUtils.parseBareAddress(jid));
        // parseBareName gives u1 here, shorter than parseName's u1.app.etp, and also u1 for
        // u1/android below.
        assertEquals("u1", StringUtils.parseBareName(jid));

        // a bare id is not a full JID (no name part) and has no resource
        assertEquals("", StringUtils.parseName("u1"));
        // Missing parts come back as empty strings, not null.
        assertEquals("", StringUtils.parseResource("u1"));
        assertEquals("u1", StringUtils.parseBareName("u1/android"));
    }
}
