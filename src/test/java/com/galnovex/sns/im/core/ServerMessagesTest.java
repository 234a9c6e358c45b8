/*
 * Runs the IM SDK logged in as alice against a local server and checks, through the SDK's own
 * calls, what comes back for rosters, user cards, attachments, history, recent chats, revoke, top
 * and no-disturb, online clients, failed sends and roster deletion. Each test starts its own
 * server through StandInLogin and keeps it in the server field, so tearDown can end the raw
 * clients, the SDK connection and the server. Bob, or alice's second client, is a raw JUMP
 * connection that reads packets with next. Asynchronous outcomes are awaited with until, which
 * polls while the main looper idles, and SDK callbacks are caught by Result, whose ok fails the
 * test on an error code.
 */
package com.galnovex.sns.im.core;

import static com.galnovex.sns.im.core.StandInLogin.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.StandInLogin.RawClient;
import com.galnovex.sns.im.core.StandInLogin.Result;
import com.galnovex.sns.im.core.manager.message.MessageHandler;
import com.galnovex.sns.im.core.manager.message.MessageSendManage;
import com.galnovex.sns.im.core.manager.multilogin.MultiLoginHandler;
import com.galnovex.sns.im.db.RosterDBTable;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.multilogin.YYOnlineClientListEntity;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.message.MessageResDownloadTask;
import com.galnovex.sns.im.util.message.ResHttpCallBack;
import com.galnovex.uap.sns.protocol.packet.IQ.items.request.RosterItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.result.RosterItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.message.AbstractMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MessagePacket;
import com.galnovex.uap.sns.protocol.packet.presence.PresencePacket;
import com.galnovex.uap.sns.protocol.packet.support.UserOnlineDeliverPacket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.sollazo.AbstractConnectionListener;
import org.sollazo.JUMPException;
import org.sollazo.util.StringUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import imserver.ImServer;

