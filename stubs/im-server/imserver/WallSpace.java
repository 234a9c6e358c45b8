/*
 * Each path is bound in the constructor to a handler that runs while holding this object's lock,
 * so the maps and notice list change one call at a time. All data lives only in these in-memory
 * collections. Spaces, requests, posts and replies draw ids from one shared counter, so they are
 * numbered in a single sequence such as space1, apply2, post3. Lists of posts and notices come out
 * newest first because each match is inserted at index 0, and page() then slices them.
 */
package imserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.uap.sns.protocol.packet.IQ.vcard.VCardEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Wallspace on the stand-in IM server ({@link ImServer}), reached by the wallspace URL
 * ({wallspace URL}/friends/...): spaces with their creator, admins and members, join requests,
 * posts with their replies and praises, and the notices of replies and praises to a post's author,
 * all held as posted. Every call is a POST of a JSON body with the token of the user (else 401);
 * the answer is {"result": 1, ...} or {"result": 0, "errorMsg"}. Fields read: a space under
 * "space" (name, intro, type 1 open or 2 closed, admin, user_ids) or at the top; id (of a space,
 * post, reply or request), spaceId, postId, userName, user_ids, ids, name or key, page (from 0)
 * and pageSize; a post under "post" with attachIds at the top; a reply under "reply" or at the top.
 * Only admins (the creator among them) change a space and its members, only members post, only
 * authors change or delete their posts and replies; a closed space is joined by request.
 */
class WallSpace {
    private final ImServer server;
    /** Spaces, join requests and posts by id; guarded by this. */
    private final Map<String, JSONObject> spaces = new LinkedHashMap<>();
    private final Map<String, JSONObject> requests = new LinkedHashMap<>();
    private final Map<String, JSONObject> posts = new LinkedHashMap<>();
    /** Notices of replies and praises, for "userName"; guarded by this. */
    private final List<JSONObject> notices = new ArrayList<>();
    private final AtomicLong ids = new AtomicLong();

    /** One call's answer from the user and the body, or an IllegalStateException for result 0. */
    interface Call {
        JSONObject answer(String user, JSONObject body);
    }

    WallSpace(ImServer server) {
        this.server = server;
        on("/space/create", this::create);
        on("/space/modify", this::modify);
        on("/space/delete", (user, body) -> {
            spaces.remove(admin(body.getString("id"), user, true).getString("id"));
            return new JSONObject();
        });
        on("/space/page", this::spacesOf);
        on("/spaceUserRelation/spaceByUser", this::spacesOf);
        on("/space/nameLike", this::search);
        on("/spaceUserRelation/join", this::join);
        on("/spaceUserRelation/apply", this::apply);
        on("/spaceUserRelation/remove", this::remove);
        on("/spaceUserRelation/add", this::add);
        on("/spaceUserRelation/add4admin", this::add);
        on("/spaceUserRelation/usersBySpace", (user, body) ->
                new JSONObject().fluentPut("users", space(body.getString("id")).getJSONArray("user_ids")));
        on("/spaceUserAuth/agreeApply", (user, body) -> answerRequests(user, body, 1));
        on("/spaceUserAuth/denyApply", (user, body) -> answerRequests(user, body, 2));
        on("/spaceUserAuth/getApplyListBySid", this::openRequests);
        on("/spaceUserAuth/getApplyListByManger", this::requestsToAdmin);
        on("/spaceUserRelation/oneApplyById", (user, body) ->
                new JSONObject().fluentPut("apply", found(requests, body.getString("id"), "request")));
        on("/post/publish", this::publish);
        on("/post/update", this::update);
        on("/post/wallspace/delpost", (user, body) -> {
            posts.remove(own(found(posts, body.getString("id"), "post"), user).getString("id"));
            return new JSONObject();
        });
        on("/dynamic/wallspace/postList", this::postList);
        on("/dynamic/wallspace/relateToMe", this::related);
        on("/dynamic/wallspace/oneNewDynamic", (user, body) ->
                new JSONObject().fluentPut("post", found(posts, body.getString("id"), "post")));
        on("/reply/wallspace/reply", this::reply);
        on("/reply/wallspace/removeReply", this::removeReply);
        on("/reply/wallspace/praise", (user, body) -> praise(user, body, true));
        on("/reply/wallspace/cancelPraise", (user, body) -> praise(user, body, false));
        on("/reply/wallspace/praiseCount", (user, body) -> counted(post(body).getJSONArray("praises")));
        on("/reply/wallspace/replyCount", (user, body) -> counted(post(body).getJSONArray("replies")));
        on("/wsNotify/notifyList", this::noticesOf);
        on("/util/searchUser", this::searchUser);
    }

