package imserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.FavoritedRosterItem;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.RosterItem;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.UserItem;
import com.galnovex.uap.sns.protocol.packet.IQ.favoritedroster.FavoritedRosterPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.request.RosterItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.result.RosterItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.roster.RosterPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.search.request.UserSearchRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.search.result.UserSearchResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.vcard.RosterVCardsPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.vcard.VCardEntity;
import com.galnovex.uap.sns.protocol.packet.IQ.vcard.VCardPacket;
import com.galnovex.uap.sns.protocol.packet.presence.PresencePacket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import imserver.ImServer.Session;

/**
 * Rosters, presence and users' cards on the stand-in IM server ({@link ImServer}). A roster request
 * (presence subscribe) puts the contact in the asker's roster (ask) and the asker in the contact's
 * (recv); the contact's subscribed makes both "both" and each side gets the other's presence, an
 * unsubscribed takes both out; each change is pushed to both users' clients as a roster item. A
 * rename or removal answers the asking client with the item under the request's id and tells the
 * user's other clients (a removal also the contact); the one-way (favorited) roster likewise, filled
 * by presence collect. A presence without an addressee goes to each contact subscribed both ways.
 * Cards: a user's card (the users the server knows, with the nickname of their token request) with
 * the fields one may see, the own card updated, the contacts' cards, a search by user id or
 * nickname; the tags of a user's card and of a roster item (REST).
 */
class Rosters {
    private final ImServer server;
    /** Each node's two-way roster, by the contact's bare jid (lower case). */
    private final Map<String, Map<String, RosterItem>> rosters = new LinkedHashMap<>();
    /** Each node's one-way roster, likewise. */
    private final Map<String, Map<String, FavoritedRosterItem>> favorites = new LinkedHashMap<>();

    Rosters(ImServer server) {
        this.server = server;
        server.on(PresencePacket.class, this::presence);
        server.on(RosterItemsRequestPacket.class, this::items);
        server.on(RosterPacket.class, this::change);
        server.on(FavoritedRosterPacket.class, this::favorite);
        server.on(VCardPacket.class, this::card);
        server.on(UserSearchRequestPacket.class, this::search);
        for (String method : new String[]{"POST", "DELETE"}) {
            server.rest.userRoute(method, RestApi.USER + "/vcard/tag", this::userTag);
            server.rest.userRoute(method, RestApi.USER + "/{roster}/roster/tag", this::rosterTag);
        }
    }

    private synchronized void items(Session session, RosterItemsRequestPacket request) throws IOException {
        RosterItemsResultPacket result = new RosterItemsResultPacket();
        result.setId(request.getId());
        result.setTo(session.jid);
        result.setItems(new ArrayList<>(roster(session.node).values()));
        result.setFavoritedItems(new ArrayList<>(favorites(session.node).values()));
        session.send(result);
    }

    private synchronized void presence(Session session, PresencePacket presence) throws IOException {
        presence.setFrom(session.jid);
        PresencePacket.Type type = presence.getType();
        if (type == PresencePacket.Type.subscribe || type == PresencePacket.Type.subscribed
                || type == PresencePacket.Type.unsubscribed || type == PresencePacket.Type.collect) {
            String contact = presence.getTo() == null ? "" : ImServer.bare(presence.getTo()).toLowerCase();
            if (!server.users.containsKey(ImServer.node(contact))) {
                server.error(session, presence, 404, "no such user: " + presence.getTo());
            } else if (type == PresencePacket.Type.collect) {
                FavoritedRosterItem item = favorites(session.node).get(contact);
                if (item == null) {
                    item = new FavoritedRosterItem();
                    item.setJid(contact);
                    item.setName(server.users.get(ImServer.node(contact)).getNickname());
                    item.setSubscription(FavoritedRosterItem.Subscription.favorite);
                    favorites(session.node).put(contact, item);
                }
                tell(session.node, null, null, favorited(item));
            } else {
                subscription(session, presence, contact);
            }
        } else if (presence.getTo() != null) {
            server.push(presence.getTo(), presence);
        } else {
            presence.setTs(System.currentTimeMillis());
            for (RosterItem contact : roster(session.node).values()) {
                if (both(contact)) {
                    server.push(contact.getJid(), presence);
                }
            }
        }
    }

