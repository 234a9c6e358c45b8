package imserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The REST part of the stand-in IM server ({@link ImServer}), on 127.0.0.1: the token, the
 * user's profile, the server time and the AI bot's pass-through and finish calls. A user's calls
 * need a token the server issued for that user, as the Authorization header or a token parameter.
 */
class RestApi implements HttpHandler {
    private static final Pattern TOKEN = Pattern.compile("/sysadmin/rest/([^/]+)/([^/]+)/token");
    private static final Pattern USER = Pattern.compile("/sysadmin/rest/user/([^/]+)/([^/]+)/([^/]+)/(.+)");

    private final ImServer server;
    private final HttpServer http;

    RestApi(ImServer server, int port, InetAddress address) throws IOException {
        this.server = server;
        this.http = HttpServer.create(new InetSocketAddress(address, port), 0);
        http.createContext("/", this);
    }

    void start() {
        http.start();
    }

    void stop() {
        http.stop(0);
    }

    int getPort() {
        return http.getAddress().getPort();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String body = read(exchange.getRequestBody());
        ImServer.log("HTTP " + method + " " + exchange.getRequestURI() + " " + body);
        try {
            Matcher token = TOKEN.matcher(path);
            Matcher user = USER.matcher(path);
            if (method.equals("POST") && token.matches()) {
                String username = JSON.parseObject(body).getString("username");
                if (username == null || username.isEmpty()) {
                    reply(exchange, 400, "user not found");
                    return;
                }
                String issued = server.issueToken(username + "." + token.group(2) + "." + token.group(1));
                JSONObject answer = new JSONObject();
                answer.put("token", issued);
                answer.put("expiration", String.valueOf(server.expiration(issued)));
                reply(exchange, 200, answer.toJSONString());
            } else if (method.equals("GET") && path.equals("/sysadmin/rest/system/time")) {
                reply(exchange, 200, String.valueOf(System.currentTimeMillis()));
            } else if (user.matches()) {
                String auth = exchange.getRequestHeaders().getFirst("Authorization");
                String node = server.nodeOf(auth != null ? auth : query.get("token"));
                if (node == null || !node.equalsIgnoreCase(user.group(3) + "." + user.group(2) + "." + user.group(1))) {
                    reply(exchange, 401, "Unauthorized");
                } else {
                    userCall(exchange, method, user.group(3), user.group(4), query, body);
                }
            } else {
                reply(exchange, 404, "no such call: " + method + " " + path);
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, String.valueOf(e));
        }
    }

    private void userCall(HttpExchange exchange, String method, String userId, String call, Map<String, String> query,
            String body) throws IOException {
        JSONObject answer = new JSONObject();
        if (method.equals("GET") && call.equals("profile")) {
            answer.put("userId", userId);
            answer.put("muteItems", new ArrayList<String>());
            answer.put("stickItems", new ArrayList<String>());
            answer.put("groupAssistantItems", new ArrayList<String>());
            reply(exchange, 200, answer.toJSONString());
        } else if (method.equals("POST") && call.equals("intelligent/passThroughInfo")) {
            String url = JSON.parseObject(JSON.parseObject(body).getString("params")).getString("bot_chat_url");
            JSONObject data = server.replies.forUrl(url);
            answer.put("status", data == null ? 404 : 200);
            answer.put("msg", data == null ? "no reply for bot_chat_url " + url : "success");
            answer.put("data", data);
            reply(exchange, data == null ? 404 : 200, answer.toJSONString());
        } else if (method.equals("DELETE") && call.equals("intelligent/context")) {
            answer.put("appcode", query.get("appcode"));
            answer.put("tenantId", query.get("tenantId"));
            reply(exchange, 200, answer.toJSONString());
        } else {
            reply(exchange, 404, "no such call: " + method + " " + call);
        }
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        ImServer.log("HTTP " + status + " " + body);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
