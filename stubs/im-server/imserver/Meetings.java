package imserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.NETMeetingMemberItem;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.NETMeetingMemberItem.MemberState;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.NETMeetingMemberItem.ParticipansState;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.NETMeetingMemberItem.Role;
import com.galnovex.uap.sns.protocol.packet.IQ.vcard.VCardEntity;
import com.galnovex.uap.sns.protocol.packet.conference.AbstractNETMeetingPacket.OperationType;
import com.galnovex.uap.sns.protocol.packet.conference.NETMeetingCreatePacket;
import com.galnovex.uap.sns.protocol.packet.conference.NETMeetingCreatePacket.ConferenceMode;
import com.galnovex.uap.sns.protocol.packet.conference.NETMeetingCreatePacket.ConferenceState;
import com.galnovex.uap.sns.protocol.packet.conference.NETMeetingCreatePacket.ConferenceType;
import com.galnovex.uap.sns.protocol.packet.conference.NETMeetingManagePacket;
import com.galnovex.uap.sns.protocol.packet.conference.NETMeetingNotifyPacket;
import com.galnovex.uap.sns.protocol.util.IDMaker;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import imserver.ImServer.Session;

/**
 * Net meetings on the stand-in IM server ({@link ImServer}); the audio and video stay with the RTC
 * stand-in. REST: the vendor key of the server's RTC account, the user's meeting records (to read
 * and delete) and reservations (create, change, invite, remove members, cancel). Socket: a
 * NETMeetingCreatePacket or NETMeetingManagePacket gets the meeting's state after the operation as
 * a NETMeetingNotifyPacket with the request's id, and the same goes to the other members still in
 * it (invited, init or joined) that are logged in, with the invited or kicked ones told too. Only
 * the moderator kicks, mutes, locks, hands over, edits the topic and ends; a locked meeting takes
 * no one new. Errors: 40305 no such meeting or ended, 40303 no permission, 40302 locked.
 */
class Meetings {
    private static final String CONFERENCE = "/sysadmin/rest/user/{etp}/{app}/netconference";
    private static final Set<ParticipansState> IN = EnumSet.of(ParticipansState.init, ParticipansState.inviting,
            ParticipansState.joined);
    /** What only the moderator does. */
    private static final Set<OperationType> MODERATOR = EnumSet.of(OperationType.kick, OperationType.mute,
            OperationType.cancelMute, OperationType.muteAll, OperationType.cancelMuteAll, OperationType.lock,
            OperationType.unlock, OperationType.roleConversion, OperationType.editTopic, OperationType.end);

    private final ImServer server;
    /** The vendor key of the server's RTC account, one for all users. */
    private final String vendorKey = IDMaker.makeId();
    /** The meetings and reservations by channel id; guarded by this. */
    private final Map<String, Meeting> meetings = new LinkedHashMap<>();
    private final AtomicLong soundChannels = new AtomicLong();

    Meetings(ImServer server) {
        this.server = server;
        server.on(NETMeetingCreatePacket.class, this::create);
        server.on(NETMeetingManagePacket.class, this::manage);
        server.rest.userRoute("GET", "/sysadmin/rest/user/phosvraccount/{etp}/{app}/{user}/vendorkey",
                call -> call.reply(200, vendorKey.getBytes(StandardCharsets.UTF_8), "text/plain"));
        server.rest.userRoute("POST", CONFERENCE + "/reservation", this::reserve);
        server.rest.userRoute("PUT", CONFERENCE + "/reservation", this::change);
        server.rest.userRoute("POST", CONFERENCE + "/reservation/members", this::inviteReserved);
        server.rest.userRoute("DELETE", CONFERENCE + "/reservation/{channel}/members", this::removeReserved);
        server.rest.userRoute("DELETE", CONFERENCE + "/reservation/{channel}", this::cancel);
        server.rest.userRoute("GET", CONFERENCE + "/{user}", this::records);
        server.rest.userRoute("GET", CONFERENCE + "/{user}/{channel}/record/info", this::record);
        server.rest.userRoute("DELETE", CONFERENCE + "/{user}/{channel}/record", this::deleteRecord);
    }

    private synchronized void create(Session session, NETMeetingCreatePacket request) throws IOException {
        Meeting meeting = new Meeting(session.node, request.getTopic(), request.getConferenceType(),
                request.getConferenceMode());
        String creator = ImServer.userOf(session.node);
        member(meeting, creator, Role.moderator, ParticipansState.joined);
        Set<String> invitees = users(request.getInvitees());
        invitees.remove(creator);
        for (String invitee : invitees) {
            member(meeting, invitee, Role.participans, ParticipansState.inviting);
        }
        meetings.put(meeting.channelId, meeting);
        tell(session, request, meeting, OperationType.create, invitees, Collections.<String>emptySet());
    }