    /** A roster request, its acceptance or its refusal (or the end of a subscription). */
    private void subscription(Session session, PresencePacket presence, String contact) throws IOException {
        String me = ImServer.bare(session.jid).toLowerCase();
        String other = ImServer.node(contact);
        if (presence.getType() == PresencePacket.Type.unsubscribed) {
            roster(session.node).remove(contact);
            roster(other).remove(me);
            tell(session.node, null, null, rosterPacket(removed(contact)));
            tell(other, null, null, rosterPacket(removed(me)));
            server.push(contact, presence);
            return;
        }
        RosterItem theirs = roster(other).get(me);
        if (presence.getType() == PresencePacket.Type.subscribed && (theirs == null || theirs.getAsk() != 1 && !both(theirs))) {
            server.error(session, presence, 404, "no roster request from " + contact);
            return;
        }
        Object remark = presence.getAttributes() == null ? null : presence.getAttributes().get("rosterRemark");
        RosterItem mine = item(session.node, contact, remark == null ? null : remark.toString());
        theirs = item(other, me, null);
        if (presence.getType() == PresencePacket.Type.subscribed) {
            for (RosterItem item : new RosterItem[]{mine, theirs}) {
                item.setSubscription(String.valueOf(RosterItem.Subscription.both));
                item.setAsk(0);
                item.setRecv(0);
            }
        } else if (!both(mine)) {
            mine.setAsk(1);
            theirs.setRecv(1);
        }
        tell(session.node, null, null, rosterPacket(mine));
        tell(other, null, null, rosterPacket(theirs));
        server.push(contact, presence);
        if (presence.getType() == PresencePacket.Type.subscribed) {
            // now each side sees the other's clients online
            present(session.node, contact);
            present(other, me);
        }
    }

    private void present(String node, String to) {
        for (Session client : server.clients(node)) {
            PresencePacket online = new PresencePacket();
            online.setFrom(client.jid);
            online.setTs(System.currentTimeMillis());
            server.push(to, online);
        }
    }

    /** A rename (name, groups) or a removal (subscription remove) of a roster item. */
    private synchronized void change(Session session, RosterPacket request) throws IOException {
        RosterItem change = request.getItem();
        String contact = change == null || change.getJid() == null ? "" : ImServer.bare(change.getJid()).toLowerCase();
        RosterItem held = roster(session.node).get(contact);
        if (held == null) {
            server.error(session, request, 404, "not in the roster: " + contact);
            return;
        }
        if (String.valueOf(RosterItem.Subscription.remove).equals(change.getSubscription())) {
            String me = ImServer.bare(session.jid).toLowerCase();
            roster(session.node).remove(contact);
            roster(ImServer.node(contact)).remove(me);
            tell(ImServer.node(contact), null, null, rosterPacket(removed(me)));
            held = removed(contact);
        } else {
            if (change.getName() != null) {
                held.setName(change.getName());
            }
            if (change.getGroups() != null) {
                held.setGroups(change.getGroups());
            }
        }
        tell(session.node, session, request.getId(), rosterPacket(held));
    }

    /** A rename or a removal of a one-way roster item. */
    private synchronized void favorite(Session session, FavoritedRosterPacket request) throws IOException {
        FavoritedRosterItem change = request.getFavoritedRosterItem();
        String contact = change == null || change.getJid() == null ? "" : ImServer.bare(change.getJid()).toLowerCase();
        FavoritedRosterItem held = favorites(session.node).get(contact);
        if (held == null) {
            server.error(session, request, 404, "not in the roster: " + contact);
            return;
        }
        if (change.getSubscription() == FavoritedRosterItem.Subscription.remove) {
            favorites(session.node).remove(contact);
            held.setSubscription(FavoritedRosterItem.Subscription.none);
        } else if (change.getName() != null) {
            held.setName(change.getName());
        }
        tell(session.node, session, request.getId(), favorited(held));
    }

    /**
     * A card asked for (to the user's jid, without one the own card), the own card updated (type
     * set: the fields given replace those held, the new card goes to the user's clients) or the
     * contacts' cards (type roster).
     */
    private synchronized void card(Session session, VCardPacket request) throws IOException {
        if (request.getType() == VCardPacket.Type.roster) {
            List<VCardEntity> cards = new ArrayList<>();
            for (RosterItem contact : roster(session.node).values()) {
                if (both(contact) && server.users.containsKey(ImServer.node(contact.getJid()))) {
                    cards.add(server.users.get(ImServer.node(contact.getJid())));
                }
            }
            RosterVCardsPacket answer = new RosterVCardsPacket();
            answer.setId(request.getId());
            answer.setVcards(cards);
            session.send(answer);
            return;
        }
        boolean update = request.getType() == VCardPacket.Type.set;
        String node = update || request.getTo() == null ? session.node : ImServer.node(request.getTo()).toLowerCase();
        if (update && request.getVcard() != null) {
            JSONObject card = (JSONObject) JSON.toJSON(server.know(node, null));
            for (Map.Entry<String, Object> field : ((JSONObject) JSON.toJSON(request.getVcard())).entrySet()) {
                if (field.getValue() != null && !field.getKey().equals("username")) {
                    card.put(field.getKey(), field.getValue());
                }
            }
            server.users.put(node, card.toJavaObject(VCardEntity.class));
        }
        VCardEntity card = server.users.get(node);
        if (card == null) {
            server.error(session, request, 404, "no such user: " + request.getTo());
            return;
        }
        VCardPacket answer = new VCardPacket(card);
        answer.setId(request.getId());
        answer.setFrom(node + "@" + server.domain);
        List<String> fields = new ArrayList<>();
        for (VCardPacket.VCardFields field : VCardPacket.VCardFields.values()) {
            fields.add(field.name());
        }
        answer.setEnableFields(fields);
        if (update) {
            server.push(session.node, answer);
        } else {
            session.send(answer);
        }
    }

