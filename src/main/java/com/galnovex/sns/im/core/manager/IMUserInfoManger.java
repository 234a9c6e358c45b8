/*
 * Holds one process-wide instance that answers access-token and member-id queries by forwarding
 * them to an Injection supplied once through init. getInstance lazily creates that instance under
 * a class lock. init must run before either getter, because both read the stored Injection
 * directly.
 */
package com.galnovex.sns.im.core.manager;

import java.util.concurrent.atomic.AtomicBoolean;

public class IMUserInfoManger {

    /**
     * Supplies the credentials that the getters below return on request.
     */
    public interface Injection {
        String getAccessToken();
        String getMemberId();
    }

    private Injection mInjection;
    private final AtomicBoolean mHadInit = new AtomicBoolean(false);

    /**
     * Reads the static field first without locking, and re-checks it inside the class lock so that
     * two racing first callers still share one instance.
     */
    public static IMUserInfoManger getInstance() {
        IMUserInfoManger sInstance = IMUserInfoManger.sInstance;
        if (null != sInstance) {
            return sInstance;
        }
        synchronized (IMUserInfoManger.class) {
            if (null != IMUserInfoManger.sInstance) {
                return IMUserInfoManger.sInstance;
            }
            final IMUserInfoManger sImp = new IMUserInfoManger();
            IMUserInfoManger.sInstance = sImp;
            return sImp;
        }
    }

    private static IMUserInfoManger sInstance = null;

    private IMUserInfoManger() {}

    public void init(Injection injection) {
        // Only the first call stores its Injection; every later call returns here and is ignored,
        // even one passing a different Injection.
        if (!mHadInit.compareAndSet(false, true)) {
            return;
        }
        mInjection = injection;
    }

    /**
     * Before init has stored an Injection, mInjection is null and this call throws
     * NullPointerException; the same holds for getMemberId.
     */
    public String getAccessToken(){return mInjection.getAccessToken();}

    public String getMemberId(){return mInjection.getMemberId();}
}
