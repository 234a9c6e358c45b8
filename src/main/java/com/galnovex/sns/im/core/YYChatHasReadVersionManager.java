/*
 * Keeps an in-memory read version for each owner and peer pair, keyed by the two ids concatenated,
 * and reports -1 for pairs never set or since cleared.
 */
package com.galnovex.sns.im.core;

import java.util.HashMap;

public class YYChatHasReadVersionManager {

    private final long DEFAULT_READ_SENT_VERSION = -1;

    private YYChatHasReadVersionManager() {
    }

    private static class InnerClass {
        /**
         * Built when InnerClass is first loaded on the first getInstance call, which the class
         * loader does only once.
         */
        public static final YYChatHasReadVersionManager mInstance = new YYChatHasReadVersionManager();
    }

    public static YYChatHasReadVersionManager getInstance() {
        return InnerClass.mInstance;
    }

    private HashMap<String, Long> versionMap = new HashMap<String, Long>();

    public long getHasReadVersion(String ownerUser, String peerUser) {
        long result = DEFAULT_READ_SENT_VERSION;
        try {
            // A missing key yields null, and unboxing it to long throws, so the catch leaves the
            // -1 default in place.
            result = versionMap.get(ownerUser + peerUser);
        } catch (Exception e) {
            // no version recorded, keep the default
        }
        return result;
    }

    public void setHasReadVersion(String ownerUser, String peerUser, long version) {
        try {
            versionMap.put(ownerUser + peerUser, version);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearHasRead(String ownerUser, String peerUser) {
        try {
            versionMap.remove(ownerUser + peerUser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
