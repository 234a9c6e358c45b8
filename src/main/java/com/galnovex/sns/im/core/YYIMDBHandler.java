/*
 * Routes content-provider style insert, update, query and delete calls to per-table handlers
 * chosen by the URI authority, and passes database create and upgrade events to every registered
 * table. The constructor registers all tables once, so the eager singleton is complete before any
 * call. Writes and transactions run only while JUMPManager reports it is inited. excuteTransaction
 * hands the work to a background pool, while excuteTransactionSync wraps it in a transaction on
 * the caller's thread.
 */
package com.galnovex.sns.im.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.galnovex.sns.im.db.BannedBlackListDBTable;
import com.galnovex.sns.im.db.BannedWhiteListDBTable;
import com.galnovex.sns.im.db.BaseSqLiteOpenHelper;
import com.galnovex.sns.im.db.CalendarDBTable;
import com.galnovex.sns.im.db.ChatExtraDBTable;
import com.galnovex.sns.im.db.ChatGroupDBTable;
import com.galnovex.sns.im.db.ChatGroupExtraDBTable;
import com.galnovex.sns.im.db.ChatGroupMemberDBTable;
import com.galnovex.sns.im.db.ChatGroupTagDBTable;
import com.galnovex.sns.im.db.CloudFileDBTable;
import com.galnovex.sns.im.db.CombineMessageDBTable;
import com.galnovex.sns.im.db.FileDBTable;
import com.galnovex.sns.im.db.FileHttpDBTable;
import com.galnovex.sns.im.db.MessageAppExtraDBTable;
import com.galnovex.sns.im.db.MessageDBTable;
import com.galnovex.sns.im.db.MucMessageReadStateDBTable;
import com.galnovex.sns.im.db.NetMeetingRecordDBTable;
import com.galnovex.sns.im.db.OrgStructDBTable;
import com.galnovex.sns.im.db.PubAccountDBTable;
import com.galnovex.sns.im.db.PubAccountMenuDBTable;
import com.galnovex.sns.im.db.PubAccountTagDBTable;
import com.galnovex.sns.im.db.RecentMessageDBTable;
import com.galnovex.sns.im.db.RosterDBTable;
import com.galnovex.sns.im.db.RosterInviteDBTable;
import com.galnovex.sns.im.db.RosterTagDBTable;
import com.galnovex.sns.im.db.TodoCenterDBTable;
import com.galnovex.sns.im.db.UserDBTable;
import com.galnovex.sns.im.db.UserTagDBTable;
import com.galnovex.sns.im.db.YYIMDBTable;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.ThreadPoolManager;

import java.util.Hashtable;
import java.util.concurrent.ExecutorService;

public class YYIMDBHandler {

    private static final String TAG = YYIMDBHandler.class.getSimpleName();

    private static YYIMDBHandler instance = new YYIMDBHandler();

    /**
     * Keyed by URI authority. Hashtable locks each call, and a second addTable with the same
     * authority replaces the earlier table.
     */
    private Hashtable<String, YYIMDBTable> providers = new Hashtable<String, YYIMDBTable>();

    private ExecutorService pool = ThreadPoolManager.newThreadPool(YYIMDBHandler.class.getSimpleName(), 0, 1);


    private YYIMDBHandler() {
        registerProviders();
    }


    public static synchronized YYIMDBHandler getInstance() {
        return instance;
    }


