/*
 * Keeps one JUMP TCP connection to the IM server alive for the account recorded by init, covering
 * token fetch, login, heartbeat and automatic reconnection until release. connectSync asks
 * YYIMSessionManager for a token, then connect builds a connection (createConnection also installs
 * ping, network and connection listeners), and login or loginAnonymously authenticates it. The
 * listeners and ping callbacks move a shared ConnectState and, on losses, call
 * startReconnectionThread, whose daemon thread repeats connectSync with 10 or 30 second waits
 * until connected. The connection and state are guarded by the reentrant connectLock, while
 * reConnectLock serializes thread start. checkConnection and the reconnection thread do nothing
 * until init has run, and release clears the flags, listeners, thread and connection so a later
 * init can start over.
 */
package com.galnovex.sns.im.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.manager.voip.YYIMVoipManage;
import com.galnovex.sns.im.exception.YYIMAuthenException;
import com.galnovex.sns.im.exception.YYIMConnectException;
import com.galnovex.sns.im.exception.YYIMException;
import com.galnovex.sns.im.exception.YYIMIllegalAppStateException;
import com.galnovex.sns.im.exception.YYIMTokenException;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.CommonConstants;
import com.galnovex.sns.im.util.CommonThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.net.INetworkListener;
import com.galnovex.sns.im.util.net.YMNetworkUtil;
import com.galnovex.sns.im.util.net.YYIMNetManager;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.sollazo.ConnectionConfiguration;
import org.sollazo.ConnectionListener;
import org.sollazo.JUMPConfiguration;
import org.sollazo.JUMPConnection;
import org.sollazo.JUMPException;
import org.sollazo.PingFailedListener;
import org.sollazo.PingManager;
import org.sollazo.proxy.ProxyInfo;
import org.sollazo.tcp.JUMPTCPConnection;

/**
 * Jump连接管理
 */

public class JUMPManager {
    private static final String TAG = JUMPManager.class.getSimpleName();

    /**
     * Set by init and cleared at the start of release; checkConnection, reSetBasePing and the
     * reconnection thread all stop when it is false.
     */
    private static boolean isInited;
    // 用于标识当前账户
    private static String account;

    /**
     * The interval values below are handed to PingManager.setPingInterval; maxPingInterval caps
     * the growth applied after repeated ping successes.
     */
    public static final int DEFAULT_MAX_PING_INTERVAL = 120;
    public int maxPingInterval = DEFAULT_MAX_PING_INTERVAL;

    public static final int DEFAULT_MIN_PING_INTERVAL = 30;
    public int minPingInterval = DEFAULT_MIN_PING_INTERVAL;

    public static final int DEFAULT_PING_INTERVAL = 30;
    /**
     * Starts at the maximum of 120; reSetBasePing lowers it to 15 on Wi‑Fi or 45 otherwise, and
     * any failed ping sets it to 30.
     */
    public int pingInterval = DEFAULT_MAX_PING_INTERVAL;


    /**
     * Static count of ping failures in a row: each success resets it to 0, and once it has reached
     * 5 the next failure forces a disconnect.
     */
    public static int DEFAULT_PING_FAILED_COUNT = 0;
    /**
     * Counts successful pings since the last interval increase; failures do not reset it.
     */
    public static int CONTINUOUS_PING_SUCCESS_COUNT = 0;
    /**
     * Short interval used to re-ping soon after a failure, while the failure count is still below
     * the limit.
     */
    public static final int DEFAULT_MODEFIY_PING_INTERVAL = 5;

    /**
     * Passed to JUMPConfiguration as the default packet reply timeout when the connection
     * configuration is first built.
     */
    public static final int PACKET_TIMEOUT = 30000;

    /**
     * Created eagerly when the class loads; the private constructor makes this the only instance.
     */
    private static JUMPManager instance = new JUMPManager();

    /**
     * Current connection; replaced by connect(), set to null by release and by an error close that
     * will reconnect.
     */
    private JUMPConnection connection;
    /**
     * Supplied through setChatConnectionListener; added to each newly created connection in
     * initConnectListener and fed the countdown by the reconnection thread.
     */
    private ConnectionListener chatConnectionListener = null;
    private JumpConnectionListener connectionListener;
    /**
     * Network listener registered for the latest connection; release unregisters the one stored
     * here.
     */
    private JumpNetworkChangeHandler networkChangeHandler;

    /**
     * Built once from YYIMSettings and reused by every later connection until release sets it back
     * to null.
     */
    private ConnectionConfiguration connectionConfig;
    /**
     * Attempt counter read by timeDelay; reset when a reconnection thread starts or is asked to
     * start while one is alive.
     */
    private int attempts = 0;

    /**
     * Daemon thread that retries connectSync until connected; startReconnectionThread keeps at
     * most one alive.
     */
    private Thread reconnectionThread = null;
    /**
     * Delay in milliseconds before the keep-alive alarm fires: 5 × 60 × 1000 = 300000, added to
     * System.currentTimeMillis().
     */
    private final long DEFAULT_KEEP_ALIVE_TIME = 5 * 60 * 1000;
    /**
     * Window length for setWindow on API 19–22: the alarm may fire anywhere within 60000 ms after
     * the five-minute target.
     */
    private final long DEFAULT_KEEP_ALIVE_FLOATING_TIME = 60 * 1000;

    /**
     * True until connectSync obtains a token; while true, checkConnection does nothing. init and
     * release set it back to true.
     */
    private boolean isKeepAliveStop = true;
    /**
     * Lifecycle stage, read and written under connectLock.
     */
    private ConnectState state = ConnectState.disconnect;

