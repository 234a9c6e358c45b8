package com.galnovex.sns.im.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.sns.im.core.manager.pubaccount.PubAccountHandler;
import com.galnovex.sns.im.core.manager.todocenter.ToDoCenterHandler;
import com.galnovex.sns.im.core.manager.voip.YYIMVoipManage;
import com.galnovex.sns.im.core.manager.voip.YYVoipListener;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.entity.todocenter.YYTodoHistory;
import com.galnovex.sns.im.entity.todocenter.YYTodoReadedResult;
import com.galnovex.sns.im.entity.voip.YYVoipMember;
import com.galnovex.sns.im.wallspace.WallSpaceManager;
import com.galnovex.sns.im.wallspace.YYWSResultListener;
import com.galnovex.sns.im.wallspace.entity.ReceivedResult;
import com.galnovex.uap.sns.protocol.packet.conference.AbstractNETMeetingPacket.OperationType;
import com.galnovex.uap.sns.protocol.packet.conference.NETMeetingManagePacket;
import com.galnovex.uap.sns.protocol.packet.conference.NETMeetingNotifyPacket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.sollazo.ConnectionConfiguration;
import org.sollazo.filter.JumpReplyFilter;
import org.sollazo.tcp.JUMPTCPConnection;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import imserver.ImServer;