    /**
     * Each authority here must match the authority in the URIs callers pass, since lookups use
     * uri.getAuthority() directly.
     */
    private void registerProviders() {
        addTable("com.galnovex.sns.im.provider.Chats", new MessageDBTable());
        addTable("com.galnovex.sns.im.provider.File", new FileDBTable());
        addTable("com.galnovex.sns.im.provider.Member", new ChatGroupMemberDBTable());
        addTable("com.galnovex.sns.im.provider.chatgroup", new ChatGroupDBTable());
        addTable("com.galnovex.sns.im.provider.Roster", new RosterDBTable());
        addTable("com.galnovex.sns.im.provider.user", new UserDBTable());
        addTable("com.galnovex.sns.im.provider.RosterInvite", new RosterInviteDBTable());
        addTable("com.galnovex.sns.im.provider.ChatExtra", new ChatExtraDBTable());
        addTable("com.galnovex.sns.im.provider.ChatGroupExtra", new ChatGroupExtraDBTable());
        addTable("com.galnovex.sns.im.provider.PubAccount", new PubAccountDBTable());
        addTable("com.galnovex.sns.im.provider.Struct", new OrgStructDBTable());
        addTable("com.galnovex.sns.im.provider.CloudFile", new CloudFileDBTable());
        addTable("com.galnovex.sns.im.provider.FileHttp", new FileHttpDBTable());
        addTable("com.galnovex.sns.im.provider.recentChats", new RecentMessageDBTable());
        addTable("com.galnovex.sns.im.provider.netmeeting_record", new NetMeetingRecordDBTable());
        addTable("com.galnovex.sns.im.provider.calendar", new CalendarDBTable());
        addTable("com.galnovex.sns.im.provider.user.tag", new UserTagDBTable());
        addTable("com.galnovex.sns.im.provider.roster.tag", new RosterTagDBTable());
        addTable("com.galnovex.sns.im.provider.chatgroup.tag", new ChatGroupTagDBTable());
        addTable("com.galnovex.sns.im.provider.pubaccount.tag", new PubAccountTagDBTable());
        addTable("com.galnovex.sns.im.provider.pubaccount.menu", new PubAccountMenuDBTable());
        addTable("com.galnovex.sns.im.provider.muc.readstate", new MucMessageReadStateDBTable());
        addTable("com.galnovex.sns.im.provider.combinemessage", new CombineMessageDBTable());
        addTable("com.galnovex.sns.im.provider.todocenter", new TodoCenterDBTable());
        addTable("com.galnovex.sns.im.provider.message_app_extra", new MessageAppExtraDBTable());
        addTable("com.galnovex.sns.im.provider.bannedblacklist", new BannedBlackListDBTable());
        addTable("com.galnovex.sns.im.provider.bannedwhitelist", new BannedWhiteListDBTable());
    }

    /**
     * Tables added later are still reachable by their authority, but any onCreate or onUpgrade
     * that already ran has missed them.
     */
    public void addTable(String authority, YYIMDBTable provider) {
        providers.put(authority, provider);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        // Every table gets the same old and new versions and decides for itself which steps apply.
        // Hashtable order is not registration order, so no table may rely on another being
        // upgraded first.
        for (YYIMDBTable table : providers.values()) {
            table.onUpgrade(db, oldVer, newVer);
        }
    }

    public void onCreate(SQLiteDatabase db) {
        // Iteration order is unspecified here too, so each table's creation must stand on its own.
        for (YYIMDBTable table : providers.values()) {
            table.onCreate(db);
        }
    }

    /**
     * Returns the largest version any table reports, or 0 when no table is registered. With tables
     * at 3, 5 and 2 the result is 5.
     */
    public int getMaxDbVersion() {
        int result = 0;
        for (YYIMDBTable table : providers.values()) {
            if (table.getDbVersion() > result) {
                result = table.getDbVersion();
            }
        }
        return result;
    }

    public Uri insert(Uri uri, ContentValues values) {
        try {
            if (JUMPManager.isInited()) {
                // An unregistered authority gives a null table and a NullPointerException, which
                // the catch logs before returning null, the same value as when not inited.
                return providers.get(uri.getAuthority()).insert(uri, values);
            }
        } catch (Exception e) {
            YYIMLogger.d(TAG, uri.getAuthority(), e);
        }
        return null;
    }

    public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        // Returns -1 without touching the database when not inited, so callers can tell a skipped
        // update from one that matched zero rows.
        if (JUMPManager.isInited()) {
            return providers.get(uri.getAuthority()).update(uri, values, where, selectionArgs);
        }
        return -1;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Does not check JUMPManager, and an unregistered authority throws here instead of
        // returning a value.
        return providers.get(uri.getAuthority()).query(uri, projection, selection, selectionArgs, sortOrder);
    }

    public int delete(Uri uri, String where, String[] selectionArgs) {
        if (JUMPManager.isInited()) {
            return providers.get(uri.getAuthority()).delete(uri, where, selectionArgs);
        }
        return -1;
    }

    public void excuteTransaction(final Runnable runnable) {
        // Queued on the pool, so the call returns before the transaction runs and any failure is
        // only logged.
        pool.execute(new Runnable() {
            @Override
            public void run() {
                excuteTransactionSync(runnable);
            }
        });
    }

    public void excuteTransactionSync(Runnable runnable) {
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(YYIMChat.getInstance().getAppContext())
                .getWritableDatabase();
        // Begins an IMMEDIATE-mode transaction rather than an exclusive one.
        db.beginTransactionNonExclusive();
        try {
            if (JUMPManager.isInited()) {
                runnable.run();
            }
            // Also reached when not inited, so an empty transaction commits. An exception from the
            // runnable skips this line, and endTransaction then rolls everything back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            YYIMLogger.d(TAG, e);
        } finally {
            try {
                // Always runs, committing or rolling back. Its own errors are logged rather than
                // thrown, so callers never see them.
                db.endTransaction();
            } catch (Exception e) {
                YYIMLogger.d(TAG, e);
            }
        }
    }



}
