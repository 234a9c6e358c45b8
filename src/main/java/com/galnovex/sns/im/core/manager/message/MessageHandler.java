/*
 * Receives chat message packets from the live connection and server history, turns each into a
 * stored message, and keeps recent-chat rows, read states and local sync versions up to date. Live
 * packets reach processMessage through ChatListener once monitor has registered it. History
 * arrives through loadRecentChat, processDigest and processChatVersion, and each item is rebuilt
 * into a packet by buildAbsMessagePacket so it takes the same storage path. The singleton also
 * holds a scene-info cache and a per-group flag for group read states, which cancelMonitor resets.
 * Most work runs as REST callbacks or on shared thread pools, and each callback is optional and
 * checked for null before use.
 */
package com.galnovex.sns.im.core.manager.message;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.JUMPManager;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMNotifier;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.core.manager.muc.ChatGroupHandler;
import com.galnovex.sns.im.db.MessageDBTable;
import com.galnovex.sns.im.db.MucMessageReadStateDBTable;
import com.galnovex.sns.im.db.PubAccountDBTable;
import com.galnovex.sns.im.db.PubAccountMenuDBTable;
import com.galnovex.sns.im.db.RecentMessageDBTable;
import com.galnovex.sns.im.entity.YYChatExtra;
import com.galnovex.sns.im.entity.YYChatGroupExtra;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.entity.YYRecentChat;
import com.galnovex.sns.im.entity.content.YYVoipPubAccountContent;
import com.galnovex.sns.im.entity.esn.YYSenceInfo;
import com.galnovex.sns.im.entity.esnnotify.ESNSrcData;
import com.galnovex.sns.im.entity.message.YYCombineMessage;
import com.galnovex.sns.im.entity.message.YYDocViewEntity;
import com.galnovex.sns.im.entity.message.YYMUCMessagePacket;
import com.galnovex.sns.im.entity.message.YYMessageDigest;
import com.galnovex.sns.im.entity.message.YYMessageHistroy;
import com.galnovex.sns.im.entity.message.YYMucMessageDetail;
import com.galnovex.sns.im.entity.message.YYMucMessageReadState;
import com.galnovex.sns.im.entity.message.YYMucMessageReadStateList;
import com.galnovex.sns.im.entity.pubaccount.YYPubAccountInfo;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.CommonConstants;
import com.galnovex.sns.im.util.CommonThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.sns.im.util.message.MessageResDownloadTask;
import com.galnovex.sns.im.util.message.UrlUtils;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.message.AbstractMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MUCMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MessageCarbonPacket;
import com.galnovex.uap.sns.protocol.packet.message.MessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MessageReceiptsPacket;
import com.galnovex.uap.sns.protocol.packet.message.PubAccountMessagePacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.sollazo.JUMPException;
import org.sollazo.PacketListener;
import org.sollazo.filter.JumpReplyFilter;
import org.sollazo.filter.OrJumpFilter;
import org.sollazo.util.StringUtils;

public class MessageHandler extends PacketHandler {

    private static final String TAG = MessageHandler.class.getSimpleName();
    /**
     * Upper bound on the version gap that processChatVersion fetches in full. At or above this gap
     * the local chat is deleted and only the default of 15 newest messages is requested.
     */
    private static final int GET_HISTORY_MESSAGE_MAX_NUM = 500;

    /**
     * Created eagerly; the constructor is private, so getInstance is the only way to reach it.
     */
    private static final MessageHandler instance = new MessageHandler();
    /**
     * Every server call here goes through this object, and its getPool executor also runs several
     * background tasks in this class.
     */
    private MessageRestHandler restHandler = new MessageRestHandler();
    /**
     * Scene info keyed by genSenceKey. Only a successful async getSenceInfo fills it, and the
     * one-argument-set getter only reads it.
     */
    private Map<String, YYSenceInfo> sences = new HashMap<String, YYSenceInfo>();
    /**
     * Per chat group, true once group read states have been stored. A missing or false entry makes
     * loadMucMsgState fetch again, and cancelMonitor replaces the whole map so the next session
     * reloads every group.
     */
    private Map<String, Boolean> loadMucMsgState = new HashMap<>();


    /**
     * One shared instance, so addMessageListener and cancelMonitor remove exactly the listener
     * that was added.
     */
    private final ChatListener chatListener = new ChatListener();

    /**
     * Gets packets that passed the filter built in addMessageListener. Non-message packets are
     * dropped, and each message is processed with receipts on, as neither sync nor read.
     */
    private class ChatListener implements PacketListener {

        @Override
        public void processPacket(JumpPacket packet) throws JUMPException.NotConnectedException {
            if(!(packet instanceof AbstractMessagePacket)){
                return;
            }
            AbstractMessagePacket absMessagePacket = (AbstractMessagePacket) packet;
            processMessage(absMessagePacket, true, false, false);
        }
    }

    private MessageHandler() {
        super();
    }

    public static MessageHandler getInstance() {
        return instance;
    }

    /**
     * Detaches the live listener and forgets which groups had read states loaded, so
     * loadMucMsgState fetches them again after the next monitor call.
     */
    @Override
    public void cancelMonitor() {
        JUMPManager.getInstance().getConnection().removePacketListener(chatListener);
        loadMucMsgState = new HashMap<>();
    }

    @Override
    public void monitor() {
        // Registering is idempotent, because addMessageListener removes the listener before adding
        // it.
        addMessageListener();
    }

