/*
 * Wraps the OkHttp request for error reporting. RequestCall creates it before sending and sets
 * code only once an answer arrives, so code stays 0 after a network failure.
 */
package com.galnovex.sns.im.http;

/**
 * The request a callback's onError names: it carries the HTTP status of the answer, or 0 when no
 * answer came.
 */
public class Request {

    private final okhttp3.Request request;
    private int code;

    Request(okhttp3.Request request) {
        this.request = request;
    }

    public int getCode() {
        return code;
    }

    void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return request.method() + " " + request.url() + " -> " + code;
    }
}
