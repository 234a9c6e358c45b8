/*
 * Holds a fixed response object and a replaceable AsyncEntity that stays null until set; nothing
 * here synchronizes access to it.
 */
package com.galnovex.sns.im.cache;

/**
 * Binds a response object to the load task currently running for it.
 */
public class CacheEntity {

    private final Object responseObject;
    private AsyncEntity asyncEntity;

    public CacheEntity(Object responseObject) {
        this.responseObject = responseObject;
    }

    public Object getResponseObject() {
        return responseObject;
    }

    public AsyncEntity getAsyncEntity() {
        return asyncEntity;
    }

    public void setAsyncEntity(AsyncEntity asyncEntity) {
        this.asyncEntity = asyncEntity;
    }
}