    /**
     * Rebuilds a server history item into the packet class a live message of that chat type would
     * have, so processMessage treats history and live traffic alike. "groupchat" gives a group
     * packet, "pubaccountchat" a public-account packet, and any other value a single-chat packet.
     * ContentType.valueOf throws IllegalArgumentException on an unknown content type name, and
     * Long.valueOf throws NumberFormatException on a non-numeric timestamp.
     */
    private AbstractMessagePacket buildAbsMessagePacket(String chatType, YYMessageHistroy.MessageHistoryItem historyItem) {
        AbstractMessagePacket abstractMessagePacket = null;
        if (chatType.equals("groupchat")) {
            // The group sender is written as room id, slash, member id, e.g. mucid "g1" and sender
            // "u2" give "g1/u2".
            String from = historyItem.getMucid() + "/" + historyItem.getSender();
            abstractMessagePacket = new YYMUCMessagePacket(historyItem.getPacketId(), from, historyItem.getReceiver(), AbstractMessagePacket.ContentType.valueOf(historyItem.getContentType()), historyItem.getContent(), true, Long.valueOf(historyItem.getTs()));
            abstractMessagePacket.setSessionVersion(historyItem.getSessionVersion());
            abstractMessagePacket.setContentType(historyItem.getContentType());
            ((YYMUCMessagePacket) abstractMessagePacket).setRevokeUserId(historyItem.getRevokeUser());
        } else if (chatType.equals("pubaccountchat")) {
            abstractMessagePacket = new PubAccountMessagePacket(historyItem.getPacketId(), historyItem.getSender(), historyItem.getReceiver(), AbstractMessagePacket.ContentType.valueOf(historyItem.getContentType()), historyItem.getContent(), true, Long.valueOf(historyItem.getTs()));
            abstractMessagePacket.setSessionVersion(historyItem.getSessionVersion());
            abstractMessagePacket.setContentType(historyItem.getContentType());
        } else {
            abstractMessagePacket = new MessagePacket(historyItem.getPacketId(), historyItem.getSender(), historyItem.getReceiver(), AbstractMessagePacket.ContentType.valueOf(historyItem.getContentType()), historyItem.getContent(), true, Long.valueOf(historyItem.getTs()));
            abstractMessagePacket.setSessionVersion(historyItem.getSessionVersion());
            // A single-chat item whose sender's bare id is the current user is returned wrapped as
            // a carbon packet, so it is stored as the user's own outgoing copy. For example,
            // sender "me/phone" with user "me" takes this branch.
            if (JUMPHelper.getBareId(historyItem.getSender()).equals(YYIMSessionManager.getInstance().getUserId())) {
                MessageCarbonPacket carbonPacket = new MessageCarbonPacket((MessagePacket) abstractMessagePacket);
                carbonPacket.setSessionVersion(historyItem.getSessionVersion());
                carbonPacket.setContentType(historyItem.getContentType());
                return carbonPacket;
            }
            // Reached only by single-chat items from someone else; the carbon branch above has
            // already set its own content type and returned.
            abstractMessagePacket.setContentType(historyItem.getContentType());
        }
        return abstractMessagePacket;
    }


