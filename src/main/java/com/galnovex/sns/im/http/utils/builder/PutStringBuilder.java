/*
 * Builds a PUT carrying the string body, with the parameters in the URL query.
 */
package com.galnovex.sns.im.http.utils.builder;

import okhttp3.Request;

public class PutStringBuilder extends StringBodyBuilder<PutStringBuilder> {

    @Override
    protected Request buildRequest() {
        return newRequestBuilder(true).put(body()).build();
    }
}
