/*
 * Stores the logged-in session in YYIMPreferenceConfig under the ACCOUNT, USER_ID, TOKEN,
 * EXPIRATION and IS_ANONYMOUS_LOGIN keys. Tokens come from the token provider and are cached with
 * their expiration. A cached token is reused while it has more than two hours left. Login and
 * logout each run on a new thread and take the same ReentrantLock, so only one runs at a time.
 * syncLogin tears down the connection when the account changes and returns early when the same
 * account is already authenticated. Otherwise it initializes and connects synchronously.
 */
package com.galnovex.sns.im.core;

import android.text.TextUtils;

import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.entity.YYToken;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.sollazo.util.StringUtils;

/**
 * 会话管理类
 */
public class YYIMSessionManager {

    private static final String TAG = "YYIMSessionManager";

    private static YYIMSessionManager instance;

    /**
     * Shared by LoginThread and LogoutThread, so a logout cannot clear preferences while a login
     * is connecting.
     */
    private Lock lock = new ReentrantLock();

    private YYIMSessionManager() {
    }

    public static YYIMSessionManager getInstance() {
        if (instance == null) {
            instance = new YYIMSessionManager();
        }
        return instance;
    }

    public String getAccount() {
        return YYIMPreferenceConfig.getInstance().getString("ACCOUNT", "");
    }

    public String getFullUserId() {
        return JUMPHelper.getFullId(this.getUserId());
    }

    public String getUserId() {
        // When no user id is stored, it falls back to the live connection's user, keeps only the
        // bare name, and persists it. The result is lowercased with the default locale, and is ""
        // when neither source has a value.
        String userId = YYIMPreferenceConfig.getInstance().getString("USER_ID", "");
        if (TextUtils.isEmpty(userId) && JUMPManager.getInstance().getConnection() != null) {
            userId = StringUtils.parseBareName(JUMPManager.getInstance().getConnection().getUser());
            setUserId(userId);
        }
        return TextUtils.isEmpty(userId) ? "" : userId.toLowerCase(Locale.getDefault());
    }

