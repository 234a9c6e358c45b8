/*
 * Holds one built OkHttp request and runs it through YYHttpClient's shared client, or through a
 * copy of it with per-call timeouts. The synchronous execute wraps the raw answer. The callback
 * form enqueues the request and lets the callback parse the answer on OkHttp's worker thread. It
 * then delivers onSuccess or onError either directly on that thread or through a main-thread
 * Handler created lazily. Request records the status so that onError can report it.
 */
package com.galnovex.sns.im.http;

import android.os.Handler;
import android.os.Looper;

import com.galnovex.sns.im.http.utils.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * A built request, run either on the calling thread (execute()) or in the background with the
 * result handed to a callback.
 */
public class RequestCall {

    /**
     * Created on the first main-thread delivery, shared by all calls and guarded by the class
     * lock.
     */
    private static Handler mainHandler;

    private final okhttp3.Request okRequest;
    /**
     * Zero or a negative value keeps the shared client's timeout; the fluent setters must be
     * called before execute.
     */
    private long readTimeOut;
    private long writeTimeOut;
    private long connTimeOut;

    public RequestCall(okhttp3.Request okRequest) {
        this.okRequest = okRequest;
    }

    public RequestCall readTimeOut(long millis) {
        this.readTimeOut = millis;
        return this;
    }

    public RequestCall writeTimeOut(long millis) {
        this.writeTimeOut = millis;
        return this;
    }

    public RequestCall connTimeOut(long millis) {
        this.connTimeOut = millis;
        return this;
    }

    private Call newCall() {
        OkHttpClient client = YYHttpClient.getOkHttpClient();
        // A derived client is built only when some timeout was set; newBuilder shares the base
        // client's connection pool and dispatcher, so the copy is cheap.
        if (readTimeOut > 0 || writeTimeOut > 0 || connTimeOut > 0) {
            OkHttpClient.Builder builder = client.newBuilder();
            if (readTimeOut > 0) {
                builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            }
            if (writeTimeOut > 0) {
                builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            }
            if (connTimeOut > 0) {
                builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            }
            client = builder.build();
        }
        return client.newCall(okRequest);
    }

    /**
     * Runs the request on the calling thread; any status is returned, none is thrown.
     */
    public Response execute() throws IOException {
        return new Response(newCall().execute());
    }

    /**
     * Runs the request in the background and hands the result to the callback on the main thread.
     */
    public <T> void execute(Callback<T> callback) {
        execute(callback, false);
    }

    /**
     * @param inBackground true hands the result to the callback on the HTTP worker thread, false on
     *                     the main thread
     */
    public <T> void execute(final Callback<T> callback, final boolean inBackground) {
        // Created before enqueue, so the failure path and the success path hand the same object to
        // onError.
        final Request request = new Request(okRequest);
        newCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The exception's class stays in the message, e.g. "java.net.UnknownHostException: …".
                deliverError(callback, request, new IOException(e.toString(), e), inBackground);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                // Recorded before parsing, so a parse failure such as a non-2xx status reaches
                // onError with the real status, e.g. 404.
                request.setCode(response.code());
                final T result;
                try {
                    result = callback.parseNetworkResponse(new Response(response));
                } catch (Exception e) {
                    deliverError(callback, request, e, inBackground);
                    return;
                } finally {
                    // The finally releases the connection whether parsing succeeded or threw, so
                    // the parsed result must not need the body afterwards.
                    response.close();
                }
                // Outside the try: an exception thrown by onSuccess is not turned into onError.
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                }, inBackground);
            }
        });
    }

    private static <T> void deliverError(final Callback<T> callback, final Request request, final Exception e, boolean inBackground) {
        deliver(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        }, inBackground);
    }

    private static void deliver(Runnable runnable, boolean inBackground) {
        if (inBackground) {
            runnable.run();
            return;
        }
        // The lock makes the lazy creation happen once when several calls deliver at the same
        // moment.
        synchronized (RequestCall.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(runnable);
    }
}