    private void on(String path, Call answer) {
        server.rest.route("POST", "/sysadmin/plugins/friends" + path, call -> {
            JSONObject body = JSON.parseObject(call.text());
            String node = server.nodeOf(body.getString("token"));
            if (node == null) {
                call.reply(401, "Unauthorized");
                return;
            }
            JSONObject result;
            try {
                synchronized (this) {
                    result = answer.answer(ImServer.userOf(node), body);
                }
                result.put("result", 1);
            } catch (IllegalStateException e) {
                result = new JSONObject().fluentPut("result", 0).fluentPut("errorMsg", e.getMessage());
            }
            call.reply(200, result.toJSONString());
        });
    }

    private JSONObject create(String user, JSONObject body) {
        JSONObject asked = part(body, "space");
        JSONObject space = new JSONObject(new LinkedHashMap<String, Object>());
        space.put("id", "space" + ids.incrementAndGet());
        space.put("name", asked.getString("name"));
        space.put("intro", asked.getString("intro"));
        space.put("type", asked.containsKey("type") ? asked.getIntValue("type") : 1);
        space.put("creator", user);
        Set<String> admins = users(asked.getJSONArray("admin"), user);
        space.put("admin", new JSONArray(new ArrayList<Object>(admins)));
        admins.addAll(users(asked.getJSONArray("user_ids")));
        space.put("user_ids", new JSONArray(new ArrayList<Object>(admins)));
        space.put("ts", System.currentTimeMillis());
        spaces.put(space.getString("id"), space);
        return new JSONObject().fluentPut("space", space);
    }

    private JSONObject modify(String user, JSONObject body) {
        JSONObject asked = part(body, "space");
        JSONObject space = admin(asked.containsKey("id") ? asked.getString("id") : body.getString("id"), user, false);
        for (String key : new String[]{"name", "intro", "type"}) {
            if (asked.containsKey(key)) {
                space.put(key, asked.get(key));
            }
        }
        for (String key : new String[]{"admin", "user_ids"}) {
            if (asked.containsKey(key)) {
                space.put(key, new JSONArray(new ArrayList<Object>(users(asked.getJSONArray(key), space.getString("creator")))));
            }
        }
        return new JSONObject().fluentPut("space", space);
    }

