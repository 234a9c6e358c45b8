package imserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MUCItem;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem.Affiliation;
import com.galnovex.uap.sns.protocol.packet.IQ.items.request.MUCItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.request.MUCMemberItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.result.MUCItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.result.MUCMemberItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.muc.MUCInfoRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.muc.MUCInfoResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.search.request.MUCSearchRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.search.result.MUCSearchResultPacket;
import com.galnovex.uap.sns.protocol.packet.message.AbstractMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.AbstractMessagePacket.ContentType;
import com.galnovex.uap.sns.protocol.packet.message.MUCMessagePacket;
import com.galnovex.uap.sns.protocol.packet.muc.AbstactMUCFacePacket.OperationType;
import com.galnovex.uap.sns.protocol.packet.muc.MUCCreatePacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCDetailInfoResultPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCDetailInfoResultPacket.Type;
import com.galnovex.uap.sns.protocol.packet.muc.MUCDismissPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCFaceNotifyPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCFaceOperatePacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCInfoModifyPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCInviterPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCKickOutMemberPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCMemberExitPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCOperateResultPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCRoleConversionPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCRoleConversionResultPacket;
import com.galnovex.uap.sns.protocol.packet.muc.entity.AnnouncementEntity;
import com.galnovex.uap.sns.protocol.packet.muc.version.MUCVersionItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.muc.version.MUCVersionItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.presence.PresenceMUCPacket;
import com.galnovex.uap.sns.protocol.util.IDMaker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import imserver.ImServer.Session;

/**
 * Chat groups on the stand-in IM server ({@link ImServer}): it holds each group (id, name, members
 * with owner and admins, announcement, banned, @all and safe mode, the banned black and white
 * lists), the face-to-face ciphers and the group QR ids, and answers the group packets and REST
 * calls. Whoever asks gets the answer with the request's id; every other logged-in client of the
 * members hears of a change by the same packet under an id of its own. A groupchat message gets a
 * receipt and goes to every other client of each member, from room@conference.DOMAIN/sender-node.
 * A group's id is the node id.app.etp of its jid room@conference.DOMAIN; members are users' nodes.
 */
class ChatGroups {
    /** How many members a group takes. */
    static final int MAX_USERS = 500;
    private static final String ROOMS = "/sysadmin/rest/user/{etp}/{app}/{user}/rooms/{room}";
    private static final String BANNED = RestApi.USER + "/mucbanned/{room}";

    private final ImServer server;
    /** The groups by node (id.app.etp, lower case), oldest first; guarded by this. */
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    /** The face-to-face groups by cipher, while someone is taking part; guarded by this. */
    private final Map<String, Room> faces = new HashMap<>();
    /** A QR id's group node and the node of its maker; guarded by this. */
    private final Map<String, String[]> qrcodes = new HashMap<>();

