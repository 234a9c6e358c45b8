/*
 * Tracks whether the current user has other devices online, and offers device listing, kicking and
 * client version checks. A single shared instance registers one listener for
 * ClientOnlineCountPacket in monitor and removes it in cancelMonitor. When a count packet arrives,
 * the listener broadcasts whether the first two client entries report any online device. If they
 * do, it also adds a local system tip message on a worker thread when the user has no recent chat
 * with themselves. Listing and kicking are passed to MultiLoginRestHandle, and the version check
 * sends a packet off the caller's thread.
 */
package com.galnovex.sns.im.core.manager.multilogin;

import android.content.Intent;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.multilogin.YYOnlineClientListEntity;
import com.galnovex.sns.im.util.CommonConstants;
import com.galnovex.sns.im.util.CommonThreadPoolExecutor;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.support.ClientOnlineCountPacket;
import com.galnovex.uap.sns.protocol.packet.support.ClientVersionCheckPacket;
import com.galnovex.uap.sns.protocol.packet.upesn.entity.ClientOnlineCountEntity;

import java.util.List;

import org.sollazo.JUMPException;
import org.sollazo.PacketListener;
import org.sollazo.filter.JumpReplyFilter;

/**
 * Description: 多端/单端控制类，用于多端情况下的在线/离线检测、设备列表查询
 */
public class MultiLoginHandler extends PacketHandler {

    /**
     * Created eagerly and the constructor is private, so the listener and REST helper exist once
     * per class loader.
     */
    private static MultiLoginHandler instance = new MultiLoginHandler();

    /**
     * The same listener object is passed to addPacketListener and removePacketListener, so
     * cancelMonitor can unregister exactly what monitor registered.
     */
    private ClientOnlineCountPakcetListener clientOnlineCountPakcetListener;
    private MultiLoginRestHandle restHandle;

    public static MultiLoginHandler getInstance() {
        return instance;
    }

    private MultiLoginHandler() {
        clientOnlineCountPakcetListener = new ClientOnlineCountPakcetListener();
        restHandle = new MultiLoginRestHandle();
    }

    @Override
    public void monitor() {
        // With no connection nothing is registered, and count updates are missed until monitor
        // runs again with a connection.
        if (getConnect() != null) {
            //在线设备数量变更通知
            JumpReplyFilter packetFilter = new JumpReplyFilter(ClientOnlineCountPacket.class);
            getConnect().addPacketListener(clientOnlineCountPakcetListener, packetFilter);
        }
    }

    @Override
    public void cancelMonitor() {
        if (getConnect() != null) {
            getConnect().removePacketListener(clientOnlineCountPakcetListener);
        }
    }

    /**
     * The result arrives asynchronously through callBack, either as a parsed list or as an error
     * code and message.
     */
    public void getOnlineClientList(YYIMCallBack<YYOnlineClientListEntity> callBack) {
        restHandle.getOnlineClientList(callBack);
    }

    public void kickoutOnlineClient(String mid, YYIMCallBack<YYOnlineClientListEntity> callBack) {
        // The REST helper takes the callback first and the client id second, so the arguments are
        // swapped here.
        restHandle.kickoutOnlineClient(callBack, mid);
    }

    /**
     * Runs on the shared pool so sendPacket does not block the caller. Success means only that the
     * packet was sent, and it is reported with a null result without waiting for a reply. Any
     * exception, including a null connection, becomes error -1.
     */
    public void checkClientVersion(final String version, final int appType, final YYIMCallBack callBack) {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ClientVersionCheckPacket packet = new ClientVersionCheckPacket();
                packet.setAppType(appType);
                packet.setVersion(version);
                try {
                    getConnect().sendPacket(packet);
                    if (callBack != null) {
                        callBack.onSuccess(null);
                    }
                } catch (Exception e) {
                    if (callBack != null) {
                        callBack.onError(-1, "检查版本更新失败");
                    }
                }
            }
        });
    }

    private class ClientOnlineCountPakcetListener implements PacketListener {
        @Override
        public void processPacket(JumpPacket packet) throws JUMPException.NotConnectedException {
            // The filter already selects this packet class, and the instanceof check also guards
            // the cast.
            if (packet instanceof ClientOnlineCountPacket) {
                ClientOnlineCountPacket clientOnlineCountPacket = (ClientOnlineCountPacket) packet;
                List<ClientOnlineCountEntity> clients = clientOnlineCountPacket.getClients();

                // Only the first two entries are read, and with fewer than two entries nothing is
                // broadcast. For example, counts 0 and 1 sum to 1, so multiOnline is true and the
                // broadcast carries true. Counts 0 and 0 broadcast false and skip the tip.
                if (clients.size() >= 2) {
                    boolean multiOnline = false;
                    if (clients.get(0).getCount() + clients.get(1).getCount() > 0) {
                        multiOnline = true;
                    }
                    Intent intent = new Intent(CommonConstants.CONNECTION_MULTI_CLIENT_LIST_UPDATE);
                    // The extra key is the same string as the action, and its boolean repeats the
                    // multiOnline test.
                    intent.putExtra(CommonConstants.CONNECTION_MULTI_CLIENT_LIST_UPDATE, clients.get(0).getCount() + clients.get(1).getCount() > 0);
                    YYIMChat.getInstance().getAppContext().sendBroadcast(intent);

                    if (multiOnline) {
                        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                String esnUserId = YYIMSessionManager.getInstance().getUserId();
                                // The tip is inserted only when no recent chat exists for the
                                // user's own id, so repeated count packets do not add more tips
                                // once that chat exists.
                                if (YYIMChatDBUtil.queryRecentChat(esnUserId) == null) {
                                    YYMessage systemTipsMsg = new YYMessage();
                                    // Sender, receiver and chat partner are all the current user,
                                    // which puts the tip in a chat with oneself. The timestamp
                                    // adds the server-minus-local offset so it lines up with
                                    // server time.
                                    systemTipsMsg.initChatAddedMessage("", esnUserId, esnUserId, esnUserId, 109
                                            , System.currentTimeMillis() + YYIMSettings.getInstance().getServerDiffLoacalTime(), "chat");
                                    YYIMChatDBUtil.addMessageToDB(systemTipsMsg);
                                }
                            }
                        });
                    }
                }
            }
        }
    }
}
