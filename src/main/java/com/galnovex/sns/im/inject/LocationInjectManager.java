/*
 * Holds one app-wide locator that callers register once through init, and passes each startLocate
 * request, with the caller's callback, on to it.
 */
package com.galnovex.sns.im.inject;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 地址服务模块
 */
public class LocationInjectManager {

    private static LocationInjectManager sInstance;
    private final AtomicBoolean mHadInit = new AtomicBoolean(false);
    private Injection mInjection;

    private LocationInjectManager() {
    }

    public static LocationInjectManager getInstance() {
        if (null != sInstance) return sInstance;
        synchronized (LocationInjectManager.class) {
            if (null != sInstance) return sInstance;
            return sInstance = new LocationInjectManager();
        }
    }

    /**
     * 定位回调
     */
    public interface ICallback<T> {
        void onResult(T result);
    }

    /**
     * 具体实现方法
     */
    public interface Injection {
        /**
         * 获取定位信息
         */
        public void startLocate(Context context, ICallback<LocationEntity> listener);
    }

    /**
     * 模块初始化
     */
    public void init(Injection inject) {
        // Only the first call stores its argument. Later calls return without replacing it, even
        // when the first one passed null.
        if (!mHadInit.compareAndSet(false, true)) return;
        mInjection = inject;
    }

    /**
     * 获取定位信息
     */
    public void startLocate(Context context, ICallback<LocationEntity> listener) {
        // Before init has stored a non-null locator, the request is dropped and the listener is
        // never called.
        if (mInjection == null) return;
        mInjection.startLocate(context, listener);
    }

}
