/*
 * Both calls carry the same response key and data key, so an onSuccess can be matched to its
 * onStart.
 */
package com.galnovex.sns.im.cache;

/**
 * Told when FileCacheWork starts loading data for a response object and when the data is there.
 */
public interface ICacheCallBackHandler {

    void onStart(Object responseKey, Object dataKey);

    /**
     * @param data null when nothing could be loaded
     */
    void onSuccess(Object responseKey, Object dataKey, byte[] data);
}