    ChatGroups(ImServer server) {
        this.server = server;
        server.on(MUCCreatePacket.class, this::create);
        server.on(MUCInviterPacket.class, this::invite);
        server.on(MUCKickOutMemberPacket.class, this::kick);
        server.on(MUCInfoModifyPacket.class, this::rename);
        server.on(MUCMemberExitPacket.class, this::exit);
        server.on(MUCRoleConversionPacket.class, this::changeOwner);
        server.on(MUCDismissPacket.class, this::dismiss);
        server.on(MUCInfoRequestPacket.class, this::info);
        server.on(MUCItemsRequestPacket.class, this::items);
        server.on(MUCVersionItemsRequestPacket.class, this::changedItems);
        server.on(MUCSearchRequestPacket.class, this::search);
        server.on(MUCMemberItemsRequestPacket.class, this::members);
        server.on(PresenceMUCPacket.class, this::join);
        server.on(MUCFaceOperatePacket.class, this::face);
        server.on(MUCMessagePacket.class, this::message);
        server.rest.userRoute("GET", RestApi.USER + "/room/increment", this::increment);
        server.rest.userRoute("GET", RestApi.USER + "/rooms/activeRooms", this::active);
        server.rest.userRoute("GET", "/sysadmin/rest/user/{etp}/{app}/rooms/{room}/{user}/version/members", this::membersSince);
        server.rest.userRoute("GET", "/sysadmin/rest/user/{etp}/{app}/shareattachment/room/attachment/{room}/{user}", this::medias);
        server.rest.userRoute("GET", "/sysadmin/rest/user/{etp}/{app}/shareattachment/room/attachment/searching/{room}/{user}", this::medias);
        server.rest.userRoute("PUT", ROOMS + "/announcement", this::announcement);
        server.rest.userRoute("PUT", ROOMS + "/safeModel", call -> flag(call, room -> room.safeModel = true, null));
        server.rest.userRoute("DELETE", ROOMS + "/safeModel", call -> flag(call, room -> room.safeModel = false, null));
        for (final boolean on : new boolean[]{true, false}) {
            String method = on ? "POST" : "DELETE";
            server.rest.userRoute(method, BANNED, call -> flag(call, room -> room.banned = on,
                    on ? Type.enableMucBanned : Type.disableMucBanned));
            server.rest.userRoute(method, RestApi.USER + "/mucmemberatall/{room}", call -> flag(call,
                    room -> room.memberAtAll = on, on ? Type.enableMemberAtAll : Type.disableMemberAtAll));
            server.rest.userRoute("PUT", ROOMS + (on ? "/administrator/assignment" : "/administrator/cancel"),
                    call -> admins(call, on));
        }
        server.rest.userRoute("POST", BANNED + "/whiteList", call -> list(call, true));
        server.rest.userRoute("POST", BANNED + "/blackList", call -> list(call, false));
        server.rest.userRoute("GET", "/sysadmin/rest/user/{etp}/{app}/qrcode/group", this::qrcode);
        server.rest.userRoute("GET", "/sysadmin/rest/user/{etp}/{app}/qrcode/group/info", this::qrcodeInfo);
    }

    /** A group as the server holds it. */
    private static class Room {
        final String node;
        final String jid;
        String name;
        /** The members by node, in the order they came. */
        final Map<String, MucMemberItem> members = new LinkedHashMap<>();
        /** Face to face: its cipher and who is taking part, by node. */
        String cipher;
        final Map<String, MucMemberItem> people = new LinkedHashMap<>();
        AnnouncementEntity announcement;
        boolean banned;
        boolean memberAtAll;
        boolean safeModel;
        final List<String> whiteList = new ArrayList<>();
        final List<String> blackList = new ArrayList<>();
        /** When it last changed. */
        long ts = System.currentTimeMillis();

        Room(String node, String domain) {
            this.node = node;
            this.jid = node + "@conference." + domain;
        }
    }

    // ---- packets

    private synchronized void create(Session session, MUCCreatePacket request) throws IOException {
        String node = request.getTo() != null ? nodeOf(request.getTo(), session.node) : IDMaker.makeId() + suffix(session.node);
        List<String> invitees = nodes(request.getInvitees(), session.node);
        if (rooms.containsKey(node)) {
            server.error(session, request, 409, "group " + node + " exists");
        } else if (invitees.size() + 1 > MAX_USERS) {
            server.error(session, request, 5005, "member limit " + MAX_USERS);
        } else {
            Room room = new Room(node, server.domain);
            room.name = request.getNaturalLanguageName();
            join(room, session.node, Affiliation.owner);
            for (String invitee : invitees) {
                join(room, invitee, Affiliation.member);
            }
            rooms.put(node, room);
            answer(session, request, detail(room, Type.create, session.node), room.members.keySet());
        }
    }

