/*
 * Keeps a process-wide registry of provider objects that the IM core uses for chat groups, group
 * members, rosters, users, ESN API calls, tokens and auto-logout. Built-in implementations are
 * created once in the private constructor and kept in one map. Objects registered by the host app
 * go into a second map. For most provider types, a "loaded in customer" flag in the chat manager's
 * settings decides which map a getter reads. Each register method stores the object first and sets
 * that flag after it, so a getter never sees the flag set while the custom map is still empty.
 * Registering a token provider can also start an automatic login.
 */
package com.galnovex.sns.im.core;

import com.galnovex.sns.im.provider.ChatGroupMemberProvider;
import com.galnovex.sns.im.provider.ChatGroupProvider;
import com.galnovex.sns.im.provider.EsnApiProvider;
import com.galnovex.sns.im.provider.IAutoLogoutProvider;
import com.galnovex.sns.im.provider.IChatGroupMemberProvider;
import com.galnovex.sns.im.provider.IChatGroupProvider;
import com.galnovex.sns.im.provider.IESNApiProvider;
import com.galnovex.sns.im.provider.IRosterProvider;
import com.galnovex.sns.im.provider.ITokenProvider;
import com.galnovex.sns.im.provider.IUserProvider;
import com.galnovex.sns.im.provider.RosterProvider;
import com.galnovex.sns.im.provider.UserProvider;

import java.util.concurrent.ConcurrentHashMap;

public class YYIMProviderHandler {

    /**
     * Created eagerly when the class loads, so the constructor has already filled the default map
     * before any caller can reach the instance.
     */
    private static YYIMProviderHandler instance = new YYIMProviderHandler();

    public static synchronized YYIMProviderHandler getInstance() {
        return instance;
    }

    /**
     * Built-in providers, keyed by class name. The constructor fills this map and nothing later
     * adds to it.
     */
    private ConcurrentHashMap<String, Object> defProviders = new ConcurrentHashMap<>();
    /**
     * Providers supplied by the host app, keyed by interface name. A later registration of the
     * same type replaces the earlier one.
     */
    private ConcurrentHashMap<String, Object> cusProviders = new ConcurrentHashMap<>();

    private YYIMProviderHandler() {
        registerAllDefProvider();
    }

    private void registerAllDefProvider() {
        defProviders.put(IChatGroupMemberProvider.class.getName(), new ChatGroupMemberProvider());
        defProviders.put(IChatGroupProvider.class.getName(), new ChatGroupProvider());
        defProviders.put(IRosterProvider.class.getName(), new RosterProvider());
        defProviders.put(IUserProvider.class.getName(), new UserProvider());
        // The default ESN provider is keyed by its concrete class name, not by IESNApiProvider.
        // getEsnApiProvider looks it up under the same class-name key.
        defProviders.put(EsnApiProvider.class.getName(), new EsnApiProvider());
    }

    private void registerProvider(String key, Object provider) {
        // ConcurrentHashMap rejects a null value with NullPointerException. Passing null to any
        // register method therefore fails here, before that method sets its settings flag.
        cusProviders.put(key, provider);
    }

    public void registerChatGroupMemberProvider(IChatGroupMemberProvider chatGroupMemberProvider) {
        String key = IChatGroupMemberProvider.class.getName();
        registerProvider(key, chatGroupMemberProvider);
        YYIMChatManager.getInstance().getYmSettings().setChatGroupMemberLoadedInCustomer(true);
    }

    public void registerChatGroupProvider(IChatGroupProvider chatGroupProvider) {
        String key = IChatGroupProvider.class.getName();
        registerProvider(key, chatGroupProvider);
        YYIMChatManager.getInstance().getYmSettings().setChatGroupLoadedInCustomer(true);
    }

    public void registerRosterProvider(IRosterProvider rosterProvider) {
        String key = IRosterProvider.class.getName();
        registerProvider(key, rosterProvider);
        YYIMChatManager.getInstance().getYmSettings().setRosterLoadedInCustomer(true);
    }

    /**
     * Only stores the provider. No settings flag is involved, and no built-in fallback exists for
     * this type.
     */
    public void registerKickOffLogoutProvider(IAutoLogoutProvider autoLogoutProvider) {
        String key = IAutoLogoutProvider.class.getName();
        registerProvider(key, autoLogoutProvider);
    }

    public void registerUserProvider(IUserProvider userProvider) {
        String key = IUserProvider.class.getName();
        registerProvider(key, userProvider);
        YYIMChatManager.getInstance().getYmSettings().setUserLoadedInCustomer(true);
    }

    /**
     * Sets no settings flag. getEsnApiProvider instead picks the custom provider whenever one is
     * present.
     */
    public void registerEsnApiProvider(IESNApiProvider esnApiProvider) {
        String key = IESNApiProvider.class.getName();
        registerProvider(key, esnApiProvider);
    }

