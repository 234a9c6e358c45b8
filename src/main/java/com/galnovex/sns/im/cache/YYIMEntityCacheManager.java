/*
 * Keeps user, chat group and public account entities in memory in one process-wide instance,
 * indexed first by CacheType and then by id. cache() fills the per-type maps, the getters and safe
 * getters read them, and clear() or release() drop one entry or every type's map.
 */
package com.galnovex.sns.im.cache;

import android.text.TextUtils;

import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.avatar.IUser;

import java.util.HashMap;
import java.util.Map;

/**
 * 实体对象缓存机制
 */
public class YYIMEntityCacheManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final YYIMEntityCacheManager ourInstance = new YYIMEntityCacheManager();

    public static YYIMEntityCacheManager getInstance() {
        return ourInstance;
    }

    private Map<CacheType, Map<String, IUser>> cache;

    private YYIMEntityCacheManager() {
        cache = new HashMap<>();
    }

    //缓存
    public void cache(CacheType type, String uid, IUser user) {
        // A null user or an empty uid is ignored; a repeated uid replaces the earlier entity.
        if (user != null && !TextUtils.isEmpty(uid)){
            if (cache == null) cache = new HashMap<>();
            Map<String, IUser> map = cache.get(type);
            // The inner map is created for the first entity of a type and put back so the outer
            // map holds it.
            if (map == null) map = new HashMap<>();
            map.put(uid, user);
            cache.put(type, map) ;
        }
    }

    //获取缓存
    public Map<String, IUser> getCache(CacheType type) {
        // Returns the live inner map, not a copy, or null if nothing of that type was ever cached.
        return cache.get(type);
    }

    //根据用户ID获取缓存
    public IUser getCache(CacheType type, String uid) {
        Map<String, IUser> map = getCache(type);
        return map == null ? null : map.get(uid);
    }

    /**
     * 安全获取缓存中的用户实体对象
     */
    public YYUser safeGetUserCache(String uid) {
        YYUser yyUser = null;
        try {
            // A cached entity of another IUser type throws on the cast, which the catch turns into
            // a null result.
            IUser iUser = getCache(CacheType.user, uid);
            if (iUser != null) {
                yyUser = (YYUser) iUser;
            }
        } catch (Exception ex) {
        }
        return yyUser;
    }

    /**
     * 安全获取缓存中的群组实体对象
     */
    public YYChatGroup safeGetChatGroupCache(String gid) {
        YYChatGroup yyChatGroup = null;
        try {
            IUser iUser = getCache(CacheType.chatgroup, gid);
            if (iUser != null) {
                yyChatGroup = (YYChatGroup) iUser;
            }
        } catch (Exception ex) {
        }
        return yyChatGroup;
    }

    /**
     * 安全从缓存中获取公众号实体对象
     */
    public YYPubAccount safeGetPubAccountCache(String pid) {
        YYPubAccount yyPubAccount = null;
        try {
            IUser iUser = getCache(CacheType.pubaccount, pid);
            if (iUser != null) {
                yyPubAccount = (YYPubAccount) iUser;
            }
        } catch (Exception ex) {
        }
        return yyPubAccount;
    }

    //清除缓存
    public void clear(CacheType type, String uid) {
        // An unknown type or uid leaves the cache unchanged.
        if (cache == null) return;
        Map<String, IUser> map = cache.get(type);
        if (map != null) {
            map.remove(uid);
        }
    }

    //释放缓存
    public void release() {
        try {
            if (cache == null) return;
            // The outer map is kept, so a later cache() rebuilds the per-type maps.
            for (CacheType type : CacheType.values()) {
                cache.remove(type);
            }
        } catch (Exception ex) {
        }
    }

    public enum CacheType {
        user, chatgroup, pubaccount
    }
}