    private synchronized void invite(Session session, MUCInviterPacket request) throws IOException {
        Room room = room(session, request, Affiliation.member);
        if (room == null) {
            return;
        }
        List<String> invitees = nodes(request.getInvitees(), session.node);
        invitees.removeAll(room.members.keySet());
        if (invitees.isEmpty()) {
            server.error(session, request, 40009, "already members");
        } else if (room.members.size() + invitees.size() > MAX_USERS) {
            server.error(session, request, 5005, "member limit " + MAX_USERS);
        } else {
            for (String invitee : invitees) {
                join(room, invitee, Affiliation.member);
            }
            MUCDetailInfoResultPacket told = detail(room, Type.invite, session.node);
            told.setOperhand(jids(invitees));
            answer(session, request, told, room.members.keySet());
        }
    }

    /** The owner or an admin takes a member out; that member's clients hear the group is gone for them. */
    private synchronized void kick(Session session, MUCKickOutMemberPacket request) throws IOException {
        Room room = room(session, request, Affiliation.admin);
        String node = request.getMember() == null ? "" : nodeOf(request.getMember(), session.node);
        if (room == null) {
            return;
        }
        MucMemberItem member = room.members.get(node);
        if (member == null || member.getAffiliation() == Affiliation.owner) {
            server.error(session, request, member == null ? 404 : 403, "cannot take out " + node);
            return;
        }
        leave(room, node);
        MUCDetailInfoResultPacket told = detail(room, Type.kickmember, session.node);
        told.setOperhand(jids(Collections.singletonList(node)));
        answer(session, request, told, room.members.keySet());
        tell(Collections.singletonList(node), null, removed(room));
    }

    private synchronized void rename(Session session, MUCInfoModifyPacket request) throws IOException {
        Room room = room(session, request, Affiliation.member);
        if (room != null) {
            room.name = request.getNaturalLanguageName();
            room.ts = System.currentTimeMillis();
            answer(session, request, detail(room, Type.modify, session.node), room.members.keySet());
        }
    }

    /** A member leaves; an owner who leaves hands the group to the member who came first after. */
    private synchronized void exit(Session session, MUCMemberExitPacket request) throws IOException {
        Room room = room(session, request, Affiliation.member);
        if (room == null) {
            return;
        }
        leave(room, session.node);
        answer(session, request, removed(room), Collections.singletonList(session.node));
        tell(room.members.keySet(), null, detail(room, Type.exit, session.node));
    }

    private synchronized void changeOwner(Session session, MUCRoleConversionPacket request) throws IOException {
        Room room = room(session, request, Affiliation.owner);
        MucMemberItem owner = room == null || request.getNewOwner() == null ? null
                : room.members.get(nodeOf(request.getNewOwner(), session.node));
        if (room == null) {
            return;
        } else if (owner == null) {
            server.error(session, request, 404, "no such member: " + request.getNewOwner());
            return;
        }
        MucMemberItem old = room.members.get(session.node);
        old.setAffiliation(Affiliation.member);
        owner.setAffiliation(Affiliation.owner);
        room.ts = System.currentTimeMillis();
        answer(session, request, roles(room, owner, old), room.members.keySet());
    }

    private synchronized void dismiss(Session session, MUCDismissPacket request) throws IOException {
        Room room = room(session, request, Affiliation.owner);
        if (room != null) {
            rooms.remove(room.node);
            answer(session, request, removed(room), room.members.keySet());
        }
    }

    private synchronized void info(Session session, MUCInfoRequestPacket request) throws IOException {
        Room room = room(session, request, null);
        if (room != null) {
            MUCInfoResultPacket result = new MUCInfoResultPacket();
            result.setFrom(room.jid);
            result.setRoomname(room.name);
            result.setTag(new String[0]);
            answer(session, request, result, Collections.<String>emptyList());
        }
    }

    private synchronized void items(Session session, MUCItemsRequestPacket request) throws IOException {
        MUCItemsResultPacket result = new MUCItemsResultPacket();
        result.setItems(items(session.node, -1, Integer.MAX_VALUE));
        answer(session, request, result, Collections.<String>emptyList());
    }

    private synchronized void changedItems(Session session, MUCVersionItemsRequestPacket request) throws IOException {
        MUCVersionItemsResultPacket result = new MUCVersionItemsResultPacket();
        result.setTs(System.currentTimeMillis());
        result.setRoomItems(items(session.node, request.getTs(), Integer.MAX_VALUE));
        answer(session, request, result, Collections.<String>emptyList());
    }

