/*
 * Holds one lazily created instance that answers whether a user is followed by delegating to an
 * Injection the host supplies through init. init must run before isFollowed, because the query
 * reads the stored Injection directly.
 */
package com.galnovex.sns.im.core;

import java.util.concurrent.atomic.AtomicBoolean;

public class IMFollowManger {
    private static IMFollowManger sInstance;
    private Injection mInjection;
    /**
     * Flips to true on the first init call, and compareAndSet makes later or concurrent calls
     * return without replacing the Injection.
     */
    private final AtomicBoolean mHadInit = new AtomicBoolean(false);

    private IMFollowManger() {
    }

    public static IMFollowManger getInstance() {
        if (sInstance != null) {
            return sInstance;
        } else {
            synchronized (IMFollowManger.class) {
                if (sInstance != null) {
                    return sInstance;
                } else {
                    sInstance = new IMFollowManger();

                    return sInstance;
                }
            }
        }

    }

    public void init(Injection injection) {
        if (!mHadInit.compareAndSet(false, true)) {
            return;
        }

        mInjection = injection;
    }

    public boolean isFollowed(String userId)   {
        return mInjection.isFollowed(userId);
    }


    public interface Injection {
        boolean isFollowed(String userId);
    }
}