    private synchronized void manage(Session session, NETMeetingManagePacket request) throws IOException {
        Meeting meeting = request.getChannelId() == null ? null : meetings.get(request.getChannelId());
        String user = ImServer.userOf(session.node);
        NETMeetingMemberItem me = meeting == null ? null : meeting.members.get(user);
        OperationType op = request.getOperationType();
        Set<String> hands = users(request.getOperhand());
        Set<String> kicked = new LinkedHashSet<>();
        if (meeting == null || meeting.endTime > 0) {
            server.error(session, request, 40305, "no meeting " + request.getChannelId() + " going on");
            return;
        }
        if (op == OperationType.join && me == null) {
            if (meeting.states.contains(ConferenceState.lock)) {
                server.error(session, request, 40302, "meeting " + meeting.channelId + " is locked");
                return;
            }
            me = member(meeting, user, Role.participans, ParticipansState.joined);
        }
        if (me == null || MODERATOR.contains(op) && me.getRole() != Role.moderator
                || op == OperationType.invite && meeting.states.contains(ConferenceState.lock)) {
            server.error(session, request, 40303, "no permission to " + op + " in " + meeting.channelId);
            return;
        }
        switch (op) {
            case init:
                meeting.reservation = false;
                for (NETMeetingMemberItem member : meeting.members.values()) {
                    if (member.getParticipansState() == ParticipansState.init) {
                        member.setParticipansState(ParticipansState.inviting);
                    }
                }
                me.setParticipansState(ParticipansState.joined);
                break;
            case join:
            case agree:
                me.setParticipansState(ParticipansState.joined);
                break;
            case refuse:
            case busy:
            case timeout:
            case exit:
                me.setParticipansState(ParticipansState.valueOf(op.name()));
                break;
            case invite:
                for (String invitee : hands) {
                    if (meeting.members.containsKey(invitee)) {
                        meeting.members.get(invitee).setParticipansState(ParticipansState.inviting);
                    } else {
                        member(meeting, invitee, Role.participans, ParticipansState.inviting);
                    }
                }
                break;
            case kick:
                for (String member : hands) {
                    if (meeting.members.remove(member) != null) {
                        kicked.add(member);
                    }
                }
                break;
            case mute:
            case cancelMute:
                for (String member : hands) {
                    if (meeting.members.containsKey(member)) {
                        state(meeting.members.get(member).getMemberState(), MemberState.muzzled, op == OperationType.mute);
                    }
                }
                break;
            case muteAll:
            case cancelMuteAll:
                state(meeting.states, ConferenceState.muteAll, op == OperationType.muteAll);
                break;
            case lock:
            case unlock:
                state(meeting.states, ConferenceState.lock, op == OperationType.lock);
                break;
            case roleConversion:
                String next = hands.isEmpty() ? null : hands.iterator().next();
                if (next == null || !meeting.members.containsKey(next)) {
                    server.error(session, request, 40303, "no member " + next + " to hand over to");
                    return;
                }
                me.setRole(Role.participans);
                meeting.members.get(next).setRole(Role.moderator);
                meeting.creator = next;
                break;
            case editTopic:
                meeting.topic = request.getTopic();
                break;
            case openVideo:
            case closeVideo:
                state(me.getMemberState(), MemberState.videoClosed, op == OperationType.closeVideo);
                break;
            case openMicrophone:
            case closeMicrophone:
                state(me.getMemberState(), MemberState.mute, op == OperationType.closeMicrophone);
                break;
            case end:
                meeting.endTime = System.currentTimeMillis();
                break;
            case hand:
                break;
            default:
                server.error(session, request, 400, "no " + op + " operation from a client");
                return;
        }
        tell(session, request, meeting, op, hands, kicked);
    }

    /** A reservation: the creator and the members, started later by one of them (operation init). */
    private synchronized void reserve(RestApi.Call call) throws IOException {
        JSONObject request = JSON.parseObject(call.text());
        ConferenceType type = ConferenceType.conference;
        for (ConferenceType known : ConferenceType.values()) {
            type = known.name().equals(request.getString("conferenceType")) ? known : type;
        }
        Meeting meeting = new Meeting(call.node, request.getString("topic"), type, ConferenceMode.video);
        meeting.reservation = true;
        member(meeting, call.user(), Role.moderator, ParticipansState.init);
        addReserved(meeting, request.getJSONArray("members"));
        change(meeting, request);
        meetings.put(meeting.channelId, meeting);
        call.reply(200, new JSONObject().fluentPut("channelId", meeting.channelId).toJSONString());
    }