    /** The groups whose name holds the key (any case) or whose id is the key. */
    private synchronized void search(Session session, MUCSearchRequestPacket request) throws IOException {
        String key = request.getKey() == null ? "" : request.getKey().toLowerCase();
        List<MUCItem> found = new ArrayList<>();
        for (Room room : rooms.values()) {
            if (room.name != null && room.name.toLowerCase().contains(key) || ImServer.userOf(room.node).equals(key)) {
                found.add(item(room, Integer.MAX_VALUE));
            }
        }
        MUCSearchResultPacket result = new MUCSearchResultPacket();
        result.setItems(found);
        answer(session, request, result, Collections.<String>emptyList());
    }

    private synchronized void members(Session session, MUCMemberItemsRequestPacket request) throws IOException {
        Room room = room(session, request, Affiliation.member);
        if (room != null) {
            MUCMemberItemsResultPacket result = new MUCMemberItemsResultPacket();
            result.setFrom(room.jid);
            result.setItems(new ArrayList<>(room.members.values()));
            answer(session, request, result, Collections.<String>emptyList());
        }
    }

    /** Joining a group, with a QR id of that group if one is given; a full group refuses ("limit"). */
    private synchronized void join(Session session, PresenceMUCPacket request) throws IOException {
        Room room = room(session, request, null);
        String[] qrcode = request.getQrId() == null ? null : qrcodes.get(request.getQrId());
        if (room == null) {
            return;
        } else if (request.getQrId() != null && (qrcode == null || !qrcode[0].equals(room.node))) {
            server.error(session, request, 403, "QR code " + request.getQrId() + " is not for this group");
        } else if (!room.members.containsKey(session.node) && room.members.size() >= MAX_USERS) {
            server.error(session, request, 5010, "member limit " + MAX_USERS);
        } else {
            join(room, session.node, Affiliation.member);
            MUCDetailInfoResultPacket told = detail(room, Type.join, session.node);
            told.setQrCodeCreator(qrcode == null ? null : jid(qrcode[1]));
            answer(session, request, told, room.members.keySet());
        }
    }

    /**
     * Face to face: those who take part with one cipher see each other and the group made for the
     * cipher; each may join that group (the first to join owns it) or stop taking part.
     */
    private synchronized void face(Session session, MUCFaceOperatePacket request) throws IOException {
        String cipher = request.getCipher();
        Room room = cipher == null ? null : faces.get(cipher);
        if (request.getOperationType() == OperationType.participation) {
            if (room == null) {
                faces.put(cipher, room = new Room(IDMaker.makeId() + suffix(session.node), server.domain));
                room.cipher = cipher;
            }
            room.people.put(session.node, item(session.node, Affiliation.member));
            answer(session, request, faceNotify(room, OperationType.participation, session.node), room.people.keySet());
        } else if (room == null || request.getTo() == null || !room.node.equals(nodeOf(request.getTo(), session.node))) {
            server.error(session, request, 404, "no face-to-face group for cipher " + cipher);
        } else if (request.getOperationType() == OperationType.join) {
            if (room.members.isEmpty()) {
                List<String> names = new ArrayList<>();
                for (MucMemberItem person : room.people.values()) {
                    names.add(person.getName());
                }
                room.name = String.join(",", names);
                rooms.put(room.node, room);
            }
            join(room, session.node, room.members.isEmpty() ? Affiliation.owner : Affiliation.member);
            answer(session, request, detail(room, Type.join, session.node), room.members.keySet());
        } else {
            room.people.remove(session.node);
            if (room.people.isEmpty()) {
                faces.remove(cipher);
            }
            answer(session, request, faceNotify(room, OperationType.exit, session.node), room.people.keySet());
        }
    }

