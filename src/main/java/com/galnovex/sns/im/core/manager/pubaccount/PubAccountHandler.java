/*
 * Keeps the local database of subscribed public accounts and their menus in line with the server.
 * A single shared instance registers two packet listeners. Items results go one of two ways: a
 * reply whose id matches pubaccountListPacketId replaces the local set, deleting accounts and
 * chats the server no longer lists, and any other reply only merges accounts in. An unsubscribed
 * presence from a sender containing pubaccount deletes that account and its chat. REST calls go
 * through PubAccountRetHandler, and the menu fetch, unsubscribe and bulk load write their results
 * to the database. setPubaccountListPacketId must be called with the request id before the list
 * reply arrives, or the reply is only merged.
 */
package com.galnovex.sns.im.core.manager.pubaccount;

import android.content.ContentValues;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.core.manager.message.MessageHandler;
import com.galnovex.sns.im.db.PubAccountMenuDBTable;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.entity.pubaccount.YYLoadPubaccounts;
import com.galnovex.sns.im.entity.pubaccount.YYPubAccounDetailInfo;
import com.galnovex.sns.im.entity.pubaccount.YYPubAccountMenu;
import com.galnovex.sns.im.util.CommonThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.PubaccountItem;
import com.galnovex.uap.sns.protocol.packet.IQ.items.result.PubaccountItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.presence.PresencePacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.sollazo.JUMPException;
import org.sollazo.PacketListener;
import org.sollazo.filter.JumpReplyFilter;

/**
 * Description: 公众号控制类, 公众账号的查询更新, 公众号订阅。
 */
public class PubAccountHandler extends PacketHandler {

    /**
     * Created eagerly with a private constructor, so the listeners and REST helper are shared by
     * all callers.
     */
    private static final PubAccountHandler instance = new PubAccountHandler();
    private final PubAccountListener pubAccountListerner;
    private final PubAccountRemoveListener pubAccountRemoveListener;
    private PubAccountRetHandler restHandler;
    /**
     * Starts empty, so until it is set every items result takes the additive path.
     */
    private String pubaccountListPacketId;

    public static PubAccountHandler getInstance() {
        return instance;
    }

    private PubAccountHandler() {
        pubAccountListerner = new PubAccountListener();
        pubAccountRemoveListener = new PubAccountRemoveListener();
        restHandler = new PubAccountRetHandler();
        pubaccountListPacketId = "";
    }

    /**
     * There is no null check on getConnect here, so a connection must exist when monitor is
     * called.
     */
    @Override
    public void monitor() {
        //公众号信息更新通知
        getConnect().addPacketListener(pubAccountListerner, new JumpReplyFilter(PubaccountItemsResultPacket.class));
        getConnect().addPacketListener(pubAccountRemoveListener, new JumpReplyFilter(PresencePacket.class));
    }

    @Override
    public void cancelMonitor() {
        getConnect().removePacketListener(pubAccountListerner);
    }

    /**
     * Holds the packet id of the full-list request, which PubAccountListener compares each items
     * reply against.
     */
    public void setPubaccountListPacketId(String pubaccountListPacketId) {
        this.pubaccountListPacketId = pubaccountListPacketId;
    }

    /**
     * 加载公众号菜单
     */
    public void getPubAccountMenu(final String publicId, long ts, final YYIMCallBack<YYPubAccountMenu> callBack) {
        // Errors from the REST call are passed on to callBack through onError.
        restHandler.getPubAccountMenu(publicId, ts, new YYIMCallBack<YYPubAccountMenu>() {
            @Override
            public void onSuccess(final YYPubAccountMenu menu) {
                // The delete and insert run together in one transaction, so the account's old menu
                // rows are replaced by a single new row. callBack.onSuccess follows the
                // transaction call and receives the same menu object that was stored.
                YYIMDBHandler.getInstance().excuteTransactionSync(new Runnable() {
                    @Override
                    public void run() {
                        // Rows are keyed by the full form of publicId, which matches the
                        // account_id written just below.
                        YYIMDBHandler.getInstance().delete(PubAccountMenuDBTable.CONTENT_URI
                                , "account_id =?",
                                new String[]{JUMPHelper.getFullId(publicId)});
                        final ContentValues values = new ContentValues();
                        values.put("account_id", JUMPHelper.getFullId(publicId));
                        values.put("menu_info", menu.getMenuInfo());
                        values.put("menu_ts", menu.getTs());
                        values.put("messageModel", menu.getMessageModel());
                        YYIMDBHandler.getInstance().insert(PubAccountMenuDBTable.CONTENT_URI, values);
                    }
                });
                if (callBack != null) {
                    callBack.onSuccess(menu);
                }
            }

            @Override
            public void onError(int code, String error) {
                if (callBack != null) {
                    callBack.onError(code, error);
                }
            }

            @Override
            public void onProgress(int progress, String error) {

            }
        });
    }