    /**
     * 连接状态
     */
    public enum ConnectState {
        /**
         * The declaration order from disconnect to collectDataEnd matters: verifyConnectState,
         * connectSync, connect and login compare ordinals with < and >.
         */
        disconnect, // 未连接
        connecting, // 连接中
        connected, // 已连接
        authed, // 已经登录
        collectDataStart, // 信息同步开始
        collectDataEnd// 信息同步结束
    }

    /**
     * Guards connection, state and listener registration; it is reentrant, so methods holding it
     * can call isConnected, isAuthenticated and createConnection, which take it again.
     */
    private Lock connectLock;
    /**
     * Taken only in startReconnectionThread, which does not take connectLock.
     */
    private Lock reConnectLock;

    private JUMPManager() {
        YYIMLogger.d(TAG, "JUMPManager init");
        connectLock = new ReentrantLock();
        reConnectLock = new ReentrantLock();
    }

    public static JUMPManager getInstance() {
        return instance;
    }

    /**
     * 获取当前连接状态
     *
     * @return
     */
    public ConnectState getState() {
        // State is first corrected from the live connection, so callers see connected or authed
        // even when no listener callback has updated it.
        verifyConnectState();
        return state;
    }

    // 验证状态是否正常
    private void verifyConnectState() {
        try {
            connectLock.lock();
            // Only one branch applies per call: a connected link with state below connected
            // becomes connected first, and only when state is already connected can an
            // authenticated link raise it to authed. Example: state disconnect, link authenticated
            // → connected now, authed on the next call.
            try {
                // 当前JUMP已经连接并且状态标志当前状态小于连接状态，那么手动校准为连接状态。
                if (connection != null && connection.isConnected() && state.ordinal() < ConnectState.connected.ordinal()) {
                    state = ConnectState.connected;
                } else if (connection != null && connection.isAuthenticated() && state.ordinal() < ConnectState.authed.ordinal()) {
                    state = ConnectState.authed;
                }
                else if (!YMNetworkUtil.isNetworkAvailable(YYIMChat.getInstance().getAppContext())) {
                    // Reached when neither raise applies; with no network the state is forced to
                    // disconnect even if a connection object still exists.
                    state = ConnectState.disconnect;
                }
            } catch (Exception e) {
                // 出现异常时若连接为空，则视为未连接
                if (connection == null) {
                    // If a status query throws while a connection exists, the state is left
                    // unchanged.
                    state = ConnectState.disconnect;
                }
            }
        } finally {
            connectLock.unlock();
        }
    }

    /**
     * 设置状态
     *
     * @param state
     */
    public void setState(ConnectState state) {
        // Overwrites without the ordinal checks used by the connect paths.
        try {
            connectLock.lock();
            this.state = state;
        } finally {
            connectLock.unlock();
        }
    }

    /**
     * 是否已经初始化
     *
     * @return
     */
    public static boolean isInited() {
        return isInited;
    }

    // 获取当前工作的账户
    private static String getWorkingAccount() {
        return account;
    }

    // 设置当前工作的账户
    private static void setWorkingAccount(String account) {
        JUMPManager.account = account;
    }

    // 判断用户账户是否已经在工作中
    public static boolean isAccountWorking(String account) {
        // A null or empty account gives false; otherwise it must equal the account recorded by
        // init exactly.
        return !(TextUtils.isEmpty(account)) && account.equals(JUMPManager.getWorkingAccount());
    }

    /**
     * 设置是否已经登录过
     */
    public void setIfEverLoginSuccess(boolean ifEverLoginSuccess) {
        // Stored in preferences under IS_EVER_LOGIN_SUCCESS; set true after the login step in
        // connectSync and false in release.
        YYIMPreferenceConfig.getInstance().setBoolean("IS_EVER_LOGIN_SUCCESS", ifEverLoginSuccess);
    }

    /**
     * 当前连接账户初始化
     *
     * @param loginAccount
     * @throws YYIMIllegalAppStateException
     */
    public void init(String loginAccount) {
        // A second init with a different account throws; the same account is a no-op, until
        // release clears isInited.
        if (isInited() && !isAccountWorking(loginAccount)) {
            throw new YYIMIllegalAppStateException("JumpManager has inited!");
        } else if (isInited()) {
            return;
        }
        setWorkingAccount(loginAccount);
        isInited = true;
        // Keep-alive stays off until connectSync obtains a token, so checkConnection cannot start
        // a connection before the first explicit connect.
        isKeepAliveStop = true;
    }

