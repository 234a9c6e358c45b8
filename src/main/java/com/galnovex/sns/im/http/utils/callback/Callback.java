/*
 * The contract RequestCall drives: parseNetworkResponse runs on the worker thread, then exactly
 * one of onSuccess or onError is delivered on the thread the caller chose.
 */
package com.galnovex.sns.im.http.utils.callback;

import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.Response;

import java.io.IOException;

/**
 * Receives the result of an asynchronous request: parseNetworkResponse turns a 2xx answer into the
 * result and throws for any other, which then reaches onError with the request's status.
 */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response) throws IOException;

    /**
     * Receives whatever parseNetworkResponse returned, including null.
     */
    public abstract void onSuccess(T t);

    /**
     * @param request carries the HTTP status, null when the failure came before any request
     * @param e       its message is the answer's body, or what went wrong without an answer
     */
    public abstract void onError(Request request, Throwable e);
}