    public void registerTokenProvider(ITokenProvider tokenProvider) {
        String key = ITokenProvider.class.getName();
        registerProvider(key, tokenProvider);
        YYIMChatManager.getInstance().getYmSettings().setTokenLoadedInCustomer(true);
        // The provider and its flag are set before this login call, so getTokenProvider succeeds
        // for any lookup made during it. The login uses the user id the session manager already
        // holds.
        if (YYIMChat.isAllowAutoLogin()) {
            YYIMSessionManager.getInstance().login(YYIMSessionManager.getInstance().getUserId(), false, null);
        }

    }

    /**
     * Unlike the flag-driven getters, this one falls back to the built-in EsnApiProvider whenever
     * no custom ESN provider has been registered.
     */
    public IESNApiProvider getEsnApiProvider() {
        String key = IESNApiProvider.class.getName();
        Object obj = cusProviders.get(key);
        if (obj == null) {
            String defKey = EsnApiProvider.class.getName();
            return (IESNApiProvider) defProviders.get(defKey);
        }
        return (IESNApiProvider) obj;
    }

    public IChatGroupMemberProvider getChatGroupMemberProvider() {
        boolean isUseCustomer = YYIMChatManager.getInstance().getYmSettings().getChatGroupMemberLoadedInCustomer();
        if (isUseCustomer) {
            String key = IChatGroupMemberProvider.class.getName();
            IChatGroupMemberProvider cusProvider = (IChatGroupMemberProvider) cusProviders.get(key);
            // The flag says a custom provider is in use but the map has none, for example when the
            // flag was set outside this class. This is treated as a hard error rather than falling
            // back to the default.
            if (cusProvider == null) {
                throw new RuntimeException("自定义 IChatGroupMemberProvider 不能为空");
            }
            return cusProvider;
        } else {
            return (IChatGroupMemberProvider) defProviders.get(IChatGroupMemberProvider.class.getName());
        }
    }

    public IAutoLogoutProvider getAutoLogoutProvider() {
        String key = IAutoLogoutProvider.class.getName();
        // Returns null when the host app has registered nothing, so callers must null-check.
        return (IAutoLogoutProvider) cusProviders.get(key);
    }

    public IChatGroupProvider getChatGroupProvider() {
        boolean isUseCustomer = YYIMChatManager.getInstance().getYmSettings().getChatGroupLoadedInCustomer();
        if (isUseCustomer) {
            String key = IChatGroupProvider.class.getName();
            IChatGroupProvider cusProvider = (IChatGroupProvider) cusProviders.get(key);
            if (cusProvider == null) {
                throw new RuntimeException("自定义 IChatGroupProvider 不能为空");
            }
            return cusProvider;
        } else {
            return (IChatGroupProvider) defProviders.get(IChatGroupProvider.class.getName());
        }
    }

    public IRosterProvider getRosterProvider() {
        boolean isUseCustomer = YYIMChatManager.getInstance().getYmSettings().getRosterLoadedInCustomer();
        if (isUseCustomer) {
            String key = IRosterProvider.class.getName();
            IRosterProvider cusProvider = (IRosterProvider) cusProviders.get(key);
            if (cusProvider == null) {
                throw new RuntimeException("自定义 YMRosterProvider 不能为空");
            }
            return cusProvider;
        } else {
            return (IRosterProvider) defProviders.get(IRosterProvider.class.getName());
        }
    }

    public IUserProvider getUserProvider() {
        boolean isUseCustomer = YYIMChatManager.getInstance().getYmSettings().getUserLoadedInCustomer();
        if (isUseCustomer) {
            String key = IUserProvider.class.getName();
            IUserProvider cusProvider = (IUserProvider) cusProviders.get(key);
            if (cusProvider == null) {
                throw new RuntimeException("自定义 IUserProvider 不能为空");
            }
            return cusProvider;
        } else {
            return (IUserProvider) defProviders.get(IUserProvider.class.getName());
        }
    }

    public ITokenProvider getTokenProvider() {
        boolean isUseCustomer = YYIMChatManager.getInstance().getYmSettings().getTokenLoadedInCustomer();
        if (isUseCustomer) {
            String key = ITokenProvider.class.getName();
            ITokenProvider cusProvider = (ITokenProvider) cusProviders.get(key);
            // There is no built-in token provider. Both branches throw unless a custom token
            // provider has been registered and the token flag is set.
            if (cusProvider == null) {
                throw new RuntimeException("自定义 ITokenProvider 不能为空");
            }
            return cusProvider;
        } else {
            throw new RuntimeException("自定义 ITokenProvider 不能为空");
        }
    }


}