    private void message(Session session, MUCMessagePacket message) throws IOException {
        List<String> members;
        synchronized (this) {
            Room room = room(session, message, Affiliation.member);
            if (room == null) {
                return;
            }
            members = new ArrayList<>(room.members.keySet());
            server.take(session, message);
            message.setFrom(room.jid + "/" + session.node);
        }
        tell(members, session, message);
    }

    // ---- REST

    /** The user's groups changed since {timestamp}, at most {membersLimit} members each, and the jids of all. */
    private synchronized void increment(RestApi.Call call) throws IOException {
        String limit = call.param("membersLimit");
        List<Object> items = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (MUCItem item : items(call.node, Long.parseLong(call.param("timestamp")),
                limit == null ? Integer.MAX_VALUE : Integer.parseInt(limit))) {
            Room room = rooms.get(ImServer.node(item.getJid()));
            JSONObject json = (JSONObject) JSON.toJSON(item);
            json.put("banned", room.banned);
            json.put("memberAtAll", room.memberAtAll);
            json.put("safeModel", room.safeModel);
            json.put("whiteList", room.whiteList);
            json.put("blackList", room.blackList);
            items.add(json);
        }
        for (MUCItem item : items(call.node, -1, 0)) {
            names.add(item.getJid());
        }
        JSONObject answer = new JSONObject();
        answer.put("ts", System.currentTimeMillis());
        answer.put("roomItems", items);
        answer.put("roomNames", names);
        call.reply(200, answer.toJSONString());
    }

    /** The members who joined after {ts}. */
    private synchronized void membersSince(RestApi.Call call) throws IOException {
        Room room = room(call, Affiliation.member);
        if (room == null) {
            return;
        }
        long since = call.param("ts") == null ? 0 : Long.parseLong(call.param("ts"));
        JSONArray list = new JSONArray();
        for (MucMemberItem member : room.members.values()) {
            if (member.getJoinDate().getTime() > since) {
                JSONObject json = new JSONObject();
                json.put("id", member.getJid());
                json.put("name", member.getName());
                json.put("affiliation", member.getAffiliation().name());
                json.put("messageversionwhenjoin", member.getJoinDate().getTime());
                json.put("assignAdminTime", member.getAssignAdminTime());
                list.add(json);
            }
        }
        call.reply(200, new JSONObject().fluentPut("list", list).toJSONString());
    }

    /**
     * A page ({start}, {size}) of the group's messages of a {fileType} (image, micVideo or video,
     * else files), newest first, with a {fileName} the name holds when searching: each the
     * message's content with its packetId, sender and ts.
     */
    private void medias(RestApi.Call call) throws IOException {
        Room room;
        synchronized (this) {
            room = room(call, Affiliation.member);
        }
        if (room == null) {
            return;
        }
        String fileType = String.valueOf(call.param("fileType"));
        ContentType type = fileType.equals("image") ? ContentType.image
                : fileType.endsWith("ideo") ? ContentType.microVideo : ContentType.file;
        String name = call.param("fileName");
        List<JSONObject> found = new ArrayList<>();
        for (AbstractMessagePacket message : server.messages) {
            if (message instanceof MUCMessagePacket && room.jid.equalsIgnoreCase(ImServer.bare(message.getTo()))
                    && message.getContentType() == type.getValue()) {
                JSONObject json = JSON.parseObject(message.getContent());
                if (name == null || String.valueOf(json.getString("fileName")).contains(name)) {
                    json.put("packetId", message.getId());
                    json.put("sender", message.getFrom().substring(message.getFrom().indexOf('/') + 1));
                    json.put("ts", message.getDateline());
                    found.add(0, json);
                }
            }
        }
        int start = Math.min(found.size(), Integer.parseInt(call.param("start")));
        int end = Math.min(found.size(), start + Integer.parseInt(call.param("size")));
        call.reply(200, new JSONObject().fluentPut("total", found.size())
                .fluentPut("list", found.subList(start, end)).toJSONString());
    }

