/*
 * Builds a DELETE with no body, with its parameters in the URL query.
 */
package com.galnovex.sns.im.http.utils.builder;

import okhttp3.Request;

public class DeleteBuilder extends BaseBuilder<DeleteBuilder> {

    @Override
    protected Request buildRequest() {
        return newRequestBuilder(true).delete().build();
    }
}
