/*
 * Declares roster operations keyed by roster id: adding, deleting, renaming and updating state,
 * each returning an int, querying one or all entries, and BatchSetRosterStateToOffLine, which
 * takes no arguments.
 */
package com.galnovex.sns.im.provider;

import com.galnovex.sns.im.entity.YYRoster;

import java.util.List;

public abstract class IRosterProvider {

    public abstract int addRosterItem(String rosterId, String nickName);

    public abstract int deleteRosterItem(String rosterId);

    public abstract YYRoster queryRosterItem(String rosterId);

    /**
     * 查询所有好友
     */
    public abstract List<YYRoster> queryRosterItems();

    public abstract List<YYRoster> getRosterItems();

    public abstract int reNameRoster(String rosterId, String nickName);

    public abstract int updateRosterState(String rosterId, int state, int subscription);

    public abstract int BatchSetRosterStateToOffLine();

}
