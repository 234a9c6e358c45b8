package imserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.uap.sns.protocol.packet.message.AbstractMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.PubAccountMessagePacket;
import com.galnovex.uap.sns.protocol.packet.presence.PresencePacket;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import imserver.ImServer.Session;

/**
 * Public accounts on the stand-in IM server ({@link ImServer}): the accounts of the data file
 * ({@link Services}), each user's followed ones, an account's details, menu and menu events, and
 * the messages to and from accounts. An account's jid is id.app.etp@pubaccount.DOMAIN. Following
 * and the details are calls to the ESN host ({@code Authorization: token_userId}); unfollowing
 * tells the user's clients with an unsubscribed presence from the account. A menu event on an item
 * with a "reply" gets that reply as a message from the account. A message to an account gets a
 * receipt and goes to the sender's other clients as their own.
 */
class PubAccounts {
    private static final String ESN = "/upesnpub/rest";
    private static final String ACCOUNT = "/sysadmin/rest/user/{etp}/{app}/{account}/{user}";

    private final ImServer server;
    /** The accounts of the data file by id. */
    private final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    /** Each node's followed accounts: account id to when it was followed. */
    private final Map<String, Map<String, Long>> follows = new ConcurrentHashMap<>();
    /** The last follow time given, so that each is later than the one before. */
    private final AtomicLong clock = new AtomicLong();

    PubAccounts(ImServer server, JSONObject data) {
        this.server = server;
        JSONArray held = data.getJSONArray("pubaccounts");
        for (int i = 0; held != null && i < held.size(); i++) {
            accounts.put(held.getJSONObject(i).getString("id"), held.getJSONObject(i));
        }
        server.on(PubAccountMessagePacket.class, this::message);
        server.rest.userRoute("GET", "/sysadmin/rest/user/{etp}/{app}/pubaccount/{user}/contacts/items", this::list);
        server.rest.userRoute("GET", ACCOUNT + "/pubaccount/info", this::info);
        server.rest.userRoute("GET", ACCOUNT + "/pubaccountmenu/menu", this::menu);
        server.rest.userRoute("POST", ACCOUNT + "/pubaccountmenu/event", this::event);
        server.rest.route("POST", ESN + "/{account}/subscribe", call -> follow(call, true));
        server.rest.route("PUT", ESN + "/{account}/subscribe", call -> follow(call, false));
        server.rest.route("GET", ESN + "/{space}/{account}/{user}/pubdetail", this::detail);
    }

    /** The accounts followed since ts (all for -1), and the time of the latest. */
    private void list(RestApi.Call call) throws IOException {
        long since = call.param("ts") == null ? -1 : Long.parseLong(call.param("ts"));
        JSONObject answer = new JSONObject();
        JSONArray list = new JSONArray();
        long ts = since;
        for (Map.Entry<String, Long> followed : followed(call.node).entrySet()) {
            if (followed.getValue() > since) {
                list.add(item(call.node, followed.getKey()));
                ts = Math.max(ts, followed.getValue());
            }
        }
        answer.put("ts", ts);
        answer.put("list", list);
        call.reply(200, answer.toJSONString());
    }

    private void info(RestApi.Call call) throws IOException {
        if (accounts.containsKey(call.var("account"))) {
            JSONObject answer = new JSONObject();
            answer.put("data", item(call.node, call.var("account")));
            call.reply(200, answer.toJSONString());
        } else {
            call.reply(404, "no public account " + call.var("account"));
        }
    }

    /** The account's menu, or 304 when it is not newer than the ts the client has. */
    private void menu(RestApi.Call call) throws IOException {
        JSONObject menu = menuOf(call.var("account"));
        if (menu == null) {
            call.reply(404, "no menu of " + call.var("account"));
        } else if (call.param("ts") != null && menu.getLongValue("ts") <= Long.parseLong(call.param("ts"))) {
            call.reply(304, new byte[0], "application/json");
        } else {
            call.reply(200, menu.toJSONString());
        }
    }

