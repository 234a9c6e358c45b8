/*
 * One eagerly built instance, with no state of its own apart from two listener handlers it owns.
 * The session code calls the lifecycle methods in a fixed order: doStartService before connecting,
 * init on each new connection, afterLogin after each successful log-in, and simpleLogout when the
 * session ends. The query methods read local tables or caches and return at once. The setter-style
 * calls only ask the server and leave the local state to later pushes.
 */
package com.galnovex.sns.im.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.galnovex.sns.im.cache.YYIMEntityCacheManager;
import com.galnovex.sns.im.core.manager.chat.ChatHandler;
import com.galnovex.sns.im.core.manager.deliver.DeliverHandler;
import com.galnovex.sns.im.core.manager.intelligent.IntelligentHandler;
import com.galnovex.sns.im.core.manager.message.DeliveryReceiptHandler;
import com.galnovex.sns.im.core.manager.message.MessageHandler;
import com.galnovex.sns.im.core.manager.message.MessageSendManage;
import com.galnovex.sns.im.core.manager.multilogin.MultiLoginHandler;
import com.galnovex.sns.im.core.manager.muc.ChatGroupHandler;
import com.galnovex.sns.im.core.manager.pubaccount.PubAccountHandler;
import com.galnovex.sns.im.core.manager.redpacket.RedPacketHandler;
import com.galnovex.sns.im.core.manager.user.UserHandler;
import com.galnovex.sns.im.core.manager.voip.YYIMVoipManage;
import com.galnovex.sns.im.entity.YYChatExtra;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYChatGroupExtra;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.entity.YYChatGroupMemberList;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.entity.YYRecentChat;
import com.galnovex.sns.im.entity.YYUser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The IM SDK's facade: settings, the packet listeners of a new connection, the sync after a
 * login, local log-out, and the chat, group, user and bot calls the app and the SDK's own classes
 * make. Each call hands on to the handler, provider or database helper that does the work.
 */
public class YYIMChatManager {

    /**
     * Created at class load; the private constructor makes getInstance the only way to reach it.
     */
    private static final YYIMChatManager instance = new YYIMChatManager();

    /**
     * These two handlers have no singleton of their own; the same objects listen on each new
     * connection.
     */
    private final DeliveryReceiptHandler deliveryReceiptHandler = new DeliveryReceiptHandler();
    private final RedPacketHandler redPacketHandler = new RedPacketHandler();

    private YYIMChatManager() {
    }

    public static YYIMChatManager getInstance() {
        return instance;
    }

    /**
     * Hands out the shared YYIMSettings singleton rather than a copy.
     */
    public YYIMSettings getYmSettings() {
        return YYIMSettings.getInstance();
    }

    /**
     * Called by JUMPManager once a new connection exists: every handler starts listening on it
     * (the roster handler is started by YYIMRosterManager).
     */
    void init() {
        MessageHandler.getInstance().monitor();
        deliveryReceiptHandler.monitor();
        DeliverHandler.getInstance().monitor();
        ChatGroupHandler.getInstance().monitor();
        UserHandler.getInstance().monitor();
        PubAccountHandler.getInstance().monitor();
        MultiLoginHandler.getInstance().monitor();
        redPacketHandler.monitor();
        YYIMVoipManage.getInstance().monitor();
    }

    /**
     * Called by JUMPManager after each successful log-in: the server clock, the recent chats with
     * the messages missed meanwhile, the chat groups and the public accounts are fetched. All of
     * them run in the background. The roster and the user profile are fetched by their handlers'
     * own authenticated listeners.
     */
    void afterLogin() {
        // Each loader is given null and none is awaited, so afterLogin returns before any of the
        // data has arrived.
        ChatHandler.getInstance().getServerDiffLoacalTime();
        MessageHandler.getInstance().loadRecentChat(null);
        ChatGroupHandler.getInstance().getChatGroupListByTs(null);
        PubAccountHandler.getInstance().loadPubAccounts(null);
    }

    /**
     * Starts the long-connection service before a log-in connects.
     */
    void doStartService() {
        Context context = YYIMChat.getInstance().getAppContext();
        // An explicit Intent for YYIMService, started from the application context so it does not
        // depend on any activity.
        context.startService(new Intent(context, YYIMService.class));
    }