    /**
     * 尝试连接
     */
    public void checkConnection() {
        // Runs on the shared pool so the connectSync work stays off the caller's thread.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                YYIMLogger.d(TAG, "checkConnection start");
                if (!isInited()) {
                    return;
                }
                // Acts only when a token fetch has switched keep-alive on, the link is down and
                // the network reports connected; active=true means a failure here does not start
                // the reconnection thread.
                if (!isKeepAliveStop && !isConnected() && YMNetworkUtil.isNetworkConnected(YYIMChat.getInstance().getAppContext())) {
                    YYIMLogger.d(TAG, "checkConnection work");
                    connectSync(true, null);
                }
            }
        });
    }

    /**
     * 开始检测服务器活性定时
     *
     * @param context
     * @param seq
     */
    public void startDemonAlarm(Context context, int seq) {
        AlarmManager demonAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("YYIM_JUMP_CONNECTION_DEAMON_ALARM");
        // seq is both the extra and the PendingIntent request code, so alarms with different seq
        // values coexist while FLAG_CANCEL_CURRENT replaces a pending one with the same seq.
        intent.putExtra("id", seq);
        intent.setPackage(context.getPackageName()); // a manifest receiver gets no implicit broadcast (API 26+)
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, seq, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // API 23+ uses setAndAllowWhileIdle so the wakeup can fire in Doze; API 19–22 gets a 60 s
        // window; older versions use set. Each is one-shot five minutes ahead, so it has to be
        // scheduled again to repeat.
        if (Build.VERSION.SDK_INT >= 23) {
            demonAlarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + DEFAULT_KEEP_ALIVE_TIME, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= 19) {
            demonAlarmManager.setWindow(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + DEFAULT_KEEP_ALIVE_TIME, DEFAULT_KEEP_ALIVE_FLOATING_TIME, pendingIntent);
        } else {
            demonAlarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + DEFAULT_KEEP_ALIVE_TIME, pendingIntent);
        }
    }

    /**
     * 释放连接
     */
    public void release() {
        // Does nothing unless init ran, so a second release is a no-op.
        if (!isInited()) {
            return;
        }
        try {
            YYIMLogger.d(TAG, "im release");
            // Flags are cleared first so the check task and the reconnection thread, which poll
            // isInited, stop instead of reconnecting during teardown.
            isInited = false;
            isKeepAliveStop = true;
            try {
                connectLock.lock();
                state = ConnectState.disconnect;
                // 删除登录成功过标记
                setIfEverLoginSuccess(false);
                if (connection != null) {
                    // -1 is the value this class passes whenever pinging should end, as also done
                    // in onDisConnect.
                    PingManager.getInstanceFor(connection).setPingInterval(-1);
                }
                YYIMNetManager.getInstance().unregisterHandlerAndStop(networkChangeHandler);
                if (connection != null) {
                    // Listeners are removed before the disconnect below; even if a close callback
                    // still ran, startReconnectionThread returns early because isInited is already
                    // false.
                    connection.removeConnectionListener(connectionListener);
                    connection.removeConnectionListener(chatConnectionListener);
                }

                // Tears down the shared executor that checkConnection submits to.
                CommonThreadPoolExecutor.destroy();
                if (reconnectionThread != null) {
                    // The interrupt ends the retry thread while it sleeps between attempts (the
                    // InterruptedException path returns) or at the next loop test.
                    reconnectionThread.interrupt();
                }

                if (connection != null) {
                    connection.disconnect();
                }
            } finally {
                connectLock.unlock();
            }
            try {
                // Class.forName throws ClassNotFoundException when the VoIP manager class is
                // absent, so the VoIP release runs only when it is packaged; once forName returns,
                // the != null test is true.
                if (Class.forName("com.galnovex.sns.im.core.manager.voip.YYIMVoipManage") != null) {
                    YYIMVoipManage.getInstance().release();
                }
            } catch (ClassNotFoundException e) {
                YYIMLogger.d(TAG, e);
            }

            YYIMNotifier.getInstance().release();

        } catch (Exception e) {
            // Failures during teardown are only logged; the finally block still drops the
            // connection and configuration.
            YYIMLogger.d(TAG, e);
        } finally {
            try {
                connectLock.lock();
                // Clearing the configuration makes the next createConnection rebuild it from
                // current settings.
                connectionConfig = null;
                connection = null;
            } finally {
                connectLock.unlock();
            }
        }
    }

    // 初始化jump
    private void initConnectionConfig() {
        // Built only once; later connections reuse it. Integer.valueOf throws
        // NumberFormatException on a non-numeric port, which createConnection catches and logs,
        // leaving connection null.
        if (connectionConfig == null) {
            YYIMSettings settings = YYIMChatManager.getInstance().getYmSettings();
            // 连接设置
            String host = settings.getImServer();
            String port = settings.getImServerPort();
            String urlName = settings.getImServerName();
            // isSLLConnect chooses an SSL proxy configuration; otherwise a plain configuration is
            // built with the same host, port and name.
            if (settings.isSLLConnect()) {
                connectionConfig = new ConnectionConfiguration(host, Integer.valueOf(port), urlName, ProxyInfo.forSSLProxy());
            } else {
                connectionConfig = new ConnectionConfiguration(host, Integer.valueOf(port), urlName);
            }
            connectionConfig.setSendPresence(true);
            // Sets the library-wide default reply timeout, not a setting of this configuration
            // object alone.
            JUMPConfiguration.setDefaultPacketReplyTimeout(PACKET_TIMEOUT);
        }
    }


    /**
     * 重置基础PING值
     */
    private void reSetBasePing(YMNetworkUtil.NetType netType) {
        try {
            connectLock.lock();
            // Returns when released or without a connection; the lock is dropped for the
            // arithmetic and taken again to apply the result.
            if (!isInited) {
                return;
            }
            if (connection == null) {
                return;
            }
        } finally {
            connectLock.unlock();
        }
        // Each network change restores the defaults, discarding any growth earned by ping
        // successes.
        minPingInterval = DEFAULT_MIN_PING_INTERVAL;
        maxPingInterval = DEFAULT_MAX_PING_INTERVAL;

        // Wi‑Fi: 30 / 2 = 15. Other networks: 120 × 3 / 8 = 360 / 8 = 45.
        if (YMNetworkUtil.NetType.WIFI.equals(netType)) {
            pingInterval = DEFAULT_PING_INTERVAL / 2;
        } else {
            pingInterval = maxPingInterval * 3 / 8;
        }

        try {
            connectLock.lock();
            // set current ping interval
            if (connection != null) {
                PingManager.getInstanceFor(connection).setPingInterval(pingInterval);
            }
        } catch (Exception e) {
            YYIMLogger.d(TAG, "reSetBasePing", e);
        } finally {
            connectLock.unlock();
        }
    }

    /**
     * Installs the heartbeat on the current connection: clears old ping listeners, applies
     * pingInterval and registers a listener that adapts the interval. Called from
     * initConnectListener for each newly created connection; with no connection it starts the
     * reconnection thread instead.
     */
    private void initPingManager() {
        try {
            connectLock.lock();
            if (connection == null) {
                YYIMLogger.d(TAG, "initPingManager connection is null");
                startReconnectionThread();
                return;
            }
            try {
                // PingManager在连接的时候设置PingManager
                PingManager.getInstanceFor(connection).clearPingListener();
                PingManager.getInstanceFor(connection).setPingInterval(pingInterval);
                PingManager.getInstanceFor(connection).registerPingListener(new PingFailedListener() {
                    @Override
                    public void pingFailed() {
                        // Every failure drops the base interval to 30, so the interval applied
                        // after recovery is the short default.
                        pingInterval = DEFAULT_PING_INTERVAL;
                        YYIMLogger.d(TAG, "ping failed");
                        // Failures 1 to 5 in a row raise the counter to 5 and re-ping after 5; the
                        // sixth sees 5 and tears the link down. A success in between resets the
                        // counter to 0.
                        if (DEFAULT_PING_FAILED_COUNT >= 5) {
                            try {
                                connectLock.lock();
                                try {
                                    if (connection != null) {
                                        connection.disconnect();
                                    }
                                } catch (JUMPException.NotConnectedException ignore) {

                                }
                                // Set directly so the connectSync call from the reconnection
                                // thread passes its state > disconnect guard.
                                state = ConnectState.disconnect;
                            } finally {
                                connectLock.unlock();
                            }


                            YYIMChat.getInstance().getAppContext().sendBroadcast(new Intent(CommonConstants.JUMP_DISCONNECT));

                            startReconnectionThread();

                            if (connection != null) {
                                // 重复设置PING，以启动定时器
                                PingManager.getInstanceFor(connection).setPingInterval(pingInterval);
                            }
                            // Cleared so a later connection gets a fresh allowance of failures.
                            DEFAULT_PING_FAILED_COUNT = 0;
                        } else {
                            DEFAULT_PING_FAILED_COUNT++;
                            if (connection != null) {
                                // Re-arms the ping with the short value so the next check comes
                                // sooner than the normal interval.
                                PingManager.getInstanceFor(connection).setPingInterval(DEFAULT_MODEFIY_PING_INTERVAL);
                            }
                        }
                    }

                    @Override
                    public void pingSuccess() {
                        // Any success clears the failure streak.
                        DEFAULT_PING_FAILED_COUNT = 0;
                        YYIMLogger.d(TAG, "ping Success");

                        // The counter is tested before it is incremented, so the first growth
                        // comes on the sixth success and then on every fifth; e.g. 45 becomes 50,
                        // capped at maxPingInterval 120, and minPingInterval records 45.
                        if (CONTINUOUS_PING_SUCCESS_COUNT >= 5) {
                            int oldPingInterval = pingInterval;
                            pingInterval = pingInterval + 5;
                            if (pingInterval > maxPingInterval) {
                                pingInterval = maxPingInterval;
                            }
                            minPingInterval = oldPingInterval;
                            CONTINUOUS_PING_SUCCESS_COUNT = 0;
                        }

                        try {
                            connectLock.lock();
                            // 重复设置PING，以启动定时器
                            if (connection != null) {
                                PingManager.getInstanceFor(connection).setPingInterval(pingInterval);
                            }
                        } finally {
                            connectLock.unlock();
                        }

                        // Incremented after the check, so the value seen by the test above is the
                        // number of earlier successes since the last growth.
                        CONTINUOUS_PING_SUCCESS_COUNT++;
                    }
                });
            } catch (Exception e) {
                YYIMLogger.d(TAG, "initPingManager", e);
            }
        } finally {
            connectLock.unlock();
        }
    }

    /**
     * 连接服务器 ，同步实现，不可在主线程最好在子线程调用
     *
     * @param active 是不是手动连接
     */
    public void connectSync(boolean active, final YYIMCallBack yyimCallBack) {

        // Flow: return early if already authenticated, stop if another attempt has moved state
        // past disconnect, mark connecting, then fetch a token through YYIMSessionManager; its
        // callback connects, logs in and reports to yyimCallBack.
        YYIMLogger.d(TAG, "connection connect sync!" +
                Thread.currentThread().getId());

        // Already authenticated: yyimCallBack gets onSuccess(null) and nothing else happens.
        if (isConnected() && isAuthenticated()) {
            YYIMLogger.d(TAG, "connection is already authenticated!");
            if (yyimCallBack != null) {
                yyimCallBack.onSuccess(null);
            }
            return;
        }

        try {
            connectLock.lock();
            // Any state beyond disconnect counts as another attempt in progress; the method
            // returns without calling yyimCallBack.
            if (state.ordinal() > ConnectState.disconnect.ordinal()) {
                YYIMLogger.d(TAG, "other reconnection is working!");
                return;
            }
        } finally {
            connectLock.unlock();
        }

        // Without a network, state is not moved to connecting and no JUMP_WILL_CONNECT broadcast
        // is sent, but the token request still runs.
        if (YMNetworkUtil.isNetworkAvailable(YYIMChat.getInstance().getAppContext())) {
            YYIMChat.getInstance().getAppContext().sendBroadcast(new Intent(CommonConstants.JUMP_WILL_CONNECT));
            try {
                connectLock.lock();
                state = ConnectState.connecting;
            } finally {
                connectLock.unlock();
            }
        }

        // The token passed to onSuccess is not used here; login reads the stored TOKEN preference
        // instead.
        YYIMSessionManager.getInstance().getToken(active, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                try {
                    // JUMP开始心跳机制
                    isKeepAliveStop = false;
                    // 1. 连接服务器
                    connect();

                    // 2.再次判断是否连接成功
                    if (isConnected()) {
                        // Anonymous sessions use loginAnonymously; others use login with the
                        // stored token and the account given to init.
                        if (YYIMSessionManager.getInstance().isAnonymous()) {
                            // 游客登录

                            loginAnonymously();
                        } else {
                            // 登录用户

                            login();
                        }
                        // Marks the account as having logged in; release clears this flag.
                        setIfEverLoginSuccess(true);

                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(null);
                        }
                    } else {
                        YYIMLogger.d(TAG, "connection is not connected as expected");
                        // Thrown into the local catch so a failed connect shares the failure
                        // handling below.
                        throw new YYIMConnectException("connection is not connected as expected");
                    }
                } catch (YYIMException e) {
                    YYIMLogger.e(TAG, "connectSync faild!", e);
                    YYIMChat.getInstance().getAppContext().sendBroadcast(new Intent(CommonConstants.JUMP_DISCONNECT));
                    try {
                        connectLock.lock();
                        state = ConnectState.disconnect;
                    } finally {
                        connectLock.unlock();
                    }
                    // Only passive attempts (active=false) start the reconnection thread;
                    // checkConnection and the reconnection thread itself pass true, so a failure
                    // inside the retry loop does not spawn another thread and the loop retries
                    // instead.
                    if (!active) {
                        // 如果手动连接的失败，就不需要走重连线程了。
                        startReconnectionThread();
                    }
                    // Error codes: connection failure 4004, missing token 4003, anything else,
                    // including authentication errors, 4001.
                    if (e instanceof YYIMConnectException) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(4004, e.getMessage());
                        }
                    } else if (e instanceof YYIMTokenException) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(4003, e.getMessage());
                        }
                    } else {
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(4001, e.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                // Token fetch failed: state returns to disconnect so a later attempt passes the
                // guard, and the session manager's code is passed through unchanged; no
                // reconnection thread is started here.
                YYIMChat.getInstance().getAppContext().sendBroadcast(new Intent(CommonConstants.JUMP_DISCONNECT));
                try {
                    connectLock.lock();
                    state = ConnectState.disconnect;
                } finally {
                    connectLock.unlock();
                }
                if (yyimCallBack != null) {
                    yyimCallBack.onError(code, errorMsg);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (yyimCallBack != null) {
                    yyimCallBack.onProgress(progress, status);
                }
            }
        });
    }

    /**
     * 与服务器连接
     *
     * @throws YYIMConnectException
     */
    private void connect() throws YYIMConnectException {

        try {
            connectLock.lock();
            // A state past connecting means a link is already up, so this returns without error
            // and connectSync goes on to its isConnected check.
            if (state.ordinal() > ConnectState.connecting.ordinal()) {
                YYIMLogger.d(TAG, "other reconnection is connecting!");
                return;
            }
            YYIMLogger.d(TAG, "connection connect!" +
                    Thread.currentThread().getId());
            // A previous connection is disconnected and dropped; if disconnect throws, it is kept
            // and createConnection reuses it.
            if (connection != null) {
                //关闭上一次连接
                try {
                    connection.disconnect();
                    connection = null;
                } catch (Exception ignored) {
                }
            }
            // Builds a connection and registers its listeners only when connection is null.
            createConnection();

            if (connection == null) {
                YYIMLogger.d(TAG, "create connection failure");
                throw new YYIMConnectException("连接服务器失败");
            }

            // 如果已经连接
            if (isConnected()) {
                YYIMLogger.d(TAG, "connection connect success!");
                return;
            }
            try {
                // Network call made while holding connectLock, so other threads calling
                // isConnected, isAuthenticated or getState wait until it finishes.
                connection.connect();
            } catch (Exception e) {
                YYIMLogger.e(TAG, "connection connect failure!", e);
                // Message choice: the library message when the network is up (or the generic
                // server failure text if that message is empty), otherwise the no-network text.
                if (YMNetworkUtil.isNetworkAvailable(YYIMChat.getInstance().getAppContext())) {
                    throw new YYIMConnectException(TextUtils.isEmpty(e.getMessage()) ? "连接服务器失败" : e.getMessage());
                } else {
                    throw new YYIMConnectException("网络不通，请检查您的设置");
                }
            }
        } finally {
            connectLock.unlock();
        }
    }

    /**
     * 设置连接监听
     */
    public void setChatConnectionListener(ConnectionListener listener) {
        // The listener is kept for future connections and added to the current one at once, so a
        // connection must already exist when this is called.
        this.chatConnectionListener = listener;
        connection.addConnectionListener(chatConnectionListener);
    }

    /**
     * 游客登录
     *
     * @throws YYIMException
     */
    private void loginAnonymously() throws YYIMException {
        try {
            connectLock.lock();
            YYIMLogger.d(TAG, "XMPPManager login!" +
                    Thread.currentThread().getId());
            // 客户尚未连接上服务器
            if (connection == null) {
                // 尝试重新建立连接
                createConnection();
            }
            // A connection created just above has not been connected, so the next check throws
            // YYIMConnectException; this method does not connect on its own.
            if (isAuthenticated()) {
                YYIMLogger.d(TAG, "connection is authenticated!");
                return;
            } else if (!isConnected()) {
                YYIMLogger.d(TAG, "connection is not connected as expected!");
                throw new YYIMConnectException("connection is not connected as expected!");
            }
            try {
                connection.loginAnonymously();
                YYIMLogger.d(TAG, "login success!" +
                        Thread.currentThread().getId() + "  " + hashCode());
            } catch (Exception e) {
                // Library failures are wrapped as a plain YYIMException, which connectSync reports
                // as 4001.
                throw new YYIMException(e);
            }
        } finally {
            connectLock.unlock();
        }
        // afterLogin runs outside the lock and only after the login call; the early returns inside
        // the try skip it.
        YYIMChatManager.getInstance().afterLogin();
    }

    /**
     * 登录
     *
     * @throws YYIMException
     */
    private void login() throws YYIMException {

        try {
            connectLock.lock();
            // A state past connected (authed or later) means a login already happened.
            if (state.ordinal() > ConnectState.connected.ordinal()) {
                YYIMLogger.d(TAG, "other reconnection is connecting!");
                return;
            }
            YYIMLogger.d(TAG, "XMPPManager login!" +
                    Thread.currentThread().getId());
            // 客户尚未连接上服务器
            if (connection == null) {
                YYIMLogger.d(TAG, "connect is null");
                return;
            }
            if (isAuthenticated()) {
                YYIMLogger.d(TAG, "connection is authenticated!");
                return;
            }
            // Uses the token saved in preferences; an empty value throws YYIMTokenException,
            // reported by connectSync as 4003.
            String token = YYIMPreferenceConfig.getInstance().getString("TOKEN", "");
            // token保存失败
            if (TextUtils.isEmpty(token)) {
                throw new YYIMTokenException("token 保存失败");
            }
            if (!isConnected()) {
                YYIMLogger.d(TAG, "connection is not connected as expected!");
                throw new YYIMConnectException("连接失败");
            }

            try {
                // The account recorded by init goes through JUMPHelper.getFullId; the device
                // resource from YYIMSettings is the third login argument.
                String login_account = JUMPHelper.getFullId(account);
                YYIMLogger.d(TAG, "account : " + login_account);
                YYIMLogger.d(TAG, "exception" + YYIMPreferenceConfig.getInstance().getString("EXPIRATION", ""));
                connection.login(login_account, token, YYIMSettings.getInstance().getDeviceResource());
                YYIMLogger.d(TAG, "login success!" +
                        Thread.currentThread().getId() + "  " + hashCode());
            } catch (JUMPException.AlreadyLoggedInException e) {
                // Already logged in is treated as success, and afterLogin still runs.
                YYIMLogger.d(TAG, "already login!", e);
            } catch (Exception e) {
                YYIMLogger.e(TAG, "login failed!", e);
                // A message containing 4010 or authentication error becomes the wrong-credentials
                // error; any other failure keeps its own message, or a generic one if empty. Both
                // are YYIMAuthenException.
                if (e.getMessage() != null && (e.getMessage().contains("4010") || e.getMessage().contains("authentication error"))) {
                    YYIMLogger.d(TAG, "expiration:" + YYIMPreferenceConfig.getInstance().getString("EXPIRATION", "0"));
                    throw new YYIMAuthenException("用户名或密码错误");
                } else {
                    throw new YYIMAuthenException(TextUtils.isEmpty(e.getMessage()) ? "认证错误" : e.getMessage());
                }
            }
        } finally {
            connectLock.unlock();
        }
        YYIMChatManager.getInstance().afterLogin();
    }


    // 初始化连接
    private void createConnection() {
        // Configuration is prepared outside the lock; a failure there or while constructing is
        // logged and any existing connection disconnected, leaving callers to check for a null
        // connection.
        try {
            initConnectionConfig();
            try {
                connectLock.lock();
                // 建立新的连接
                if (connection == null) {
                    // A new object is created only when none exists; an existing one, connected or
                    // not, is kept.
                    connection = new JUMPTCPConnection(connectionConfig);
                    YYIMLogger.v(TAG, "current connection is " + connection.hashCode());
                    // Listeners are attached once per created connection object, while
                    // createConnection still holds connectLock.
                    initConnectListener();
                }
            } finally {
                connectLock.unlock();
            }
        } catch (Exception e) {
            YYIMLogger.d(TAG, "createConnection", e);
            try {
                connectLock.lock();
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception ignore) {

            } finally {
                connectLock.unlock();
            }
        }
    }

    // 初始化各种监听
    private void initConnectListener() {
        // Order: heartbeat first, then network watching, then the group and roster managers, and
        // finally the connection listeners.
        YYIMLogger.d(TAG, "init connect Listener");
        // 心跳初始化在程序启动的时候，ping的间隔，以及失败的重连机制
        initPingManager();
        // 监测网络状态
        networkChangeHandler = new JumpNetworkChangeHandler();
        // The handler's onConnect and onDisConnect react to later network changes.
        YYIMNetManager.getInstance().registerHandlerAndRun(networkChangeHandler);
        // 初始化群组列表
        YYIMChatManager.getInstance().init();
        // 初始化好友列表列表
        YYIMRosterManager.getInstance().init();

        // A fresh state listener per connection; release removes the instance stored here.
        connectionListener = new JumpConnectionListener();

        try {
            connectLock.lock();
            if (connection != null) {
                // 监听连接状态
                connection.addConnectionListener(connectionListener);
                // 监听聊天相关
                connection.addConnectionListener(chatConnectionListener);
            }
        } finally {
            connectLock.unlock();
        }
    }

    /**
     * 重连
     *
     * @throws YYIMException
     */
    private void reconnectSync(final YYIMCallBack callback) throws YYIMException {
        YYIMLogger.d(TAG, "try to reconnectSync");
        // active=true keeps a failure from starting another reconnection thread.
        connectSync(true, callback);
    }

    /**
     * May return null before the first connection and after release.
     */
    public JUMPConnection getConnection() {
        return connection;
    }

    /**
     * 验证是否通过服务器验证
     *
     * @return
     */
    public boolean isAuthenticated() {
        // Takes connectLock, so it blocks while connect() is inside connection.connect().
        try {
            connectLock.lock();
            if (connection != null && connection.isAuthenticated()) {
                return true;
            }
            return false;
        } finally {
            connectLock.unlock();
        }
    }

    /**
     * 校验是否已经连接上
     *
     * @return
     */
    public boolean isConnected() {
        try {
            connectLock.lock();
            if (connection != null && connection.isConnected()) {
                return true;
            }
            return false;
        } finally {
            connectLock.unlock();
        }
    }

    /**
     * 连接重置
     */
    private void resetAttempts() {
        attempts = 0;
    }

    /**
     * Each call counts one attempt: attempts 1–9 wait 10 seconds, from the tenth on 30. Example:
     * the 10th call returns 30.
     */
    private int timeDelay() {
        attempts++;

        // 前九次进行快速重连 ， 每隔10s连接一次
        if (attempts > 9) {
            return 30;
        } else {
            return 10;
        }
    }


    /**
     * 建立自动重联线程
     */
    public void startReconnectionThread() {

        reConnectLock.lock();
        try {
            //如果SDK已经被释放，返回
            if (!isInited() || !ifEverLoginSuccess()) {
                YYIMLogger.d(TAG, "sdk isInited : " + isInited());
                return;
            }

            // 如果已经有重联线程跑起来了
            if (reconnectionThread != null && reconnectionThread.isAlive()) {
                resetAttempts();
                if (reconnectionThread != null) {
                    YYIMLogger.d(TAG, "reconnectionThread isAlive : " + reconnectionThread.isAlive());
                } else {
                    YYIMLogger.d(TAG, "reconnectionThread is null");
                }
                return;
            }

            YYIMLogger.d(TAG, "start reconnectionThread()");
            resetAttempts();

            // Loops until the connection reports connected (not necessarily authenticated), the
            // thread is interrupted or the SDK is released.
            reconnectionThread = new Thread() {
                @Override
                public void run() {
                    YYIMLogger.d(TAG, "isConnected :" + isConnected());
                    // interrupted() is the static Thread.interrupted(), which reads and clears the
                    // current thread's interrupt flag; it is called here and in the loop test.
                    YYIMLogger.d(TAG, "interrupted :" + interrupted());
                    // 尚未连接上服务器且线程尚未终止时尝试重联。
                    while (!isConnected() && !interrupted()) {
                        YYIMLogger.d(TAG, "reconnectionThread() work " + hashCode());
                        //如果SDK已经被释放，终止线程
                        if (!isInited()) {
                            return;
                        }
                        try {
                            // Without network the attempt is skipped but the wait still runs, so
                            // the loop checks the network once per delay period.
                            if (YMNetworkUtil.isNetworkAvailable(YYIMChat.getInstance().getAppContext())) {
                                reconnectSync(null);
                            } else {
                                YYIMLogger.d(TAG, "no data connection!");
                            }
                        } catch (YYIMException e) {
                            YYIMLogger.d(TAG, e);
                        }
                        // Countdown example: a delay of 10 reports 9, 8, … 0 to
                        // chatConnectionListener, one per second, and ends early once connected.
                        int remainingSeconds = timeDelay();
                        while (!isConnected() && remainingSeconds > 0) {
                            try {
                                //如果SDK已经被释放，终止线程
                                if (!isInited()) {
                                    return;
                                }
                                // One-second steps let release or a successful connection end the
                                // wait within a second; an interrupt ends the thread.
                                Thread.sleep(1000);
                                remainingSeconds--;
                                if (chatConnectionListener != null) {
                                    chatConnectionListener.reconnectingIn(remainingSeconds);
                                }
                            } catch (InterruptedException e) {
                                YYIMLogger.d(TAG, e);
                                return;
                            }
                        }
                    }
                }
            };
            // Daemon, so the thread does not keep the process alive.
            reconnectionThread.setDaemon(true);
            reconnectionThread.start();
        } finally {
            reConnectLock.unlock();
        }
    }

    /**
     * Returns true without reading the IS_EVER_LOGIN_SUCCESS preference written by
     * setIfEverLoginSuccess.
     */
    public boolean ifEverLoginSuccess() {
        return true;
    }

    /**
     * 监听网络的变化
     */
    private class JumpNetworkChangeHandler implements INetworkListener {
        @Override
        public void onConnect(YMNetworkUtil.NetType type) {
            YYIMLogger.d(TAG, "work connect!");
            // Ping defaults are restored for the new network type, then state is forced to
            // disconnect so the next connectSync passes its guard even if an earlier attempt left
            // it at connecting.
            reSetBasePing(type);
            YYIMLogger.d(TAG, "net work change to connect,startReconnectionThread");
            try {
                connectLock.lock();
                state = ConnectState.disconnect;
            } finally {
                connectLock.unlock();
            }
            startReconnectionThread();
        }

        @Override
        public void onDisConnect() {
            // Sets -1 on the ping manager and closes the link; no reconnection thread is started
            // here, onConnect does that when the network returns.
            YYIMLogger.d(TAG, "net work disconnect!");
            try {
                connectLock.lock();
                state = ConnectState.disconnect;
                try {
                    if (connection != null) {
                        PingManager.getInstanceFor(connection).setPingInterval(-1);
                    }
                    if (isConnected()) {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    YYIMLogger.v(e);
                }
            } finally {
                connectLock.unlock();
            }

        }

    }

    /**
     * Maps connection callbacks to state changes and broadcasts, and decides whether a close leads
     * to reconnection or to logout.
     */
    private class JumpConnectionListener implements ConnectionListener {
        @Override
        public void connected(JUMPConnection connection) {
            // 当前通过TCP连接到服务器，但是尚未经过服务端验证
            YYIMChat.getInstance().getAppContext().sendBroadcast(new Intent(CommonConstants.JUMP_CONNECTED));
            try {
                connectLock.lock();
                // TCP link up but not yet authenticated.
                state = ConnectState.connected;
            } finally {
                connectLock.unlock();
            }

        }

        @Override
        public void authenticated(JUMPConnection connection) {
            // 当前通过服务端验证，可以进行正常通信
            YYIMChat.getInstance().getAppContext().sendBroadcast(new Intent(CommonConstants.JUMP_AUTHED));
            try {
                connectLock.lock();
                // Authenticated; normal messaging can proceed.
                state = ConnectState.authed;
            } finally {
                connectLock.unlock();
            }
        }

        @Override
        public void connectionClosed() {
            // 连接主动关闭
            YYIMLogger.d(TAG, "connection closed!");

            // 发送断开连接广播
            YYIMChat.getInstance().getAppContext().sendBroadcast(new Intent(CommonConstants.JUMP_DISCONNECT));

            // A normal close also triggers reconnection; after release this does nothing because
            // isInited is false.
            try {
                connectLock.lock();
                state = ConnectState.disconnect;
            } finally {
                connectLock.unlock();
            }
            //自动重连
            startReconnectionThread();
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            // 连接异常关闭
            try {
                connectLock.lock();
                YYIMLogger.v(TAG,
                        "current connection is " + (connection != null ?
                                connection.hashCode() : "null"));
                YYIMLogger.d(TAG, "connection closed on error!", e);
                // Set before broadcasting so receivers that query getState see disconnect.
                state = ConnectState.disconnect;
            } finally {
                connectLock.unlock();
            }

            // 发送断开连接广播
            Intent intent = new Intent(CommonConstants.JUMP_DISCONNECT);
            // JUMP_DISCONNECT goes out for every error close; the codes below add a second,
            // specific broadcast.
            YYIMChat.getInstance().getAppContext().sendBroadcast(intent);

            // 409 conflict, 4010 kick-out and 4011 password update each log out via simpleLogout,
            // broadcast the message and code, and return without reconnecting.
            if (e instanceof JUMPException
                    && ((JUMPException) e).getCode() == 409) {
                //连接冲突
                YYIMLogger.d(TAG, "connection conflict");
                YYIMChatManager.getInstance().simpleLogout();
                intent = new Intent(CommonConstants.CONNECTION_CONFLICT);
                intent.putExtra("message", e.getMessage());
                intent.putExtra("code", ((JUMPException) e).getCode());
                YYIMChat.getInstance().getAppContext().sendBroadcast(intent);
                return;
            } else if (e instanceof JUMPException
                    && ((JUMPException) e).getCode() == 4010) {
                //client kickout
                YYIMLogger.d(TAG, "client kickout");
                YYIMChatManager.getInstance().simpleLogout();
                intent = new Intent(CommonConstants.CONNECTION_KICK_OUT);
                intent.putExtra("message", e.getMessage());
                intent.putExtra("code", ((JUMPException) e).getCode());
                YYIMChat.getInstance().getAppContext().sendBroadcast(intent);
                return;
            } else if (e instanceof JUMPException
                    && ((JUMPException) e).getCode() == 4011) {
                //update password
                YYIMLogger.d(TAG, "update password");
                YYIMChatManager.getInstance().simpleLogout();
                intent = new Intent(CommonConstants.CONNECTION_PASSWORD_UPDATE);
                intent.putExtra("message", e.getMessage());
                intent.putExtra("code", ((JUMPException) e).getCode());
                YYIMChat.getInstance().getAppContext().sendBroadcast(intent);
                return;
            } else {
                //异常关闭 自动重连
                try{
                    connectLock.lock();
                    // Dropping the failed connection makes connect() build a new one instead of
                    // reusing it.
                    connection = null;
                }finally {
                    connectLock.unlock();
                }
                startReconnectionThread();
            }
        }

        @Override
        public void reconnectionFailed(Exception e) {
            // Only logged; reconnection is driven by startReconnectionThread.
            YYIMLogger.d(TAG, "reconnection failed!", e);
        }

        /**
         * The reconnection thread reports its countdown to chatConnectionListener, not to this
         * listener.
         */
        @Override
        public void reconnectingIn(int seconds) {

        }

        @Override
        public void reconnectionSuccessful() {

        }
    }
}
