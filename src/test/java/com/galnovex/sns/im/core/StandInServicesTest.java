/*
 * Drives the public-account, to-do, voip meeting and wallspace managers against an ImServer that
 * answers from a JSON replies file, with a fresh login for each test. Each test calls a manager
 * singleton with a callback wrapped by Result.of and takes the answer with ok(). It then uses
 * until to wait for the local database or the manager state to show the effect, because stored
 * effects can land after the callback. The server field links the @Before login to the @After
 * logout, so every test starts logged in and ends logged out.
 */
package com.galnovex.sns.im.core;

import static com.galnovex.sns.im.core.StandInLogin.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.sns.im.core.StandInLogin.RawClient;
import com.galnovex.sns.im.core.StandInLogin.Result;
import com.galnovex.sns.im.core.manager.pubaccount.PubAccountHandler;
import com.galnovex.sns.im.core.manager.todocenter.ToDoCenterHandler;
import com.galnovex.sns.im.core.manager.voip.YYIMVoipManage;
import com.galnovex.sns.im.core.manager.voip.YYVoipListener;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.entity.todocenter.YYTodoHistory;
import com.galnovex.sns.im.entity.todocenter.YYTodoReadedResult;
import com.galnovex.sns.im.entity.todocenter.YYTodoType;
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

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import imserver.ImServer;

