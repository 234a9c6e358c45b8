package imserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.uap.sns.protocol.packet.message.AbstractMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MessageCarbonPacket;
import com.galnovex.uap.sns.protocol.packet.message.MessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MessageReceiptsPacket;
import com.galnovex.uap.sns.protocol.packet.support.CustomOnlineDeliverPacket;
import com.galnovex.uap.sns.protocol.packet.support.UserOnlineDeliverPacket;
import com.galnovex.uap.sns.protocol.packet.support.UserProfileOnlineDeliverPacket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import imserver.ImServer.Session;

/**
 * Chat messages on the stand-in IM server ({@link ImServer}): each message a client sends gets a
 * receipt with the next session version of its chat; a chat message goes to every logged-in client
 * of its addressee and, as a carbon copy, to the sender's other clients; receipts go to whom they
 * name. Messages to the AI bot ({@value ImServer#BOT}.&lt;app&gt;.&lt;etp&gt;) are answered from
 * the replies ({@link BotReplies}). REST, from the messages held: a chat's history, the recent
 * chats (digests), revoking one's own message (pushed to both sides); the user's profile with the
 * chats set on top and not to disturb (each change pushed to the user's clients); the intelligent
 * words (the texts the bot's replies are keyed by); the bot's pass-through and finish calls.
 * A user has read a chat up to the last message the user sent in it.
 */
class Messages {
    private final ImServer server;
    /** Revoked messages' ids to the user id of who revoked them. */
    private final Map<String, String> revoked = new ConcurrentHashMap<>();
    /** Per node, the bare jids of the chats set on top ("stick") and not to disturb ("mute"). */
    private final Map<String, Set<String>> stick = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> mute = new ConcurrentHashMap<>();

    Messages(ImServer server) {
        this.server = server;
        server.on(AbstractMessagePacket.class, this::message);
        server.on(MessageReceiptsPacket.class, this::receipt);
        server.rest.userRoute("GET", RestApi.USER + "/profile", this::profile);
        server.rest.userRoute("POST", RestApi.USER + "/intelligent/passThroughInfo", this::passThrough);
        server.rest.userRoute("DELETE", RestApi.USER + "/intelligent/context", this::finish);
        server.rest.userRoute("GET", RestApi.USER + "/intelligent/words", this::words);
        server.rest.userRoute("GET", RestApi.USER + "/msghistory/user/{peer}/version/{from}/{to}", this::history);
        server.rest.userRoute("GET", RestApi.USER + "/contactsmessage/digests", this::digests);
        server.rest.userRoute("PUT", "/sysadmin/rest/user/{etp}/{app}/revokeservice/personalmessage/{pid}", this::revoke);
        for (String setting : new String[]{"stick", "mute"}) {
            server.rest.userRoute("POST", RestApi.USER + "/profile/" + setting, this::setting);
            server.rest.userRoute("DELETE", RestApi.USER + "/profile/" + setting, this::setting);
        }
    }

    private void message(Session session, AbstractMessagePacket message) throws IOException {
        server.take(session, message);
        if (!(message instanceof MessagePacket)) {
            return;
        }
        String to = ImServer.bare(message.getTo());
        if (ImServer.node(to).toLowerCase().startsWith(ImServer.BOT + ".")) {
            // the content is the message content's JSON: its text under "message", extras under "extend"
            String text = JSON.parseObject(message.getContent()).getString("message");
            JSONObject content = new JSONObject();
            JSONObject card = server.replies.forText(text);
            content.put("message", card.getString("text"));
            JSONObject extend = new JSONObject();
            extend.put("intelligentResponse", card.toJSONString());
            content.put("extend", extend.toJSONString());
            MessagePacket reply = new MessagePacket(null, to, ImServer.bare(session.jid),
                    AbstractMessagePacket.ContentType.text, content.toJSONString(), false, null);
            server.hold(reply);
            server.push(reply.getTo(), reply);
            return;
        }
        server.push(to, message);
        if (!session.node.equalsIgnoreCase(ImServer.node(to))) {
            for (Session side : server.clients(session.node)) {
                if (side != session) {
                    server.push(side.jid, new MessageCarbonPacket((MessagePacket) message));
                }
            }
        }
    }