    /**
     * Logs in as the account with a fresh token from the registered token provider, releasing
     * another account's connection first; the callback hears whether it succeeded.
     */
    public void login(String account, YYIMCallBack callBack) {
        // The callback is passed to YYIMSessionManager unchanged; this method adds no handling of
        // its own.
        YYIMSessionManager.getInstance().login(account, true, callBack);
    }

    /**
     * The app's log-out: the same local log-out as when the server ends the session.
     */
    public void logout() {
        // Identical to simpleLogout, which stays package-private so that only SDK code can call
        // the server-driven variant by that name.
        simpleLogout();
    }

    /**
     * Log-out without a caller to tell, when the server ends the session (conflict, kick-out,
     * changed password): the connection is released and the session cleared.
     */
    void simpleLogout() {
        YYIMSessionManager.getInstance().logout();
        // Notifications are cancelled after the session manager has logged out, so a log-out
        // clears both the connection and any notification on show.
        YYIMNotifier.getInstance().cancelNotificaton();
    }

    public int deleteChatById(String chatId) {
        return YYIMChatDBUtil.deleteChat(chatId);
    }

    /**
     * Null when the group is not one this user has joined.
     */
    public YYChatGroup getChatGroupById(String chatGroupId) {
        return YYIMProviderHandler.getInstance().getChatGroupProvider().queryChatGroup(chatGroupId);
    }

    /**
     * The group's local members, at most limit of them (no limit when limit is not positive); the
     * size is that of the whole group.
     */
    public YYChatGroupMemberList getChatGroupMemberByid(String chatGroupId, int limit) {
        // All local members are loaded without a limit first, so the size can count the whole
        // group. With 30 members and limit 10 the list has 10 entries and the size is 30; limit 0
        // keeps all 30.
        List<YYChatGroupMember> members = getChatGroupMembers(chatGroupId, false, -1);
        if (members == null) {
            // A failed local load becomes an empty list, giving size 0 rather than a null result.
            members = new ArrayList<>();
        }
        int size = members.size();
        if (limit > 0 && size > limit) {
            // The subList is copied so the returned list is not backed by the full member list.
            members = new ArrayList<>(members.subList(0, limit));
        }
        return new YYChatGroupMemberList(members, size, chatGroupId);
    }

    public List<YYChatGroupMember> getChatGroupMemberByMemberId(String chatGroupId, List<String> memberIds) {
        return YYIMProviderHandler.getInstance().getChatGroupMemberProvider().queryGroupMemberByMemberId(chatGroupId, memberIds);
    }

    /**
     * From the server (which also refreshes the local table) or from the local table; at most
     * limit members, none cut off when limit is not positive. Null when the load failed.
     */
    public List<YYChatGroupMember> getChatGroupMembers(String chatGroupId, boolean fromServer, int limit) {
        List<YYChatGroupMember> members = fromServer
                ? YYIMProviderHandler.getInstance().getChatGroupMemberProvider().getGroupMembers(chatGroupId)
                : YYIMProviderHandler.getInstance().getChatGroupMemberProvider().queryGroupMembers(chatGroupId);
        // A null result passes through untouched, and limit 0 or -1 returns every member.
        if (members != null && limit > 0 && members.size() > limit) {
            members = new ArrayList<>(members.subList(0, limit));
        }
        return members;
    }

    public YYRecentChat getRecentChatById(String chatId) {
        return YYIMChatDBUtil.queryRecentChatById(chatId);
    }

    public int getUnreadMsgsCount(String chatId) {
        return YYIMChatDBUtil.queryNewMessageCount(chatId);
    }

    /**
     * Whether a new message of this session rings and vibrates. No per-session setting is kept
     * (the per-chat mute is checked before this is asked), so every session does.
     */
    public boolean isUserMessageNotify(String sessionId) {
        // Always true; sessionId is not consulted.
        return true;
    }

    public boolean IsChatGroupMsgNoDistub(String chatGroupId) {
        YYChatGroupExtra extra = YYIMChatDBUtil.queryChatGroupExtra(chatGroupId);
        // A chat group with no extra row counts as not muted; only SETTING_ON counts as muted.
        return extra != null && extra.getChatDisturb() == YYChatGroupExtra.SETTING_ON;
    }