/**
 * What the stand-in IM server answers the SDK logged in as alice, through the SDK's own calls; the
 * second account (bob, or alice's second client) is a raw JUMP connection: rosters, cards, media,
 * history, recent chats, revoke, top and no-disturb, and the online clients.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerMessagesTest {

    /**
     * Each test sets this before its first wait, so tearDown has a server to close; it stays null
     * only if starting the server itself threw.
     */
    private ImServer server;

    @After
    public void tearDown() throws Exception {
        // logOut ends with server.close, so it would throw on a null server; the check skips
        // log-out when no server ever started.
        if (server != null) {
            StandInLogin.logOut(server);
        }
    }

    @Test
    public void acceptedInvitationShowsInBothRostersWithPresence() throws Exception {
        // A null replies file; the cast makes the argument's type explicit.
        server = StandInLogin.logIn((File) null);
        RawClient bob = new RawClient(server, "bob", "pc-v1");

        // addRoster must succeed before bob looks for the subscribe request it causes.
        new Result<Object>().of(cb -> YYIMRosterManager.getInstance().addRoster("bob", "Bobby", cb)).ok();
        PresencePacket asked = bob.next(PresencePacket.class, p -> p.getType() == PresencePacket.Type.subscribe);
        // Bob answers only after the SDK holds a roster entry for bob with a non-empty id.
        until(() -> !YYIMRosterManager.getInstance().getRosterById("bob").getId().isEmpty());
        // Bob accepts by sending subscribed to the bare address taken from the request's sender,
        // which drops alice's resource.
        bob.connection.sendPacket(new PresencePacket(StringUtils.parseBareAddress(asked.getFrom()), PresencePacket.Type.subscribed));

        // Both must hold at once: exactly one roster entry, and a desk_state of 1 for bob as read
        // by deskState, which gives -1 while the row is missing.
        until(() -> YYIMRosterManager.getInstance().getRosters().size() == 1 && deskState("bob") == 1);
        assertEquals("Bobby", YYIMRosterManager.getInstance().getRosters().get(0).getName());
        // Once the subscription is mutual, bob must also get alice's available presence.
        bob.next(PresencePacket.class, p -> p.available() && p.getFrom().startsWith("alice."));
        // Bob asks the server for his own roster on the raw connection and blocks for the result;
        // alice is the only contact expected in it, with subscription both.
        RosterItemsResultPacket bobs = (RosterItemsResultPacket) bob.connection.createPacketCollectorAndSend(new RosterItemsRequestPacket()).nextResultOrThrow();
        assertEquals("both", bobs.getItems().get(0).getSubscription());
        // a contact not in the roster is not removed
        assertNotNull(new Result<Object>().of(cb -> YYIMRosterManager.getInstance().removeRoster("nobody", cb)).error);
    }

    @Test
    public void twoUsersCardsLoad() throws Exception {
        // The nickname is stored before log-in; alice's loaded card is expected to carry it, while
        // bob's name is expected to be just his id.
        YYIMChat.getInstance().init(RuntimeEnvironment.getApplication());
        YYIMPreferenceConfig.getInstance().setString("nickname", "Alice Liddell");
        server = StandInLogin.logIn((File) null);
        // Bob only needs to be connected; the client is closed at log-out through the shared list
        // in StandInLogin.
        new RawClient(server, "bob", "pc-v1");

        YYIMChatManager.getInstance().loadUser("alice");
        YYIMChatManager.getInstance().loadUser("bob");
        // Both loads are asynchronous, so the wait ends only when both cards carry the expected
        // names.
        until(() -> "Alice Liddell".equals(YYIMChatManager.getInstance().queryUser("alice").getName())
                && "bob".equals(YYIMChatManager.getInstance().queryUser("bob").getName()));
        // an empty user id is not loaded
        assertFalse(LoadUserBuffer.getInstance().add(""));
    }

    @Test
    public void imageAndFileSentReceivedAndDownloaded() throws Exception {
        server = StandInLogin.logIn((File) null);
        RawClient bob = new RawClient(server, "bob", "pc-v1");
        // Parallel arrays: index 0 is written to a .png file and sent with content type 8, index 1
        // to a .txt file with type 4.
        byte[][] files = {"an image".getBytes(StandardCharsets.UTF_8), "a document".getBytes(StandardCharsets.UTF_8)};
        int[] types = {8, 4};
        for (int i = 0; i < types.length; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sent" + i + (i == 0 ? ".png" : ".txt"));
            Files.write(file.toPath(), files[i]);
            // The text is empty because the attachment comes from the local path set next.
            YYMessageContent content = new YYMessageContent("", types[i]);
            content.setLocalFilePath(file.getPath());
            new Result<Object>().of(cb -> MessageSendManage.getInstance().send("bob", content, "chat", cb)).ok();
            // The lambda below cannot capture i, which changes each pass, so the type is copied to
            // a final local.
            final int type = types[i];
            // Bob skips any packets before the message with this content type.
            MessagePacket got = bob.next(MessagePacket.class, m -> m.getContentType() == type);
            // bob sends the same attachment back, as a forward does
            bob.connection.sendPacket(new MessagePacket(null, StringUtils.parseBareAddress(got.getFrom()),
                    AbstractMessagePacket.ContentType.valueOf(type), got.getContent(), true));
        }
        // the received image's thumbnail is fetched by itself, the file when asked for
        until(() -> received(8) != null && received(8).getRes_thumb_local() != null && received(4) != null);
        // The downloaded thumbnail must equal the original image bytes.
        assertTrue(Arrays.equals(files[0], Files.readAllBytes(new File(received(8).getRes_thumb_local()).toPath())));
        // A one-element array lets the anonymous callback publish either the path or a failure
        // text; both are non-null, so the wait below ends either way.
        final String[] path = {null};
        MessageResDownloadTask.getInstance().doDownLoad(received(4), MessageResDownloadTask.DownloadMark.DOWNLOAD_ORIGINAL.ordinal(),
                new ResHttpCallBack.ResDownloadCallBack() {
                    @Override
                    public void onProgress(int progress, int total) {
                    }

                    @Override
                    public void onSuccess(String localPath) {
                        path[0] = localPath;
                    }

                    @Override
                    public void onFailure(Request request, Throwable e) {
                        // Recording the failure ends the wait and puts the cause into the
                        // assertion message below.
                        path[0] = "failed: " + e;
                    }
                });
        until(() -> path[0] != null);
        // After a failure path[0] names no file, so reading it throws and the test fails there.
        assertTrue(path[0], Arrays.equals(files[1], Files.readAllBytes(new File(path[0]).toPath())));
    }

    @Test
    public void historyBetweenTwoUsers() throws Exception {
        // chatBeforeLogIn leaves two messages on the server that the SDK never received live.
        server = chatBeforeLogIn();
        List<YYMessage> history = new Result<List<YYMessage>>().of(cb ->
                MessageHandler.getInstance().getMessageHistoryMessage("bob", "chat", 0, Long.MAX_VALUE, 0, 20, cb)).ok();
        // Oldest first: alice's own message with direction 1, then bob's answer with direction 0.
        assertEquals(2, history.size());
        assertEquals("hi bob", history.get(0).getChatContent().getMessage());
        assertEquals(1, (int) history.get(0).getDirection());
        assertEquals("hi alice", history.get(1).getChatContent().getMessage());
        assertEquals(0, (int) history.get(1).getDirection());
    }

    @Test
    public void recentChatsAfterANewLogIn() throws Exception {
        server = chatBeforeLogIn();
        // The recent chat appears only after the SDK's sync following log-in, hence the wait.
        until(() -> YYIMChatManager.getInstance().getRecentChatById("bob") != null);
        assertEquals("hi alice", YYIMChatManager.getInstance().getRecentChatById("bob").getChatContent().getMessage());
        // alice read the chat up to her own message, bob's answer is new
        assertEquals(1, YYIMChatManager.getInstance().getUnreadMsgsCount("bob"));
    }

    @Test
    public void revokedMessageChangesOnBothSides() throws Exception {
        server = StandInLogin.logIn((File) null);
        RawClient bob = new RawClient(server, "bob", "pc-v1");
        // Content type 2 carries plain text here, as in aFailedSendDoesNotStopLaterSends.
        new Result<Object>().of(cb -> MessageSendManage.getInstance().send("bob", new YYMessageContent("oops", 2), "chat", cb)).ok();
        // The id bob sees is the packet id the revoke then refers to.
        String pid = bob.next(MessagePacket.class, m -> true).getId();

        new Result<Object>().of(cb -> MessageHandler.getInstance().revokeMessage("bob", "chat", pid, "alice", cb)).ok();
        // The server tells bob with a revoke notice whose attributes name the same packet id.
        UserOnlineDeliverPacket notice = bob.next(UserOnlineDeliverPacket.class, n -> "revoke".equals(n.getCategory()));
        assertEquals(pid, notice.getAttributes().get("packetId"));
        // Alice's side changes asynchronously: the message stored under that packet id is awaited
        // until its type becomes 13.
        until(() -> YYIMChatDBUtil.queryMessageByPid(pid).getType() == 13);
    }

    @Test
    public void topAndNoDisturbOnAndOff() throws Exception {
        server = StandInLogin.logIn((File) null);
        // The chat used is the server's BOT id.
        String bot = ImServer.BOT;
        // Turning both flags on and then off shows each call really changes the stored state
        // rather than leaving a default in place.
        for (final boolean on : new boolean[]{true, false}) {
            new Result<Object>().of(cb -> YYIMChatManager.getInstance().setChatMsgTop(bot, on, cb)).ok();
            new Result<Object>().of(cb -> YYIMChatManager.getInstance().setChatMsgDistub(bot, on, cb)).ok();
            until(() -> YYIMChatManager.getInstance().IsChatMsgTop(bot) == on
                    && YYIMChatManager.getInstance().IsChatMsgNoDistub(bot) == on);
        }
    }

    @Test
    public void secondClientListedAndKickedOut() throws Exception {
        server = StandInLogin.logIn((File) null);
        // A second alice connection with resource pc-v1, beside the SDK's own client.
        RawClient desk = new RawClient(server, "alice", "pc-v1");
        final BlockingQueue<Exception> ended = new LinkedBlockingQueue<>();
        // Collects the error the server closes this connection with once it is kicked out.
        desk.connection.addConnectionListener(new AbstractConnectionListener() {
            @Override
            public void connectionClosedOnError(Exception e) {
                ended.add(e);
            }
        });

        YYOnlineClientListEntity clients = new Result<YYOnlineClientListEntity>().of(MultiLoginHandler.getInstance()::getOnlineClientList).ok();
        // The SDK's client is listed as android-v2.8 and the raw one as pc-v1, in the order the
        // server lists them.
        assertEquals("[android-v2.8, pc-v1]", mids(clients));
        YYOnlineClientListEntity left = new Result<YYOnlineClientListEntity>().of(cb -> MultiLoginHandler.getInstance().kickoutOnlineClient("pc-v1", cb)).ok();
        assertEquals("[android-v2.8]", mids(left));
        // poll gives null if no error close came within 5 seconds, and getCode then throws,
        // failing the test.
        assertEquals(4010, ((JUMPException) ended.poll(5, TimeUnit.SECONDS)).getCode());
    }

    /**
     * A server where alice's desktop client said "hi bob" and bob answered "hi alice" before the
     * SDK logged in as alice.
     */
    private ImServer chatBeforeLogIn() throws Exception {
        // Started without pointAt, since logInTo does that; the raw clients need only the port.
        server = new ImServer(0, 0, "im.test", null).start();
        RawClient desk = new RawClient(server, "alice", "pc-v1");
        RawClient bob = new RawClient(server, "bob", "pc-v1");
        // Sent from alice's desk client before the SDK exists, so the SDK can learn of it only
        // from the server.
        desk.connection.sendPacket(new MessagePacket(null, "bob.placeholder.placeholder@im.test", AbstractMessagePacket.ContentType.text, "{\"message\":\"hi bob\"}", true));
        // Waiting for each delivery keeps the two messages in order on the server.
        bob.next(MessagePacket.class, m -> true);
        bob.connection.sendPacket(new MessagePacket(null, "alice.placeholder.placeholder@im.test", AbstractMessagePacket.ContentType.text, "{\"message\":\"hi alice\"}", true));
        desk.next(MessagePacket.class, m -> true);
        return StandInLogin.logInTo(server);
    }

    @Test
    public void aFailedSendDoesNotStopLaterSends() throws Exception {
        server = StandInLogin.logIn((File) null);
        RawClient bob = new RawClient(server, "bob", "pc-v1");
        // Made without Result, since no answer is needed from it; what is checked is the send
        // after it.
        MessageSendManage.getInstance().send("bob", null, "chat", null); // no content: this send throws

        new Result<Object>().of(cb -> MessageSendManage.getInstance().send("bob", new YYMessageContent("still sent", 2), "chat", cb)).ok();
        // The content is JSON text, so the check looks for the words inside it.
        bob.next(MessagePacket.class, m -> m.getContent() != null && m.getContent().contains("still sent"));
    }

    @Test
    public void deletedRosterStaysForOtherAccounts() throws Exception {
        server = StandInLogin.logIn((File) null);
        // One roster row for bob under alice and one under carol.
        for (String owner : new String[]{"alice", "carol"}) {
            android.content.ContentValues values = new android.content.ContentValues();
            values.put("jid", JUMPHelper.getFullId("bob"));
            values.put("user_jid", JUMPHelper.getFullId(owner));
            YYIMDBHandler.getInstance().insert(RosterDBTable.CONTENT_URI, values);
        }
        // Deleting bob while logged in as alice must leave carol's row.
        YYIMRosterDBUtil.deleteRosters(new ArrayList<>(Arrays.asList("bob")));

        Cursor cursor = YYIMDBHandler.getInstance().query(RosterDBTable.CONTENT_URI, new String[]{"user_jid"}, "jid=?",
                new String[]{JUMPHelper.getFullId("bob")}, null);
        try {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToNext());
            assertEquals(JUMPHelper.getFullId("carol"), cursor.getString(0));
        } finally {
            cursor.close();
        }
    }

    /** The last message of the type alice got from bob, or null. */
    private static YYMessage received(int type) {
        // Walks every message with bob and keeps the last match, so a later message replaces an
        // earlier one.
        YYMessage found = null;
        for (YYMessage message : YYIMChatDBUtil.queryMessages("bob")) {
            // Direction 0 is the one bob's messages to alice have in historyBetweenTwoUsers.
            if (message.getDirection() == 0 && message.getType() == type) {
                found = message;
            }
        }
        return found;
    }

    private static int deskState(String rosterId) {
        Cursor cursor = YYIMDBHandler.getInstance().query(RosterDBTable.CONTENT_URI, new String[]{"desk_state"}, "jid=?",
                new String[]{JUMPHelper.getFullId(rosterId)}, null);
        try {
            // -1 while bob has no roster row, which never equals the awaited 1.
            return cursor.moveToNext() ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /**
     * Lists the clients' mids in list order and joins them as List.toString does, for comparison
     * with a literal.
     */
    private static String mids(YYOnlineClientListEntity clients) {
        List<String> mids = new ArrayList<>();
        for (YYOnlineClientListEntity.OnlineClient client : clients.getList()) {
            mids.add(client.getMid());
        }
        return mids.toString();
    }
}
