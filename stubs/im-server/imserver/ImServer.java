package imserver;

import com.alibaba.fastjson.JSON;
import com.galnovex.uap.sns.protocol.Jump;
import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.PingPacket;
import com.galnovex.uap.sns.protocol.packet.StreamEndPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.vcard.VCardEntity;
import com.galnovex.uap.sns.protocol.packet.auth.AuthPacket;
import com.galnovex.uap.sns.protocol.packet.auth.AuthResultPacket;
import com.galnovex.uap.sns.protocol.packet.error.ErrorPacket;
import com.galnovex.uap.sns.protocol.packet.error.StreamErrorPacket;
import com.galnovex.uap.sns.protocol.packet.message.AbstractMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MessageReceiptsPacket;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in IM server for running the IM SDK on this machine: not the real messaging server and no
 * AI. It listens on 127.0.0.1 only: a JUMP socket and one HTTP server ({@link RestApi}) for the IM
 * REST calls and the other services' hosts. This class holds the socket, the log-in (with a token
 * it issued; a user may be logged in from several resources at once), ping and close, and what the
 * areas share: the users it knows, the clients logged in, the messages it relayed and pushing to a
 * user. Each area is a class of its own that adds its packet handlers ({@link #on}) and REST calls
 * ({@link RestApi#route}, {@link RestApi#userRoute}) when made in the constructor: {@link Messages}
 * (chat messages, the AI bot {@value #BOT}.&lt;app&gt;.&lt;etp&gt; answering from a replies file
 * or folder, {@link BotReplies}, history, recent chats, revoke, the profile with top and
 * no-disturb), {@link Rosters} (presence, rosters, users' cards and tags), {@link Media} (files
 * uploaded and downloaded) and {@link Clients} (the clients logged in, kicking one out).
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
    /** The HTTP server; areas add their calls to it. */
    final RestApi rest;
    /**
     * The users the server knows, by node (user.app.etp, lower case): each one's card, made by
     * {@link #know} from a token request or a log-in.
     */
    final Map<String, VCardEntity> users = new ConcurrentHashMap<>();
    /**
     * The messages the server relayed, oldest first, as they went out (from, dateline and
     * sessionVersion stamped by {@link #hold}); the same objects that were sent.
     */
    final List<AbstractMessagePacket> messages = new CopyOnWriteArrayList<>();
    private final ServerSocket jumpSocket;
    /** Token to the node (user.app.etp) it was issued for, and its expiry time. */
    private final Map<String, Object[]> tokens = new ConcurrentHashMap<>();
    /** The clients logged in, by node, in log-in order; guarded by itself. */
    private final Map<String, List<Session>> clients = new HashMap<>();
    /** The areas' answers by the packet type they answer. */
    private final Map<Class<?>, PacketHandler<?>> handlers = new ConcurrentHashMap<>();
    /** The last session version of each chat ({@link #chat}). */
    private final Map<String, AtomicLong> chatVersions = new ConcurrentHashMap<>();

    public ImServer(int jumpPort, int httpPort, String domain, File replies) throws IOException {
        this.domain = domain;
        this.replies = new BotReplies(replies);
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        this.jumpSocket = new ServerSocket(jumpPort, 50, loopback);
        this.rest = new RestApi(this, httpPort, loopback);
        // the areas, each adding its packet handlers and REST calls
        new Messages(this);
        new Rosters(this);
        new Media(this);
        new Clients(this);
        new ChatGroups(this);
        Services.add(this, replies);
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
        synchronized (clients) {
            for (List<Session> sides : clients.values()) {
                for (Session session : sides) {
                    session.close();
                }
            }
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

    /**
     * The card of the user with this node, made the first time the server hears of the user (user
     * name and nickname the user id); a nickname given (not null or empty) replaces the one held.
     */
    VCardEntity know(String node, String nickname) {
        VCardEntity card = users.get(node.toLowerCase());
        if (card == null) {
            card = new VCardEntity();
            card.setUsername(userOf(node.toLowerCase()));
            card.setNickname(card.getUsername());
            VCardEntity known = users.putIfAbsent(node.toLowerCase(), card);
            card = known == null ? card : known;
        }
        if (nickname != null && !nickname.isEmpty()) {
            card.setNickname(nickname);
        }
        return card;
    }

    /** An area's answer to one type of packet from a logged-in client. */
    interface PacketHandler<P extends JumpPacket> {
        void handle(Session session, P packet) throws IOException;
    }

    /**
     * Answers the packets of this type from logged-in clients with the handler; a subtype without a
     * handler of its own goes to its nearest supertype's. An area calls it once for each type.
     */
    <P extends JumpPacket> void on(Class<P> type, PacketHandler<P> handler) {
        handlers.put(type, handler);
    }

    /** The clients logged in as the user of a node, bare or full jid (any resource), in log-in order. */
    List<Session> clients(String jid) {
        synchronized (clients) {
            List<Session> sides = clients.get(node(jid).toLowerCase());
            return sides == null ? new ArrayList<Session>() : new ArrayList<>(sides);
        }
    }

    /**
     * Sends a packet to a user: to the client of a full jid (node@domain/resource) that is logged in,
     * else to every client logged in as the node of the jid (bare jid or node). A failure to send is
     * the receiving client's.
     */
    void push(String jid, JumpPacket packet) {
        if (jid == null) {
            return;
        }
        List<Session> sides = clients(jid);
        List<Session> one = new ArrayList<>();
        for (Session session : sides) {
            if (session.jid.equalsIgnoreCase(jid)) {
                one.add(session);
            }
        }
        for (Session session : one.isEmpty() ? sides : one) {
            try {
                session.send(packet);
            } catch (IOException e) {
                log("could not deliver to " + session.jid + ": " + e);
            }
        }
    }

    /**
     * Stamps a message the server relays with the time and the next session version of its chat
     * ({@link #chat}; the client counts each chat's versions without gaps), and holds it.
     */
    void hold(AbstractMessagePacket message) {
        message.setDateline(System.currentTimeMillis());
        AtomicLong version = chatVersions.computeIfAbsent(chat(message), key -> new AtomicLong());
        message.setSessionVersion(version.incrementAndGet());
        messages.add(message);
    }

    /** The chat of a message: the room (its to) of a group message, else its two users' nodes. */
    static String chat(AbstractMessagePacket message) {
        if (message.getType() == AbstractMessagePacket.Type.groupchat) {
            return bare(message.getTo()).toLowerCase();
        }
        String from = node(message.getFrom()).toLowerCase();
        String to = node(message.getTo()).toLowerCase();
        return from.compareTo(to) < 0 ? from + " " + to : to + " " + from;
    }

    /**
     * Takes in a message a client sent: from that client, held ({@link #hold}), and a receipt with its
     * session version to the sender. Relaying it is the area's.
     */
    void take(Session session, AbstractMessagePacket message) throws IOException {
        message.setFrom(session.jid);
        hold(message);
        MessageReceiptsPacket receipt = new MessageReceiptsPacket(message.getId(), null, session.jid, null);
        receipt.setSessionVersion(message.getSessionVersion());
        session.send(receipt);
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

    @SuppressWarnings("unchecked")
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
        } else {
            for (Class<?> type = packet.getClass(); type != null; type = type.getSuperclass()) {
                PacketHandler<JumpPacket> handler = (PacketHandler<JumpPacket>) handlers.get(type);
                if (handler != null) {
                    handler.handle(session, packet);
                    return;
                }
            }
            log("no answer for " + packet.getClass().getSimpleName());
        }
    }

    /** A log-in ends an earlier one of the same account and resource (stream error 409), not others. */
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
            know(node, null);
        }
        session.node = node;
        session.jid = node + "@" + domain + "/" + auth.getResource();
        Session old = null;
        synchronized (clients) {
            List<Session> sides = clients.get(node);
            if (sides == null) {
                clients.put(node, sides = new ArrayList<>());
            }
            for (Session side : sides) {
                if (side != session && side.jid.equalsIgnoreCase(session.jid)) {
                    old = side;
                }
            }
            sides.remove(old);
            sides.add(session);
        }
        if (old != null) {
            StreamErrorPacket conflict = new StreamErrorPacket();
            conflict.setCode(409);
            conflict.setMessage("conflict: " + node + " logged in again");
            old.send(conflict);
            old.close();
        }
        AuthResultPacket result = new AuthResultPacket();
        result.setId(auth.getId());
        result.setJid(session.jid);
        session.send(result);
    }

    void error(Session session, BasicJumpPacket request, int code, String message) throws IOException {
        ErrorPacket error = new ErrorPacket();
        error.setId(request.getId());
        error.setCode(code);
        error.setMessage(message);
        session.send(error);
    }

    private void end(Session session) {
        if (session.node != null) {
            synchronized (clients) {
                List<Session> sides = clients.get(session.node);
                if (sides != null) {
                    sides.remove(session);
                }
            }
        }
        session.close();
    }

    static String bare(String jid) {
        int slash = jid.indexOf('/');
        return slash < 0 ? jid : jid.substring(0, slash);
    }

    static String node(String jid) {
        int at = jid.indexOf('@');
        return at < 0 ? jid : jid.substring(0, at);
    }

    /** The user id of a node user.app.etp (a node without app and etp is the user id). */
    static String userOf(String node) {
        int app = node.lastIndexOf('.', node.lastIndexOf('.') - 1);
        return app < 0 ? node : node.substring(0, app);
    }

    static void daemon(Runnable job, String name) {
        Thread thread = new Thread(job, name);
        thread.setDaemon(true);
        thread.start();
    }

    static void log(String line) {
        System.out.println("imserver: " + line);
    }

    /** One client connection; node and jid (node@domain/resource) are set by its log-in. */
    static class Session {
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