    private void receipt(Session session, MessageReceiptsPacket receipt) {
        receipt.setFrom(session.jid);
        server.push(receipt.getTo(), receipt);
    }

    private void profile(RestApi.Call call) throws IOException {
        JSONObject answer = new JSONObject();
        answer.put("userId", call.user());
        answer.put("muteItems", items(mute, call.node));
        answer.put("stickItems", items(stick, call.node));
        answer.put("groupAssistantItems", new ArrayList<String>());
        answer.put("intelligentWordsTime", server.replies.loaded);
        call.reply(200, answer.toJSONString());
    }

    /** Sets (POST, bareJID in the JSON body) or clears (DELETE, bareJID parameter) top or mute. */
    private void setting(RestApi.Call call) throws IOException {
        boolean on = call.method.equals("POST");
        String chat = on ? JSON.parseObject(call.text()).getString("bareJID") : call.param("bareJID");
        if (chat == null || chat.isEmpty()) {
            call.reply(400, "bareJID missing");
            return;
        }
        boolean top = call.path.endsWith("/stick");
        Set<String> chats = (top ? stick : mute).computeIfAbsent(call.node, node -> Collections.synchronizedSet(new LinkedHashSet<String>()));
        if (on) {
            chats.add(chat);
        } else {
            chats.remove(chat);
        }
        UserProfileOnlineDeliverPacket change = new UserProfileOnlineDeliverPacket();
        String category = top ? "Stick" : "Mute";
        deliver(change, on ? "set" + category : "cancel" + category, "bareJID", chat);
        server.push(call.node, change);
        call.reply(200, "{}");
    }

    private static List<String> items(Map<String, Set<String>> settings, String node) {
        Set<String> chats = settings.get(node);
        return chats == null ? new ArrayList<String>() : new ArrayList<>(chats);
    }

    private void words(RestApi.Call call) throws IOException {
        JSONObject answer = new JSONObject();
        answer.put("words", server.replies.texts());
        answer.put("timestamp", server.replies.loaded);
        call.reply(200, answer.toJSONString());
    }

