/*
 * Builds a contact from one of three sources: a database row, a two-way roster item or a one-way
 * favorited item. toContentValues turns it back into a row. Ids are held bare in memory and made
 * full only when written, so callers compare bare ids. tags and groups are two views of the same
 * labels. setTags keeps them in step, but changing the list returned by getTags leaves groups as
 * it was.
 */
package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.FavoritedRosterItem;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.RosterItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A contact of the current user, as a row of the rosters table (ids stored full, held bare).
 * subscription 1 is a friend; type 1 marks a request the user sent, so subscription 0 with type 0
 * is a request received. The roster item's groups are the contact's tags, and groups holds them
 * joined by commas.
 */
public class YYRoster {

    private String userId;
    private String rosterId;
    private String name;
    /**
     * Both start empty, so a contact built without groups writes "" and not null.
     */
    private String groups = "";
    private List<String> tags = new ArrayList<String>();
    private int subscription;
    private int type;
    private long ts;
    private int androidState;
    private int iosState;
    private int webState;
    private int deskState;
    private YYUser user;

    public YYRoster() {
    }

    public YYRoster(Cursor cursor) {
        // Stored ids are full; getBareId strips them so in-memory comparisons use the same form
        // the item constructors produce.
        userId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, "user_jid"));
        rosterId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, "jid"));
        name = YMDbUtil.getString(cursor, "alias");
        groups = YMDbUtil.getString(cursor, "groups");
        // A null column becomes "", so the split below and the later put both see a string.
        if (groups == null) {
            groups = "";
        }
        // For "a,b" this gives [a, b]; TextUtils.split returns an empty array for "". The copy
        // into ArrayList makes the list growable, which the fixed-size Arrays.asList is not.
        tags = new ArrayList<String>(Arrays.asList(TextUtils.split(groups, ",")));
        subscription = YMDbUtil.getInt(cursor, "subscription");
        type = YMDbUtil.getInt(cursor, "type");
        ts = YMDbUtil.getLong(cursor, "ts");
        androidState = YMDbUtil.getInt(cursor, "android_state");
        iosState = YMDbUtil.getInt(cursor, "ios_state");
        webState = YMDbUtil.getInt(cursor, "web_state");
        deskState = YMDbUtil.getInt(cursor, "desk_state");
    }

    /**
     * A two-way roster item: a friend when subscribed both ways, a sent request when ask is 1.
     */
    public YYRoster(RosterItem item) {
        // The owner is whoever is logged in now, because the server item names only the contact.
        userId = YYIMSessionManager.getInstance().getUserId();
        rosterId = JUMPHelper.getBareId(item.getJid());
        name = item.getName();
        // With null groups, tags and groups keep their empty defaults.
        if (item.getGroups() != null) {
            tags = new ArrayList<String>(item.getGroups());
            groups = TextUtils.join(",", item.getGroups());
        }
        // Only the string form of Subscription.both gives 1. Any other value, including null,
        // gives 0.
        subscription = String.valueOf(RosterItem.Subscription.both).equals(item.getSubscription()) ? 1 : 0;
        // Any ask value other than 1, for example 0, is stored as type 0.
        type = item.getAsk() == 1 ? 1 : 0;
        // ts is the time this object was built, not a time sent by the server.
        ts = System.currentTimeMillis();
    }

    /**
     * A one-way (favorited) contact: a friend while favorited.
     */
    public YYRoster(FavoritedRosterItem item) {
        userId = YYIMSessionManager.getInstance().getUserId();
        rosterId = JUMPHelper.getBareId(item.getJid());
        name = item.getName();
        // type stays 0 and tags stay empty, because a favorited item carries neither.
        subscription = item.getSubscription() == FavoritedRosterItem.Subscription.favorite ? 1 : 0;
        ts = System.currentTimeMillis();
    }

    public String getId() {
        return rosterId;
    }

    public String getRosterId() {
        return rosterId;
    }

    public void setRosterId(String rosterId) {
        this.rosterId = rosterId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public String getGroups() {
        return groups;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * ["a", "b"] gives groups "a,b". A null list gives groups "", but the tags field is then null.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
        this.groups = tags == null ? "" : TextUtils.join(",", tags);
    }

    public void setSubscription(int subscription) {
        this.subscription = subscription;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser(YYUser user) {
        this.user = user;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // getFullId reverses the bare conversion done by the cursor constructor, so ids are stored
        // full.
        values.put("user_jid", JUMPHelper.getFullId(userId));
        values.put("jid", JUMPHelper.getFullId(rosterId));
        values.put("alias", name);
        values.put("groups", groups);
        values.put("subscription", subscription);
        values.put("type", type);
        values.put("ts", ts);
        // The item constructors leave the four state fields at 0; only the cursor constructor
        // reads them.
        values.put("android_state", androidState);
        values.put("ios_state", iosState);
        values.put("web_state", webState);
        values.put("desk_state", deskState);
        return values;
    }
}
