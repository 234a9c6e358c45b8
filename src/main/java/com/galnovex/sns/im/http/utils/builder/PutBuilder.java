/*
 * Builds a PUT request that carries its data only in the query.
 */
package com.galnovex.sns.im.http.utils.builder;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A PUT with an empty body; its parameters go into the query.
 */
public class PutBuilder extends BaseBuilder<PutBuilder> {

    @Override
    protected Request buildRequest() {
        // An explicit zero-byte body is given because OkHttp rejects a PUT that has no request
        // body.
        return newRequestBuilder(true).put(RequestBody.create(null, new byte[0])).build();
    }
}