/**
 * The stand-in IM server's other services as the host app calls them, logged in as alice with the
 * data file beside the replies (test resources services/): public accounts (following, the list,
 * unfollowing, a menu event answered by the account), the to-do centre (history, changes, read
 * mark), a net meeting with a second user on a plain JUMP connection, and wallspace.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInServicesTest {

    private ImServer server;

    @Before
    public void logIn() throws Exception {
        server = StandInLogin.logIn(new File(getClass().getResource("/services/replies.json").toURI()));
    }

    @After
    public void logOut() throws Exception {
        StandInLogin.logOut(server);
    }

    @Test
    public void followsTwoAccountsListsThemAndUnfollowsOne() throws Exception {
        PubAccountHandler accounts = PubAccountHandler.getInstance();
        for (String id : Arrays.asList("news", "weather")) {
            Result<Object> followed = new Result<>();
            accounts.subscribePubAccount(id, followed);
            followed.get();
        }
        Result<Boolean> listed = new Result<>();
        accounts.loadPubAccounts(listed);
        assertTrue(listed.get());
        assertEquals("[news, weather]", until(StandInServicesTest::followed, "[news, weather]"));

        Result<Object> unfollowed = new Result<>();
        accounts.unSubscribePubAccount("news", unfollowed);
        unfollowed.get();
        assertEquals("[weather]", until(StandInServicesTest::followed, "[weather]"));
    }

    @Test
    public void menuEventIsAnsweredByTheAccount() throws Exception {
        Result<Object> event = new Result<>();
        PubAccountHandler.getInstance().triggerPubAccountMenuEvent("news", "click", "today", null, event);
        event.get();
        assertEquals("Three stories today", until(() -> {
            List<YYMessage> messages = YYIMChatDBUtil.queryMessages("news");
            return messages.isEmpty() ? null : messages.get(0).getChatContent().getMessage();
        }, "Three stories today"));
    }

    @Test
    public void todoHistoryAndChangesThenAllRead() throws Exception {
        ToDoCenterHandler todos = ToDoCenterHandler.getInstance();
        Result<YYTodoHistory> done = new Result<>();
        todos.getTodoHistoryData(System.currentTimeMillis(), 10, 1, done);
        assertEquals("Expense report", done.get().getResult().get(0).getTitle());
        assertEquals(1, done.get().getResult().size());

        todos.getTodoIncrementalData();
        assertEquals("Sign the contract 2", until(() -> todos.getLastTodoItem() == null ? null
                : todos.getLastTodoItem().getTitle() + " " + todos.getLastTodoItem().getNewMessageCount(), "Sign the contract 2"));
        Result<YYTodoReadedResult> read = new Result<>();
        todos.sendTodoReaded(read);
        read.get();
        // the server holds the mark: the next load has nothing new and none unread
        todos.getTodoIncrementalData();
        assertEquals(0, (int) until(() -> todos.getLastTodoItem().getNewMessageCount(), 0));
    }

    @Test
    public void meetingWithTwoInviteesJoinedByOneAndEnded() throws Exception {
        JUMPTCPConnection bob = new JUMPTCPConnection(new ConnectionConfiguration("127.0.0.1", server.getJumpPort(), "im.test"));
        bob.connect();
        bob.login("bob.placeholder.placeholder", server.issueToken("bob.placeholder.placeholder"), "android");
        BlockingQueue<NETMeetingNotifyPacket> toBob = new LinkedBlockingQueue<>();
        bob.addPacketListener(packet -> toBob.add((NETMeetingNotifyPacket) packet), new JumpReplyFilter(NETMeetingNotifyPacket.class));
        List<String> heard = Collections.synchronizedList(new ArrayList<String>());
        YYVoipListener listener = (YYVoipListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{YYVoipListener.class}, (proxy, method, args) -> {
                    heard.add(method.getName());
                    return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : null;
                });
        YYIMVoipManage meetings = YYIMVoipManage.getInstance();
        meetings.registerListener(listener);
        try {
            Result<List<YYVoipMember>> created = new Result<>();
            meetings.createNetMeeting("plan", new HashSet<>(Arrays.asList("bob", "carol")), YYVoipMember.Type.conference,
                    YYVoipMember.Mode.audio, created);
            assertEquals(3, created.get().size());
            NETMeetingNotifyPacket invited = toBob.poll(10, TimeUnit.SECONDS);
            assertEquals(OperationType.create, invited.getOperationType());

            NETMeetingManagePacket join = new NETMeetingManagePacket();
            join.setChannelId(invited.getChannelId());
            join.setOperationType(OperationType.join);
            bob.createPacketCollectorAndSend(join).nextResultOrThrow();
            assertTrue(until(() -> heard.contains("onUserJoin"), true));

            Result<Object> ended = new Result<>();
            meetings.endNetMeeting(ended);
            ended.get();
            NETMeetingNotifyPacket told;
            do {
                told = toBob.poll(10, TimeUnit.SECONDS);
            } while (told != null && told.getOperationType() != OperationType.end);
            assertTrue(told != null);
            assertEquals("", meetings.getNetMeetingChannelId());
        } finally {
            meetings.unRegisterListener(listener);
            bob.disconnect();
        }
    }

    @Test
    public void wallspaceCreatedIsReadBack() throws Exception {
        WallSpaceManager wallspace = WallSpaceManager.getInstance();
        wallspace.init("alice");
        assertTrue(until(() -> !wallspace.getToken(true).isEmpty(), true));
        Text created = new Text();
        wallspace.createWallSpace("{\"space\":{\"name\":\"Team\",\"intro\":\"ours\",\"type\":1}}", created);
        JSONObject space = JSON.parseObject(created.get()).getJSONObject("space");

        Text mine = new Text();
        wallspace.getMyWallSpaceList("{\"page\":0,\"pageSize\":10}", mine);
        JSONObject listed = JSON.parseObject(mine.get()).getJSONArray("wsList").getJSONObject(0);
        assertEquals(space.getString("id"), listed.getString("id"));
        assertEquals("Team", listed.getString("name"));
    }

    @Test
    public void followingAnAccountTheServerDoesNotHaveFailsWith7008() throws Exception {
        Result<Object> followed = new Result<>();
        PubAccountHandler.getInstance().subscribePubAccount("nosuch", followed);
        assertEquals(7008, followed.error());
        assertEquals("no public account nosuch", followed.message);
    }

    private static String followed() {
        Set<String> ids = new TreeSet<>();
        for (YYPubAccount account : YYIMChatDBUtil.queryPubAccounts()) {
            ids.add(account.getAccountId());
        }
        return ids.toString();
    }

    /** What read gives once it is the value expected, or the last it gave after ten seconds. */
    private static <T> T until(Callable<T> read, T expected) throws Exception {
        T value = read.call();
        for (int i = 0; i < 50 && !expected.equals(value); i++) {
            StandInLogin.idle();
            value = read.call();
        }
        return value;
    }

    /** A callback that keeps what came; the main looper runs while waiting for it. */
    private static class Result<T> implements YYIMCallBack<T> {
        final CountDownLatch done = new CountDownLatch(1);
        volatile T value;
        volatile int code;
        volatile String message;

        @Override
        public void onSuccess(T t) {
            value = t;
            done.countDown();
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            code = errorCode;
            message = errorMessage;
            done.countDown();
        }

        @Override
        public void onProgress(int progress, String status) {
        }

        int error() throws InterruptedException {
            for (int i = 0; i < 50 && done.getCount() > 0; i++) {
                StandInLogin.idle();
            }
            assertEquals("no answer", 0, done.getCount());
            return code;
        }

        T get() throws InterruptedException {
            assertEquals(message, 0, error());
            return value;
        }
    }

    /** A wallspace listener that keeps the answer. */
    private static class Text extends Result<String> implements YYWSResultListener {
        @Override
        public void onSuccess(ReceivedResult result) {
        }

        @Override
        public void onError(String errorMsg) {
            onError(-1, errorMsg);
        }

        @Override
        public void onResult(String result) {
            onSuccess(result);
        }
    }
}
