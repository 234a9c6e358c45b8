/*
 * Shared fluent state for every request builder. The self-typed generic lets url, addHeader and
 * addParams return the subclass, so chained calls keep subclass methods such as addFile or
 * content. build turns the collected data into a RequestCall through the subclass's buildRequest.
 */
package com.galnovex.sns.im.http.utils.builder;

import com.galnovex.sns.im.http.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Collects a request's URL, headers and parameters. Parameters go into the URL's query, except
 * for a form POST, which sends them as its fields.
 */
public abstract class BaseBuilder<T extends BaseBuilder<T>> {

    protected String url;
    /**
     * Insertion-ordered maps keep headers and parameters in the order they were added, and adding
     * the same name again replaces the earlier value.
     */
    protected final Map<String, String> headers = new LinkedHashMap<String, String>();
    protected final Map<String, String> params = new LinkedHashMap<String, String>();

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T url(String url) {
        this.url = url;
        return self();
    }

    public T addHeader(String name, String value) {
        headers.put(name, value);
        return self();
    }

    public T addParams(String name, String value) {
        params.put(name, value);
        return self();
    }

    public RequestCall build() {
        return new RequestCall(buildRequest());
    }

    protected abstract Request buildRequest();

    /**
     * A request builder holding the URL (with the parameters in its query when asked) and the
     * headers.
     */
    protected Request.Builder newRequestBuilder(boolean paramsInQuery) {
        // HttpUrl.get throws for a malformed URL, so a bad or missing url fails here at build
        // rather than when the request is sent.
        HttpUrl httpUrl = HttpUrl.get(url);
        if (paramsInQuery && !params.isEmpty()) {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // addQueryParameter percent-encodes, so name "a b" with value "x&y" is appended as
                // a%20b=x%26y after any query already in url.
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
            httpUrl = urlBuilder.build();
        }
        Request.Builder builder = new Request.Builder().url(httpUrl);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        return builder;
    }
}
