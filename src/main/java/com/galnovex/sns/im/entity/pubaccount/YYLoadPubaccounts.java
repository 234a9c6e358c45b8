/*
 * Parses the incremental public-account reply, a timestamp plus a list of accounts, where each
 * account can turn its own menu into a database row through toMenuContentValues.
 */
package com.galnovex.sns.im.entity.pubaccount;

import android.content.ContentValues;

import com.alibaba.fastjson.JSONObject;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.PubaccountItem;

import java.util.List;

/**
 * The public accounts changed since a timestamp (REST).
 */
public class YYLoadPubaccounts {

    private long ts;
    private List<ListBean> list;

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * A public account (the data of a PubaccountItem), with its business id and, when present, its
     * menu in the form of a menu reply (ts, messageModel, ...).
     */
    public static class ListBean extends PubaccountItem {

        private String businessId;
        /**
         * Kept as raw JSON: the whole object becomes menu_info, and ts and messageModel are also
         * copied into columns of their own.
         */
        private JSONObject menu;

        public String getBusinessId() {
            return businessId;
        }

        public void setBusinessId(String businessId) {
            this.businessId = businessId;
        }

        public void setMenu(JSONObject menu) {
            this.menu = menu;
        }

        /**
         * The account's row of the menu table, as PubAccountHandler stores a menu reply; null
         * without a menu.
         */
        public ContentValues toMenuContentValues() {
            if (menu == null) {
                return null;
            }
            ContentValues values = new ContentValues();
            // The jid is reduced to its bare id and then rebuilt as a full id, so the stored key
            // does not depend on which form getJid returns.
            values.put("account_id", JUMPHelper.getFullId(JUMPHelper.getBareId(getJid())));
            values.put("menu_info", menu.toJSONString());
            // getLongValue and getIntValue give 0 for a missing key, so a menu without ts or
            // messageModel still yields a row, with zeros in those columns.
            values.put("menu_ts", menu.getLongValue("ts"));
            values.put("messageModel", menu.getIntValue("messageModel"));
            return values;
        }
    }
}