    /** For each of the user's groups with messages, when the last came (rooms: {id: ts}). */
    private synchronized void active(RestApi.Call call) throws IOException {
        Map<String, Long> last = new HashMap<>();
        for (AbstractMessagePacket message : server.messages) {
            Room room = message instanceof MUCMessagePacket ? rooms.get(ImServer.node(message.getTo()).toLowerCase()) : null;
            if (room != null && room.members.containsKey(call.node)) {
                last.put(ImServer.userOf(room.node), message.getDateline());
            }
        }
        call.reply(200, new JSONObject().fluentPut("rooms", last).toJSONString());
    }

    /** The owner or an admin sets the announcement (body {content}); every member's clients get it. */
    private synchronized void announcement(RestApi.Call call) throws IOException {
        Room room = room(call, Affiliation.admin);
        if (room != null) {
            room.announcement = new AnnouncementEntity();
            room.announcement.setContent(JSON.parseObject(call.text()).getString("content"));
            room.announcement.setCreator(jid(call.node));
            room.announcement.setTs(System.currentTimeMillis());
            room.ts = room.announcement.getTs();
            tell(room.members.keySet(), null, detail(room, Type.announcement, call.node));
            call.reply(200, JSON.toJSONString(room.announcement));
        }
    }

    /** The owner or an admin sets a switch of the group; with a type, every member's clients are told. */
    private synchronized void flag(RestApi.Call call, Consumer<Room> change, Type type) throws IOException {
        Room room = room(call, Affiliation.admin);
        if (room != null) {
            change.accept(room);
            room.ts = System.currentTimeMillis();
            if (type != null) {
                tell(room.members.keySet(), null, detail(room, type, call.node));
            }
            call.reply(200, "{}");
        }
    }

    /**
     * The owner or an admin, body {usernames, type}: type "remove" takes the users off the banned white (or black) list,
     * any other type adds them; every member's clients get the whole list.
     */
    private synchronized void list(RestApi.Call call, boolean white) throws IOException {
        Room room = room(call, Affiliation.admin);
        if (room == null) {
            return;
        }
        JSONObject body = JSON.parseObject(call.text());
        boolean remove = "remove".equals(body.getString("type"));
        List<String> list = white ? room.whiteList : room.blackList;
        for (String node : nodes(body.getJSONArray("usernames").toJavaList(String.class), call.node)) {
            list.remove(node);
            if (!remove) {
                list.add(node);
            }
        }
        room.ts = System.currentTimeMillis();
        Type type = white ? (remove ? Type.removeWhiteList : Type.addWhiteList)
                : (remove ? Type.removeBlackList : Type.addBlackList);
        tell(room.members.keySet(), null, detail(room, type, call.node));
        call.reply(200, JSON.toJSONString(list));
    }

    /** Body {adminIds}: the owner makes members admins or members again; every member's clients are told. */
    private synchronized void admins(RestApi.Call call, boolean assign) throws IOException {
        Room room = room(call, Affiliation.owner);
        if (room == null) {
            return;
        }
        List<MucMemberItem> changed = new ArrayList<>();
        for (String node : nodes(JSON.parseObject(call.text()).getJSONArray("adminIds").toJavaList(String.class), call.node)) {
            MucMemberItem member = room.members.get(node);
            if (member != null && member.getAffiliation() != Affiliation.owner) {
                member.setAffiliation(assign ? Affiliation.admin : Affiliation.member);
                member.setAssignAdminTime(assign ? System.currentTimeMillis() : 0);
                changed.add(member);
            }
        }
        room.ts = System.currentTimeMillis();
        tell(room.members.keySet(), null, roles(room, changed.toArray(new MucMemberItem[0])));
        call.reply(200, "{}");
    }

    /** A member's QR id of the group {mucid}: {mucqr_id}. */
    private synchronized void qrcode(RestApi.Call call) throws IOException {
        Room room = room(call, call.param("mucid"), Affiliation.member);
        if (room != null) {
            String id = IDMaker.makeId();
            qrcodes.put(id, new String[]{room.node, call.node});
            call.reply(200, new JSONObject().fluentPut("mucqr_id", id).toJSONString());
        }
    }

