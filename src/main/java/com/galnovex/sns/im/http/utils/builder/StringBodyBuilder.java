/*
 * Adds a string body and its media type to the shared builder state; subclasses pick the HTTP
 * method and call body() when building.
 */
package com.galnovex.sns.im.http.utils.builder;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A request whose body is a string; parameters go into the query.
 */
public abstract class StringBodyBuilder<T extends StringBodyBuilder<T>> extends BaseBuilder<T> {

    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");
    private static final MediaType TEXT_MEDIA_TYPE = MediaType.get("text/plain; charset=utf-8");

    /**
     * When content or mediaType is never set, the result is an empty text/plain body; callers
     * sending JSON pass JSON_MEDIA_TYPE.
     */
    private String content = "";
    private MediaType mediaType = TEXT_MEDIA_TYPE;

    @SuppressWarnings("unchecked")
    public T content(String content) {
        this.content = content;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return (T) this;
    }

    protected RequestBody body() {
        return RequestBody.create(mediaType, content);
    }
}
