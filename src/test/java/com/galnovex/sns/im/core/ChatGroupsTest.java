package com.galnovex.sns.im.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galnovex.sns.im.core.manager.message.MessageSendManage;
import com.galnovex.sns.im.core.manager.muc.ChatGroupHandler;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMembers;
import com.galnovex.sns.im.entity.chatgroup.YYFaceToFaceChatGroup;
import com.galnovex.sns.im.provider.IChatGroupMemberProvider;
import com.galnovex.sns.im.provider.IChatGroupProvider;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.zxing.QRCoderManager;
import com.galnovex.sns.im.zxing.entity.YYQrcode;
import com.galnovex.sns.im.zxing.entity.YYQrcodeInfo;
import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.message.AbstractMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MUCMessagePacket;
import com.galnovex.uap.sns.protocol.packet.muc.AbstactMUCFacePacket.OperationType;
import com.galnovex.uap.sns.protocol.packet.muc.MUCCreatePacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCDetailInfoResultPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCDetailInfoResultPacket.Type;
import com.galnovex.uap.sns.protocol.packet.muc.MUCFaceNotifyPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCFaceOperatePacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCOperateResultPacket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.sollazo.ConnectionConfiguration;
import org.sollazo.filter.JumpReplyFilter;
import org.sollazo.tcp.JUMPTCPConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Predicate;

import imserver.ImServer;

