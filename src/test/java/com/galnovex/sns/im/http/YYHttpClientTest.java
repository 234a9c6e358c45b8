/*
 * Runs YYHttpClient's request builders against a JDK HttpServer on a free loopback port. The /echo
 * handler answers with the method, query string, Authorization header and body joined by spaces,
 * so one string shows what the client sent. /missing always answers 404. Result collects one
 * callback, and its await keeps idling the Robolectric main looper while it waits, because
 * callbacks posted to the main thread run only when the looper is idled.
 */
package com.galnovex.sns.im.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galnovex.sns.im.http.utils.builder.PostStringBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The REST calls' client against a loopback server: answers reach onSuccess, a 4xx reaches onError. */
@RunWith(RobolectricTestRunner.class)
public class YYHttpClientTest {

    private HttpServer server;
    private String base;

    /** Collects one callback's outcome. */
    private static class Result extends StringCallback {
        /**
         * Either callback counts it down, so await ends on success and on error alike.
         */
        final CountDownLatch done = new CountDownLatch(1);
        String body;
        Request request;
        Throwable error;

        @Override
        public void onSuccess(String s) {
            body = s;
            done.countDown();
        }

        @Override
        public void onError(Request request, Throwable e) {
            this.request = request;
            error = e;
            done.countDown();
        }

        /** Waits for the callback, running the main looper meanwhile for main-thread delivery. */
        void await() throws InterruptedException {
            // The wait gives up after ten seconds, and the assertion below then fails because no
            // callback came.
            long end = System.currentTimeMillis() + 10000;
            // Checks the latch every 10 ms and idles the main looper between checks so that posted
            // callbacks can run.
            while (!done.await(10, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(0, done.getCount());
        }
    }

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, and base is built from the port that was
        // actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Missing parts print as null: a POST with no query and no header gives "POST null
                // null" followed by the body.
                String answer = exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery()
                        + " " + exchange.getRequestHeaders().getFirst("Authorization") + " " + read(exchange.getRequestBody());
                send(exchange, 200, answer);
            }
        });
        server.createContext("/missing", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, 404, "user not found");
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Reads the stream to its end in 1024-byte chunks and decodes the bytes as UTF-8.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        // The length sent is the byte count, not the character count, so bodies outside ASCII are
        // announced with their real size; closing the stream ends the exchange.
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    @Test
    public void getSendsParamsAndHeaderAndDeliversTheBody() throws Exception {
        Result result = new Result();
        YYHttpClient.get().url(base + "/echo").addParams("token", "T").addHeader("Authorization", "A")
                .build().execute(result, true);
        result.await();
        // A GET has an empty body, so the echo ends with a space after the header value.
        assertEquals("GET token=T A ", result.body);
    }

    @Test
    public void postStringSendsTheBodyAndDeliversOnTheMainThread() throws Exception {
        Result result = new Result();
        // Neither a query nor an Authorization header is sent here, so both print as null before
        // the JSON body.
        YYHttpClient.postString().content("{\"k\":1}").mediaType(PostStringBuilder.JSON_MEDIA_TYPE)
                .url(base + "/echo").build().execute(result);
        result.await();
        assertEquals("POST null null {\"k\":1}", result.body);
    }

    @Test
    public void clientErrorReachesOnErrorWithStatusAndBody() throws Exception {
        Result result = new Result();
        YYHttpClient.get().url(base + "/missing").build().execute(result, true);
        result.await();
        // A 404 goes to onError: the request carries the status, the error's message is the
        // response body, and onSuccess never ran.
        assertEquals(404, result.request.getCode());
        assertEquals("user not found", result.error.getMessage());
        assertTrue(result.body == null);
    }
}