    /**
     * On a user's first load, the flag is set and the full digest is requested with -1, -1. It is
     * stored without pulling history, and then both settings flags are written. Later loads pass
     * the timestamp saved by processDigest, so only changed conversations come back, and their
     * missed history is fetched. The caller's callback is only ever called with true, and only
     * after a non-empty digest has been processed; only onSuccess is overridden here.
     */
    public void loadRecentChat(final YYIMCallBack<Boolean> tYYIMCallBack) {

        if (YYIMSettings.getInstance().getUserNeedLoadDigest(YYIMSessionManager.getInstance().getUserId())) {
            restHandler.loadRecentChat(-1, -1, new YYIMSimpleCallBack<String>() {
                @Override
                public void onSuccess(final String object) {
                    // Parsing and database writes run on the shared thread pool instead of the
                    // thread that delivered the REST response.
                    CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            YYMessageDigest yyMessageDigest = JSON.parseObject(object, YYMessageDigest.class);
                            processDigest(yyMessageDigest, false);
                            // These flags are written only after processDigest returns. The
                            // per-user flag switches later calls to the incremental branch below.
                            YYIMSettings.getInstance().setInitChatVersion(true);
                            //保存一下是否是第一次登录的标记
                            YYIMSettings.getInstance().setUserNeedLoadDigest(YYIMSessionManager.getInstance().getUserId(), false);
                            YYIMLogger.d("loadRecentChat", "version:" + yyMessageDigest.getPersonalVersion());
                            if (tYYIMCallBack != null) {
                                tYYIMCallBack.onSuccess(true);
                            }
                        }
                    });
                }
            });
        } else {
            // Incremental load since the timestamp processDigest stored after its last fully
            // successful save.
            restHandler.loadRecentChat(YYIMSettings.getInstance().getUserLoadRecentChatTs(YYIMSessionManager.getInstance().getUserId()), -1, new YYIMSimpleCallBack<String>() {
                @Override
                public void onSuccess(final String object) {

                    CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            YYMessageDigest yyMessageDigest = JSON.parseObject(object, YYMessageDigest.class);
                            // An empty or missing list does nothing, and the callback is not
                            // called.
                            if(yyMessageDigest.getList() != null && yyMessageDigest.getList().size() > 0){
                                processDigest(yyMessageDigest, true);
                                if (tYYIMCallBack != null) {
                                    tYYIMCallBack.onSuccess(true);
                                }
                            }

                        }
                    });
                }
            });
        }
    }

    /**
     * Acts only for the conversation marked last. It broadcasts JUMP_LOADDATA_END and sets the
     * collectDataEnd state, pairing with the start broadcast in processDigest. It is called on the
     * exit paths of processChatVersion and for every skipped digest item, so the end signal still
     * goes out when the last item is skipped.
     */
    private void notifyLoadOfflineMessageEnd(boolean isLastMessage) {
        if (isLastMessage) {
            Intent intent = new Intent(CommonConstants.JUMP_LOADDATA_END);
            YYIMChat.getInstance().getAppContext().sendBroadcast(intent);
            JUMPManager.getInstance().setState(JUMPManager.ConnectState.collectDataEnd);
        }
    }

    /**
     * For a message not sent by the user (direction other than 1) from the public account
     * "notify_app" whose ESN source has type 85, it broadcasts an H5 app update carrying the qz id
     * and app id "85". Messages without ESN source data stop here.
     */
    private void notifyAnnounce(YYMessage yyMessage) {
        if (yyMessage.getDirection().intValue() != 1) { //收到消息的方向是否为接收
            String from = yyMessage.getFromId();
            if (yyMessage.getChat_type().equals("pubaccountchat") && from.equals("notify_app")) {
                ESNSrcData esnSrcData = yyMessage.getChatContent().getEsnSrcData();
                if (esnSrcData == null)
                    return;
                if (esnSrcData.getType() == 85) {
                    Intent intent = new Intent(CommonConstants.JUMP_APP_H5_UPDATE);
                    intent.putExtra("qzid", String.valueOf(esnSrcData.getQz_id()));
                    intent.putExtra("appid", "85");
                    YYIMChat.getInstance().getAppContext().sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Fetches the messages between the local version chatVersion and the server's sessionVersion,
     * stores them, updates read states, and then records sessionVersion as the new local version.
     * If chatVersion is 0 or below, or already at or past sessionVersion, it only sends the end
     * signal and calls onSuccess(null). For example, chatVersion 100 and sessionVersion 130
     * request 30 messages, while a gap of 600 deletes the local chat and requests the default 15.
     */
    private void processChatVersion(final String chatGroupId, final String type, long chatVersion, long sessionVersion, boolean isLastMessage, long selfReadedVersion, final YYIMCallBack<YYMessageHistroy> tYYIMCallBack) {

        YYIMLogger.d(TAG, String.format("processChatVersion chatGroupId=%s, chatVersion=%s, sessionVersion=%s, selfReadedVersion=%s", chatGroupId, chatVersion, sessionVersion, selfReadedVersion));

        // With no positive local baseline nothing is fetched. In that case the chat version was
        // either never stored or is set directly by processDigest.
        if (chatVersion <= 0 || chatVersion >= sessionVersion) {
            notifyLoadOfflineMessageEnd(isLastMessage);
            if (tYYIMCallBack != null) {
                tYYIMCallBack.onSuccess(null);
            }
            return;
        }

        // Progress 0 tells the caller that a fetch is starting.
        if (tYYIMCallBack != null) {
            tYYIMCallBack.onProgress(0, "");
        }

        int limit = 15;

        long step = sessionVersion - chatVersion;
        // Example: a gap of 499 fetches all 499 messages; a gap of 500 keeps limit 15 and drops
        // the local chat first.
        if (step < GET_HISTORY_MESSAGE_MAX_NUM) {
            limit = (int) step;
        } else {
            // 差距过大时删除本地会话，只取最近的消息
            YYIMChatManager.getInstance().deleteChatById(chatGroupId);
        }

        final boolean finalIslastMessage = isLastMessage;
        // The request covers versions from chatVersion to sessionVersion, capped at limit items.
        restHandler.getMessageHistoryMessage(chatGroupId, type, chatVersion, sessionVersion, 0, limit, new YYIMSimpleCallBack<YYMessageHistroy>() {
            @Override
            public void onSuccess(YYMessageHistroy result) {
                // The session ended while the request was in flight, so nothing is written. Only
                // this early exit sends the end signal; the later returns below skip both the end
                // signal and the callback.
                if (!JUMPManager.isInited()) {
                    notifyLoadOfflineMessageEnd(finalIslastMessage);
                    return;
                }
                if (result != null && result.getList() != null) {

                    for (YYMessageHistroy.MessageHistoryItem historyItem : result.getList()) {

                        YYIMLogger.d(TAG, "processChatVersion chatGroupId=" + chatGroupId + ", getPacketId=" + historyItem.getPacketId() + ", selfReadedVersion=" + selfReadedVersion + ", getSessionVersion=" + historyItem.getSessionVersion() + ", getVersion=" + historyItem.getVersion());

                        AbstractMessagePacket abstractMessagePacket = buildAbsMessagePacket(type, historyItem);
                        // Replays each item without a receipt. The check of whether
                        // selfReadedVersion reaches the item's session version is passed in the
                        // isSyncMessage position, with isReaded false. For example,
                        // selfReadedVersion 120 gives true for an item at 110 and false for one at
                        // 125.
                        processMessage(abstractMessagePacket, false, selfReadedVersion >= historyItem.getSessionVersion(), false);

                        if (!JUMPManager.isInited()) {
                            return;
                        }
                    }
                }

                // checkChatVersion passes -1, so self-read marking happens only for digest-driven
                // syncs.
                if(selfReadedVersion > 0) { //处理其他端已读的消息
                    processSelfReadedMessage(chatGroupId, selfReadedVersion);
                }

                // Errors from contact-read marking are only logged, so they cannot stop the
                // version update and callback that follow.
                if(result!=null) {
                    try {
                        processContactReadedMessage(chatGroupId, result.getContactReadVersion());
                    }catch (Exception e){
                        YYIMLogger.d("processChatVersion processContactReadedMessage",e);
                    }
                }

                if (!JUMPManager.isInited()) {
                    return;
                }
                // The local version moves to sessionVersion even when the result or its list was
                // null, so the next sync starts from here.
                YYIMSettings.getInstance().setChatVersion(chatGroupId, sessionVersion);
                notifyLoadOfflineMessageEnd(finalIslastMessage);
                if (tYYIMCallBack != null) {
                    tYYIMCallBack.onSuccess(result);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Any server error reaches the caller as -1 with an empty message. The local
                // version is unchanged, so a later call requests the same gap again.
                notifyLoadOfflineMessageEnd(finalIslastMessage);
                if (tYYIMCallBack != null) {
                    tYYIMCallBack.onError(-1, "");
                }
            }
        });
    }


    /**
     * Pages history on demand and returns the messages as entities. Each item goes through
     * processMessage as a sync message without a receipt, and processMessage returns null for
     * packet ids already received. Those items are left out, so the list holds only messages new
     * to the database. Each kept message gets its counterpart user attached. Messages of type 256
     * whose extend starts with "group" also get that group attached, using the extend text as the
     * group id.
     */
    public void getMessageHistoryMessage(final String chatGroupId, final String type, final long fromVersion, final long refVersion, final int way, final int limit, final YYIMCallBack<List<YYMessage>> tYYIMCallBack) {

        restHandler.getMessageHistoryMessage(chatGroupId, type, fromVersion, refVersion, way, limit, new YYIMSimpleCallBack<YYMessageHistroy>() {
            @Override
            public void onSuccess(YYMessageHistroy result) {

                List<YYMessage> yyMessages = new ArrayList<YYMessage>();
                if (result != null && result.getList() != null) {

                    for (YYMessageHistroy.MessageHistoryItem historyItem : result.getList()) {
                        AbstractMessagePacket abstractMessagePacket = buildAbsMessagePacket(type, historyItem);
                        YYMessage yyMessage = processMessage(abstractMessagePacket, false, true, false);

                        if (yyMessage != null) {
                            yyMessage.setUser(YYIMChatManager.getInstance().queryUser(yyMessage.getOppoId()));

                            if (yyMessage.getType().equals(256) && yyMessage.getChatContent().getExtend().startsWith("group")) {
                                yyMessage.setYyChatGroup(YYIMChatManager.getInstance().getChatGroupById(yyMessage.getChatContent().getExtend()));
                            }
                            yyMessages.add(yyMessage);
                        }
                    }

                }

                if(result!=null) {
                    try {
                        // The contact read version from the response marks outgoing messages as
                        // read by the peer, and any failure is only logged.
                        processContactReadedMessage(chatGroupId, result.getContactReadVersion());
                    }catch (Exception e){
                        YYIMLogger.d("getMessageHistoryMessage processContactReadedMessage",e);
                    }
                }

                if (tYYIMCallBack != null) {
                    tYYIMCallBack.onSuccess(yyMessages);
                }
                // The history notification fires after the caller's callback, even when the list
                // is empty.
                YYIMDBNotifier.getInstance().notifyHistoryMessage();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (tYYIMCallBack != null) {
                    tYYIMCallBack.onError(errorCode, errorMsg);
                }
            }
        });
    }


    /**
     * The owner check and the dispatch run on the shared pool, off the caller's thread. Group
     * owners call the no-limit group endpoint, which also takes senderId. Other group members call
     * the normal group endpoint with the pid only, and non-group chats use the single-chat
     * endpoint, so senderId is used only on the owner path.
     */
    public void revokeMessage(final String chatGroupId, final String type, final String pid, final String senderId, final YYIMCallBack tYYIMCallBack) {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 群主使用不受限的撤回接口
                if(type.equals("groupchat")) {
                    if(ChatGroupHandler.getInstance().isGroupOwner(chatGroupId)){
                        restHandler.revokeGroupMessageNoLimit(chatGroupId, pid, senderId, tYYIMCallBack);
                    } else{
                        restHandler.revokeGroupMessage(chatGroupId, pid, tYYIMCallBack);
                    }
                }else {
                    restHandler.revokeMessage(chatGroupId, pid, tYYIMCallBack);
                }
            }
        });

    }

    public void viewFileMessageOnLine(final String attchid, final YYIMCallBack<String> tYYIMCallBack) {

        // The token is only needed to build the URL. Nothing is downloaded here: the result is the
        // configured view URL plus attachId, the downloader's full id and the token, and a token
        // failure is passed on as is.
        YYIMSessionManager.getInstance().getToken(false, new YYIMSimpleCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                String baseUrl = YYIMSettings.getInstance().getViewMessageFileUrl();
                Map<String, String> params = new HashMap<String, String>();
                params.put("attachId", UrlUtils.getViewFileOnlineAttachid(attchid));
                params.put("downloader", JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()));
                params.put("token", result);
                if (tYYIMCallBack != null) {
                    tYYIMCallBack.onSuccess(UrlUtils.plusExtendUrlParam(baseUrl, params));
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (tYYIMCallBack != null) {
                    tYYIMCallBack.onError(errorCode, errorMsg);
                }
            }
        });
    }


    /**
     * Removing first keeps repeated monitor calls from registering the same listener twice. The
     * filter accepts any of the four message packet classes, OR-combined two at a time.
     */
    private void addMessageListener() {
        getConnect().removePacketListener(chatListener);

        OrJumpFilter combineFilter = new OrJumpFilter(new JumpReplyFilter(MessagePacket.class), new JumpReplyFilter(MUCMessagePacket.class));
        combineFilter = new OrJumpFilter(combineFilter, new JumpReplyFilter(PubAccountMessagePacket.class));
        combineFilter = new OrJumpFilter(combineFilter, new JumpReplyFilter(MessageCarbonPacket.class));

        getConnect().addPacketListener(chatListener, combineFilter);

    }

    /**
     * Runs on the REST pool. When the packet asks for a receipt, a receipts packet with the same
     * id is sent back to the packet's sender. Send failures are only logged.
     */
    private void sendMessageReceiptsPacket(final AbstractMessagePacket packet) {
        restHandler.getPool().execute(new Runnable() {
            @Override
            public void run() {
                if (packet.isReceipts()) {
                    MessageReceiptsPacket receiptsPacket = new MessageReceiptsPacket(packet.getId(), "", packet.getFrom(), null);
                    try {
                        JUMPManager.getInstance().getConnection().sendPacket(receiptsPacket);
                    } catch (Exception e) {
                        YYIMLogger.d(TAG, e);
                    }
                }
            }
        });
    }

    /**
     * An empty pid never counts as a duplicate; otherwise the database decides whether that pid
     * was already received.
     */
    private boolean checkDuplicate(String pid) {

        return !TextUtils.isEmpty(pid) && YYIMChatDBUtil.isMessageReceived(pid);

    }

    /**
     * 1. 缓存该订阅号信息
     * 2. 缓存公共账号菜单
     */
    public void loadPubAccountInfo(final String jid) {
        // The server call is asynchronous. A null response or missing data ends it quietly, and
        // everything else runs in one synchronous database transaction.
        restHandler.getPubAccountInfo(jid, new YYIMSimpleCallBack<YYPubAccountInfo>() {

            @Override
            public void onSuccess(final YYPubAccountInfo object) {
                if (object == null || object.getData() == null) {
                    return;
                }


                // 同时生成Menu表
                YYIMDBHandler.getInstance().excuteTransactionSync(new Runnable() {
                    @Override
                    public void run() {
                        YYPubAccount account = new YYPubAccount(object.getData());
                        String selection = "user_id =? and account_id =? ";
                        String[] selectionArgs = new String[]{YYIMSessionManager.getInstance().getFullUserId(), JUMPHelper.getFullId(JUMPHelper.getBareId(object.getData().getJid()))};

                        // Update-then-insert: the account row is matched by the current user and
                        // the account's full id, and it is inserted only when no existing row was
                        // changed.
                        int update = YYIMDBHandler.getInstance().update(PubAccountDBTable.CONTENT_URI, account.toContentValues(), selection, selectionArgs);

                        if (update == 0) { // 该对象尚未存在
                            YYIMDBHandler.getInstance().insert(PubAccountDBTable.CONTENT_URI, account.toContentValues());
                        }

                        ContentValues contentValues = object.getData().toMenuContentValues();
                        // The menu is replaced only when the account data yields menu values;
                        // otherwise the stored menu stays as it was.
                        if (contentValues != null) {

                            // 删除旧的菜单
                            String whereClause = "account_id =?";
                            String[] whereArgs = new String[]{JUMPHelper.getFullId(JUMPHelper.getBareId(object.getData().getJid()))};

                            // Old menu rows for the account are deleted before the insert, so only
                            // the new menu remains.
                            YYIMDBHandler.getInstance().delete(PubAccountMenuDBTable.CONTENT_URI, whereClause, whereArgs);

                            YYIMDBHandler.getInstance().insert(PubAccountMenuDBTable.CONTENT_URI, contentValues);
                        }
                        String bareJid = JUMPHelper.getBareId(object.getData().getJid());
                        // All tags are cleared before the new ones are added. Tags removed on the
                        // server disappear, and a null tag list leaves the account with none.
                        YYIMChatDBUtil.delPubAccountTag(bareJid);
                        if (object.getData().getTag() != null) {
                            for (String tag : object.getData().getTag()) {
                                YYIMChatDBUtil.addPubAccountTag(bareJid, tag);
                            }
                        }
                        // Listeners are told about the change inside the transaction, after the
                        // account, menu and tag writes.
                        YYIMDBNotifier.getInstance().notifyPubAccounts();
                    }
                });
            }
        });
    }


    /**
     * The counterpart is the recipient for direction 1 (the user's own message) and the sender
     * otherwise. Messages from the "netconference" public account are saved as meeting records
     * carrying the chat id, date and current user. Any other public account not yet cached locally
     * has its info fetched in the background.
     */
    private void processPubAccontMessage(YYMessage yyMessage) {
        String fromId = null;
        if (yyMessage.getDirection().equals(1)) {
            fromId = JUMPHelper.getBareId(yyMessage.getToId());
        } else {
            fromId = JUMPHelper.getBareId(yyMessage.getFromId());
        }

        if (yyMessage.getChat_type().equals("pubaccountchat") && "netconference".equals(fromId)) {
            YYVoipPubAccountContent.ContentEntity contentEntity = yyMessage.getChatContent().getYyVoipPubAccountContent().getContent();
            contentEntity.setChatGroupId(fromId);
            contentEntity.setMessageDate(yyMessage.getDate());
            contentEntity.setUserId(YYIMSessionManager.getInstance().getUserId());
            YYIMChatDBUtil.insertOrUpdateNetMeetingRecord(yyMessage.getChatContent().getYyVoipPubAccountContent());
        } else if (yyMessage.getChat_type().equals("pubaccountchat") && YYIMChatManager.getInstance().queryPubAccount(fromId) == null) {
            loadPubAccountInfo(fromId);
        }
    }

    /**
     * Runs on the REST pool. The caller's sessionVersion becomes the local start, and the stored
     * recent chat's session version becomes the target. isLastMessage is false, so no end
     * broadcast is sent, and -1 skips self-read marking. A chat with no recent-chat row reports
     * onError(-1, "").
     */
    public void checkChatVersion(final String chatGroupId, final String type, final long sessionVersion, final YYIMCallBack<YYMessageHistroy> tYYIMCallBack) {
        restHandler.getPool().execute(new Runnable() {
            @Override
            public void run() {
                YYRecentChat yyRecentChat = YYIMChatDBUtil.queryRecentChat(chatGroupId);
                if (yyRecentChat != null) {
                    processChatVersion(chatGroupId, type, sessionVersion, yyRecentChat.getSessionVersion(), false, -1, tYYIMCallBack);
                } else {
                    if (tYYIMCallBack != null) {
                        tYYIMCallBack.onError(-1, "");
                    }
                }
            }
        });
    }

    /**
     * Applies one server digest in a single synchronous transaction. With isLoadMessage, it
     * broadcasts a load start and syncs each conversation's missed history through
     * processChatVersion. Without it, it records each server version as the local one. Each item
     * either deletes its chat (state "remove"), is skipped (no or unparsable last message), or
     * becomes a recent-chat row built from its last message. The digest timestamp is saved only if
     * every row write succeeded and the same user is still signed in.
     */
    private void processDigest(final YYMessageDigest yyMessageDigest, final boolean isLoadMessage) {
        YYIMDBHandler.getInstance().excuteTransactionSync(new Runnable() {
            @Override
            public void run() {
                if (yyMessageDigest.getList() != null && yyMessageDigest.getList().size() > 0) { //yyMessageDigest可能有null点异常
                    String userId = YYIMSessionManager.getInstance().getUserId();
                    if (isLoadMessage) {
                        Intent intent = new Intent(CommonConstants.JUMP_LOADDATA_START);
                        YYIMChat.getInstance().getAppContext().sendBroadcast(intent);
                        JUMPManager.getInstance().setState(JUMPManager.ConnectState.collectDataStart);
                    }
                    boolean ret = true;
                    for (YYMessageDigest.MessageItem item : yyMessageDigest.getList()) {
                        boolean finalLast = false;
                        // Only when loading is the item equal to the final list element flagged
                        // last. It then carries the end signal through whichever path it takes.
                        if (isLoadMessage && item.equals(yyMessageDigest.getList().get(yyMessageDigest.getList().size() - 1))) {
                            finalLast = true;
                        }
                        if (!TextUtils.isEmpty(item.getState()) && item.getState().equals("remove")) {
                            YYIMChatManager.getInstance().deleteChatById(JUMPHelper.getBareId(item.getJid()));
                            notifyLoadOfflineMessageEnd(finalLast);
                            continue;
                        }
                        if(TextUtils.isEmpty(item.getLastMessage())){
                            notifyLoadOfflineMessageEnd(finalLast);
                            continue;
                        }
                        YYMessageHistroy.MessageHistoryItem historyItem = JSON.parseObject(item.getLastMessage(), YYMessageHistroy.MessageHistoryItem.class);//返回messageedetail
                        if (historyItem == null) {
                            notifyLoadOfflineMessageEnd(finalLast);
                            continue;
                        }
                        String chatGroupId = item.getJid();
                        // The chat type comes from the jid alone: a group jid gives "groupchat", a
                        // public-account jid gives "pubaccountchat", and anything else gives
                        // "chat".
                        String type = JUMPHelper.isGroupChat(chatGroupId) ? "groupchat" : (JUMPHelper.isPubAccountJid(chatGroupId) ? "pubaccountchat" : "chat");
                        AbstractMessagePacket abstractMessagePacket = buildAbsMessagePacket(type, historyItem);
                        YYIMLogger.d(TAG, String.format("processDigest chatGroupId=%s, getContactReadedVersion=%s, sessionVersion=%s, selfReadedVersion=%s", chatGroupId, item.getContactReadedVersion(), historyItem.getSessionVersion(), item.getReadedVersion()));
                        // The last message counts as read when the item's read version reaches its
                        // session version, e.g. read version 50 with a message at 50 is read, and
                        // 49 is unread.
                        final YYMessage yyMessage = new MessageBuild().setReaded(item.getReadedVersion() >= historyItem.getSessionVersion()).build(abstractMessagePacket).getMessage();
                        if (isLoadMessage) {

                            // The version stored when this chat last finished a sync, which is the
                            // start point for the history fetch.
                            long localSessionVersion = YYIMSettings.getInstance().getChatVersion(yyMessage.getChatGroupId());

                            // Contact-read marking from the digest runs after the fetch on success
                            // and on error alike, including the no-fetch case that answers
                            // onSuccess(null).
                            processChatVersion(yyMessage.getChatGroupId(),yyMessage.getChat_type(), localSessionVersion, item.getSessionVersion(), finalLast, item.getReadedVersion(), new YYIMSimpleCallBack<YYMessageHistroy>() {
                                @Override
                                public void onSuccess(YYMessageHistroy tBaseEntity) {
                                    processContactReadedMessage(JUMPHelper.getBareId(item.getJid()), item.getContactReadedVersion());
                                }

                                @Override
                                public void onError(int errorCode, String errorMsg) {
                                    processContactReadedMessage(JUMPHelper.getBareId(item.getJid()), item.getContactReadedVersion());
                                }
                            });
                        } else {
                            // When not loading history, the server version is taken as local, so
                            // later syncs begin there and older messages are not pulled.
                            YYIMSettings.getInstance().setChatVersion(yyMessage.getChatGroupId(), item.getSessionVersion());
                        }

                        // The AND keeps ret false once any row write fails, which blocks saving
                        // the timestamp below.
                        ret &= insertOrUpdataRecentChat(yyMessage, item.getReadedVersion(), item.getSessionVersion());

                        // After logout nothing more is written, and the notification and timestamp
                        // are skipped.
                        if (!JUMPManager.isInited()) {
                            return;
                        }
                    }
                    if (ret) {
                        YYIMDBNotifier.getInstance().notifyRecentChatChange();
                    }
                    // userId was captured before the loop, so a user switch during processing does
                    // not save this timestamp for the new user.
                    if (JUMPManager.isInited() && userId.equals(YYIMSessionManager.getInstance().getUserId())) {
                        if (ret) { //保存成功
                            YYIMSettings.getInstance().setUserLoadRecentChatTs(YYIMSessionManager.getInstance().getUserId(), yyMessageDigest.getTs());
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds recent-chat values from the message and copies the top and do-not-disturb settings
     * from the stored extras. Only group chats copy the assistant setting, so other chats keep it
     * off. The unread count is sessionVersion minus readedVersion, clamped at 0, e.g. 130 − 120 =
     * 10 and 100 − 105 gives 0. The method returns whether the insert produced a uri or the update
     * touched at least one row.
     */
    private boolean insertOrUpdataRecentChat(YYMessage yyMessage, long readedVersion, long sessionVersion) {
        boolean success = true;
        String chatGroupId = yyMessage.getChatGroupId();
        ContentValues contentValues = yyMessage.toRCContentValues();

        int chatTop = YYChatGroupExtra.SETTING_OFF, chatDisturb = YYChatGroupExtra.SETTING_OFF, chatAssistant = YYChatGroupExtra.SETTING_OFF;
        if (yyMessage.getChat_type().equals("groupchat")) {
            YYChatGroupExtra chatGroupExtra = YYIMChatDBUtil.queryChatGroupExtra(chatGroupId);
            chatTop = chatGroupExtra == null ? YYChatGroupExtra.SETTING_OFF : chatGroupExtra.getChatTop();
            chatDisturb = chatGroupExtra == null ? YYChatGroupExtra.SETTING_OFF : chatGroupExtra.getChatDisturb();
            chatAssistant = chatGroupExtra == null ? YYChatGroupExtra.SETTING_OFF : chatGroupExtra.getCollectToAssistant();
        } else {
            YYChatExtra chatExtra = YYIMChatDBUtil.queryChatExtra(chatGroupId);
            chatTop = chatExtra == null ? YYChatExtra.SETTING_OFF : chatExtra.getChatTop();
            chatDisturb = chatExtra == null ? YYChatExtra.SETTING_OFF : chatExtra.getChatDisturb();
        }

        long newMsgCount = sessionVersion - readedVersion;
        // Messages whose sender has this bare id never add to the unread count.
        if("ixvatra_ai_bot_pre".equals(JUMPHelper.getBareId((yyMessage.getFromId())))){
            newMsgCount = 0;
        }
        contentValues.put("is_top", chatTop);
        contentValues.put("is_nodistub", chatDisturb);
        contentValues.put("is_collect_to_assistant", chatAssistant);
        contentValues.put("last_readed_session_version", readedVersion);
        contentValues.put("revoke_user_id", TextUtils.isEmpty(yyMessage.getRevokeUserId()) ? "" : yyMessage.getRevokeUserId());
        Cursor cursor = null;
        try {

            {

                cursor = YYIMDBHandler.getInstance().query(RecentMessageDBTable.CONTENT_URI, RecentMessageDBTable.ALL_COLUMNS, "self_id =? and group_chat_id =?",
                        new String[]{JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()), JUMPHelper.getFullId(chatGroupId)}, null);

                // For an @ message, the version of that message is kept in
                // last_at_session_version.
                if (yyMessage.isAT()) {
                    contentValues.put("last_at_session_version", yyMessage.getSessionVersion()); // 缓存@消息的会话版本号
                }

                // No row yet for this user and chat, so a new row is inserted with the unread
                // count and the @ flag cleared.
                if (!cursor.moveToNext()) { // 尚不存在
                    contentValues.put("newmsg_count", newMsgCount > 0 ? newMsgCount : 0);
                    contentValues.put("ISAT", 0);
                    success = YYIMDBHandler.getInstance().insert(RecentMessageDBTable.CONTENT_URI, contentValues) != null;
                } else {
                    long date = YMDbUtil.getLong(cursor, "date"); // 获取原已经存在的时间

                    // If the stored row is newer, the message columns are discarded and only the
                    // count and @ flag are written. For example, stored date 2000 and message date
                    // 1500 update only newmsg_count and ISAT; the settings and @ version set above
                    // are dropped too.
                    if (date > yyMessage.getDate()) { // 新消息的时间必须大于已经存在的，否则只更新计数
                        contentValues.clear();
                    }
                    contentValues.put("newmsg_count", newMsgCount > 0 ? newMsgCount : 0);
                    contentValues.put("ISAT", 0);
                    int count = YYIMChatDBUtil.updateRecentChat(chatGroupId, contentValues, false);
                    success = count > 0;
                }

            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return success;
    }

    /**
     * Marks incoming messages (direction 0) in the chat up to selfReadedVersion as status 2. Only
     * rows with status below 2 and not 1 change, so status 0 becomes 2 while rows at 1 or 3 stay
     * as they are.
     */
    private void processSelfReadedMessage(String chatGroupId, long selfReadedVersion) {

        ContentValues values = new ContentValues();
        values.put("status", 2);

        String whereClause = "status<? and status !=1 and group_chat_id =? and self_id =? and SESSION_VERSION <=? and direction =?";
        String[] selectionArgs = new String[]{String.valueOf(2), JUMPHelper.getFullId(chatGroupId), JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()), String.valueOf(selfReadedVersion), String.valueOf(0)};

        YYIMChatDBUtil.updateMessage(MessageDBTable.CONTENT_URI, values, whereClause, selectionArgs, true);
    }

    /**
     * Same pattern for outgoing messages (direction 1) up to the contact's read version: rows with
     * status below 4, other than 1, become 4.
     */
    private void processContactReadedMessage(String chatGroupId, long contactReadedVersion) {
        ContentValues values = new ContentValues();
        values.put("status", 4);

        String whereClause = "status<? and status !=1 and group_chat_id =? and self_id =? and SESSION_VERSION <=? and direction =?";
        String[] selectionArgs = new String[]{String.valueOf(4), JUMPHelper.getFullId(chatGroupId), JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()), String.valueOf(contactReadedVersion), String.valueOf(1)};
        YYIMChatDBUtil.updateMessage(MessageDBTable.CONTENT_URI, values, whereClause, selectionArgs, true);
    }

    /**
     * @param packet
     * @param notifyReceipt
     * @param isSyncMessage
     * @param isReaded
     * @return
     */
    private YYMessage processMessage(AbstractMessagePacket packet, boolean notifyReceipt, boolean isSyncMessage, boolean isReaded) {
        // Stores one message packet and runs its side effects. An empty content ends it before
        // anything else, including the receipt. Then it sends the receipt if asked, filters
        // duplicate ids, builds the entity, writes it and downloads media. After that it applies
        // read marks, handles public accounts, hands the message to the version manager and
        // notifies. It returns the stored message, or null for empty, duplicate or unstored
        // packets.
        YYMessage result = null;

        if (TextUtils.isEmpty(packet.getContent())) {
            return result;
        }


        // The receipt goes out before the duplicate check, so a redelivered packet is acknowledged
        // again even though it is not stored twice.
        if (notifyReceipt) {
            sendMessageReceiptsPacket(packet);
        }

        if (!StringUtils.isEmpty(packet.getId()) && checkDuplicate(packet.getId())) {

            YYIMLogger.d(TAG, "重复包过滤 pid :" + packet.getId());
            return result;
        }

        MessageBuild builder = new MessageBuild();
        YYMessage yyMessage = builder.setSyncMessage(isSyncMessage).setReaded(isReaded).build(packet).getMessage();

        Uri uri = null;
        int type = yyMessage.getType();
        // Types 8, 10 and 64 carry a downloadable resource, and downloading starts only after the
        // insert returned a uri. Type 64 keeps the default compressed mark.
        if (type == 8 || type == 10 || type == 64) {
            uri = YYIMChatDBUtil.addMessageToDB(yyMessage, notifyReceipt);
            if (uri != null) {  // 入库成功才下载资源
                int thumbline = MessageResDownloadTask.DownloadMark.DOWNLOAD_COMPRESS.ordinal();
                if (yyMessage.getType() == 8) { // 图片需要缩略图
                    YYMessageContent yyMessageContent = yyMessage.getChatContent();
                    // A GIF below 512 × 1000 = 512000 bytes downloads the original, e.g. 400000
                    // bytes gives the original and 600000 gives the thumbnail mark.
                    if (JUMPHelper.isGif(yyMessageContent.getFileExtension()) && yyMessageContent.getFileSize() < 512 * 1000) {
                        thumbline = MessageResDownloadTask.DownloadMark.DOWNLOAD_ORIGINAL.ordinal();
                    } else {
                        thumbline = MessageResDownloadTask.DownloadMark.DOWNLOAD_THRUMB.ordinal();
                    }
                } else if (yyMessage.getType() == 10) {
                    // Type 10 requests a video thumbnail instead.
                    thumbline = MessageResDownloadTask.DownloadMark.DOWNLOAD_VIDEO_THUMBNAIL.ordinal();
                }
                MessageResDownloadTask.getInstance().doDownLoad(yyMessage, thumbline, uri, null);
            }

        } else {
            // All other types are stored the same way but start no download.
            uri = YYIMChatDBUtil.addMessageToDB(yyMessage, notifyReceipt);
        }
        // A null uri means the message was not stored, so none of the side effects below run.
        if (uri == null) {
            return result;
        }

        if (notifyReceipt) {
            // Announcement broadcasts fire only for live packets, not history.
            notifyAnnounce(yyMessage);
        }
        // 收到对方的单聊消息时，将此前发出的消息标记为对方已读
        if (yyMessage.getChat_type().equals("chat") && yyMessage.getDirection().equals(0)) {
            processContactReadedMessage(yyMessage.getChatGroupId(), yyMessage.getSessionVersion());
        }
        processPubAccontMessage(yyMessage);

        // Every message stored here is passed to the version manager, after the database write.
        MessageVersionManager.getInstance().pushMessageAndCheckVersion(yyMessage);

        // User-facing notification happens only for live packets that were not built as sync
        // messages.
        if (!builder.isSyncMessage() && notifyReceipt) {
            YYIMNotifier.getInstance().notifyChatMsg(yyMessage);
        }


        result = yyMessage;

        return result;
    }

    public YYSenceInfo getSenceInfo(String clientId, String fullOrgId, String groupId) {
        // Reads the cache only and returns null until an async getSenceInfo has stored an entry
        // for this key.
        return sences.get(genSenceKey(clientId, fullOrgId, groupId));
    }

    private String genSenceKey(String clientId, String fullOrgId, String groupId) {
        // Plain concatenation with no separator, so "a"+"bc"+"d" and "ab"+"c"+"d" both give
        // "abcd".
        return clientId + fullOrgId + groupId;
    }

    public void getSenceInfo(final String clientId, final String fullOrgId, final String groupId, final String espuser_id, boolean bool, final YYIMCallBack<YYSenceInfo> tYYIMCallBack) {

        // The refresh key is built from clientId, groupId and espuser_id. The preference key for
        // the expiry time is "tokenExpireSec" plus this key.
        final String key = genSenceKey(clientId, groupId, espuser_id);
        // 提前两个小时请求
        long tokenExpireAtTime = YYIMPreferenceConfig.getInstance().getLong("tokenExpireSec" + key, -1L);
        long exp = -1;
        if (tokenExpireAtTime > 0) {
            exp = tokenExpireAtTime - System.currentTimeMillis();
        }
        // A refresh happens when forced, when nothing is cached under the key, or when the token
        // expires within two hours (7200000 ms). For example, 3 hours left gives 10800000 and uses
        // the cache, while 1 hour left refreshes. A stored time of 0 or less leaves exp at -1, so
        // it always refreshes.
        if (bool || sences.get(key) == null || exp <= (2 * 60 * 60 * 1000)) {
            restHandler.getSenceInfo(clientId, fullOrgId, groupId, espuser_id, new YYIMSimpleCallBack<YYSenceInfo>() {
                @Override
                public void onSuccess(YYSenceInfo object) {
                    if (object.getResult() != null) {
                        // Expiry is stored as an absolute time: now plus tokenExpireSec seconds,
                        // times 1000 for milliseconds.
                        YYIMPreferenceConfig.getInstance().setLong("tokenExpireSec" + key, System.currentTimeMillis() + object.getResult().getTokenExpireSec() * 1000L);
                        sences.put(key, object);
                        // The same object is also cached under the clientId, fullOrgId, groupId
                        // key that the synchronous getter reads.
                        sences.put(genSenceKey(clientId, fullOrgId, groupId), object);
                    }
                    // The callback gets the response even when its result is null and nothing was
                    // cached.
                    if (tYYIMCallBack != null) {
                        tYYIMCallBack.onSuccess(object);
                    }

                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    if (tYYIMCallBack != null) {
                        tYYIMCallBack.onError(errorCode, errorMsg);
                    }
                }
            });
        } else {
            if (tYYIMCallBack != null) {
                tYYIMCallBack.onSuccess(sences.get(key));
            }
        }

    }

    public void getDocView(String clientId, String docId, String token, YYIMCallBack<YYDocViewEntity> tYYIMCallBack) {
        // Passed straight to the REST handler; nothing is cached or stored here.
        restHandler.getDocView(clientId, docId, token, tYYIMCallBack);
    }

    public void getEsnChangeToTaskUrl(String clientId, String docId, String token, YYIMCallBack<String> tYYIMCallBack) {
        restHandler.getEsnChangeToTaskUrl(clientId, docId, token, tYYIMCallBack);
    }

    public void removeRecentChat(final String chatGroupId, String type, final YYIMCallBack tYYIMCallBack) {
        // The local chat is deleted only after the server confirms, so a failed call leaves local
        // data unchanged. Progress updates are ignored.
        restHandler.removeRecentChat(chatGroupId, type, new YYIMSimpleCallBack() {

            @Override
            public void onSuccess(Object object) {

                YYIMChatManager.getInstance().deleteChatById(chatGroupId);
                if (tYYIMCallBack != null) {
                    tYYIMCallBack.onSuccess(object);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (tYYIMCallBack != null) {
                    tYYIMCallBack.onError(errorCode, errorMsg);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    public void removeRecentChat(String[] ids, final YYIMCallBack tYYIMCallBack) {
        // Batch removal only reports the server's answer and deletes no local chat data here.
        restHandler.removeRecentChat(ids, new YYIMSimpleCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (tYYIMCallBack != null) {
                    tYYIMCallBack.onSuccess(object);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (tYYIMCallBack != null) {
                    tYYIMCallBack.onError(errorCode, errorMsg);
                }
            }
        });
    }


    public void loadMucMsgReadState(String chatGroupId, boolean forceLoad) {
        // Each group loads once per session unless forced. The flag is set only after a successful
        // store, so failed or unfinished loads are tried again on the next call.
        if (loadMucMsgState.get(chatGroupId) == null || !loadMucMsgState.get(chatGroupId) || forceLoad) { //每个会话只加载一次，除非强制加载
            restHandler.getPool().execute(new Runnable() {
                @Override
                public void run() {
                    // A group with no recent chat is skipped without setting the flag. Otherwise
                    // states are requested from version 0 to the chat's session version.
                    YYRecentChat recentChat = YYIMChatManager.getInstance().getRecentChatById(chatGroupId);
                    if (recentChat != null) {
                        restHandler.loadMucMsgReadState(chatGroupId, 0, recentChat.getSessionVersion(), new YYIMSimpleCallBack<YYMucMessageReadStateList>() {
                            @Override
                            public void onSuccess(final YYMucMessageReadStateList result) {
                                if (result != null && result.getList() != null && result.getList().size() > 0) {
                                    YYIMDBHandler.getInstance().excuteTransactionSync(new Runnable() {
                                        @Override
                                        public void run() {
                                            boolean ret = true;
                                            String userId = YYIMSessionManager.getInstance().getFullUserId();
                                            // All stored states for this group and user are
                                            // deleted first, so the inserts below fully replace
                                            // them.
                                            YYIMDBHandler.getInstance().delete(MucMessageReadStateDBTable.CONTENT_URI, "chatGroupId=? and userid=?", new String[]{JUMPHelper.getFullId(chatGroupId), userId});
                                            for (YYMucMessageReadStateList.ListBean listBean : result.getList()) {
                                                YYMucMessageReadState yyMucMessageReadState = new YYMucMessageReadState(chatGroupId, listBean);
                                                Uri uri = YYIMDBHandler.getInstance().insert(MucMessageReadStateDBTable.CONTENT_URI, yyMucMessageReadState.toContentValue());
                                                if (uri == null) {
                                                    ret = false;
                                                }
                                            }
                                            // Listeners are notified even if some inserts failed,
                                            // but the loaded flag is set only when every insert
                                            // returned a uri.
                                            YYIMDBNotifier.getInstance().notifyMucMessageStateChange();
                                            if (ret) {
                                                loadMucMsgState.put(chatGroupId, true);
                                            }
                                        }
                                    });
                                } else
                                    loadMucMsgState.put(chatGroupId, true);
                            }
                        });
                    }
                }
            });
        }
    }

    public void loadMucReadStateDetail(String chatGroupId, String plid, final YYIMCallBack<YYMucMessageDetail> tYYIMCallBack) {
        // Wraps the caller's callback so a null callback is allowed.
        restHandler.loadMucReadStateDetail(chatGroupId, plid, new YYIMSimpleCallBack<YYMucMessageDetail>() {
            @Override
            public void onSuccess(YYMucMessageDetail object) {
                if (tYYIMCallBack != null) {
                    tYYIMCallBack.onSuccess(object);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (tYYIMCallBack != null) {
                    tYYIMCallBack.onError(errorCode, errorMsg);
                }
            }
        });
    }

    public List<YYCombineMessage> getCombineMessages(String combineId) {
        // Local database query only; no server call.
        return YYIMChatDBUtil.queryCombineMessages(combineId);
    }

    /**
     * 修改是否使用的状态
     *
     * @param message
     */
    public void updateMessageUseStatus(YYMessage message, boolean used) {
        // Rewrites the stored message JSON. It reads the "extend" field as a string, parses it as
        // an object, sets "used", and writes it back as a string before updating the row with this
        // pid. For example, extend "{}" becomes "{\"used\":true}". A missing extend field or
        // invalid JSON is only logged, and the row is left unchanged.
        String pid = message.getPid();
        String updateMessageStr = null;
        try {
            JSONObject messageJson = new JSONObject(message.getMessage());
            String extStr = messageJson.getString("extend");
            JSONObject extJson = new JSONObject(extStr);
            extJson.put("used", used);
            messageJson.put("extend", extJson.toString());
            updateMessageStr = messageJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (updateMessageStr == null) {
            return;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("message", updateMessageStr);

        YYIMChatDBUtil.updateMessage(pid, contentValues);
    }
}