    /** The users of the searcher's app whose user id or nickname holds the key. */
    private void search(Session session, UserSearchRequestPacket request) throws IOException {
        String key = request.getKey() == null ? "" : request.getKey().toLowerCase();
        String app = session.node.substring(ImServer.userOf(session.node).length());
        List<UserItem> items = new ArrayList<>();
        for (Map.Entry<String, VCardEntity> user : server.users.entrySet()) {
            VCardEntity card = user.getValue();
            if (!key.isEmpty() && user.getKey().endsWith(app) && (ImServer.userOf(user.getKey()).contains(key)
                    || card.getNickname() != null && card.getNickname().toLowerCase().contains(key))) {
                UserItem item = new UserItem();
                item.setJid(user.getKey() + "@" + server.domain);
                items.add(item);
            }
        }
        UserSearchResultPacket result = new UserSearchResultPacket();
        result.setId(request.getId());
        result.setItems(items);
        session.send(result);
    }

    private synchronized void userTag(RestApi.Call call) throws IOException {
        VCardEntity card = server.know(call.node, null);
        card.setTag(retag(card.getTag(), call));
        call.reply(200, "{}");
    }

    private synchronized void rosterTag(RestApi.Call call) throws IOException {
        RosterItem held = roster(call.node).get(call.nodeOf(call.var("roster")) + "@" + server.domain);
        if (held == null) {
            call.reply(404, "not in the roster: " + call.var("roster"));
            return;
        }
        held.setGroups(retag(held.getGroups(), call));
        call.reply(200, "{}");
    }

    /** The tags held with those of the call added (POST, JSON body) or taken out (DELETE, parameter). */
    private static List<String> retag(List<String> held, RestApi.Call call) {
        boolean add = call.method.equals("POST");
        JSONArray tags = add ? JSON.parseObject(call.text()).getJSONArray("tag") : JSON.parseArray(call.param("tag"));
        Set<String> result = new LinkedHashSet<>();
        if (held != null) {
            result.addAll(held);
        }
        for (Object tag : tags) {
            if (add) {
                result.add(String.valueOf(tag));
            } else {
                result.remove(String.valueOf(tag));
            }
        }
        return new ArrayList<>(result);
    }

    /** Sends a packet to each client of the user, to the asking one under the request's id. */
    private void tell(String node, Session requester, String id, Supplier<BasicJumpPacket> packet) {
        for (Session client : server.clients(node)) {
            BasicJumpPacket push = packet.get();
            if (client == requester) {
                push.setId(id);
            }
            server.push(client.jid, push);
        }
    }

    private static Supplier<BasicJumpPacket> rosterPacket(RosterItem item) {
        return () -> {
            RosterPacket push = new RosterPacket();
            push.setItem(item);
            return push;
        };
    }

    private static Supplier<BasicJumpPacket> favorited(FavoritedRosterItem item) {
        return () -> {
            FavoritedRosterPacket push = new FavoritedRosterPacket();
            push.setFavoritedRosterItem(item);
            return push;
        };
    }

    /** The node's item for the contact, made (subscription none) if missing; a name given renames it. */
    private RosterItem item(String node, String contact, String name) {
        RosterItem item = roster(node).get(contact);
        if (item == null) {
            item = new RosterItem();
            item.setJid(contact);
            item.setSubscription("none");
            item.setName(server.know(ImServer.node(contact), null).getNickname());
            item.setGroups(new ArrayList<String>());
            roster(node).put(contact, item);
        }
        if (name != null && !name.isEmpty()) {
            item.setName(name);
        }
        return item;
    }

    private static RosterItem removed(String contact) {
        RosterItem item = new RosterItem();
        item.setJid(contact);
        item.setSubscription(String.valueOf(RosterItem.Subscription.remove));
        return item;
    }

    private static boolean both(RosterItem item) {
        return String.valueOf(RosterItem.Subscription.both).equals(item.getSubscription());
    }

    private Map<String, RosterItem> roster(String node) {
        return rosters.computeIfAbsent(node.toLowerCase(), key -> new LinkedHashMap<String, RosterItem>());
    }

    private Map<String, FavoritedRosterItem> favorites(String node) {
        return favorites.computeIfAbsent(node.toLowerCase(), key -> new LinkedHashMap<String, FavoritedRosterItem>());
    }
}