    /** The group of QR id {mucqr_id}: {name: the group id}; detailCode 4001 when gone, 4032 when its maker left. */
    private synchronized void qrcodeInfo(RestApi.Call call) throws IOException {
        String[] qrcode = qrcodes.get(call.param("mucqr_id"));
        Room room = qrcode == null ? null : rooms.get(qrcode[0]);
        if (room == null || !room.members.containsKey(qrcode[1])) {
            call.reply(room == null ? 404 : 403, new JSONObject().fluentPut("detailCode", room == null ? 4001 : 4032)
                    .fluentPut("message", room == null ? "no such group" : "the sharer left the group").toJSONString());
        } else {
            call.reply(200, new JSONObject().fluentPut("name", ImServer.userOf(room.node)).toJSONString());
        }
    }

    // ---- helpers

    /**
     * The group a request is to, when the sender holds at least the affiliation given (any user
     * when null); else the sender gets error 404 (no such group) or 403 and it gives null.
     */
    private Room room(Session session, BasicJumpPacket request, Affiliation least) throws IOException {
        Room room = request.getTo() == null ? null : rooms.get(nodeOf(request.getTo(), session.node));
        int refusal = refusal(room, session.node, least);
        if (refusal != 0) {
            server.error(session, request, refusal, refusal == 404 ? "no such group: " + request.getTo() : "not allowed");
            return null;
        }
        return room;
    }

    /** As {@link #room(Session, BasicJumpPacket, Affiliation)} for a REST call's {room}. */
    private Room room(RestApi.Call call, Affiliation least) throws IOException {
        return room(call, call.var("room"), least);
    }

    private Room room(RestApi.Call call, String id, Affiliation least) throws IOException {
        Room room = id == null ? null : rooms.get(nodeOf(id, call.node));
        int refusal = refusal(room, call.node, least);
        if (refusal != 0) {
            call.reply(refusal, refusal == 404 ? "no such group: " + id : "not allowed");
            return null;
        }
        return room;
    }

    /** 404 without the group, 403 when the user is not a member of at least that affiliation, else 0. */
    private static int refusal(Room room, String node, Affiliation least) {
        if (room == null) {
            return 404;
        }
        MucMemberItem member = room.members.get(node);
        return least == null || member != null && member.getAffiliation().getValue() <= least.getValue() ? 0 : 403;
    }

    /**
     * Answers the request with the packet, then sends it under a new id to every other logged-in
     * client of the nodes.
     */
    private void answer(Session session, BasicJumpPacket request, BasicJumpPacket packet, Collection<String> nodes)
            throws IOException {
        packet.setId(request.getId());
        session.send(packet);
        packet.setId(IDMaker.makeId());
        tell(nodes, session, packet);
    }

    /** Sends the packet to every logged-in client of the nodes but one (none when null). */
    private void tell(Collection<String> nodes, Session except, JumpPacket packet) {
        for (String node : new ArrayList<>(nodes)) {
            for (Session client : server.clients(node)) {
                if (client != except) {
                    server.push(client.jid, packet);
                }
            }
        }
    }

    private void join(Room room, String node, Affiliation affiliation) {
        if (!room.members.containsKey(node)) {
            room.members.put(node, item(node, affiliation));
            room.ts = System.currentTimeMillis();
        }
    }

    /** Takes a member out (and off the banned lists); a group left without members is gone. */
    private void leave(Room room, String node) {
        MucMemberItem member = room.members.remove(node);
        room.whiteList.remove(node);
        room.blackList.remove(node);
        room.ts = System.currentTimeMillis();
        if (room.members.isEmpty()) {
            rooms.remove(room.node);
        } else if (member.getAffiliation() == Affiliation.owner) {
            room.members.values().iterator().next().setAffiliation(Affiliation.owner);
        }
    }

    private MucMemberItem item(String node, Affiliation affiliation) {
        MucMemberItem item = new MucMemberItem();
        item.setJid(jid(node));
        item.setName(server.know(node, null).getNickname());
        item.setAffiliation(affiliation);
        item.setJoinDate(new Date());
        return item;
    }

