/*
 * Reads the whole body into memory as a string after rejecting non-2xx answers, whose body then
 * becomes the onError message.
 */
package com.galnovex.sns.im.http.utils.callback;

import com.galnovex.sns.im.http.Response;

import java.io.IOException;

/**
 * Delivers the answer's body as a string.
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response) throws IOException {
        response.checkSuccessful();
        return response.body().string();
    }
}