/**
 * The stand-in IM server's other services as the host app calls them, logged in as alice with the
 * data file beside the replies (test resources services/): public accounts (following, the list,
 * unfollowing, a menu event answered by the account), the to-do centre (history, changes, types,
 * read mark), a net meeting with a second user on a plain JUMP connection, and wallspace.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInServicesTest {

    /**
     * Created anew in logIn for every test and handed to logOut, so no two tests share a server.
     */
    private ImServer server;

    @Before
    public void logIn() throws Exception {
        // The replies file is found on the test classpath; if services/replies.json is absent,
        // getResource returns null and toURI fails before any login.
        server = StandInLogin.logIn(new File(getClass().getResource("/services/replies.json").toURI()));
    }

    @After
    public void logOut() throws Exception {
        StandInLogin.logOut(server);
    }

    @Test
    public void followsTwoAccountsListsThemAndUnfollowsOne() throws Exception {
        PubAccountHandler accounts = PubAccountHandler.getInstance();
        // ok() confirms each follow before the next one starts, so both subscriptions exist before
        // the list is loaded.
        for (String id : Arrays.asList("news", "weather")) {
            new Result<>().of(back -> accounts.subscribePubAccount(id, back)).ok();
        }
        // loadPubAccounts answers with a Boolean that must be true; only after that are the
        // followed accounts read from the database.
        assertTrue(new Result<Boolean>().of(back -> accounts.loadPubAccounts(back)).ok());
        // followed() sorts the ids, so the comparison does not depend on the order the accounts
        // were stored in.
        until(() -> "[news, weather]".equals(followed()));

        new Result<>().of(back -> accounts.unSubscribePubAccount("news", back)).ok();
        // Unfollowing news must remove its row from the local table and leave only weather.
        until(() -> "[weather]".equals(followed()));
    }

    @Test
    public void menuEventIsAnsweredByTheAccount() throws Exception {
        // The null fills the parameter between the menu value and the callback; the callback only
        // confirms the event was taken, and the account's answer arrives later as a chat message.
        new Result<>().of(back -> PubAccountHandler.getInstance().triggerPubAccountMenuEvent("news", "click", "today", null,
                back)).ok();
        until(() -> {
            // The reply is stored under the account id as chat partner; an empty list keeps the
            // wait going.
            List<YYMessage> messages = YYIMChatDBUtil.queryMessages("news");
            return !messages.isEmpty() && "Three stories today".equals(messages.get(0).getChatContent().getMessage());
        });
    }

    @Test
    public void todoHistoryAndChangesThenAllRead() throws Exception {
        ToDoCenterHandler todos = ToDoCenterHandler.getInstance();
        // Asks for history up to now, 10 per page, page 1; exactly one finished item must come
        // back.
        YYTodoHistory done = new Result<YYTodoHistory>().of(back -> todos.getTodoHistoryData(System.currentTimeMillis(), 10, 1,
                back)).ok();
        assertEquals("Expense report", done.getResult().get(0).getTitle());
        assertEquals(1, done.getResult().size());

        // getTodoIncrementalData takes no callback, so its outcome is seen only through
        // getLastTodoItem. Title and new-message count are joined so that one comparison checks
        // both: "Sign the contract" with 2 gives "Sign the contract 2".
        todos.getTodoIncrementalData();
        until(() -> todos.getLastTodoItem() != null && "Sign the contract 2".equals(todos.getLastTodoItem().getTitle() + " "
                + todos.getLastTodoItem().getNewMessageCount()));
        // getTodoType takes only the callback, so a method reference can stand where the other
        // calls use a lambda.
        YYTodoType.ResultBean approval = new Result<YYTodoType>().of(todos::getTodoType).ok().getResult().get(0);
        assertEquals("approval Approval", approval.getTypeName() + " " + approval.getI18n().getEnUS());
        // the tabs the load cached, behind the synthetic first one
        until(() -> todos.getTodoTypes() != null);
        // Each tab becomes name/zhCN/enUS/zhTW, so one string checks the synthetic first tab and
        // then the two loaded types in order.
        List<String> tabs = new ArrayList<>();
        for (YYTodoType.ResultBean type : todos.getTodoTypesWithAll()) {
            tabs.add(type.getTypeName() + "/" + type.getI18n().getZhCN() + "/" + type.getI18n().getEnUS() + "/"
                    + type.getI18n().getZhTW());
        }
        assertEquals("[全部/全部/All/全部, approval/approval/Approval/approval, task/task/Task/task]", tabs.toString());
        // Only the callback's success is checked here; the next load shows the effect of the mark.
        new Result<YYTodoReadedResult>().of(back -> todos.sendTodoReaded(back)).ok();
        // the server holds the mark: the next load has nothing new and none unread
        todos.getTodoIncrementalData();
        until(() -> todos.getLastTodoItem().getNewMessageCount() == 0);
    }

    @Test
    public void meetingWithTwoInviteesJoinedByOneAndEnded() throws Exception {
        // bob is a second user on his own plain connection, so he can receive the invite and
        // answer it directly.
        RawClient bob = new RawClient(server, "bob", "android");
        List<String> heard = Collections.synchronizedList(new ArrayList<String>());
        // A dynamic proxy records the name of every listener call, so no YYVoipListener method has
        // to be written out. equals compares identity and hashCode is always 0, so the proxy
        // behaves consistently if the manager keeps listeners in a collection; all other calls
        // return null.
        YYVoipListener listener = (YYVoipListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{YYVoipListener.class}, (proxy, method, args) -> {
                    heard.add(method.getName());
                    return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : null;
                });
        YYIMVoipManage meetings = YYIMVoipManage.getInstance();
        meetings.registerListener(listener);
        try {
            // Two invitees give three members, because the creator is counted too.
            List<YYVoipMember> created = new Result<List<YYVoipMember>>().of(back -> meetings.createNetMeeting("plan",
                    new HashSet<>(Arrays.asList("bob", "carol")), YYVoipMember.Type.conference, YYVoipMember.Mode.audio, back)).ok();
            assertEquals(3, created.size());
            // The first notify packet bob receives must be the create notice, and its channel id
            // is the one bob joins.
            NETMeetingNotifyPacket invited = bob.next(NETMeetingNotifyPacket.class, p -> true);
            assertEquals(OperationType.create, invited.getOperationType());

            NETMeetingManagePacket join = new NETMeetingManagePacket();
            join.setChannelId(invited.getChannelId());
            join.setOperationType(OperationType.join);
            // nextResultOrThrow waits for the server's answer to the join, so the wait for
            // onUserJoin starts only after the join has been handled.
            bob.connection.createPacketCollectorAndSend(join).nextResultOrThrow();
            until(() -> heard.contains("onUserJoin"));

            new Result<>().of(back -> meetings.endNetMeeting(back)).ok();
            // bob skips packets until the end notice arrives; by then the manager must have
            // cleared its channel id to the empty string.
            bob.next(NETMeetingNotifyPacket.class, p -> p.getOperationType() == OperationType.end);
            assertEquals("", meetings.getNetMeetingChannelId());
        } finally {
            // In finally, so the singleton manager stops calling this proxy even when an assertion
            // above fails.
            meetings.unRegisterListener(listener);
        }
    }

    @Test
    public void wallspaceCreatedIsReadBack() throws Exception {
        WallSpaceManager wallspace = WallSpaceManager.getInstance();
        // init is given the account, and until waits for getToken(true) to return a non-empty
        // token before the first request is made.
        wallspace.init("alice");
        until(() -> !wallspace.getToken(true).isEmpty());
        Text created = new Text();
        // Text keeps the raw JSON answer, and its space object carries the id the server gave the
        // new space.
        wallspace.createWallSpace("{\"space\":{\"name\":\"Team\",\"intro\":\"ours\",\"type\":1}}", created);
        JSONObject space = JSON.parseObject(created.ok()).getJSONObject("space");

        Text mine = new Text();
        // Page 0 with size 10; the first entry must be the space just created, with the same id
        // and name.
        wallspace.getMyWallSpaceList("{\"page\":0,\"pageSize\":10}", mine);
        JSONObject listed = JSON.parseObject(mine.ok()).getJSONArray("wsList").getJSONObject(0);
        assertEquals(space.getString("id"), listed.getString("id"));
        assertEquals("Team", listed.getString("name"));
    }

    @Test
    public void followingAnAccountTheServerDoesNotHaveFailsWith7008() throws Exception {
        // The Result is kept instead of calling ok(), so the error code and message from the
        // callback can be read.
        Result<Object> followed = new Result<>().of(back -> PubAccountHandler.getInstance().subscribePubAccount("nosuch", back));
        assertEquals(7008, (int) followed.error);
        assertEquals("no public account nosuch", followed.message);
    }

    /**
     * Reads the public accounts stored locally and returns their ids sorted; news and weather give
     * "[news, weather]" whatever order they were stored in.
     */
    private static String followed() {
        Set<String> ids = new TreeSet<>();
        for (YYPubAccount account : YYIMChatDBUtil.queryPubAccounts()) {
            ids.add(account.getAccountId());
        }
        return ids.toString();
    }

    /** A wallspace listener that keeps the answer. */
    private static class Text extends Result<String> implements YYWSResultListener {
        @Override
        public void onSuccess(ReceivedResult result) {
        }

        @Override
        public void onError(String errorMsg) {
            // Wallspace errors carry only a message, so they are passed on with code -1.
            onError(-1, errorMsg);
        }

        @Override
        public void onResult(String result) {
            // Hands the raw JSON text to Result's success path, which ok() then returns; the
            // ReceivedResult overload above does nothing.
            onSuccess(result);
        }
    }
}
