package imserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.uap.sns.protocol.packet.error.StreamErrorPacket;

import java.io.IOException;

import imserver.ImServer.Session;

/**
 * The clients a user has logged in on the stand-in IM server ({@link ImServer}), for the client's
 * multi-login calls: the list (each client's id "mid" and its kind, the resource up to the
 * version, e.g. "android" of "android-v2.8") and kicking one out by its mid, which ends that
 * client's connection with stream error 4010 and answers the list left. A user's clients differ by
 * resource, so the resource is the mid. The server cannot tell which client an excludeIdentify
 * (the app's access token) names, so the list leaves none out.
 */
class Clients {
    private final ImServer server;

    Clients(ImServer server) {
        this.server = server;
        server.rest.userRoute("GET", RestApi.USER + "/onlineClient/count", call -> call.reply(200, list(call.node, null)));
        server.rest.userRoute("DELETE", RestApi.USER + "/onlineClient/kickout/{mid}", this::kickout);
    }

    private void kickout(RestApi.Call call) throws IOException {
        for (Session client : server.clients(call.node)) {
            if (resource(client).equals(call.var("mid"))) {
                StreamErrorPacket kicked = new StreamErrorPacket();
                kicked.setCode(4010);
                kicked.setMessage("kicked out by " + call.user());
                try {
                    client.send(kicked);
                } finally {
                    client.close();
                }
                call.reply(200, list(call.node, client));
                return;
            }
        }
        call.reply(404, "no client " + call.var("mid"));
    }

    /** The user's clients but the one gone, as YYOnlineClientListEntity reads them. */
    private String list(String node, Session gone) {
        JSONArray list = new JSONArray();
        for (Session client : server.clients(node)) {
            if (client != gone) {
                String resource = resource(client);
                JSONObject entry = new JSONObject();
                entry.put("mid", resource);
                entry.put("clientType", resource.split("-")[0]);
                list.add(entry);
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("list", list);
        return answer.toJSONString();
    }

    private static String resource(Session client) {
        return client.jid.substring(client.jid.indexOf('/') + 1);
    }
}
