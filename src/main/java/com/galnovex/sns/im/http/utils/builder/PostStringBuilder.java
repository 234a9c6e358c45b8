/*
 * Builds a POST with the string body; the parameters still go into the query.
 */
package com.galnovex.sns.im.http.utils.builder;

import okhttp3.Request;

public class PostStringBuilder extends StringBodyBuilder<PostStringBuilder> {

    @Override
    protected Request buildRequest() {
        return newRequestBuilder(true).post(body()).build();
    }
}