    public void setUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        YYIMPreferenceConfig.getInstance().setString("USER_ID", userId.toLowerCase(Locale.getDefault()));
    }

    /**
     * 本地token未过期（留有两小时余量）且不为空
     */
    private boolean valiteToken() {
        String expiration = YYIMPreferenceConfig.getInstance().getString("EXPIRATION", "0");
        String token = YYIMPreferenceConfig.getInstance().getString("TOKEN", "");
        // Expiration is compared in milliseconds. For example, a stored expiration three hours
        // ahead passes and one hour ahead fails. The default "0" always fails, as does an empty
        // token.
        boolean result = (JUMPHelper.safeParseLong(expiration) - 7200000) > System.currentTimeMillis() && !TextUtils.isEmpty(token);
        return result;
    }

    public String getToken() {
        try {
            String localToken = YYIMPreferenceConfig.getInstance().getString("TOKEN", "");
            String localExpiration = YYIMPreferenceConfig.getInstance().getString("EXPIRATION", "");
            // Asks the provider synchronously. A token or expiration is stored only when
            // non-empty, so an empty result keeps the previously cached values. The provider's
            // token is still returned as is, and null is returned if anything throws.
            String token = YYIMProviderHandler.getInstance().getTokenProvider().getToken();
            if (!TextUtils.isEmpty(token)) {
                YYIMPreferenceConfig.getInstance().setString("TOKEN", token);
            }
            String expiration = YYIMProviderHandler.getInstance().getTokenProvider().getExpiration();
            if (!TextUtils.isEmpty(expiration)) {
                YYIMPreferenceConfig.getInstance().setString("EXPIRATION", expiration);
            }
            return token;
        } catch (Exception e) {
            YYIMLogger.e(TAG, e);
        }
        return null;
    }

    private void getToken(final YYIMCallBack<String> yyimCallBack) {
        // Tries the synchronous path first and falls back to the provider's asynchronous request
        // only when that yields null or empty.
        String token = getToken();

        if (!TextUtils.isEmpty(token)) {
            if (yyimCallBack != null) {
                yyimCallBack.onSuccess(token);
            }
        } else {
            YYIMProviderHandler.getInstance().getTokenProvider().getToken(new YYIMCallBack<YYToken>() {

                @Override
                public void onSuccess(YYToken data) {
                    String token = data.getToken();
                    String expiration = data.getExpiration();
                    // On the asynchronous path, the expiration is stored together with a non-empty
                    // token even if the expiration itself is empty. An empty token is reported as
                    // error 4003.
                    if (!TextUtils.isEmpty(token)) {
                        YYIMPreferenceConfig.getInstance().setString("TOKEN", token);
                        YYIMPreferenceConfig.getInstance().setString("EXPIRATION", expiration);
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(token);
                        }
                    } else {
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(4003, "获取token为空");
                        }
                    }
                }

                @Override
                public void onError(int code, String error) {
                    YYIMLogger.d(TAG, "getToken :" + error);
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(code, error);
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
    }

    /**
     * With isForceRefresh, the cache check is skipped and the provider is always asked. Otherwise
     * the cached TOKEN is returned without any network call while valiteToken passes.
     */
    public void getToken(boolean isForceRefresh, final YYIMCallBack<String> yyimCallBack) {
        if (isForceRefresh) {
            // 强制刷新
            getToken(yyimCallBack);
        } else {
            // 非强制刷新
            if (valiteToken()) {
                if (yyimCallBack != null) {
                    yyimCallBack.onSuccess(YYIMPreferenceConfig.getInstance().getString("TOKEN", ""));
                }
            } else {
                getToken(yyimCallBack);
            }
        }
    }

    /**
     * 判断是否匿名登陆
     */
    public boolean isAnonymous() {
        return YYIMPreferenceConfig.getInstance().getBoolean("IS_ANONYMOUS_LOGIN", false);
    }

    void setAnonymous(boolean isAnonymousLogin) {
        YYIMPreferenceConfig.getInstance().setBoolean("IS_ANONYMOUS_LOGIN", isAnonymousLogin);
    }

    void setAccount(String account) {
        YYIMPreferenceConfig.getInstance().setString("ACCOUNT", account.toLowerCase(Locale.getDefault()));
    }

    /**
     * ACCOUNT is not removed, so getAccount still returns the last account after the session is
     * cleared.
     */
    public void clearSession() {
        YYIMPreferenceConfig.getInstance().remove("USER_ID");
        YYIMPreferenceConfig.getInstance().remove("TOKEN");
        YYIMPreferenceConfig.getInstance().remove("EXPIRATION");
        YYIMPreferenceConfig.getInstance().remove("IS_ANONYMOUS_LOGIN");
        YYIMPreferenceConfig.getInstance().remove("IS_EVER_LOGIN_SUCCESS");
    }

    /**
     * Each call starts its own thread. Concurrent logins wait on the lock and run one after
     * another.
     */
    void login(String account, boolean isActive, YYIMCallBack yyimCallBack) {
        LoginThread loginThread = new LoginThread();
        loginThread.setAccount(account).setActive(isActive).setYmCallBack(yyimCallBack);
        loginThread.start();
    }

    void loginAnonymously(boolean isActive, YYIMCallBack yyimCallBack) {
        YYIMLogger.d(TAG, "session manager login!" + Thread.currentThread().getId());
        // The anonymous flag is stored before the thread starts, and the login proceeds with an
        // empty account.
        setAnonymous(true);
        LoginThread loginThread = new LoginThread();
        loginThread.setAccount("").setActive(isActive).setYmCallBack(yyimCallBack);
        loginThread.start();
    }

    private class LoginThread extends Thread {

        String account;
        boolean isActive;
        YYIMCallBack ymCallBack;

        public String getAccount() {
            return account;
        }

        public LoginThread setAccount(String account) {
            this.account = account;
            return this;
        }

        public boolean isActive() {
            return isActive;
        }

        public LoginThread setActive(boolean isActive) {
            this.isActive = isActive;
            return this;
        }

        public YYIMCallBack getYmCallBack() {
            return ymCallBack;
        }

        public LoginThread setYmCallBack(YYIMCallBack ymCallBack) {
            this.ymCallBack = ymCallBack;
            return this;
        }

        @Override
        public void run() {
            // Thread.run with no target Runnable does nothing, so the real work is the locked
            // syncLogin call.
            super.run();
            lock.lock();
            try {
                syncLogin(account, isActive, ymCallBack);
            } finally {
                lock.unlock();
            }
        }

    }

    private void syncLogin(String account, boolean isActive, YYIMCallBack yyimCallBack) {
        YYIMLogger.d(TAG, "session sync login!" + Thread.currentThread().getId());
        // The account change check ignores case, but the early return below uses exact equals. The
        // stored account is always lowercase, so a login with "ABC" after "abc" keeps the
        // connection but still re-initializes and reconnects.
        if (!getAccount().equalsIgnoreCase(account)) {
            JUMPManager.getInstance().release();
        }
        if (getAccount().equals(account) && isAuthenticated()) {
            YYIMLogger.d(TAG, "this account is authenticated!success!");
            if (yyimCallBack != null) {
                yyimCallBack.onSuccess(null);
            }
            return;
        }
        // The connection is initialized and the service started before the ids are stored. The ids
        // are stored before connectSync, so getUserId and getAccount already reflect the new
        // account while it connects.
        JUMPManager.getInstance().init(JUMPHelper.getBareId(account));
        YYIMChatManager.getInstance().doStartService();
        setUserId(account.toLowerCase(Locale.getDefault()));
        setAccount(account.toLowerCase(Locale.getDefault()));
        // connectSync blocks this thread while it holds the lock, so any pending logout waits
        // until the connect attempt returns.
        JUMPManager.getInstance().connectSync(isActive, yyimCallBack);
    }

    void logout() {
        // Runs on its own thread and takes the shared lock, so it waits for any login in progress.
        LogoutThread thread = new LogoutThread();
        thread.start();
    }

    private class LogoutThread extends Thread {

        @Override
        public void run() {
            super.run();
            lock.lock();
            try {
                // The connection is released before the session is cleared, both while the lock
                // keeps logins out: while a connection stands, getUserId() would store its user
                // again.
                JUMPManager.getInstance().release();
                clearSession();
            } finally {
                lock.unlock();
            }
        }
    }

    private boolean isAuthenticated() {
        // Delegates to the connection manager's authentication state.
        return JUMPManager.getInstance().isAuthenticated();
    }
}
