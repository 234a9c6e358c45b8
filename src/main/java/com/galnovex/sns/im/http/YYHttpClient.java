/*
 * The entry point for building requests: each static method returns a fresh builder, and every
 * RequestCall built from one later sends through the single OkHttpClient created here on first
 * use.
 */
package com.galnovex.sns.im.http;

import com.galnovex.sns.im.http.utils.builder.DeleteBuilder;
import com.galnovex.sns.im.http.utils.builder.GetBuilder;
import com.galnovex.sns.im.http.utils.builder.PostFormBuilder;
import com.galnovex.sns.im.http.utils.builder.PostStringBuilder;
import com.galnovex.sns.im.http.utils.builder.PutBuilder;
import com.galnovex.sns.im.http.utils.builder.PutStringBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The SDK's HTTP client: one builder per kind of request, all sharing one OkHttpClient.
 */
public class YYHttpClient {

    /**
     * Created lazily under the class lock and never replaced; RequestCall derives per-call copies
     * from it instead of changing it.
     */
    private static OkHttpClient okHttpClient;

    static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            // Defaults are 10 s to connect and 30 s each to read and write; a RequestCall with its
            // own positive timeout overrides only that one value.
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    /**
     * A form, or a multipart form once a file is added.
     */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static PutBuilder put() {
        return new PutBuilder();
    }

    public static PutStringBuilder putString() {
        return new PutStringBuilder();
    }

    public static DeleteBuilder delete() {
        return new DeleteBuilder();
    }
}