    /** The chat with {peer} from version {from} (left out) to {to}, oldest first, a page of it. */
    private void history(RestApi.Call call) throws IOException {
        String peer = call.nodeOf(call.var("peer"));
        long from = Long.parseLong(call.var("from"));
        long to = Long.parseLong(call.var("to"));
        int start = call.param("start") == null ? 0 : Integer.parseInt(call.param("start"));
        int size = call.param("size") == null ? Integer.MAX_VALUE : Integer.parseInt(call.param("size"));
        JSONArray list = new JSONArray();
        long peerRead = 0;
        for (AbstractMessagePacket message : chat(call.node, peer)) {
            long version = message.getSessionVersion();
            if (version > from && version <= to && start-- <= 0 && list.size() < size) {
                list.add(item(message));
            }
            if (ImServer.node(message.getFrom()).equalsIgnoreCase(peer)) {
                peerRead = version;
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("type", "chat");
        answer.put("contactReadVersion", peerRead);
        answer.put("list", list);
        call.reply(200, answer.toJSONString());
    }

    /** Each chat of the user whose last message is newer than startDate (if given). */
    private void digests(RestApi.Call call) throws IOException {
        long since = call.param("startDate") == null ? 0 : Long.parseLong(call.param("startDate"));
        Map<String, List<AbstractMessagePacket>> chats = new LinkedHashMap<>();
        for (AbstractMessagePacket message : chat(call.node, null)) {
            String from = ImServer.node(message.getFrom()).toLowerCase();
            String peer = from.equals(call.node) ? ImServer.node(message.getTo()).toLowerCase() : from;
            chats.computeIfAbsent(peer, key -> new ArrayList<AbstractMessagePacket>()).add(message);
        }
        JSONArray list = new JSONArray();
        long latest = 0;
        for (Map.Entry<String, List<AbstractMessagePacket>> chat : chats.entrySet()) {
            List<AbstractMessagePacket> messages = chat.getValue();
            AbstractMessagePacket last = messages.get(messages.size() - 1);
            if (last.getDateline() <= since) {
                continue;
            }
            JSONObject entry = new JSONObject();
            entry.put("jid", chat.getKey() + "@" + server.domain);
            entry.put("lastMessage", item(last).toJSONString());
            entry.put("sessionVersion", last.getSessionVersion());
            entry.put("readedVersion", lastSent(messages, call.node));
            entry.put("contactReadedVersion", lastSent(messages, chat.getKey()));
            list.add(entry);
            latest = Math.max(latest, last.getSessionVersion());
        }
        JSONObject answer = new JSONObject();
        answer.put("ts", System.currentTimeMillis());
        answer.put("personalVersion", latest);
        answer.put("list", list);
        call.reply(200, answer.toJSONString());
    }

    /** The chat messages between the node and the peer (with any peer if null), oldest first. */
    private List<AbstractMessagePacket> chat(String node, String peer) {
        List<AbstractMessagePacket> chat = new ArrayList<>();
        for (AbstractMessagePacket message : server.messages) {
            String from = ImServer.node(message.getFrom());
            String to = ImServer.node(message.getTo());
            if (message instanceof MessagePacket
                    && (from.equalsIgnoreCase(node) && (peer == null || to.equalsIgnoreCase(peer))
                    || to.equalsIgnoreCase(node) && (peer == null || from.equalsIgnoreCase(peer)))) {
                chat.add(message);
            }
        }
        return chat;
    }

    private static long lastSent(List<AbstractMessagePacket> chat, String node) {
        long version = 0;
        for (AbstractMessagePacket message : chat) {
            if (ImServer.node(message.getFrom()).equalsIgnoreCase(node)) {
                version = message.getSessionVersion();
            }
        }
        return version;
    }

    /** A held message as a history item; a revoked one has the revoke type and who revoked it. */
    private JSONObject item(AbstractMessagePacket message) {
        String revoker = revoked.get(message.getId());
        JSONObject item = new JSONObject();
        item.put("packetId", message.getId());
        item.put("sender", ImServer.bare(message.getFrom()));
        item.put("receiver", ImServer.bare(message.getTo()));
        item.put("content", message.getContent());
        item.put("contentType", revoker == null ? message.getContentType() : AbstractMessagePacket.ContentType.revoke.getValue());
        item.put("ts", message.getDateline());
        item.put("sessionVersion", message.getSessionVersion());
        item.put("version", message.getSessionVersion());
        item.put("revokeUser", revoker);
        return item;
    }

    /** Revokes a chat message the caller sent; both sides' clients are told. */
    private void revoke(RestApi.Call call) throws IOException {
        for (AbstractMessagePacket message : server.messages) {
            if (message instanceof MessagePacket && message.getId().equals(call.var("pid"))) {
                if (!ImServer.node(message.getFrom()).equalsIgnoreCase(call.node)) {
                    call.reply(403, "only the sender revokes a message");
                    return;
                }
                revoked.put(message.getId(), call.user());
                UserOnlineDeliverPacket notice = new UserOnlineDeliverPacket();
                notice.setFrom(ImServer.bare(message.getFrom()) + "/" + call.user());
                deliver(notice, "revoke", "packetId", message.getId());
                server.push(call.node, notice);
                server.push(ImServer.bare(message.getTo()), notice);
                call.reply(200, "{}");
                return;
            }
        }
        call.reply(404, "no message " + call.var("pid"));
    }

    private static void deliver(CustomOnlineDeliverPacket notice, String category, String key, String value) {
        notice.setCategory(category);
        Map<String, Object> attributes = new LinkedHashMap<>();
        attributes.put(key, value);
        notice.setAttributes(attributes);
    }

    private void passThrough(RestApi.Call call) throws IOException {
        String url = JSON.parseObject(JSON.parseObject(call.text()).getString("params")).getString("bot_chat_url");
        JSONObject data = server.replies.forUrl(url);
        JSONObject answer = new JSONObject();
        answer.put("status", data == null ? 404 : 200);
        answer.put("msg", data == null ? "no reply for bot_chat_url " + url : "success");
        answer.put("data", data);
        call.reply(data == null ? 404 : 200, answer.toJSONString());
    }

    private void finish(RestApi.Call call) throws IOException {
        JSONObject answer = new JSONObject();
        answer.put("appcode", call.param("appcode"));
        answer.put("tenantId", call.param("tenantId"));
        call.reply(200, answer.toJSONString());
    }
}
