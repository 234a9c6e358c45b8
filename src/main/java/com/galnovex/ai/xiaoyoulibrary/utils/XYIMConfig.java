/*
 * A single shared instance holds the click keys for schedule and meeting cards and an optional
 * XYConfigInterface that supplies the enterprise id and the member id. getQzidAndMemberId,
 * getEnterpriseid and getUid read the ids from that interface once setXyConfigInterface has been
 * called, and return fixed literal ids otherwise. Because the instance is shared, an interface set
 * once applies to every caller of getInstance.
 */
package com.galnovex.ai.xiaoyoulibrary.utils;

import android.content.Context;

import com.galnovex.xy.imlibrary.utils.XYConfigInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class XYIMConfig {
    //日程创建点击监听事件key
    public static final String ACTION_SCHEDULE_CARD = "schedule_card";
    /**
     * The schedule keys mirror the meeting keys below: card, confirm, cancel, confirm card, list
     * item and select confirm.
     */
    public static final String ACTION_SCHEDULE_CONFIRM = "schedule_confirm";
    public static final String ACTION_SCHEDULE_CANCEL = "schedule_cancel";
    public static final String ACTION_SCHEDULE_CONFIRM_CARD = "schedule_confirm_card";
    public static final String ACTION_SCHEDULE_SELECT_LIST_ITEM = "schedule_select";
    public static final String ACTION_SCHEDULE_SELECT_CONFIRM = "schedule_select_confirm";

    //会议卡片创建点击监听事件key
    public static final String ACTION_MEETING_CARD = "meeting_card";
    public static final String ACTION_MEETING_CONFIRM = "meeting_confirm";
    public static final String ACTION_MEETING_CANCEL = "meeting_cancel";
    public static final String ACTION_MEETING_CONFIRM_CARD = "meeting_confirm_card";
    public static final String ACTION_MEETING_SELECT_LIST_ITEM = "meeting_select_list_item";
    public static final String ACTION_MEETING_SELECT_CONFIRM = "meeting_select_confirm";

    /**
     * Null until setXyConfigInterface is called; each id getter checks it on every call, so
     * setting it later switches them over to the interface's values.
     */
    private XYConfigInterface xyConfigInterface = null;

    public XYConfigInterface getXyConfigInterface() {
        return xyConfigInterface;
    }

    public void setXyConfigInterface(XYConfigInterface xyConfigInterface) {
        this.xyConfigInterface = xyConfigInterface;
    }


    private Context mContext;
    private static XYIMConfig xyConfig;

    private XYIMConfig(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Created on the first call, which keeps that call's Context; later arguments are ignored.
     */
    public static XYIMConfig getInstance(Context context) {
        if (xyConfig == null) {
            xyConfig = new XYIMConfig(context);
        }
        return xyConfig;
    }

    /**
     * 获取企业id和成员id
     *
     * @return
     */
    public JSONObject getQzidAndMemberId() {
        // Builds an object with enterpriseid and uid, taken from the interface or from fixed
        // literals when none is set. Those literals differ from the ones that getEnterpriseid and
        // getUid return. The result is null only if put throws JSONException.
        if (getXyConfigInterface() != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("enterpriseid", xyConfigInterface.getXyQzid());
                object.put("uid", xyConfigInterface.getXyMemberId());
                return object;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            JSONObject object = new JSONObject();
            try {
                object.put("enterpriseid", "1");
                object.put("uid", "3094840");
                return object;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getEnterpriseid() {
        // Falls back to a fixed literal when no interface has been set.
        if (xyConfigInterface != null) {
            return xyConfigInterface.getXyQzid();
        } else {
            return "22789";
        }
    }
    public String getUid() {
        // Falls back to a fixed literal when no interface has been set.
        if (this.xyConfigInterface != null) {
            return this.xyConfigInterface.getXyMemberId();
        } else {
            return "3281140";
        }
    }

}
