/*
 * Reads and writes local roster (contact) rows, roster tag rows and recent one-to-one chat rows
 * through YYIMDBHandler content URIs. Every filter is scoped by the session user's id after
 * JUMPHelper.getFullId, so rows belonging to other accounts on the device are not touched. Write
 * paths replace a roster's tags by deleting them all and then re-inserting each one, then send a
 * single YYIMDBNotifier event after the whole batch. Every list query fills each roster's tags
 * through addRosterTag, which costs one extra query per row. Each cursor is closed in a finally
 * block, even when reading throws.
 */
package com.galnovex.sns.im.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.galnovex.sns.im.db.RecentMessageDBTable;
import com.galnovex.sns.im.db.RosterDBTable;
import com.galnovex.sns.im.db.RosterTagDBTable;
import com.galnovex.sns.im.entity.YYRecentChat;
import com.galnovex.sns.im.entity.YYRoster;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YYIMRosterDBUtil {

    /**
     * 批量更新或插入联系人及其标签，完成后通知联系人变更
     *
     * @param rosterList 联系人列表
     */
    public static void bulkUpdateRosters(List<YYRoster> rosterList) {
        // Upsert per roster. A lookup by jid plus the current user's jid decides between updating
        // the existing row and inserting a new one.
        for (YYRoster roster : rosterList) {
            Cursor cursor = null;
            try {
                cursor = YYIMDBHandler.getInstance().query(
                        RosterDBTable.CONTENT_URI,
                        RosterDBTable.ALL_COLUMNS,
                        "jid=?" + " and " + "user_jid=?",
                        new String[]{JUMPHelper.getFullId(roster.getRosterId()), JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId())},
                        null);
                if (cursor.moveToFirst()) {
                    ContentValues values = roster.toContentValues();
                    // Before updating, the per-platform state columns and ts are dropped from the
                    // values. The stored presence states and timestamp are kept, and only the
                    // other fields are overwritten. A new row, by contrast, is inserted with the
                    // full values.
                    values.remove("android_state");
                    values.remove("web_state");
                    values.remove("ios_state");
                    values.remove("desk_state");
                    //过滤时间戳
                    values.remove("ts");

                    YYIMDBHandler.getInstance().update(RosterDBTable.CONTENT_URI,
                            values,
                            "jid=?" + " and " + "user_jid=?",
                            new String[]{JUMPHelper.getFullId(roster.getRosterId()), JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId())}
                    );
                } else {
                    YYIMDBHandler.getInstance().insert(RosterDBTable.CONTENT_URI,
                            roster.toContentValues());
                }

                // The old tag set is cleared before each tag is added again, so tags missing from
                // the new roster object are removed rather than kept.
                delRosterTag(roster.getRosterId());
                for (String tag : roster.getTags()) {
                    addRotsterTag(roster.getRosterId(), tag);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Fires once after the loop, even when the list is empty.
        YYIMDBNotifier.getInstance().notifyRoster();
    }

    /**
     * R，关系备份表中，查看特定用户好友信息
     *
     * @param list，jid
     */
    public static Map<String, YYRoster> getFriendShip(List<String> list) {

        // A null or empty input returns null, not an empty map.
        if (list == null || list.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        List<String> args = new ArrayList<>();
        args.add(JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()));
        String tempStr = "";
        for (String jid : list) {
            if (!TextUtils.isEmpty(jid)) {
                // Adds one "?, " placeholder per non-empty jid, and its full id as a bound
                // argument after the user jid. For example, ["a", "", "b"] builds "?, ?, " (length
                // 6). The replace at 4..6 trims it to "?, ?", with args [self, a, b].
                sb.append("?").append(",").append(" ");
                args.add(JUMPHelper.getFullId(jid));
            }
        }
        if (sb.length() > 1) {
            tempStr = sb.replace(sb.length() - 2, sb.length(), "").toString();
        }

        Map<String, YYRoster> friendShips = new HashMap<>();
        Cursor cursor = null;
        try {
            String[] columns = {
                    "user_jid",
                    "jid",
                    "type",
                    "subscription"
            };
            cursor = YYIMDBHandler.getInstance().query(
                    RosterDBTable.CONTENT_URI,
                    columns,
                    RosterDBTable.tableColumn("user_jid") + "=? and " +
                            RosterDBTable.tableColumn("jid") + " in ( " + tempStr + " ) ",
                    args.toArray(new String[0]),
                    RosterDBTable.tableColumn("user_jid"));
            while (cursor.moveToNext()) {
                try {
                    YYRoster tempRoster = new YYRoster();
                    tempRoster.setUserId(JUMPHelper.getBareId(YMDbUtil.getString(cursor, "user_jid")));
                    tempRoster.setRosterId(JUMPHelper.getBareId(YMDbUtil.getString(cursor, "jid")));
                    tempRoster.setSubscription(YMDbUtil.getInt(cursor, "subscription"));
                    tempRoster.setType(YMDbUtil.getInt(cursor, "type"));
                    // Keyed by bare roster id. If two rows share a bare id, the later row replaces
                    // the earlier one.
                    friendShips.put(tempRoster.getRosterId(), tempRoster);
                } catch (Exception e) {
                    // A bad row is logged and skipped, and the remaining rows are still read.
                    Log.e("getFriendShip", e.getMessage());
                    e.printStackTrace();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return friendShips;
    }

    /**
     * Removes every tag of this roster for the current user.
     */
    public static void delRosterTag(String jid) {
        YYIMDBHandler.getInstance().delete(
                RosterTagDBTable.CONTENT_URI,
                "jid" + " =? and " + "user_jid" + " =?",
                new String[]{JUMPHelper.getFullId(jid), JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId())});
    }


    /**
     * Remove roster tags.
     *
     * @param jid   roster id
     * @param label tag label
     */
    public static void delRosterTag(String jid, String label) {
        YYIMDBHandler.getInstance().delete(
                RosterTagDBTable.CONTENT_URI,
                "jid" + " =? and " + "user_jid" + " =? and " + "roster_tag" + " =?",
                new String[]{JUMPHelper.getFullId(jid), JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()), label});
    }

    /**
     * Both jids are stored as full ids, the same form the delete and query filters use, so rows
     * written here can be matched by them.
     */
    private static ContentValues buildRosterTagDbValue(String jid, String label) {
        ContentValues values = new ContentValues();
        values.put("jid", JUMPHelper.getFullId(jid));
        values.put("roster_tag", label);
        values.put("user_jid", JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()));
        return values;
    }


    /**
     * Add roster tags.
     *
     * @param jid   roster id
     * @param label tag label
     */
    public static void addRotsterTag(String jid, String label) {
        YYIMDBHandler.getInstance().insert(RosterTagDBTable.CONTENT_URI, buildRosterTagDbValue(jid, label));
    }

    /**
     * 返回所有订阅成功的联系人信息
     *
     * @return List of YYRoster
     */
    static List<YYRoster> queryRostersContainAsk() {
        // Without a logged-in user id, the method returns an empty list and does not query.
        if (TextUtils.isEmpty(YYIMSessionManager.getInstance().getUserId())) {
            return new ArrayList<YYRoster>();
        }
        Cursor cursor = null;
        List<YYRoster> rosterList = new ArrayList<YYRoster>();
        try {
            // Keeps rows where either subscription is 1 or type is 1, ordered by alias. The OR is
            // parenthesised so the user_jid filter applies to both conditions.
            cursor = YYIMDBHandler.getInstance().query(RosterDBTable.CONTENT_URI,
                    RosterDBTable.ALL_COLUMNS,
                    RosterDBTable.tableColumn("user_jid") + "=?" +
                            " and (" + RosterDBTable.tableColumn("subscription") + " =?" +
                            " or " + RosterDBTable.tableColumn("type") + " = ?)",
                    new String[]{JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()), String.valueOf(1), String.valueOf(1)},
                    RosterDBTable.tableColumn("alias"));

            while (cursor.moveToNext()) {
                YYRoster roster = new YYRoster(cursor);
                addRosterTag(roster);
                rosterList.add(roster);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rosterList;
    }

    public static void deleteRosters(List<String> ids) {
        for (String id : ids) {
            // Deletes this roster's rows and tags for the current user only.
            YYIMDBHandler.getInstance().delete(RosterDBTable.CONTENT_URI,
                    "jid=?" + " and " + "user_jid=?",
                    new String[]{JUMPHelper.getFullId(id), JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId())}
            );
            delRosterTag(id);
        }
        // One notification covers the whole batch of ids, sent after all rows and tags are
        // deleted.
        YYIMDBNotifier.getInstance().notifyRotserDel(ids);
    }

    static List<YYRecentChat> queryRecentRosters() {
        if (TextUtils.isEmpty(YYIMSessionManager.getInstance().getUserId())) {
            return new ArrayList<YYRecentChat>();
        }
        List<YYRecentChat> rosterList = new ArrayList<YYRecentChat>();
        Cursor cursor = null;
        String receiveId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        try {
            // Rows belong to the current user as self_id and have chat_type "chat". They are
            // ordered newest first by date.
            cursor = YYIMDBHandler.getInstance().query(RecentMessageDBTable.CONTENT_URI,
                    RecentMessageDBTable.ALL_COLUMNS,
                    "self_id" + " =? and " +
                            "chat_type" + " =?",
                    new String[]{receiveId, "chat"},
                    "date" + " DESC");
            while (cursor.moveToNext()) {
                rosterList.add(new YYRecentChat(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rosterList;
    }

    /**
     * 按备注名关键字查询联系人，limit 大于 0 时限制返回条数
     *
     * @return List of YYRoster
     */
    static List<YYRoster> queryRostersByKey(String tag, int limit) {
        // Anonymous sessions do not use the session id. They match rows stored under a fixed user
        // jid instead.
        String jidBare = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        if (YYIMSessionManager.getInstance().isAnonymous()) {
            jidBare = "anonymousUserId/ANONYMOUS";
        }
        List<YYRoster> rosterList = new ArrayList<YYRoster>();
        Cursor cursor = null;
        try {
            if (limit > 0) {
                // The key is wrapped in % for a substring LIKE match, so % or _ inside the key
                // also act as wildcards. With a positive limit, the limit is appended to the ORDER
                // BY text as SQLite's "LIMIT offset, count". For limit 5 the clause becomes "alias
                // limit 0 , 5", which returns the first five rows by alias.
                cursor = YYIMDBHandler.getInstance().query(RosterDBTable.CONTENT_URI,
                        RosterDBTable.ALL_COLUMNS,
                        RosterDBTable.tableColumn("user_jid") + " =? and ( " +
                                RosterDBTable.tableColumn("alias") + " like ? )",
                        new String[]{jidBare, "%" + tag + "%"},
                        RosterDBTable.tableColumn("alias") + " limit " + String.valueOf(0) + " , " + String.valueOf(limit));
            } else {
                cursor = YYIMDBHandler.getInstance().query(RosterDBTable.CONTENT_URI,
                        RosterDBTable.ALL_COLUMNS,
                        RosterDBTable.tableColumn("user_jid") + " =? and ( " +
                                RosterDBTable.tableColumn("alias") + " like ? )",
                        new String[]{jidBare, "%" + tag + "%"},
                        RosterDBTable.tableColumn("alias"));
            }

            while (cursor.moveToNext()) {
                YYRoster roster = new YYRoster(cursor);
                addRosterTag(roster);
                rosterList.add(roster);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rosterList;
    }


    /**
     * 返回所有邀请好友申请中的联系人信息
     *
     * @return List of YYRoster
     */
    static List<YYRoster> queryRosterInvites() {
        if (TextUtils.isEmpty(YYIMSessionManager.getInstance().getUserId())) {
            return new ArrayList<YYRoster>();
        }
        List<YYRoster> rosterList = new ArrayList<YYRoster>();
        Cursor cursor = null;
        try {
            // Unlike queryRostersContainAsk, both conditions must hold here: subscription 0 and
            // type 0.
            cursor = YYIMDBHandler.getInstance().query(RosterDBTable.CONTENT_URI,
                    RosterDBTable.ALL_COLUMNS,
                    RosterDBTable.tableColumn("user_jid") + "=?" +
                            " and " + RosterDBTable.tableColumn("subscription") + " =?" +
                            " and " + RosterDBTable.tableColumn("type") + " = ?",
                    new String[]{JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()), String.valueOf(0), String.valueOf(0)},
                    RosterDBTable.tableColumn("alias"));

            while (cursor.moveToNext()) {
                YYRoster roster = new YYRoster(cursor);
                addRosterTag(roster);
                rosterList.add(roster);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rosterList;
    }

    /***
     * *返回所有邀请好友申请的个数
     */
    static int queryRosterInviteCount() {
        int count = 0;
        String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(RosterDBTable.CONTENT_URI,
                    RosterDBTable.ALL_COLUMNS,
                    "user_jid" + "=?" + " and " + "subscription" + " =?" + " and " + "type" + " = ?",
                    new String[]{userId, String.valueOf(0), String.valueOf(0)},
                    "alias"
            );
            // getCount gives the full row total once the cursor has at least one row, and count
            // stays 0 when it has none. All columns are fetched even though only the count is
            // used.
            if (cursor.moveToNext()) {
                count = cursor.getCount();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /***
     * * 返回某个时间之后，所有邀请申请的个数
     *
     * @param ts，某个时间点
     */
    static int queryRosterInviteCount(long ts) {
        int count = 0;
        String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(RosterDBTable.CONTENT_URI,
                    RosterDBTable.ALL_COLUMNS,
                    "user_jid" + "=?" + " and " + "subscription" + " =?" + " and " + "type" + " = ?" + " and " + "ts" + " >?",
                    new String[]{userId, String.valueOf(0), String.valueOf(0), String.valueOf(ts)},
                    "alias"
            );
            if (cursor.moveToNext()) {
                count = cursor.getCount();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 将标签台Id集合加入到某个联系人中
     *
     * @param roster，联系人间内容
     */
    public static void addRosterTag(YYRoster roster) {
        Cursor cursor = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(
                    RosterTagDBTable.CONTENT_URI,
                    RosterTagDBTable.REQUIRED_COLUMNS,
                    "jid" + " =? and " + "user_jid" + " =?",
                    new String[]{JUMPHelper.getFullId(roster.getRosterId()), JUMPHelper.getFullId(roster.getUserId())},
                    "roster_tag");
            List<String> ls = new ArrayList<String>();
            while (cursor.moveToNext()) {
                ls.add(YMDbUtil.getString(cursor, "roster_tag"));
            }
            roster.setTags(ls);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

}
