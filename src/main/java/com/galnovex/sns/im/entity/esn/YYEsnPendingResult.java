/*
 * Turns a JSON response into a list of pending-state entries. Each key the caller asks for is
 * looked up under the top-level "data" object. parse looks entries up by numeric id.
 * parseGroupApply looks them up by a gid and then a member id, going two levels deep. Both keep
 * the caller's order and add only the entries that parse.
 */
package com.galnovex.sns.im.entity.esn;

import com.galnovex.sns.im.entity.GidMemberId;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YYEsnPendingResult {

    /**
     * Holds one YYEsnPending per key that parsed; both parse methods fill it with a fresh list,
     * never null.
     */
    private List<YYEsnPending> list;

    // 按 id 解析待办状态
    public static YYEsnPendingResult parse(List<Integer> ids, String content) {
        YYEsnPendingResult result = new YYEsnPendingResult();
        List<YYEsnPending> esnList = new ArrayList<>();
        // A key with no matching entry is left out, so the list can be shorter than ids.
        for (Integer id : ids) {
            JSONObject jsonObject;
            try {
                // Any JSONException from here on drops only this id, and the loop carries on with
                // the next one.
                jsonObject = new JSONObject(content).getJSONObject("data");
                // The entry under the id's decimal text may be a nested object or JSON text inside
                // a string, because optString yields text either way. A missing entry fails to
                // parse and is skipped.
                JSONObject innerObj = new JSONObject(jsonObject.optString(String.valueOf(id)));
                YYEsnPending pending = new YYEsnPending();
                pending.setId(id);
                // optInt gives 0 when "pending" is absent.
                pending.setPendingState(innerObj.optInt("pending"));
                // The inner "data" must be an object; it is kept as JSON text, and if it is absent
                // the entry is dropped.
                pending.setData(innerObj.getJSONObject("data").toString());
                esnList.add(pending);
            } catch (JSONException e) {
            }
        }
        result.setList(esnList);
        return result;
    }

    // 用于解析限入群申请
    public static YYEsnPendingResult parseGroupApply(List<GidMemberId> gidMemberIds, String content) {
        YYEsnPendingResult result = new YYEsnPendingResult();
        List<YYEsnPending> esnList = new ArrayList<>();
        for (GidMemberId gidMemberId : gidMemberIds) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(content).getJSONObject("data");
                // The lookup goes from data to the gid key, then to the memberId object; a missing
                // level at either step skips this pair.
                JSONObject innerObj = new JSONObject(jsonObject.optString(gidMemberId.getGid())).getJSONObject(gidMemberId.getMemberId());
                YYEsnPending pending = new YYEsnPending();
                // Only gidMemberId is set here, so id stays 0; parse, in turn, leaves gidMemberId
                // null.
                pending.setGidMemberId(gidMemberId);
                pending.setPendingState(innerObj.optInt("pending"));
                pending.setData(innerObj.getJSONObject("data").toString());
                esnList.add(pending);
            } catch (JSONException e) {
            }
        }
        result.setList(esnList);
        return result;
    }

    public List<YYEsnPending> getList() {
        return list;
    }

    public void setList(List<YYEsnPending> list) {
        this.list = list;
    }

    /**
     * Holds one parsed entry, keyed either by id or by gidMemberId depending on which parse method
     * built it.
     */
    public static class YYEsnPending {
        private int id;
        private GidMemberId gidMemberId;
        private int pendingState;
        private String data;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public GidMemberId getGidMemberId() {
            return gidMemberId;
        }

        public void setGidMemberId(GidMemberId gidMemberId) {
            this.gidMemberId = gidMemberId;
        }

        public int getPendingState() {
            return pendingState;
        }

        public void setPendingState(int pendingState) {
            this.pendingState = pendingState;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