    /**
     * Passes straight through to the REST helper with no local database change.
     */
    public void triggerPubAccountMenuEvent(String publicId, String menuId, String menuType, String key, YYIMCallBack callBack) {
        restHandler.triggerPubAccountMenuEvent(publicId, menuId, menuType, key, callBack);
    }

    public void getPubAccountDetailInfo(String publicId, String version, YYIMCallBack<YYPubAccounDetailInfo> callBack) {
        restHandler.getPubAccountDetailInfo(publicId, version, callBack);
    }


    /**
     * 取消订阅
     */
    public void unSubscribePubAccount(final String publicId, final YYIMCallBack callBack) {
        // On success the account's recent chat of type pubaccountchat is removed before the caller
        // is told. On error nothing local changes.
        restHandler.unSubscribePubAccount(publicId, new YYIMCallBack() {
            @Override
            public void onSuccess(Object o) {
                MessageHandler.getInstance().removeRecentChat(publicId, "pubaccountchat", null);
                if (callBack != null) {
                    callBack.onSuccess(o);
                }
            }

            @Override
            public void onError(int code, String error) {
                if (callBack != null) {
                    callBack.onError(code, error);
                }
            }

            @Override
            public void onProgress(int progress, String error) {

            }
        });
    }

    /**
     * 订阅公众号
     */
    public void subscribePubAccount(String publicId, YYIMCallBack callBack) {
        // No local row is written here; accounts reach the database only through the packet
        // listeners or loadPubAccounts.
        restHandler.subscribePubAccount(publicId, callBack);
    }


    /**
     * 处理公众号列表：用服务器返回的列表更新本地公众号，并删除本地已不存在的公众号
     */
    private void processPubAccountListPacket(final PubaccountItemsResultPacket resultPacket) {

        // Runs on the REST helper's pool because it reads and writes the database.
        restHandler.getPool().execute(new Runnable() {


            @Override
            public void run() {
                List<YYPubAccount> pubAccounts = new ArrayList<YYPubAccount>();
                // Starts as every local account id, and removing each id the server returned
                // leaves only the ones to delete.
                List<String> oldPubaccounts = new ArrayList<>(); //为了清除本地数据使用

                if (resultPacket.getItems() != null) {
                    for (PubaccountItem item : resultPacket.getItems()) {
                        pubAccounts.add(new YYPubAccount(item));
                    }
                }

                //查询出来的原始数据
                List<YYPubAccount> pubAccountsOld = YYIMChatDBUtil.queryPubAccounts();
                for (YYPubAccount pubAccount : pubAccountsOld) {
                    oldPubaccounts.add(pubAccount.getAccountId());
                }

                for (YYPubAccount item : pubAccounts) {
                    // Server ids are reduced to bare form before removal, so they match only local
                    // ids stored in bare form. List.remove drops just the first equal entry. For
                    // example, local a, b, c and server a, c leave b, whose account and chat are
                    // then deleted.
                    oldPubaccounts.remove(JUMPHelper.getBareId(item.getAccountId()));
                }
                // A null or empty server list updates nothing but still deletes every local
                // account.
                if (pubAccounts.size() > 0) {
                    YYIMChatDBUtil.bulkUpdatePubAccounts(pubAccounts, -1);
                }
                if (oldPubaccounts.size() > 0) {
                    for (String userInfo : oldPubaccounts) {
                        //同步删除公众号和会话
                        YYIMChatDBUtil.deletePubAccount(userInfo);
                        YYIMChatDBUtil.deleteChat(userInfo);
                    }
                }
            }
        });

    }

    /**
     * Runs on the listener's thread and only adds or updates, never deletes. Items whose jid fails
     * isPubAccountJid are skipped, whereas the full-list path keeps every item.
     */
    private void processPubAccountAddPacket(PubaccountItemsResultPacket resultPacket) {

        List<YYPubAccount> pubAccounts = new ArrayList<YYPubAccount>();
        List<PubaccountItem> items = resultPacket.getItems();
        if (items != null) {
            for (PubaccountItem item : resultPacket.getItems()) {
                if (JUMPHelper.isPubAccountJid(item.getJid())) {
                    pubAccounts.add(new YYPubAccount(item));
                }

            }
        }
        if (pubAccounts.size() > 0) {
            YYIMChatDBUtil.bulkUpdatePubAccounts(pubAccounts, -1);
        }
    }