    public boolean IsChatMsgNoDistub(String chatId) {
        YYChatExtra extra = YYIMChatDBUtil.queryChatExtra(chatId);
        // Single chats follow the same rule: no extra row means not muted.
        return extra != null && extra.getChatDisturb() == YYChatExtra.SETTING_ON;
    }

    public boolean IsChatMsgTop(String chatId) {
        YYChatExtra extra = YYIMChatDBUtil.queryChatExtra(chatId);
        // No extra row means not pinned.
        return extra != null && extra.getChatTop() == YYChatExtra.SETTING_ON;
    }

    /**
     * Asks the server to pin or unpin a single chat; the local state follows the server's push.
     */
    public void setChatMsgTop(String chatId, boolean top, YYIMCallBack callBack) {
        if (top) {
            // Pinning goes through the push call and unpinning through its cancel, both with the
            // "chat" type. IsChatMsgTop shows the change only once the local extra row has been
            // updated.
            DeliverHandler.getInstance().setUserMessagePush(chatId, "chat", callBack);
        } else {
            DeliverHandler.getInstance().cancelUserMessagePush(chatId, "chat", callBack);
        }
    }

    /**
     * Asks the server to mute or unmute a single chat; the local state follows the server's push.
     */
    public void setChatMsgDistub(String chatId, boolean noDisturb, YYIMCallBack callBack) {
        if (noDisturb) {
            // Muting uses the mute calls with the same "chat" type, and IsChatMsgNoDistub likewise
            // reads only the local extra row.
            DeliverHandler.getInstance().setUserMessageMute(chatId, "chat", callBack);
        } else {
            DeliverHandler.getInstance().cancelUserMessageMute(chatId, "chat", callBack);
        }
    }

    /**
     * Queues a reload of the user from the server; repeats within a short time are dropped.
     */
    public void loadUser(String userId) {
        // Returns at once; the reload itself happens later through LoadUserBuffer.
        LoadUserBuffer.getInstance().add(userId);
    }

    public YYUser queryUser(String userId) {
        return YYIMProviderHandler.getInstance().getUserProvider().queryUser(userId);
    }

    public YYPubAccount queryPubAccount(String accountId) {
        // The entity cache is tried first, and only a miss reaches the database.
        YYPubAccount account = YYIMEntityCacheManager.getInstance().safeGetPubAccountCache(accountId);
        return account != null ? account : YYIMChatDBUtil.queryPubAccount(accountId);
    }

    public boolean isCollectedChatGroup(String chatGroupId) {
        // Any stored collect row, whatever its content, means the group is collected.
        return YYIMChatDBUtil.queryCollectChatgroup(chatGroupId) != null;
    }

    /**
     * Rewrites the stored content of a message that only lives on this device.
     */
    public void updateLocalBusinessMessage(String pid, YYMessageContent content) {
        // Only the message column is put in the values, holding the content in the form
        // YYMessageContent.parseContent gives it.
        ContentValues values = new ContentValues();
        values.put("message", YYMessageContent.parseContent(content));
        YYIMChatDBUtil.updateMessage(pid, values);
    }

    /**
     * Sends text to the bot as a text message whose extend carries the request's configuration;
     * the callback hears of the server's receipt.
     */
    public void sendIntelligentMessage(String toId, String text, String chatType, JSONObject config, YYIMCallBack callBack) {
        YYMessageContent content = new YYMessageContent(text, 2);
        // Without a config the message goes out with no extend at all.
        if (config != null) {
            content.setExtend(config.toString());
        }
        // toId, chatType and the callback pass unchanged to MessageSendManage.
        MessageSendManage.getInstance().send(toId, content, chatType, callBack);
    }

    public void finishIntelligentTask(String tenantId, String appCode, YYIMSimpleCallBack callBack) {
        // Both bot task calls hand straight on to IntelligentHandler with their simple callbacks.
        IntelligentHandler.getInstance().finishIntelligentTask(tenantId, appCode, callBack);
    }

    public void sendIntelligentPassThroughInfo(JSONObject data, YYIMSimpleCallBack callBack) {
        IntelligentHandler.getInstance().sendIntelligentPassThroughInfo(data, callBack);
    }
}