    /** The spaces of which userName (else the caller) is a member. */
    private JSONObject spacesOf(String user, JSONObject body) {
        String member = body.containsKey("userName") ? one(body.getString("userName")) : user;
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject space : spaces.values()) {
            if (space.getJSONArray("user_ids").contains(member)) {
                found.add(space);
            }
        }
        return page(found, body, "wsList");
    }

    private JSONObject search(String user, JSONObject body) {
        String key = body.containsKey("name") ? body.getString("name") : body.getString("key");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject space : spaces.values()) {
            if (space.getString("name") != null && space.getString("name").contains(key == null ? "" : key)) {
                found.add(space);
            }
        }
        return page(found, body, "wsList");
    }

    private JSONObject join(String user, JSONObject body) {
        JSONObject space = space(body.getString("id"));
        if (space.getIntValue("type") == 2) {
            throw new IllegalStateException("space " + space.getString("id") + " is closed: ask to join");
        }
        addMember(space, user);
        return new JSONObject().fluentPut("space", space);
    }

    private JSONObject apply(String user, JSONObject body) {
        JSONObject space = space(body.containsKey("spaceId") ? body.getString("spaceId") : body.getString("id"));
        if (space.getJSONArray("user_ids").contains(user)) {
            throw new IllegalStateException(user + " is a member of " + space.getString("id"));
        }
        JSONObject request = new JSONObject(new LinkedHashMap<String, Object>());
        request.put("id", "apply" + ids.incrementAndGet());
        request.put("spaceId", space.getString("id"));
        request.put("userName", user);
        request.put("state", 0);
        request.put("ts", System.currentTimeMillis());
        requests.put(request.getString("id"), request);
        return new JSONObject().fluentPut("apply", request);
    }

    /** Removes userName, else the caller; another than oneself only by an admin. */
    private JSONObject remove(String user, JSONObject body) {
        String member = body.containsKey("userName") ? one(body.getString("userName")) : user;
        JSONObject space = member.equals(user) ? space(body.getString("id")) : admin(body.getString("id"), user, false);
        space.getJSONArray("user_ids").remove(member);
        space.getJSONArray("admin").remove(member);
        return new JSONObject().fluentPut("space", space);
    }

    private JSONObject add(String user, JSONObject body) {
        JSONObject space = admin(body.getString("id"), user, false);
        Set<String> added = users(body.getJSONArray("user_ids"));
        if (body.containsKey("userName")) {
            added.add(one(body.getString("userName")));
        }
        for (String member : added) {
            addMember(space, member);
        }
        return new JSONObject().fluentPut("space", space);
    }

    /** Agrees (1) to or denies (2) the join requests of "ids" (or "id"); an agreed one joins. */
    private JSONObject answerRequests(String user, JSONObject body, int state) {
        List<String> asked = body.containsKey("ids") ? body.getJSONArray("ids").toJavaList(String.class)
                : Collections.singletonList(body.getString("id"));
        JSONArray answered = new JSONArray();
        for (String id : asked) {
            JSONObject request = found(requests, id, "request");
            JSONObject space = admin(request.getString("spaceId"), user, false);
            request.put("state", state);
            if (state == 1) {
                addMember(space, request.getString("userName"));
            }
            answered.add(request);
        }
        return new JSONObject().fluentPut("applies", answered);
    }

    private JSONObject openRequests(String user, JSONObject body) {
        String spaceId = admin(body.containsKey("spaceId") ? body.getString("spaceId") : body.getString("id"), user, false)
                .getString("id");
        JSONArray open = new JSONArray();
        for (JSONObject request : requests.values()) {
            if (request.getString("spaceId").equals(spaceId) && request.getIntValue("state") == 0) {
                open.add(request);
            }
        }
        return new JSONObject().fluentPut("applies", open);
    }

    /** The join requests to the spaces the caller is an admin of. */
    private JSONObject requestsToAdmin(String user, JSONObject body) {
        JSONArray found = new JSONArray();
        for (JSONObject request : requests.values()) {
            JSONObject space = spaces.get(request.getString("spaceId"));
            if (space != null && space.getJSONArray("admin").contains(user)) {
                found.add(request);
            }
        }
        return new JSONObject().fluentPut("applies", found);
    }

    private JSONObject publish(String user, JSONObject body) {
        JSONObject post = new JSONObject(new LinkedHashMap<String, Object>());
        post.putAll(part(body, "post"));
        JSONObject space = space(post.getString("spaceId"));
        if (!space.getJSONArray("user_ids").contains(user)) {
            throw new IllegalStateException(user + " is not a member of " + space.getString("id"));
        }
        post.put("id", "post" + ids.incrementAndGet());
        post.put("creator", user);
        post.put("ts", System.currentTimeMillis());
        post.put("attachIds", body.containsKey("attachIds") ? body.getJSONArray("attachIds") : new JSONArray());
        post.put("replies", new JSONArray());
        post.put("praises", new JSONArray());
        posts.put(post.getString("id"), post);
        return new JSONObject().fluentPut("post", post);
    }

    private JSONObject update(String user, JSONObject body) {
        JSONObject asked = part(body, "post");
        JSONObject post = own(found(posts, asked.getString("id"), "post"), user);
        for (Map.Entry<String, Object> field : asked.entrySet()) {
            if (!Arrays.asList("id", "creator", "spaceId", "replies", "praises", "token").contains(field.getKey())) {
                post.put(field.getKey(), field.getValue());
            }
        }
        return new JSONObject().fluentPut("post", post);
    }

    /** The posts of the space (spaceId, else id), newest first. */
    private JSONObject postList(String user, JSONObject body) {
        String spaceId = space(body.containsKey("spaceId") ? body.getString("spaceId") : body.getString("id")).getString("id");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject post : posts.values()) {
            if (spaceId.equals(post.getString("spaceId"))) {
                found.add(0, post);
            }
        }
        return page(found, body, "postList");
    }

    /** The caller's posts and those in the caller's spaces, newest first. */
    private JSONObject related(String user, JSONObject body) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject post : posts.values()) {
            JSONObject space = spaces.get(post.getString("spaceId"));
            if (user.equals(post.getString("creator")) || space != null && space.getJSONArray("user_ids").contains(user)) {
                found.add(0, post);
            }
        }
        return page(found, body, "postList");
    }

    private JSONObject reply(String user, JSONObject body) {
        JSONObject reply = new JSONObject(new LinkedHashMap<String, Object>());
        reply.putAll(part(body, "reply"));
        reply.remove("token");
        JSONObject post = post(reply);
        reply.put("id", "reply" + ids.incrementAndGet());
        reply.put("postId", post.getString("id"));
        reply.put("creator", user);
        reply.put("ts", System.currentTimeMillis());
        post.getJSONArray("replies").add(reply);
        notice(post, user, "reply", reply.getString("content"));
        return new JSONObject().fluentPut("reply", reply);
    }

    private JSONObject removeReply(String user, JSONObject body) {
        for (JSONObject post : posts.values()) {
            for (Object reply : post.getJSONArray("replies")) {
                if (((JSONObject) reply).getString("id").equals(body.getString("id"))) {
                    post.getJSONArray("replies").remove(own((JSONObject) reply, user));
                    return new JSONObject();
                }
            }
        }
        throw new IllegalStateException("no reply " + body.getString("id"));
    }

    private JSONObject praise(String user, JSONObject body, boolean on) {
        JSONObject post = post(body);
        JSONArray praises = post.getJSONArray("praises");
        praises.remove(user);
        if (on) {
            praises.add(user);
            notice(post, user, "praise", null);
        }
        return counted(praises);
    }

    private JSONObject noticesOf(String user, JSONObject body) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject notice : notices) {
            if (user.equals(notice.getString("userName"))) {
                found.add(0, notice);
            }
        }
        return page(found, body, "notifyList");
    }

    /** The users the server knows whose user id or nickname holds key (else userName, name). */
    private JSONObject searchUser(String user, JSONObject body) {
        String key = body.getString(body.containsKey("key") ? "key" : body.containsKey("userName") ? "userName" : "name");
        JSONArray found = new JSONArray();
        for (VCardEntity card : server.users.values()) {
            if (key == null || card.getUsername().contains(key) || String.valueOf(card.getNickname()).contains(key)) {
                found.add(new JSONObject().fluentPut("userName", card.getUsername()).fluentPut("nickname", card.getNickname()));
            }
        }
        return new JSONObject().fluentPut("users", found);
    }

    private void notice(JSONObject post, String from, String type, String content) {
        if (!from.equals(post.getString("creator"))) {
            notices.add(new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("userName", post.getString("creator"))
                    .fluentPut("type", type).fluentPut("postId", post.getString("id")).fluentPut("from", from)
                    .fluentPut("content", content).fluentPut("ts", System.currentTimeMillis()));
        }
    }

    private void addMember(JSONObject space, String user) {
        if (!space.getJSONArray("user_ids").contains(user)) {
            space.getJSONArray("user_ids").add(user);
        }
    }

    private JSONObject space(String id) {
        return found(spaces, id, "space");
    }

    /** The space if the user is its creator (or, unless creatorOnly, one of its admins). */
    private JSONObject admin(String id, String user, boolean creatorOnly) {
        JSONObject space = space(id);
        if (!user.equals(space.getString("creator")) && (creatorOnly || !space.getJSONArray("admin").contains(user))) {
            throw new IllegalStateException(user + " may not change space " + id);
        }
        return space;
    }

    /** The post of postId (else id) of the body. */
    private JSONObject post(JSONObject body) {
        return found(posts, body.containsKey("postId") ? body.getString("postId") : body.getString("id"), "post");
    }

    private static JSONObject own(JSONObject item, String user) {
        if (!user.equals(item.getString("creator"))) {
            throw new IllegalStateException(item.getString("id") + " is not " + user + "'s");
        }
        return item;
    }

    private static JSONObject found(Map<String, JSONObject> items, String id, String what) {
        if (id == null || !items.containsKey(id)) {
            throw new IllegalStateException("no " + what + " " + id);
        }
        return items.get(id);
    }

    /** The object under name, else the body itself. */
    private static JSONObject part(JSONObject body, String name) {
        return body.getJSONObject(name) != null ? body.getJSONObject(name) : body;
    }

    private static JSONObject counted(JSONArray items) {
        return new JSONObject().fluentPut("count", items.size()).fluentPut("list", items);
    }

    /** Page "page" (from 0) of "pageSize" items (all without), under key, with the total. */
    private static JSONObject page(List<JSONObject> items, JSONObject body, String key) {
        int size = body.getIntValue("pageSize") > 0 ? body.getIntValue("pageSize") : Math.max(1, items.size());
        int from = Math.min(items.size(), body.getIntValue("page") * size);
        return new JSONObject().fluentPut(key, new JSONArray(new ArrayList<Object>(items.subList(from,
                Math.min(items.size(), from + size))))).fluentPut("total", items.size());
    }

    private static Set<String> users(JSONArray ids, String... more) {
        Set<String> users = new LinkedHashSet<>(Meetings.users(ids == null ? null : ids.toJavaList(String.class)));
        for (String user : more) {
            users.add(one(user));
        }
        return users;
    }

    private static String one(String id) {
        return Meetings.users(Collections.singletonList(id)).iterator().next();
    }
}
