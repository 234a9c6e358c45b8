/*
 * Uses LocalStorageBridge in both roles: getInstance gives the bridge, and localStorage() returns
 * that same object, on which items are set, read, removed and cleared.
 */
package com.uzmap.pkg.uzcore.uzmodule.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A page's script using localStorage through the bridge the host adds to its web view. */
@RunWith(RobolectricTestRunner.class)
public class LocalStorageBridgeTest {

    @Test
    public void storesReadsRemovesAndClearsItems() {
        LocalStorageBridge bridge = LocalStorageBridge.getInstance(RuntimeEnvironment.getApplication());
        LocalStorageBridge storage = (LocalStorageBridge) bridge.localStorage();
        assertSame(bridge, storage);

        storage.setItem("user", "u1");
        storage.setItem("theme", "dark");
        // An empty key is expected to be dropped: reading it back gives null.
        storage.setItem("", "dropped");
        assertEquals("u1", storage.getItem("user"));
        assertNull(storage.getItem(""));

        storage.removeItem("user");
        assertNull(storage.getItem("user"));
        assertEquals("dark", storage.getItem("theme"));

        storage.clear();
        assertNull(storage.getItem("theme"));

        // clickEffect has no result to check; the test only needs it not to throw.
        storage.clickEffect("");
    }
}
