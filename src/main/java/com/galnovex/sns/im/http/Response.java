/*
 * A thin wrapper over an OkHttp answer that callbacks read; body() and checkSuccessful both
 * consume the single-read body.
 */
package com.galnovex.sns.im.http;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * An HTTP answer, read once through body().
 */
public class Response {

    private final okhttp3.Response response;

    Response(okhttp3.Response response) {
        this.response = response;
    }

    public ResponseBody body() {
        return response.body();
    }

    public int code() {
        return response.code();
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    /**
     * Throws unless the status is 2xx; the exception's message is the body, or the status text
     * when the body is empty, so callers can read the server's error from it.
     */
    public void checkSuccessful() throws IOException {
        if (!response.isSuccessful()) {
            // Reading the body here consumes it, so after this throws the body cannot be read
            // again; e.g. a 500 with an empty body yields the status text as the message.
            String body = response.body() == null ? "" : response.body().string();
            throw new IOException(body.isEmpty() ? response.message() : body);
        }
    }

    @Override
    public String toString() {
        return response.toString();
    }
}
