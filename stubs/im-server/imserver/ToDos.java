package imserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The to-do centre on the stand-in IM server ({@link ImServer}), reached by GET_TODO_SHORT_URL:
 * each user's to-dos and the to-do types of the data file ({@link Services}), the ones changed
 * since a time, earlier pages of history, and read marks (all made up to a time, or one by its
 * business key). A to-do is sent with readTs, when it was read (0 unread); the counts are of the
 * to-dos not done, and of those unread. A call carries the token (token or accessToken parameter)
 * of the user it names.
 */
class ToDos {
    private static final String V2 = "/todocenter/rest/v2/client/items";

    private final ImServer server;
    /** The to-dos by user id (lower case), as the data file gives them. */
    private final JSONObject todos;
    private final JSONArray types;
    /** Each user's read mark: the to-dos made up to then are read. */
    private final Map<String, Long> readMarks = new ConcurrentHashMap<>();
    /** When single to-dos were read, by user id and business key ("user/key"). */
    private final Map<String, Long> readOnes = new ConcurrentHashMap<>();

    ToDos(ImServer server, JSONObject data) {
        this.server = server;
        this.todos = data.containsKey("todos") ? data.getJSONObject("todos") : new JSONObject();
        this.types = data.containsKey("todoTypes") ? data.getJSONArray("todoTypes") : new JSONArray();
        server.rest.route("GET", "/todocenter/user/todo/incremental/items", this::changes);
        server.rest.route("GET", V2 + "/{userId}/incremental/{startTs}", this::changesV2);
        server.rest.route("GET", "/todocenter/user/todo/items", this::history);
        server.rest.route("GET", "/todocenter/rest/user/todo/types/i18n", this::types);
        server.rest.route("POST", "/todocenter/user/todo/read/latest", this::readAll);
        server.rest.route("PUT", V2 + "/{qzid}/{appid}/{userId}/{bizid}/read", this::readOne);
    }

    private void changes(RestApi.Call call) throws IOException {
        String user = user(call, call.param("userId"));
        if (user != null) {
            JSONObject answer = new JSONObject();
            answer.put("flag", 0);
            answer.put("msg", "success");
            answer.put("result", changes(user, Long.parseLong(call.param("startTs"))));
            call.reply(200, answer.toJSONString());
        }
    }

    /** The same without the envelope. */
    private void changesV2(RestApi.Call call) throws IOException {
        String user = user(call, call.var("userId"));
        if (user != null) {
            call.reply(200, changes(user, Long.parseLong(call.var("startTs"))).toJSONString());
        }
    }

    /** The to-dos in the state asked, made before beforeTs, newest first, at most pageSize. */
    private void history(RestApi.Call call) throws IOException {
        String user = user(call, call.param("userId"));
        if (user == null) {
            return;
        }
        long before = Long.parseLong(call.param("beforeTs"));
        int state = Integer.parseInt(call.param("todoState"));
        int size = Integer.parseInt(call.param("pageSize"));
        JSONArray page = new JSONArray();
        for (JSONObject item : items(user)) {
            if (item.getLongValue("createTime") < before && item.getIntValue("doneStatus") == state
                    && (size <= 0 || page.size() < size)) {
                page.add(item);
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("result", page);
        call.reply(200, answer.toJSONString());
    }

    private void types(RestApi.Call call) throws IOException {
        if (user(call, call.param("userId")) != null) {
            JSONObject answer = new JSONObject();
            answer.put("flag", 0);
            answer.put("result", types);
            call.reply(200, answer.toJSONString());
        }
    }

    /** Marks read the to-dos made up to latestReadTs (a mark only moves on). */
    private void readAll(RestApi.Call call) throws IOException {
        String user = user(call, call.param("userId"));
        if (user != null) {
            long mark = readMarks.merge(user, JSON.parseObject(call.text()).getLongValue("latestReadTs"), Math::max);
            JSONObject answer = new JSONObject();
            answer.put("flag", 0);
            answer.put("msg", "success");
            answer.put("result", new JSONObject().fluentPut("latestReadTs", mark));
            call.reply(200, answer.toJSONString());
        }
    }

    private void readOne(RestApi.Call call) throws IOException {
        String user = user(call, call.var("userId"));
        if (user == null) {
            return;
        }
        for (JSONObject item : items(user)) {
            if (call.var("bizid").equals(item.getString("businessKey"))) {
                readOnes.put(user + "/" + call.var("bizid"), System.currentTimeMillis());
                call.reply(200, "\"success\"");
                return;
            }
        }
        call.reply(404, "no to-do " + call.var("bizid") + " of " + user);
    }

    /** The user's to-dos changed since a time, with the counts and the time of the latest change. */
    private JSONObject changes(String user, long since) {
        JSONArray changed = new JSONArray();
        long ts = since;
        int open = 0;
        int unread = 0;
        for (JSONObject item : items(user)) {
            long at = Math.max(item.getLongValue("createTime"), item.getLongValue("updateTime"));
            if (at > since) {
                changed.add(item);
                ts = Math.max(ts, at);
            }
            if (item.getIntValue("doneStatus") == 0) {
                open++;
                unread += item.getLongValue("readTs") == 0 ? 1 : 0;
            }
        }
        JSONObject result = new JSONObject();
        result.put("ts", ts);
        result.put("latestReadTs", readMarks.containsKey(user) ? readMarks.get(user) : 0);
        result.put("todoCount", open);
        result.put("unReadCount", unread);
        result.put("items", changed);
        return result;
    }

    /** The user's to-dos, newest first, each with its readTs. */
    private List<JSONObject> items(String user) {
        JSONArray held = todos.getJSONArray(user);
        long mark = readMarks.containsKey(user) ? readMarks.get(user) : 0;
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; held != null && i < held.size(); i++) {
            JSONObject item = (JSONObject) held.getJSONObject(i).clone();
            Long one = readOnes.get(user + "/" + item.getString("businessKey"));
            item.put("readTs", one != null ? one : item.getLongValue("createTime") <= mark ? mark : 0);
            items.add(item);
        }
        items.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
        return items;
    }

    /** The user id (lower case) of the call's token when it is that of userId, else null after a 401. */
    private String user(RestApi.Call call, String userId) throws IOException {
        String node = server.nodeOf(call.param(call.param("token") != null ? "token" : "accessToken"));
        if (node == null || !ImServer.userOf(node).equalsIgnoreCase(userId)) {
            call.reply(401, "Unauthorized");
            return null;
        }
        return ImServer.userOf(node);
    }
}
