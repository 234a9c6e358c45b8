package imserver;

import com.galnovex.uap.sns.protocol.packet.IQ.entity.FavoritedRosterItem;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.RosterItem;
import com.galnovex.uap.sns.protocol.packet.IQ.items.request.RosterItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.result.RosterItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.presence.PresencePacket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import imserver.ImServer.Session;

/**
 * Rosters and presence on the stand-in IM server ({@link ImServer}): a roster request gets the
 * roster it holds; a presence goes to whom it names, without one to each contact.
 */
class Rosters {
    private final ImServer server;
    /** Each node's roster; nothing adds to it yet. */
    private final Map<String, List<RosterItem>> rosters = new ConcurrentHashMap<>();

    Rosters(ImServer server) {
        this.server = server;
        server.on(PresencePacket.class, this::presence);
        server.on(RosterItemsRequestPacket.class, this::items);
    }

    private void items(Session session, RosterItemsRequestPacket request) throws IOException {
        RosterItemsResultPacket result = new RosterItemsResultPacket();
        result.setId(request.getId());
        result.setTo(session.jid);
        result.setItems(roster(session.node));
        result.setFavoritedItems(new ArrayList<FavoritedRosterItem>());
        session.send(result);
    }

    private void presence(Session session, PresencePacket presence) {
        presence.setFrom(session.jid);
        if (presence.getTo() != null) {
            server.push(presence.getTo(), presence);
            return;
        }
        presence.setTs(System.currentTimeMillis());
        for (RosterItem contact : roster(session.node)) {
            server.push(contact.getJid(), presence);
        }
    }

    private List<RosterItem> roster(String node) {
        List<RosterItem> roster = rosters.get(node);
        return roster == null ? new ArrayList<RosterItem>() : new ArrayList<>(roster);
    }
}
