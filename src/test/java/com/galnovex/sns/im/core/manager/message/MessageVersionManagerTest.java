/*
 * Checks how MessageVersionManager moves the stored chat version for one sender. Versions that
 * arrive in order advance it one step at a time. A late version that fills a gap lets it catch up
 * through the parked versions that follow. receive hands over one message at a time and waits
 * until the shared pool has finished, so each assertion sees a settled version.
 */
package com.galnovex.sns.im.core.manager.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.util.CommonThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The stored chat version follows each next version, and a version that fills a gap takes it past
 * every parked version that follows on.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageVersionManagerTest {

    @Test
    public void storedVersionFollowsConsecutiveVersionsAndFilledGaps() throws Exception {
        YYIMChat.getInstance().init(RuntimeEnvironment.getApplication());
        // 1, 2 and 3 arrive in order, so the stored version ends at 3.
        receive(1, 2, 3);
        assertEquals(3, YYIMSettings.getInstance().getChatVersion("bob"));
        // 5 and 6 wait behind the gap at 4, and 8 behind the gap at 7. When 4 arrives the version
        // runs 4, 5, 6 and stops at 6, because 7 never comes.
        receive(5, 6, 8, 4);
        assertEquals(6, YYIMSettings.getInstance().getChatVersion("bob"));
    }

    /** Hands each version from "bob" to the manager and waits until its task has run. */
    private static void receive(long... versions) throws InterruptedException {
        for (long version : versions) {
            YYMessage message = new YYMessage();
            message.setDirection(YYMessage.DIRECTION_RECEIVE);
            message.setFromId("bob");
            message.setSessionVersion(version);
            // The pool is fetched before the push so that the same pool can be awaited after
            // destroy. awaitTermination can only return true once destroy has shut it down, so
            // each version is handled before the next one is pushed.
            ExecutorService pool = CommonThreadPoolExecutor.getInstance();
            MessageVersionManager.getInstance().pushMessageAndCheckVersion(message);
            CommonThreadPoolExecutor.destroy();
            assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));
        }
    }
}
