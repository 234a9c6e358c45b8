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
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The HTTP part of the stand-in IM server ({@link ImServer}), on 127.0.0.1: one server for the IM
 * REST calls and the other services the client reaches by host settings (file upload and download,
 * public accounts, to-do centre, wallspace), told apart by path. It answers the token and the
 * server time itself; the areas add their calls with {@link #route} and {@link #userRoute}. A
 * user route needs a token the server issued for that user, as the Authorization header or a token
 * parameter.
 */
class RestApi implements HttpHandler {
    /** The start of the path of a user's IM calls. */
    static final String USER = "/sysadmin/rest/user/{etp}/{app}/{user}";
    private static final Pattern NAME = Pattern.compile("\\{(\\w+)\\}");

    private final ImServer server;
    private final HttpServer http;
    /** The calls in the order added; the first whose method and path match answers. */
    private final List<Entry> routes = new CopyOnWriteArrayList<>();

    RestApi(ImServer server, int port, InetAddress address) throws IOException {
        this.server = server;
        this.http = HttpServer.create(new InetSocketAddress(address, port), 0);
        http.createContext("/", this);
        route("POST", "/sysadmin/rest/{etp}/{app}/token", this::token);
        route("GET", "/sysadmin/rest/system/time", call -> call.reply(200, String.valueOf(System.currentTimeMillis())));
    }

    /** A REST call's answer. */
    interface Route {
        void answer(Call call) throws IOException;
    }

    /**
     * Answers the method on the paths of the template, whoever calls: a path whose parts in braces
     * ({@code {name}}, one path segment each) are read by {@link Call#var}.
     */
    void route(String method, String template, Route route) {
        routes.add(new Entry(method, template, route, false));
    }

    /**
     * Answers the method on the paths of the template for a user: the template names {@code {etp}}
     * and {@code {app}}, and {@code {user}} where the path carries the user; the call needs a token
     * the server issued for {user}.{app}.{etp}, or without {user} in the path for any user of that
     * app ({@link Call#user}), else it gets 401.
     */
    void userRoute(String method, String template, Route route) {
        routes.add(new Entry(method, template, route, true));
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
        Call call = new Call(exchange, query(exchange.getRequestURI().getRawQuery()), read(exchange.getRequestBody()));
        ImServer.log("HTTP " + call.method + " " + exchange.getRequestURI() + " " + call.text());
        try {
            for (Entry entry : routes) {
                Matcher matcher = entry.pattern.matcher(call.path);
                if (entry.method.equals(call.method) && matcher.matches()) {
                    for (int i = 0; i < entry.names.size(); i++) {
                        call.vars.put(entry.names.get(i), matcher.group(i + 1));
                    }
                    if (entry.forUser && !authenticated(call)) {
                        call.reply(401, "Unauthorized");
                    } else {
                        entry.route.answer(call);
                    }
                    return;
                }
            }
            call.reply(404, "no such call: " + call.method + " " + call.path);
        } catch (RuntimeException e) {
            call.reply(400, String.valueOf(e));
        }
    }

    private boolean authenticated(Call call) {
        String auth = call.exchange.getRequestHeaders().getFirst("Authorization");
        String node = server.nodeOf(auth != null ? auth : call.param("token"));
        String app = ("." + call.var("app") + "." + call.var("etp")).toLowerCase();
        if (node == null || !node.endsWith(app)
                || call.vars.containsKey("user") && !node.equalsIgnoreCase(call.var("user") + app)) {
            return false;
        }
        call.node = node;
        return true;
    }

    /** Issues a token for {username} (held as a user with the {nickname} given). */
    private void token(Call call) throws IOException {
        JSONObject request = JSON.parseObject(call.text());
        String username = request.getString("username");
        if (username == null || username.isEmpty()) {
            call.reply(400, "user not found");
            return;
        }
        String node = username + "." + call.var("app") + "." + call.var("etp");
        server.know(node, request.getString("nickname"));
        String issued = server.issueToken(node);
        JSONObject answer = new JSONObject();
        answer.put("token", issued);
        answer.put("expiration", String.valueOf(server.expiration(issued)));
        call.reply(200, answer.toJSONString());
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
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

    /** One HTTP request as a route answers it. */
    static class Call {
        final HttpExchange exchange;
        final String method;
        final String path;
        /** The path's parts that the route's template names in braces. */
        final Map<String, String> vars = new HashMap<>();
        final Map<String, String> query;
        /** The request body as sent. */
        final byte[] body;
        /** On a user route: the node (user.app.etp, lower case) whose token the call carried. */
        String node;

        Call(HttpExchange exchange, Map<String, String> query, byte[] body) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.query = query;
            this.body = body;
        }

        String var(String name) {
            return vars.get(name);
        }

        String param(String name) {
            return query.get(name);
        }

        /** The body as UTF-8 text. */
        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** On a user route: the user id the call is for. */
        String user() {
            return ImServer.userOf(node);
        }

        /** The node (user.app.etp, lower case) of a user id or jid in the call's app. */
        String nodeOf(String user) {
            return (ImServer.userOf(ImServer.node(user)) + "." + var("app") + "." + var("etp")).toLowerCase();
        }

        /** Answers with a JSON (or plain) text. */
        void reply(int status, String text) throws IOException {
            ImServer.log("HTTP " + status + " " + text);
            reply(status, text.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        void reply(int status, byte[] bytes, String contentType) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private static class Entry {
        final String method;
        final Pattern pattern;
        /** The template's names in braces, in order. */
        final List<String> names = new ArrayList<>();
        final Route route;
        final boolean forUser;

        Entry(String method, String template, Route route, boolean forUser) {
            this.method = method;
            this.route = route;
            this.forUser = forUser;
            StringBuilder regex = new StringBuilder();
            Matcher name = NAME.matcher(template);
            int from = 0;
            while (name.find()) {
                regex.append(Pattern.quote(template.substring(from, name.start()))).append("([^/]+)");
                names.add(name.group(1));
                from = name.end();
            }
            this.pattern = Pattern.compile(regex.append(Pattern.quote(template.substring(from))).toString());
        }
    }
}