    private void event(RestApi.Call call) throws IOException {
        String key = JSON.parseObject(call.text()).getString("eventKey");
        JSONObject menu = menuOf(call.var("account"));
        JSONObject item = menu == null ? null : find(menu.getJSONArray("menu"), key);
        if (item == null) {
            call.reply(400, "no menu item " + key + " of " + call.var("account"));
            return;
        }
        if (item.getString("reply") != null) {
            JSONObject content = new JSONObject();
            content.put("message", item.getString("reply"));
            PubAccountMessagePacket reply = new PubAccountMessagePacket(jid(call.node, call.var("account")),
                    call.node + "@" + server.domain, AbstractMessagePacket.ContentType.text, content.toJSONString(), false);
            server.hold(reply);
            server.push(call.node, reply);
        }
        call.reply(200, flag(0, "success").toJSONString());
    }

    /** Follows (POST) or unfollows (PUT) an account of the data file; flag 1 for any other. */
    private void follow(RestApi.Call call, boolean on) throws IOException {
        String node = esnNode(call, call.param("userId"));
        String id = call.var("account");
        if (node == null) {
            call.reply(401, "Unauthorized");
        } else if (!accounts.containsKey(id) || !on && !followed(node).containsKey(id)) {
            call.reply(200, flag(1, (accounts.containsKey(id) ? "not following " : "no public account ") + id).toJSONString());
        } else {
            if (on) {
                followed(node).put(id, clock.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis())));
            } else {
                followed(node).remove(id);
                PresencePacket gone = new PresencePacket(node + "@" + server.domain, PresencePacket.Type.unsubscribed);
                gone.setFrom(jid(node, id));
                server.push(node, gone);
            }
            call.reply(200, flag(0, "success").toJSONString());
        }
    }

    private void detail(RestApi.Call call) throws IOException {
        String node = esnNode(call, call.var("user"));
        String id = call.var("account");
        if (node == null) {
            call.reply(401, "Unauthorized");
        } else if (!accounts.containsKey(id)) {
            call.reply(200, flag(1, "no public account " + id).toJSONString());
        } else {
            JSONObject answer = item(node, id);
            answer.putAll(flag(0, "success"));
            answer.put("followed", followed(node).containsKey(id));
            call.reply(200, answer.toJSONString());
        }
    }

    private void message(Session session, PubAccountMessagePacket message) throws IOException {
        server.take(session, message);
        // from the account with the user as resource: the client takes it as the user's own
        String from = ImServer.bare(message.getTo()) + "/" + ImServer.userOf(session.node);
        for (Session side : server.clients(session.node)) {
            if (side != session) {
                side.send(new PubAccountMessagePacket(message.getId(), from, ImServer.bare(session.jid),
                        AbstractMessagePacket.ContentType.valueOf(message.getContentType()), message.getContent(),
                        false, message.getDateline()));
            }
        }
    }

    /** The node of an ESN call whose Authorization is a token of the user and "_" and the user id. */
    private String esnNode(RestApi.Call call, String userId) {
        String auth = call.exchange.getRequestHeaders().getFirst("Authorization");
        String suffix = "_" + userId;
        String node = auth == null || !auth.endsWith(suffix) ? null
                : server.nodeOf(auth.substring(0, auth.length() - suffix.length()));
        return node != null && ImServer.userOf(node).equalsIgnoreCase(userId) ? node : null;
    }

    private Map<String, Long> followed(String node) {
        return follows.computeIfAbsent(node, n -> new ConcurrentHashMap<String, Long>());
    }

    /** An account as the lists carry it: its data with its jid for the user's app. */
    private JSONObject item(String node, String id) {
        JSONObject item = (JSONObject) accounts.get(id).clone();
        item.remove("id");
        item.put("jid", jid(node, id));
        return item;
    }

    private String jid(String node, String id) {
        return id + node.substring(ImServer.userOf(node).length()) + "@pubaccount." + server.domain;
    }

    private JSONObject menuOf(String id) {
        return accounts.containsKey(id) ? accounts.get(id).getJSONObject("menu") : null;
    }

    /** The menu item with the key, among the items and their sub-menus. */
    private static JSONObject find(JSONArray items, String key) {
        for (int i = 0; items != null && i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject found = key != null && key.equals(item.getString("key")) ? item : find(item.getJSONArray("subMenu"), key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static JSONObject flag(int flag, String msg) {
        JSONObject answer = new JSONObject();
        answer.put("flag", flag);
        answer.put("msg", msg);
        return answer;
    }
}