    private synchronized void change(RestApi.Call call) throws IOException {
        JSONObject request = JSON.parseObject(call.text());
        Meeting meeting = reservation(call, request.getString("channelId"));
        if (meeting != null) {
            change(meeting, request);
            meeting.topic = request.containsKey("topic") ? request.getString("topic") : meeting.topic;
            call.reply(200, new JSONObject().fluentPut("channelId", meeting.channelId).toJSONString());
        }
    }

    private synchronized void inviteReserved(RestApi.Call call) throws IOException {
        JSONObject request = JSON.parseObject(call.text());
        Meeting meeting = reservation(call, request.getString("channelId"));
        if (meeting != null) {
            addReserved(meeting, request.getJSONArray("members"));
            call.reply(200, new JSONObject().fluentPut("channelId", meeting.channelId).toJSONString());
        }
    }

    private synchronized void removeReserved(RestApi.Call call) throws IOException {
        Meeting meeting = reservation(call, call.var("channel"));
        if (meeting != null) {
            for (String user : users(JSON.parseArray(call.param("usernames"), String.class))) {
                if (!user.equals(meeting.creator)) {
                    meeting.members.remove(user);
                }
            }
            call.reply(200, "{}");
        }
    }

    private synchronized void cancel(RestApi.Call call) throws IOException {
        if (reservation(call, call.var("channel")) != null) {
            meetings.remove(call.var("channel"));
            call.reply(200, "{}");
        }
    }

    /** The user's records (meetings and reservations of which the user is a member), newest first. */
    private synchronized void records(RestApi.Call call) throws IOException {
        List<JSONObject> records = new ArrayList<>();
        for (Meeting meeting : meetings.values()) {
            if (meeting.members.containsKey(call.user()) && !meeting.deletedBy.contains(call.user())) {
                records.add(0, detail(meeting));
            }
        }
        int start = Math.max(0, Math.min(records.size(), Integer.parseInt(call.param("start"))));
        int size = Integer.parseInt(call.param("size"));
        JSONObject answer = new JSONObject();
        answer.put("start", start);
        answer.put("total", records.size());
        answer.put("list", records.subList(start, size <= 0 ? records.size() : Math.min(records.size(), start + size)));
        call.reply(200, answer.toJSONString());
    }

    private synchronized void record(RestApi.Call call) throws IOException {
        Meeting meeting = meetings.get(call.var("channel"));
        if (meeting == null || !meeting.members.containsKey(call.user()) || meeting.deletedBy.contains(call.user())) {
            call.reply(404, "no record " + call.var("channel"));
        } else {
            call.reply(200, detail(meeting).toJSONString());
        }
    }

    private synchronized void deleteRecord(RestApi.Call call) throws IOException {
        Meeting meeting = meetings.get(call.var("channel"));
        if (meeting == null || !meeting.members.containsKey(call.user())) {
            call.reply(404, "no record " + call.var("channel"));
        } else {
            meeting.deletedBy.add(call.user());
            call.reply(200, "{}");
        }
    }

    /** The reservation the caller made, else null after a 404 (none) or 403 (another's). */
    private Meeting reservation(RestApi.Call call, String channelId) throws IOException {
        Meeting meeting = channelId == null ? null : meetings.get(channelId);
        if (meeting == null || !meeting.reservation) {
            call.reply(404, "no reservation " + channelId);
            return null;
        }
        if (!meeting.creator.equals(call.user())) {
            call.reply(403, "reservation " + channelId + " is not " + call.user() + "'s");
            return null;
        }
        return meeting;
    }

    private void addReserved(Meeting meeting, JSONArray members) {
        for (String user : users(members == null ? null : members.toJavaList(String.class))) {
            if (!meeting.members.containsKey(user)) {
                member(meeting, user, Role.participans, ParticipansState.init);
            }
        }
    }

    private static void change(Meeting meeting, JSONObject request) {
        meeting.proceedings = request.containsKey("proceedings") ? request.getString("proceedings") : meeting.proceedings;
        meeting.planBeginTime = request.containsKey("planBeginTime") ? request.getLongValue("planBeginTime") : meeting.planBeginTime;
        meeting.planEndTime = request.containsKey("planEndTime") ? request.getLongValue("planEndTime") : meeting.planEndTime;
    }