    /**
     * 处理公众号取消订阅Packet
     */
    private void processPubAccountRemovePacket(PresencePacket resultPacket) {
        // The bare form of the sender id is used for both the chat delete and the account delete.
        String account = JUMPHelper.getBareId(resultPacket.getFrom());
        YYIMChatDBUtil.deleteChat(account);
        YYIMChatDBUtil.deletePubAccount(account);
    }

    /**
     * 加载订阅的公众号以及对应公众号的菜单接口
     */
    public void loadPubAccounts(final YYIMCallBack<Boolean> callBack) {
        // The load is incremental from the stored timestamp, and the server's ts in the result is
        // saved with the accounts.
        long ts = YYIMSettings.getInstance().getLoadPubaccountTs();
        restHandler.loadPubAccounts(ts, new YYIMSimpleCallBack<YYLoadPubaccounts>() {
            @Override
            public void onSuccess(final YYLoadPubaccounts result) {
                // The database work is queued on the common pool, and callBack.onSuccess(true)
                // below runs right after queuing, so it can fire before any rows are written.
                CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<YYPubAccount> pubAccounts = new ArrayList<>();
                        final Map<String, ContentValues> menuValuesByAccount = new HashMap<>();
                        if (result.getList() != null) {
                            for (YYLoadPubaccounts.ListBean bean : result.getList()) {
                                // Menu values are collected for every bean, including ones whose
                                // jid fails the public-account check and so are not stored as
                                // accounts.
                                if (JUMPHelper.isPubAccountJid(bean.getJid())) {
                                    pubAccounts.add(new YYPubAccount(bean));
                                }
                                ContentValues values = bean.toMenuContentValues();
                                // Entries are keyed by bare jid, so duplicate jids keep the values
                                // of the last bean.
                                menuValuesByAccount.put(JUMPHelper.getBareId(bean.getJid()), values);
                            }
                        }
                        if (pubAccounts.size() > 0) {
                            YYIMChatDBUtil.bulkUpdatePubAccounts(pubAccounts, result.getTs());
                        }
                        // Menus are replaced in a separate transaction after the account update:
                        // for each account, rows with the full id are deleted and then the new
                        // values are inserted.
                        YYIMDBHandler.getInstance().excuteTransaction(new Runnable() {
                            @Override
                            public void run() {
                                if (menuValuesByAccount.size() > 0) {
                                    Set<String> keys = menuValuesByAccount.keySet();
                                    for (String key : keys) {
                                        ContentValues values = menuValuesByAccount.get(key);
                                        if (values != null) {
                                            YYIMDBHandler.getInstance().delete(PubAccountMenuDBTable.CONTENT_URI
                                                    , "account_id =? ",
                                                    new String[]{JUMPHelper.getFullId(key)});
                                            YYIMDBHandler.getInstance().insert(PubAccountMenuDBTable.CONTENT_URI,
                                                    values);
                                        }

                                    }

                                }
                            }
                        });

                    }
                });

                if (callBack != null) {
                    callBack.onSuccess(true);
                }
            }
        });


    }

    private class PubAccountRemoveListener implements PacketListener {

        public PubAccountRemoveListener() {
        }

        @Override
        public void processPacket(JumpPacket packet) throws JUMPException.NotConnectedException {
            // The cast relies on the PresencePacket filter set in monitor.
            PresencePacket presencePacket = (PresencePacket) packet;
            // Both conditions are needed, so an unsubscribed presence from an ordinary user is
            // ignored.
            if (presencePacket.getFrom().contains("pubaccount") && presencePacket.getType().equals(PresencePacket.Type.unsubscribed)) {
                processPubAccountRemovePacket(presencePacket);
            }

        }
    }


    private class PubAccountListener implements PacketListener {

        public PubAccountListener() {
        }

        @Override
        public void processPacket(JumpPacket packet) throws JUMPException.NotConnectedException {
            // A reply whose id equals the stored list-request id gets a full sync, and any other
            // items result is merged. For example, with "abc" stored, a reply with id "abc"
            // replaces the local list, while a reply with id "xyz" only adds accounts.
            if (!TextUtils.isEmpty(pubaccountListPacketId) && (pubaccountListPacketId.equals(((PubaccountItemsResultPacket) packet).getId()))) {
                processPubAccountListPacket((PubaccountItemsResultPacket) packet);
            } else {
                processPubAccountAddPacket((PubaccountItemsResultPacket) packet);
            }


        }
    }


}
