/*
 * Gives YYIMCallBack empty success, error and progress handlers, so a subclass overrides only the
 * events it needs.
 */
package com.galnovex.sns.im.core;

/**
 * A callback whose methods do nothing, so a caller overrides only what it needs.
 */
public class YYIMSimpleCallBack<T> implements YYIMCallBack<T> {

    @Override
    public void onSuccess(T t) {
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
    }

    @Override
    public void onProgress(int progress, String status) {
    }
}
