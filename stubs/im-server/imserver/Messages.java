package imserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.uap.sns.protocol.packet.message.AbstractMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MessageCarbonPacket;
import com.galnovex.uap.sns.protocol.packet.message.MessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MessageReceiptsPacket;

import java.io.IOException;
import java.util.ArrayList;

import imserver.ImServer.Session;

/**
 * Chat messages on the stand-in IM server ({@link ImServer}): each message a client sends gets a
 * receipt with a growing session version; a chat message goes to every logged-in client of its
 * addressee and, as a carbon copy, to the sender's other clients; receipts go to whom they name.
 * Messages to the AI bot ({@value ImServer#BOT}.&lt;app&gt;.&lt;etp&gt;) are answered from the
 * replies ({@link BotReplies}). REST: the user's profile, the bot's pass-through and finish calls.
 */
class Messages {
    private final ImServer server;

    Messages(ImServer server) {
        this.server = server;
        server.on(AbstractMessagePacket.class, this::message);
        server.on(MessageReceiptsPacket.class, this::receipt);
        server.rest.userRoute("GET", RestApi.USER + "/profile", this::profile);
        server.rest.userRoute("POST", RestApi.USER + "/intelligent/passThroughInfo", this::passThrough);
        server.rest.userRoute("DELETE", RestApi.USER + "/intelligent/context", this::finish);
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
        answer.put("muteItems", new ArrayList<String>());
        answer.put("stickItems", new ArrayList<String>());
        answer.put("groupAssistantItems", new ArrayList<String>());
        call.reply(200, answer.toJSONString());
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
