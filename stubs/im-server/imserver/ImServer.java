package imserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.uap.sns.protocol.Jump;
import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.PingPacket;
import com.galnovex.uap.sns.protocol.packet.StreamEndPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.FavoritedRosterItem;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.RosterItem;
import com.galnovex.uap.sns.protocol.packet.IQ.items.request.RosterItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.result.RosterItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.auth.AuthPacket;
import com.galnovex.uap.sns.protocol.packet.auth.AuthResultPacket;
import com.galnovex.uap.sns.protocol.packet.error.ErrorPacket;
import com.galnovex.uap.sns.protocol.packet.error.StreamErrorPacket;
import com.galnovex.uap.sns.protocol.packet.message.AbstractMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MessageReceiptsPacket;
import com.galnovex.uap.sns.protocol.packet.presence.PresencePacket;
import com.galnovex.uap.sns.protocol.parser.ParserFactory;
import com.galnovex.uap.sns.protocol.util.IDMaker;

import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in IM server for running the IM SDK on this machine: not the real messaging server and no
 * AI. It listens on 127.0.0.1 only: a JUMP socket (log-in with a token it issued, ping, presence,
 * roster, chat messages with receipts, close) and a small REST API ({@link RestApi}: token,
 * profile, server time, the AI bot's pass-through and finish calls). Messages to the bot
 * {@value #BOT}.&lt;app&gt;.&lt;etp&gt; are answered from a replies file or folder ({@link BotReplies}).
 * <p>
 * Arguments: {@code JUMP_PORT HTTP_PORT DOMAIN [REPLIES]} (port 0 = any free port; DOMAIN is the
 * JID domain, the client's IM_SERVER_NAME). In-process: {@code new ImServer(0, 0, domain, replies)
 * .start()}, then {@link #getJumpPort()}/{@link #getHttpPort()}, and {@link #close()}.
 */
public class ImServer implements Closeable {
    /** The AI bot's user id, the first part of its node. */
    public static final String BOT = "ixvatra_ai_bot_pre";
    /** How long an issued token lasts. */
    static final long TOKEN_LIFETIME_MS = 24L * 3600 * 1000;

    final String domain;
    final BotReplies replies;
    private final ServerSocket jumpSocket;
    private final RestApi rest;
    /** Token to the node (user.app.etp) it was issued for, and its expiry time. */
    private final Map<String, Object[]> tokens = new ConcurrentHashMap<>();
    /** Logged-in sessions by node. */
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** Each node's roster; nothing adds to it yet. */
    private final Map<String, List<RosterItem>> rosters = new ConcurrentHashMap<>();
    private final AtomicLong sessionVersion = new AtomicLong();

    public ImServer(int jumpPort, int httpPort, String domain, File replies) throws IOException {
        this.domain = domain;
        this.replies = new BotReplies(replies);
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        this.jumpSocket = new ServerSocket(jumpPort, 50, loopback);
        this.rest = new RestApi(this, httpPort, loopback);
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: ImServer JUMP_PORT HTTP_PORT DOMAIN [REPLIES]");
            System.exit(2);
        }
        ImServer server = new ImServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]), args[2],
                args.length > 3 ? new File(args[3]) : null).start();
        log("JUMP on 127.0.0.1:" + server.getJumpPort() + ", HTTP on 127.0.0.1:" + server.getHttpPort()
                + ", domain " + server.domain);
        Thread.currentThread().join();
    }

    public ImServer start() {
        rest.start();
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!jumpSocket.isClosed()) {
                    try {
                        final Socket socket = jumpSocket.accept();
                        daemon(new Runnable() {
                            @Override
                            public void run() {
                                serve(new Session(socket));
                            }
                        }, "imserver session");
                    } catch (IOException e) {
                        // closed
                    }
                }
            }
        }, "imserver accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    public int getJumpPort() {
        return jumpSocket.getLocalPort();
    }

    public int getHttpPort() {
        return rest.getPort();
    }

    @Override
    public void close() throws IOException {
        jumpSocket.close();
        rest.stop();
        for (Session session : sessions.values()) {
            session.close();
        }
    }

    /** Issues a token for the node user.app.etp (lower case); the REST token call uses it too. */
    public String issueToken(String node) {
        String token = IDMaker.makeId();
        tokens.put(token, new Object[]{node.toLowerCase(), System.currentTimeMillis() + TOKEN_LIFETIME_MS});
        return token;
    }

    long expiration(String token) {
        return (Long) tokens.get(token)[1];
    }

    /** The node a valid (issued, unexpired) token belongs to, else null. */
    String nodeOf(String token) {
        Object[] issued = token == null ? null : tokens.get(token);
        return issued == null || (Long) issued[1] < System.currentTimeMillis() ? null : (String) issued[0];
    }

    private void serve(Session session) {
        try {
            InputStream in = session.socket.getInputStream();
            while (!session.socket.isClosed()) {
                JumpPacket packet = new Jump(in).readPacket();
                if (packet == null) {
                    continue;
                }
                log("<- " + (session.jid == null ? "?" : session.jid) + " " + JSON.toJSONString(packet));
                try {
                    handle(session, packet);
                } catch (RuntimeException e) {
                    log("failed on " + packet.getClass().getSimpleName() + ": " + e);
                }
            }
        } catch (EOFException e) {
            // the client went away
        } catch (Exception e) {
            log("session " + session.jid + " ended: " + e);
        }
        end(session);
    }

    private void handle(Session session, JumpPacket packet) throws IOException {
        if (packet instanceof AuthPacket) {
            login(session, (AuthPacket) packet);
        } else if (packet instanceof PingPacket) {
            PingPacket pong = new PingPacket();
            pong.setId(((PingPacket) packet).getId());
            session.send(pong);
        } else if (packet instanceof StreamEndPacket) {
            session.send(new StreamEndPacket());
            end(session);
        } else if (session.node == null) {
            error(session, (BasicJumpPacket) packet, 4010, "not authenticated");
        } else if (packet instanceof PresencePacket) {
            presence(session, (PresencePacket) packet);
        } else if (packet instanceof RosterItemsRequestPacket) {
            RosterItemsResultPacket result = new RosterItemsResultPacket();
            result.setId(((RosterItemsRequestPacket) packet).getId());
            result.setTo(session.jid);
            result.setItems(roster(session.node));
            result.setFavoritedItems(new ArrayList<FavoritedRosterItem>());
            session.send(result);
        } else if (packet instanceof AbstractMessagePacket) {
            message(session, (AbstractMessagePacket) packet);
        } else if (packet instanceof MessageReceiptsPacket) {
            MessageReceiptsPacket receipt = (MessageReceiptsPacket) packet;
            receipt.setFrom(session.jid);
            deliver(receipt.getTo(), receipt);
        } else {
            log("no answer for " + packet.getClass().getSimpleName());
        }
    }

    private void login(Session session, AuthPacket auth) throws IOException {
        String node;
        if (auth.getUsername() == null && auth.getToken() == null) {
            node = "anonymous" + IDMaker.makeId();
        } else {
            node = nodeOf(auth.getToken());
            if (node == null || !node.equalsIgnoreCase(auth.getUsername())) {
                error(session, auth, 4010, "authentication error");
                return;
            }
        }
        Session old = sessions.put(node, session);
        if (old != null && old != session) {
            StreamErrorPacket conflict = new StreamErrorPacket();
            conflict.setCode(409);
            conflict.setMessage("conflict: " + node + " logged in again");
            old.send(conflict);
            old.close();
        }
        session.node = node;
        session.jid = node + "@" + domain + "/" + auth.getResource();
        AuthResultPacket result = new AuthResultPacket();
        result.setId(auth.getId());
        result.setJid(session.jid);
        session.send(result);
    }

    private void presence(Session session, PresencePacket presence) throws IOException {
        presence.setFrom(session.jid);
        if (presence.getTo() != null) {
            deliver(presence.getTo(), presence);
            return;
        }
        presence.setTs(System.currentTimeMillis());
        for (RosterItem contact : roster(session.node)) {
            deliver(contact.getJid(), presence);
        }
    }

    private void message(Session session, AbstractMessagePacket message) throws IOException {
        message.setFrom(session.jid);
        message.setDateline(System.currentTimeMillis());
        message.setSessionVersion(sessionVersion.incrementAndGet());
        MessageReceiptsPacket receipt = new MessageReceiptsPacket(message.getId(), null, session.jid, null);
        receipt.setSessionVersion(message.getSessionVersion());
        session.send(receipt);
        if (!(message instanceof MessagePacket)) {
            return;
        }
        String to = bare(message.getTo());
        if (node(to).toLowerCase().startsWith(BOT + ".")) {
            // the content is the message content's JSON: its text under "message", extras under "extend"
            String text = JSON.parseObject(message.getContent()).getString("message");
            JSONObject content = new JSONObject();
            JSONObject card = replies.forText(text);
            content.put("message", card.getString("text"));
            JSONObject extend = new JSONObject();
            extend.put("intelligentResponse", card.toJSONString());
            content.put("extend", extend.toJSONString());
            MessagePacket reply = new MessagePacket(null, to, session.jid, AbstractMessagePacket.ContentType.text,
                    content.toJSONString(), false, System.currentTimeMillis());
            reply.setSessionVersion(sessionVersion.incrementAndGet());
            session.send(reply);
        } else {
            deliver(to, message);
        }
    }

    /** Sends to the addressee's session if it is logged in; a failure there is the addressee's. */
    private void deliver(String jid, JumpPacket packet) {
        Session session = jid == null ? null : sessions.get(node(jid).toLowerCase());
        if (session != null) {
            try {
                session.send(packet);
            } catch (IOException e) {
                log("could not deliver to " + session.jid + ": " + e);
            }
        }
    }

    private void error(Session session, BasicJumpPacket request, int code, String message) throws IOException {
        ErrorPacket error = new ErrorPacket();
        error.setId(request.getId());
        error.setCode(code);
        error.setMessage(message);
        session.send(error);
    }

    private List<RosterItem> roster(String node) {
        List<RosterItem> roster = rosters.get(node);
        return roster == null ? new ArrayList<RosterItem>() : new ArrayList<>(roster);
    }

    private void end(Session session) {
        if (session.node != null) {
            sessions.remove(session.node, session);
        }
        session.close();
    }

    private static String bare(String jid) {
        int slash = jid.indexOf('/');
        return slash < 0 ? jid : jid.substring(0, slash);
    }

    private static String node(String jid) {
        int at = jid.indexOf('@');
        return at < 0 ? jid : jid.substring(0, at);
    }

    static void daemon(Runnable job, String name) {
        Thread thread = new Thread(job, name);
        thread.setDaemon(true);
        thread.start();
    }

    static void log(String line) {
        System.out.println("imserver: " + line);
    }

    /** One client connection; node and jid are set by its log-in. */
    private static class Session {
        final Socket socket;
        volatile String node;
        volatile String jid;

        Session(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(JumpPacket packet) throws IOException {
            log("-> " + jid + " " + packet.getClass().getSimpleName() + " " + JSON.toJSONString(packet));
            OutputStream out = socket.getOutputStream();
            out.write(ParserFactory.getDefaultEncoder().encode(packet));
            out.flush();
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
