/*
 * Builds a GET whose parameters are appended to the URL query.
 */
package com.galnovex.sns.im.http.utils.builder;

import okhttp3.Request;

public class GetBuilder extends BaseBuilder<GetBuilder> {

    @Override
    protected Request buildRequest() {
        return newRequestBuilder(true).get().build();
    }
}