/**
 * Chat groups through the SDK's calls as a host app makes them, logged in as alice against the
 * stand-in IM server; bob (and carol) are members on raw JUMP connections and hear what the server
 * tells them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupsTest {

    private ImServer server;
    private final List<Member> members = new ArrayList<>();
    private Member bob;

    @Before
    public void setUp() throws Exception {
        server = StandInLogin.logIn(null);
        bob = new Member("bob");
    }

    @After
    public void tearDown() throws Exception {
        for (Member member : members) {
            member.connection.disconnect();
        }
        StandInLogin.logOut(server);
    }

    @Test
    public void createdGroupWithTwoMembersIsListed() throws Exception {
        // the group list the SDK loads after log-in is in (it then loads the active groups)
        until(() -> YYIMSettings.getInstance().getActiveLoadTs() > 0 ? true : null);
        String group = create("team", "bob", "carol");
        MUCDetailInfoResultPacket told = bob.told(Type.create);
        assertEquals(group, JUMPHelper.getBareId(told.getFrom()));
        assertEquals("alice", JUMPHelper.getBareId(told.getOperator()));

        YYIMChatDBUtil.deleteChatGroup(group, false);
        assertEquals(true, call(back -> ChatGroupHandler.getInstance().getChatGroupListByTs(back)).value);
        YYChatGroup listed = until(() -> groups().queryChatGroups().isEmpty() ? null : groups().queryChatGroups().get(0));
        assertEquals(group, listed.getChatGroupId());
        assertEquals("team", listed.getName());
        YYIMSettings.getInstance().setLoadChatGroupByVersion(false);
        assertEquals(3, groups().getChatGroups().get(0).getMemberCount());
    }

    @Test
    public void invitedMemberJoinsAndKickedMemberLosesTheGroup() throws Exception {
        String group = create("team", "bob");
        Member carol = new Member("carol");
        List<String> invitees = Collections.singletonList("carol");
        assertNull(call(back -> members().addGroupMember(invitees, group, back)).error);
        assertEquals("carol", JUMPHelper.getBareId(carol.told(Type.invite).getOperhand().get(0)));
        assertEquals(5005, (int) call(back -> members().addGroupMember(invitees, group, back)).error);

        assertTrue(members().deleteGroupMember(group, "carol"));
        assertEquals(group, JUMPHelper.getBareId(carol.next(MUCOperateResultPacket.class).getFrom()));
        assertEquals("carol", JUMPHelper.getBareId(bob.told(Type.kickmember).getOperhand().get(0)));
        assertEquals(Arrays.asList("alice", "bob"), ids(YYIMChatManager.getInstance().getChatGroupMembers(group, true, -1)));
    }

    @Test
    public void renamedGroupHasItsNewName() throws Exception {
        String group = create("team", "bob");
        groups().reNameChatGroup(group, "crew");
        assertEquals("crew", bob.told(Type.modify).getNaturalLanguageName());
        assertEquals("crew", groups().getChatGroupInfo(group).getName());
        until(() -> "crew".equals(YYIMChatManager.getInstance().getChatGroupById(group).getName()) ? true : null);
    }

    @Test
    public void leftGroupIsGoneAndDismissedGroupIsGoneForAll() throws Exception {
        MUCCreatePacket create = new MUCCreatePacket();
        create.setInvitees(Collections.singletonList("alice.placeholder.placeholder"));
        create.setNaturalLanguageName("bob's");
        String joined = JUMPHelper.getBareId(((BasicJumpPacket) bob.connection.createPacketCollectorAndSend(create)
                .nextResultOrThrow()).getFrom());
        until(() -> YYIMChatManager.getInstance().getChatGroupById(joined));
        assertTrue(groups().deleteChatGroup(joined));
        assertNull(groups().queryChatGroup(joined));
        assertEquals("alice", JUMPHelper.getBareId(bob.told(Type.exit).getOperator()));

        String mine = create("mine", "bob");
        assertNull(call(back -> groups().dismissChatGroup(mine, back)).error);
        assertEquals(mine, JUMPHelper.getBareId(bob.next(MUCOperateResultPacket.class).getFrom()));
        assertNull(groups().getChatGroupInfo(mine));
        // only the owner dismisses, and alice left bob's group
        assertEquals(5011, (int) call(back -> groups().dismissChatGroup(joined, back)).error);
    }

    @Test
    public void membersComeFromTheServerWithTheOwner() throws Exception {
        String group = create("team", "bob");
        assertEquals(Arrays.asList("alice", "bob"), ids(YYIMChatManager.getInstance().getChatGroupMembers(group, true, -1)));
        assertTrue(ChatGroupHandler.getInstance().isGroupOwner(group));

        YYChatGroupMembers byTs = (YYChatGroupMembers) call(back -> ChatGroupHandler.getInstance()
                .getChatGroupMembersByTs(group, 0, back)).value;
        assertEquals(2, byTs.getList().size());
        assertEquals("owner", byTs.getList().get(0).getAffiliation());
    }

    @Test
    public void groupchatMessageReachesTheOtherMember() throws Exception {
        String group = create("team", "bob");
        assertNull(call(back -> MessageSendManage.getInstance().send(group, new YYMessageContent("hi all", 2),
                "groupchat", back)).error);
        MUCMessagePacket got = bob.next(MUCMessagePacket.class);
        assertEquals(group, JUMPHelper.getBareId(got.getFrom()));
        assertTrue(got.getFrom().endsWith("/alice.placeholder.placeholder"));
        assertTrue(got.getContent().contains("hi all"));

        MUCMessagePacket reply = new MUCMessagePacket(got.getTo(), AbstractMessagePacket.ContentType.text, "{\"message\":\"hello\"}");
        bob.connection.createPacketCollectorAndSend(reply).nextResultOrThrow();
        YYMessage received = until(() -> {
            for (YYMessage message : YYIMChatDBUtil.queryMessages(group)) {
                if (message.getDirection() == YYMessage.DIRECTION_RECEIVE && message.getType() == 2) {
                    return message;
                }
            }
            return null;
        });
        assertEquals("hello", received.getChatContent().getMessage());
    }

    @Test
    public void announcementAndBannedListsReachTheMembers() throws Exception {
        String group = create("team", "bob");
        ChatGroupHandler handler = ChatGroupHandler.getInstance();
        List<String> bobs = Collections.singletonList("bob");
        assertNull(call(back -> handler.editChatGroupAnnouncement(group, "meet at 9", back)).error);
        assertEquals("meet at 9", bob.told(Type.announcement).getAnnouncement().getContent());
        until(() -> "meet at 9".equals(YYIMChatManager.getInstance().getChatGroupById(group).getAnnouncement()) ? true : null);

        assertNull(call(back -> handler.setBanned(group, true, back)).error);
        until(() -> YYIMChatManager.getInstance().getChatGroupById(group).isBanned() ? true : null);
        assertNull(call(back -> handler.setBannedBlackList(group, bobs, "add", back)).error);
        assertEquals(Collections.singletonList("bob.placeholder.placeholder"), bob.told(Type.addBlackList).getBlackList());
        until(() -> handler.inBlackList("bob", group) ? true : null);
        assertNull(call(back -> handler.setBannedWhiteList(group, bobs, "add", back)).error);
        until(() -> handler.inWhiteList("bob", group) ? true : null);
        assertNull(call(back -> handler.setBannedWhiteList(group, bobs, "remove", back)).error);
        until(() -> handler.inWhiteList("bob", group) ? null : true);
    }

    @Test
    public void faceToFaceMembersMeetJoinAndExit() throws Exception {
        MUCFaceOperatePacket take = new MUCFaceOperatePacket();
        take.setCipher("2468");
        take.setOperationType(OperationType.participation);
        bob.connection.createPacketCollectorAndSend(take).nextResultOrThrow();

        ChatGroupHandler handler = ChatGroupHandler.getInstance();
        YYFaceToFaceChatGroup met = (YYFaceToFaceChatGroup) call(back -> handler.participatFaceToFaceChatGroup("2468",
                116.4, 39.9, back)).value;
        assertEquals(2, met.getMembers().size());
        assertEquals(OperationType.participation, bob.next(MUCFaceNotifyPacket.class, p -> p.getOperator().startsWith("alice")).getOperationType());

        YYFaceToFaceChatGroup joined = (YYFaceToFaceChatGroup) call(back -> handler.joinFaceToFaceChatGroup("2468",
                met.getMucId(), back)).value;
        assertEquals("alice", joined.getMembers().get(0).getId());
        until(() -> YYIMChatManager.getInstance().getChatGroupById(met.getMucId()));
        assertNull(call(back -> handler.exitFaceToFaceChatGroup("2468", met.getMucId(), back)).error);
        bob.next(MUCFaceNotifyPacket.class, p -> p.getOperationType() == OperationType.exit);
        // another cipher is not that group's
        assertEquals(3034, (int) call(back -> handler.joinFaceToFaceChatGroup("1357", met.getMucId(), back)).error);
    }

    @Test
    public void groupQrIdLeadsBackToTheGroup() throws Exception {
        String group = create("team", "bob");
        YYQrcode qrcode = (YYQrcode) call(back -> QRCoderManager.getInstance().createChatGroupQRCode(group, 200, null, back)).value;
        assertTrue(qrcode.getUri().endsWith("qrid=" + qrcode.getMucqr_id()));
        YYQrcodeInfo info = (YYQrcodeInfo) call(back -> QRCoderManager.getInstance().getQRCodeInfo(qrcode.getMucqr_id(), back)).value;
        assertEquals(group, info.getName());
    }

    @Test
    public void emptyGroupIdIsRefused() throws Exception {
        assertNull(YYIMChatManager.getInstance().getChatGroupMembers("", true, -1));
        assertNull(groups().getChatGroupInfo(""));
    }

    private static IChatGroupProvider groups() {
        return YYIMProviderHandler.getInstance().getChatGroupProvider();
    }

    private static IChatGroupMemberProvider members() {
        return YYIMProviderHandler.getInstance().getChatGroupMemberProvider();
    }

    /** Alice creates a group with these members; its id. */
    private static String create(String name, String... members) throws Exception {
        return (String) call(back -> groups().addChatGroup(null, name, Arrays.asList(members), back)).value;
    }

    /** Makes the call with a callback and waits for its outcome. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Outcome call(Consumer<YYIMCallBack> call) throws Exception {
        Outcome outcome = new Outcome();
        call.accept(outcome);
        return outcome.await();
    }

    private static List<String> ids(List<YYChatGroupMember> members) {
        List<String> ids = new ArrayList<>();
        for (YYChatGroupMember member : members) {
            ids.add(member.getMemberId());
        }
        return ids;
    }

    /** What the check gives once it gives something, while the SDK's threads and main looper run. */
    private static <T> T until(Callable<T> check) throws Exception {
        T found = check.call();
        for (int i = 0; i < 50 && found == null; i++) {
            StandInLogin.idle();
            found = check.call();
        }
        assertNotNull(found);
        return found;
    }

    /** A callback's value or error code, waited for while the main looper runs. */
    private static class Outcome implements YYIMCallBack<Object> {
        volatile Object value;
        volatile Integer error;
        private volatile boolean done;

        @Override
        public void onSuccess(Object t) {
            value = t;
            done = true;
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            error = errorCode;
            done = true;
        }

        @Override
        public void onProgress(int progress, String status) {
        }

        Outcome await() throws Exception {
            until(() -> done ? this : null);
            return this;
        }
    }

    /** A member on a raw JUMP connection, keeping every packet the server sends it. */
    private class Member {
        final JUMPTCPConnection connection;
        final BlockingQueue<JumpPacket> received = new LinkedBlockingQueue<>();

        Member(String user) throws Exception {
            String node = user + ".placeholder.placeholder";
            connection = new JUMPTCPConnection(new ConnectionConfiguration("127.0.0.1", server.getJumpPort(), "im.test"));
            members.add(this);
            connection.connect();
            connection.addPacketListener(received::add, new JumpReplyFilter());
            connection.login(node, server.issueToken(node), "android-v2.8");
        }

        <P extends JumpPacket> P next(Class<P> type) throws InterruptedException {
            return next(type, p -> true);
        }

        /** The next packet of the type that is the one sought, those before it passed over. */
        <P extends JumpPacket> P next(Class<P> type, Predicate<P> sought) throws InterruptedException {
            for (JumpPacket packet; (packet = received.poll(5, TimeUnit.SECONDS)) != null; ) {
                if (type.isInstance(packet) && sought.test(type.cast(packet))) {
                    return type.cast(packet);
                }
            }
            throw new AssertionError("no such " + type.getSimpleName());
        }

        /** The next group change of the type it hears of. */
        MUCDetailInfoResultPacket told(Type type) throws InterruptedException {
            return next(MUCDetailInfoResultPacket.class, p -> p.getType() == type);
        }
    }
}