    /**
     * Answers the operator with the meeting's state, and sends it to the other members still in it
     * and to those kicked, if logged in.
     */
    private void tell(Session session, BasicJumpPacket request, Meeting meeting, OperationType op, Set<String> hands,
                      Collection<String> kicked) throws IOException {
        String operator = ImServer.userOf(session.node);
        NETMeetingNotifyPacket answer = notice(meeting, op, operator, hands);
        answer.setId(request.getId());
        session.send(answer);
        Set<String> others = new LinkedHashSet<>(kicked);
        for (Map.Entry<String, NETMeetingMemberItem> member : meeting.members.entrySet()) {
            if (IN.contains(member.getValue().getParticipansState())) {
                others.add(member.getKey());
            }
        }
        others.remove(operator);
        NETMeetingNotifyPacket notice = notice(meeting, op, operator, hands);
        for (String user : others) {
            server.push(user + meeting.suffix, notice);
        }
    }

    private NETMeetingNotifyPacket notice(Meeting meeting, OperationType op, String operator, Set<String> hands) {
        NETMeetingNotifyPacket notice = new NETMeetingNotifyPacket();
        notice.setChannelId(meeting.channelId);
        notice.setOperationType(op);
        notice.setOperator(operator);
        notice.setOperhand(hands);
        notice.setTopic(meeting.topic);
        notice.setConferenceType(meeting.type);
        notice.setConferenceMode(meeting.mode);
        notice.setConferenceState(new ArrayList<>(meeting.states));
        notice.setCreateTime(meeting.createTime);
        notice.setCreator(meeting.creator + meeting.suffix + "@" + server.domain);
        notice.setMembers(new ArrayList<>(meeting.members.values()));
        notice.setToken(meeting.token);
        return notice;
    }

    private NETMeetingMemberItem member(Meeting meeting, String user, Role role, ParticipansState state) {
        NETMeetingMemberItem member = new NETMeetingMemberItem();
        String node = user + meeting.suffix;
        VCardEntity card = server.users.get(node);
        member.setJid(node + "@" + server.domain);
        member.setName(card == null ? user : card.getNickname());
        member.setRole(role);
        member.setSoundChannelId(soundChannels.incrementAndGet());
        member.setMemberState(new ArrayList<MemberState>());
        member.setParticipansState(state);
        meeting.members.put(user, member);
        return member;
    }

    private static JSONObject detail(Meeting meeting) {
        JSONObject detail = new JSONObject();
        detail.put("channelId", meeting.channelId);
        detail.put("topic", meeting.topic);
        detail.put("proceedings", meeting.proceedings);
        detail.put("conferenceType", meeting.type.name());
        detail.put("conferenceState", meeting.endTime > 0 ? "end" : meeting.reservation ? "reservation" : "running");
        detail.put("createTime", meeting.createTime.getTime());
        detail.put("endTime", meeting.endTime);
        detail.put("moderator", meeting.creator);
        detail.put("planBeginTime", meeting.planBeginTime);
        detail.put("planEndTime", meeting.planEndTime);
        detail.put("reservation", meeting.reservation);
        detail.put("members", new ArrayList<>(meeting.members.keySet()));
        return detail;
    }

    private static <T> void state(Collection<T> states, T state, boolean on) {
        states.remove(state);
        if (on) {
            states.add(state);
        }
    }

    /** The user ids of user ids or jids (user.app.etp@domain/resource). */
    static Set<String> users(Collection<String> ids) {
        Set<String> users = new LinkedHashSet<>();
        if (ids != null) {
            for (String id : ids) {
                users.add(ImServer.userOf(ImServer.node(ImServer.bare(id))).toLowerCase());
            }
        }
        return users;
    }

    /** A meeting or reservation; its members by user id in the order they came. */
    private static class Meeting {
        final String channelId = IDMaker.makeId();
        /** The key of its RTC channel. */
        final String token = IDMaker.makeId();
        final Date createTime = new Date();
        /** ".app.etp" of its members' nodes. */
        final String suffix;
        final ConferenceType type;
        final ConferenceMode mode;
        final Set<ConferenceState> states = EnumSet.noneOf(ConferenceState.class);
        final Map<String, NETMeetingMemberItem> members = new LinkedHashMap<>();
        /** The users who deleted its record. */
        final Set<String> deletedBy = new LinkedHashSet<>();
        String topic;
        String proceedings;
        /** The moderator's user id. */
        String creator;
        boolean reservation;
        long planBeginTime;
        long planEndTime;
        long endTime;

        Meeting(String node, String topic, ConferenceType type, ConferenceMode mode) {
            this.suffix = node.substring(ImServer.userOf(node).length());
            this.creator = ImServer.userOf(node);
            this.topic = topic;
            this.type = type == null ? ConferenceType.conference : type;
            this.mode = mode == null ? ConferenceMode.video : mode;
        }
    }
}
