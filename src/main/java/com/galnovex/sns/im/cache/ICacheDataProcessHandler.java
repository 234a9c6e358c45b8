package com.galnovex.sns.im.cache;

/**
 * Makes the data FileCacheWork does not find in its cache.
 */
public interface ICacheDataProcessHandler {

    /**
     * @return the data for the key, or null when it cannot be made
     */
    byte[] processData(Object dataKey);

    /**
     * @return the data to show instead when processData gave none, or null
     */
    byte[] processError(Object responseKey);
}