    /** The groups the user is a member of that changed after the time, with at most limit members each. */
    private List<MUCItem> items(String node, long since, int limit) {
        List<MUCItem> items = new ArrayList<>();
        for (Room room : rooms.values()) {
            if (room.members.containsKey(node) && room.ts > since) {
                items.add(item(room, limit));
            }
        }
        return items;
    }

    private static MUCItem item(Room room, int limit) {
        List<MucMemberItem> members = new ArrayList<>(room.members.values());
        MUCItem item = new MUCItem();
        item.setJid(room.jid);
        item.setName(room.name);
        item.setMaxUsers(MAX_USERS);
        item.setNumberOfMembers(members.size());
        item.setTs(room.ts);
        item.setAnnouncement(room.announcement);
        item.setMembers(members.subList(0, Math.min(limit, members.size())));
        return item;
    }

    /** The group as the handlers read it, after a change of that type by the operator. */
    private MUCDetailInfoResultPacket detail(Room room, Type type, String operator) {
        MUCDetailInfoResultPacket detail = new MUCDetailInfoResultPacket();
        detail.setType(type);
        detail.setFrom(room.jid);
        detail.setNaturalLanguageName(room.name);
        detail.setOperator(jid(operator));
        detail.setMembers(new ArrayList<>(room.members.values()));
        detail.setNumberOfMembers(room.members.size());
        detail.setMaxUsers(MAX_USERS);
        detail.setAnnouncement(room.announcement);
        detail.setWhiteList(new ArrayList<>(room.whiteList));
        detail.setBlackList(new ArrayList<>(room.blackList));
        detail.setCipher(room.cipher);
        detail.setCreationdate(new Date());
        detail.setTs(room.ts);
        detail.setBanned(room.banned);
        detail.setMemberAtAll(room.memberAtAll);
        detail.setSafeModel(room.safeModel);
        return detail;
    }

    private static MUCOperateResultPacket removed(Room room) {
        MUCOperateResultPacket removed = new MUCOperateResultPacket();
        removed.setFrom(room.jid);
        return removed;
    }

    private static MUCRoleConversionResultPacket roles(Room room, MucMemberItem... changed) {
        MUCRoleConversionResultPacket roles = new MUCRoleConversionResultPacket();
        roles.setFrom(room.jid);
        List<MucMemberItem> items = new ArrayList<>();
        Collections.addAll(items, changed);
        roles.setMemberItems(items);
        return roles;
    }

    private MUCFaceNotifyPacket faceNotify(Room room, OperationType type, String operator) {
        MUCFaceNotifyPacket notify = new MUCFaceNotifyPacket();
        notify.setFrom(room.jid);
        notify.setCipher(room.cipher);
        notify.setOperationType(type);
        notify.setOperator(jid(operator));
        notify.setMembers(new ArrayList<>(room.people.values()));
        return notify;
    }

    private String jid(String node) {
        return node + "@" + server.domain;
    }

    private List<String> jids(List<String> nodes) {
        List<String> jids = new ArrayList<>();
        for (String node : nodes) {
            jids.add(jid(node));
        }
        return jids;
    }

    /** The nodes of user (or group) ids given as id, id.app.etp or a jid, in the app of the node given. */
    private static List<String> nodes(List<String> ids, String of) {
        List<String> nodes = new ArrayList<>();
        for (String id : ids == null ? Collections.<String>emptyList() : ids) {
            if (!nodes.contains(nodeOf(id, of))) {
                nodes.add(nodeOf(id, of));
            }
        }
        return nodes;
    }

    private static String nodeOf(String id, String of) {
        String node = ImServer.node(ImServer.bare(id)).toLowerCase();
        return node.endsWith(suffix(of)) ? node : node + suffix(of);
    }

    /** ".app.etp" of a node user.app.etp. */
    private static String suffix(String node) {
        return node.substring(ImServer.userOf(node).length());
    }
}
