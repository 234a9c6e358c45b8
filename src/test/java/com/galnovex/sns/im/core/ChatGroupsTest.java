/*
 * Runs chat-group operations end to end under Robolectric. setUp logs the SDK in as alice through
 * StandInLogin against an ImServer and opens a RawClient for bob, which receives what the server
 * sends him. Each test calls the SDK's providers and handlers as a host app would and wraps their
 * callbacks in Result to wait for a value or an error code. It then checks what bob, and sometimes
 * carol, hears, and what the SDK keeps locally. Local state changes asynchronously, so reads of
 * the database or cached groups poll with until. tearDown logs out after every test.
 */
package com.galnovex.sns.im.core;

import static com.galnovex.sns.im.core.StandInLogin.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galnovex.sns.im.core.StandInLogin.RawClient;
import com.galnovex.sns.im.core.StandInLogin.Result;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import imserver.ImServer;

/**
 * Chat groups through the SDK's calls as a host app makes them, logged in as alice against the
 * stand-in IM server; bob (and carol) are members on raw JUMP connections and hear what the server
 * tells them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupsTest {

    /**
     * Returned by StandInLogin.logIn in setUp and passed to logOut in tearDown; each RawClient
     * connects to it.
     */
    private ImServer server;
    /**
     * bob's raw connection exists in every test, so any group created with bob as a member has a
     * peer online to be told of changes.
     */
    private RawClient bob;

    @Before
    public void setUp() throws Exception {
        server = StandInLogin.logIn(null);
        bob = new RawClient(server, "bob", "android-v2.8");
    }

    @After
    public void tearDown() throws Exception {
        StandInLogin.logOut(server);
    }

    @Test
    public void createdGroupWithTwoMembersIsListed() throws Exception {
        // the group list the SDK loads after log-in is in (it then loads the active groups)
        until(() -> YYIMSettings.getInstance().getActiveLoadTs() > 0);
        // create waits through Result for the group id; bob's notice of type create is awaited
        // afterwards and must name the new group and alice as operator.
        String group = create("team", "bob", "carol");
        MUCDetailInfoResultPacket told = told(bob, Type.create);
        assertEquals(group, JUMPHelper.getBareId(told.getFrom()));
        assertEquals("alice", JUMPHelper.getBareId(told.getOperator()));

        // The local copy is deleted first, so the group can only reappear by getChatGroupListByTs
        // reloading it.
        YYIMChatDBUtil.deleteChatGroup(group, false);
        // The callback's boolean value reports that reload; the stored group shows up later, which
        // is why the next line polls.
        assertEquals(true, new Result<Boolean>().of(back -> ChatGroupHandler.getInstance().getChatGroupListByTs(back)).value);
        YYChatGroup listed = until(() -> groups().queryChatGroups().isEmpty() ? null : groups().queryChatGroups().get(0));
        assertEquals(group, listed.getChatGroupId());
        assertEquals("team", listed.getName());
        // Load-by-version is switched off before getChatGroups. The count of 3 is alice plus bob
        // and carol.
        YYIMSettings.getInstance().setLoadChatGroupByVersion(false);
        assertEquals(3, groups().getChatGroups().get(0).getMemberCount());
    }

    @Test
    public void invitedMemberJoinsAndKickedMemberLosesTheGroup() throws Exception {
        String group = create("team", "bob");
        RawClient carol = new RawClient(server, "carol", "android-v2.8");
        List<String> invitees = Collections.singletonList("carol");
        // A null error means the invite was accepted; carol then hears an invite notice whose
        // operand is her own id.
        assertNull(new Result<>().of(back -> members().addGroupMember(invitees, group, back)).error);
        assertEquals("carol", JUMPHelper.getBareId(told(carol, Type.invite).getOperhand().get(0)));
        // Inviting the same member a second time comes back as error code 5005 instead of
        // succeeding.
        assertEquals(5005, (int) new Result<>().of(back -> members().addGroupMember(invitees, group, back)).error);

        // deleteGroupMember answers synchronously with a boolean. carol is told through a
        // MUCOperateResultPacket from the group, while bob gets a kickmember notice naming carol.
        assertTrue(members().deleteGroupMember(group, "carol"));
        assertEquals(group, JUMPHelper.getBareId(carol.next(MUCOperateResultPacket.class, p -> true).getFrom()));
        assertEquals("carol", JUMPHelper.getBareId(told(bob, Type.kickmember).getOperhand().get(0)));
        // The member list now holds alice then bob, with carol gone.
        assertEquals(Arrays.asList("alice", "bob"), ids(YYIMChatManager.getInstance().getChatGroupMembers(group, true, -1)));
    }

    @Test
    public void renamedGroupHasItsNewName() throws Exception {
        String group = create("team", "bob");
        // The rename is observed three ways: bob's modify notice, the provider's group info and,
        // once updated, the cached group.
        groups().reNameChatGroup(group, "crew");
        assertEquals("crew", told(bob, Type.modify).getNaturalLanguageName());
        assertEquals("crew", groups().getChatGroupInfo(group).getName());
        // The cached group is updated asynchronously, so its new name is polled for.
        until(() -> "crew".equals(YYIMChatManager.getInstance().getChatGroupById(group).getName()));
    }

    @Test
    public void leftGroupIsGoneAndDismissedGroupIsGoneForAll() throws Exception {
        // bob creates this group over his raw connection with alice as invitee, so alice is a
        // member but not its owner.
        MUCCreatePacket create = new MUCCreatePacket();
        create.setInvitees(Collections.singletonList("alice.placeholder.placeholder"));
        create.setNaturalLanguageName("bob's");
        // The result packet's from address is reduced with getBareId to the group id used by the
        // SDK calls below.
        String joined = JUMPHelper.getBareId(((BasicJumpPacket) bob.connection.createPacketCollectorAndSend(create)
                .nextResultOrThrow()).getFrom());
        // Waits until the SDK knows the group alice was added to before she leaves it.
        until(() -> YYIMChatManager.getInstance().getChatGroupById(joined));
        // As a member, alice's deleteChatGroup makes the group disappear locally, and bob hears an
        // exit notice with alice as operator.
        assertTrue(groups().deleteChatGroup(joined));
        assertNull(groups().queryChatGroup(joined));
        assertEquals("alice", JUMPHelper.getBareId(told(bob, Type.exit).getOperator()));

        String mine = create("mine", "bob");
        // As owner, alice dismisses her own group. bob is told through an operate result from that
        // group, and the group info is then gone.
        assertNull(new Result<>().of(back -> groups().dismissChatGroup(mine, back)).error);
        assertEquals(mine, JUMPHelper.getBareId(bob.next(MUCOperateResultPacket.class, p -> true).getFrom()));
        assertNull(groups().getChatGroupInfo(mine));
        // only the owner dismisses, and alice left bob's group
        assertEquals(5011, (int) new Result<>().of(back -> groups().dismissChatGroup(joined, back)).error);
    }

    @Test
    public void membersComeFromTheServerWithTheOwner() throws Exception {
        String group = create("team", "bob");
        // The member list comes back with the owner first, and isGroupOwner confirms alice owns
        // the group she created.
        assertEquals(Arrays.asList("alice", "bob"), ids(YYIMChatManager.getInstance().getChatGroupMembers(group, true, -1)));
        assertTrue(ChatGroupHandler.getInstance().isGroupOwner(group));

        // From timestamp 0 both members come back, and the first entry carries the owner
        // affiliation.
        YYChatGroupMembers byTs = new Result<YYChatGroupMembers>().of(back -> ChatGroupHandler.getInstance()
                .getChatGroupMembersByTs(group, 0, back)).value;
        assertEquals(2, byTs.getList().size());
        assertEquals("owner", byTs.getList().get(0).getAffiliation());
    }

    @Test
    public void groupchatMessageReachesTheOtherMember() throws Exception {
        String group = create("team", "bob");
        // The content is sent with type 2 and chat type groupchat; the receive check below filters
        // stored messages on the same type.
        assertNull(new Result<>().of(back -> MessageSendManage.getInstance().send(group, new YYMessageContent("hi all", 2),
                "groupchat", back)).error);
        MUCMessagePacket got = bob.next(MUCMessagePacket.class, p -> true);
        assertEquals(group, JUMPHelper.getBareId(got.getFrom()));
        // The from address of bob's copy is the group id, and after the slash it ends with alice's
        // full id, which marks her as the sender in that group.
        assertTrue(got.getFrom().endsWith("/alice.placeholder.placeholder"));
        assertTrue(got.getContent().contains("hi all"));

        // bob replies to the address his copy was sent to, with a text packet whose content is
        // JSON holding the message.
        MUCMessagePacket reply = new MUCMessagePacket(got.getTo(), AbstractMessagePacket.ContentType.text, "{\"message\":\"hello\"}");
        bob.connection.createPacketCollectorAndSend(reply).nextResultOrThrow();
        // until keeps polling while the lambda returns null. Here it waits for a stored message of
        // the group that is received and of type 2.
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
        // The announcement edit is confirmed by bob's announcement notice and then,
        // asynchronously, by the cached group.
        assertNull(new Result<>().of(back -> handler.editChatGroupAnnouncement(group, "meet at 9", back)).error);
        assertEquals("meet at 9", told(bob, Type.announcement).getAnnouncement().getContent());
        until(() -> "meet at 9".equals(YYIMChatManager.getInstance().getChatGroupById(group).getAnnouncement()));

        // Banning the group sets the cached group's banned flag. Then bob is put on the black list
        // and put on and taken off the white list, each change polled through the handler's
        // membership checks.
        assertNull(new Result<>().of(back -> handler.setBanned(group, true, back)).error);
        until(() -> YYIMChatManager.getInstance().getChatGroupById(group).isBanned());
        assertNull(new Result<String>().of(back -> handler.setBannedBlackList(group, bobs, "add", back)).error);
        // The black list in bob's notice holds his full id, not the bare name passed in bobs.
        assertEquals(Collections.singletonList("bob.placeholder.placeholder"), told(bob, Type.addBlackList).getBlackList());
        until(() -> handler.inBlackList("bob", group));
        assertNull(new Result<String>().of(back -> handler.setBannedWhiteList(group, bobs, "add", back)).error);
        until(() -> handler.inWhiteList("bob", group));
        assertNull(new Result<String>().of(back -> handler.setBannedWhiteList(group, bobs, "remove", back)).error);
        until(() -> !handler.inWhiteList("bob", group));
    }

    @Test
    public void faceToFaceMembersMeetJoinAndExit() throws Exception {
        // bob first takes part with cipher 2468, so when alice participates with the same cipher
        // the group has two members.
        MUCFaceOperatePacket take = new MUCFaceOperatePacket();
        take.setCipher("2468");
        take.setOperationType(OperationType.participation);
        bob.connection.createPacketCollectorAndSend(take).nextResultOrThrow();

        ChatGroupHandler handler = ChatGroupHandler.getInstance();
        YYFaceToFaceChatGroup met = new Result<YYFaceToFaceChatGroup>().of(back -> handler.participatFaceToFaceChatGroup("2468",
                116.4, 39.9, back)).value;
        assertEquals(2, met.getMembers().size());
        // The filter picks the notice whose operator is alice, skipping any other face-to-face
        // notice bob may hear first.
        assertEquals(OperationType.participation, bob.next(MUCFaceNotifyPacket.class, p -> p.getOperator().startsWith("alice")).getOperationType());

        // Joining uses the cipher and the group id from participation. The result lists alice
        // first, and afterwards the group appears in the SDK's cache.
        YYFaceToFaceChatGroup joined = new Result<YYFaceToFaceChatGroup>().of(back -> handler.joinFaceToFaceChatGroup("2468",
                met.getMucId(), back)).value;
        assertEquals("alice", joined.getMembers().get(0).getId());
        until(() -> YYIMChatManager.getInstance().getChatGroupById(met.getMucId()));
        assertNull(new Result<YYFaceToFaceChatGroup>().of(back -> handler.exitFaceToFaceChatGroup("2468", met.getMucId(),
                back)).error);
        // Exiting succeeds, and bob's exit notice is awaited before the cipher check.
        bob.next(MUCFaceNotifyPacket.class, p -> p.getOperationType() == OperationType.exit);
        // another cipher is not that group's
        assertEquals(3034, (int) new Result<YYFaceToFaceChatGroup>().of(back -> handler.joinFaceToFaceChatGroup("1357",
                met.getMucId(), back)).error);
    }

    @Test
    public void groupQrIdLeadsBackToTheGroup() throws Exception {
        String group = create("team", "bob");
        // The created code's uri ends with its own qrid, and its bitmap has the requested width of
        // 200.
        YYQrcode qrcode = new Result<YYQrcode>().of(back -> QRCoderManager.getInstance().createChatGroupQRCode(group, 200, null, back)).value;
        assertTrue(qrcode.getUri().endsWith("qrid=" + qrcode.getMucqr_id()));
        assertEquals(200, qrcode.getQrcode().getWidth());
        // Looking the qrid up gives info whose name is the group id, which ties the code back to
        // the group.
        YYQrcodeInfo info = new Result<YYQrcodeInfo>().of(back -> QRCoderManager.getInstance().getQRCodeInfo(qrcode.getMucqr_id(), back)).value;
        assertEquals(group, info.getName());
    }

    @Test
    public void emptyGroupIdIsRefused() throws Exception {
        // An empty group id makes both lookups return null.
        assertNull(YYIMChatManager.getInstance().getChatGroupMembers("", true, -1));
        assertNull(groups().getChatGroupInfo(""));
    }

    /**
     * The providers are fetched from YYIMProviderHandler on every call rather than kept in fields.
     */
    private static IChatGroupProvider groups() {
        return YYIMProviderHandler.getInstance().getChatGroupProvider();
    }

    private static IChatGroupMemberProvider members() {
        return YYIMProviderHandler.getInstance().getChatGroupMemberProvider();
    }

    /** Alice creates a group with these members; its id. */
    private static String create(String name, String... members) throws Exception {
        // Result waits for addChatGroup's callback and casts its value to the new group's id
        // string; the first argument is left null.
        return (String) new Result<>().of(back -> groups().addChatGroup(null, name, Arrays.asList(members), back)).value;
    }

    /** The next group change of the type the member hears of. */
    private static MUCDetailInfoResultPacket told(RawClient member, Type type) throws InterruptedException {
        // Notices of other types are skipped, so earlier changes in the same test do not satisfy a
        // later wait.
        return member.next(MUCDetailInfoResultPacket.class, p -> p.getType() == type);
    }

    /**
     * Keeps only the member ids, in list order, so member lists can be compared with
     * Arrays.asList.
     */
    private static List<String> ids(List<YYChatGroupMember> members) {
        List<String> ids = new ArrayList<>();
        for (YYChatGroupMember member : members) {
            ids.add(member.getMemberId());
        }
        return ids;
    }
}
