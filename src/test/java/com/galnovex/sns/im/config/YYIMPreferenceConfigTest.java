/*
 * Initialises YYIMChat with the Robolectric application, writes a string and a long through two
 * separate YYIMPreferenceConfig instances, and reads both back through a third. The last read uses
 * a key never written, so the supplied default comes back.
 */
package com.galnovex.sns.im.config;

import static org.junit.Assert.assertEquals;

import com.galnovex.sns.im.core.YYIMChat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings store keeps what one instance wrote for another to read. */
@RunWith(RobolectricTestRunner.class)
public class YYIMPreferenceConfigTest {

    @Test
    public void valueWrittenByOneInstanceIsReadByAnother() {
        // YYIMChat is initialised with the application before any YYIMPreferenceConfig is created.
        YYIMChat.getInstance().init(RuntimeEnvironment.getApplication());
        new YYIMPreferenceConfig().setString("IM_SERVER", "127.0.0.1");
        new YYIMPreferenceConfig().setLong("EXPIRATION", 42L);

        YYIMPreferenceConfig other = new YYIMPreferenceConfig();
        assertEquals("127.0.0.1", other.getString("IM_SERVER", "connect.example"));
        assertEquals(42L, other.getLong("EXPIRATION", 0L));
        assertEquals("none", other.getString("APP_KEY", "none"));
    }
}
