/*
 * Process-wide holder for the enterprise id and member id used by the IM library, plus action name
 * constants for meeting and schedule cards. Values come from an XYConfigInterface installed with
 * setXyConfigInterface; until one is set, each getter returns fixed literals instead. getInstance
 * creates the instance lazily and never replaces it.
 */
package com.galnovex.xy.imlibrary.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class XYIMConfig {

    /**
     * Set on the first getInstance call and kept for the rest of the process.
     */
    private static XYIMConfig xyConfig;

    private Context mContext;

    private XYConfigInterface xyConfigInterface = null;


    private XYIMConfig(Context mContext){

        this.mContext = mContext;

    }

    /**
     * Only the first caller's context is stored; context arguments passed later are ignored.
     */
    public static XYIMConfig getInstance(Context context){
        if(xyConfig == null){
            xyConfig = new XYIMConfig(context);
        }
        return xyConfig;
    }

    public XYConfigInterface getXyConfigInterface() {
        return xyConfigInterface;
    }

    /**
     * The getters consult the interface on every call, so a later set takes effect at once, and
     * setting null brings back the literal fallbacks.
     */
    public void setXyConfigInterface(XYConfigInterface xyConfigInterface) {
        this.xyConfigInterface = xyConfigInterface;
    }

    //获取memberid 和qzid
    public JSONObject getQzidAndMemberId(){
        // Builds an object with enterpriseid and uid from the interface; it returns null only if a
        // JSONException is caught.
        if(null != getXyConfigInterface()){
            JSONObject obj = new JSONObject();
            try {
                obj.put("enterpriseid", xyConfigInterface.getXyQzid());
                obj.put("uid", xyConfigInterface.getXyMemberId());
                return obj;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }else{
            // Without an interface this uses fixed literals, which differ from the ones
            // getEnterpriseid and getUid return in the same state.
            JSONObject obj = new JSONObject();
            try {
                obj.put("enterpriseid", "1");
                obj.put("uid", "3094840");
                return obj;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getEnterpriseid(){
        // Uses the interface's qzid when one is set, otherwise a fixed literal.
        if(xyConfigInterface != null){
            return xyConfigInterface.getXyQzid();
        }
        return "22789";
    }

    public String getUid(){
        // Uses the interface's member id when one is set, otherwise a fixed literal.
        if(xyConfigInterface != null){
            return xyConfigInterface.getXyMemberId();
        }
        return "3281140";
    }

    /**
     * 选择时间并点击确定按钮
     */
    public static final String ACTION_MEETING_SELECT_CONFIRM = "meeting_select_confirm";
    /**
     * 与会人选择卡片中的列表选项
     */
    public static final String ACTION_MEETING_SELECT_LIST_ITEM = "meeting_select_list_item";

    /**
     * 会议时间主持人选项确定按钮
     */
    public static final String ACTION_MEETING_CONFIRM = "meeting_confirm";

    /**
     * 会议时间参与人选项取消按钮
     */
    public static final String ACTION_MEETING_CANCEL = "meeting_cancel";

    /**
     * 会议申请卡片
     */
    public static final String ACTION_MEETING_CARD = "meeting_card";

    /**
     * 会议申请确认取消卡片
     */
    public static final String ACTION_MEETING_CONFIRM_CARD = "meeting_confirm_card";

    /**
     * 选择时间并点击确定按钮
     */
    public static final String ACTION_SCHEDULE_SELECT_CONFIRM = "schedule_select_confirm";

    /**
     * 与会人选择卡片中的列表选项
     */
    public static final String ACTION_SCHEDULE_SELECT_LIST_ITEM = "schedule_select";
    /**
     * 日程时间与会人选项确定按钮
     */
    public static final String ACTION_SCHEDULE_CONFIRM = "schedule_confirm";

    /**
     * 日程时间与会人选项取消按钮
     */
    public static final String ACTION_SCHEDULE_CANCEL = "schedule_cancel";
    /**
     * 日程申请卡片
     */
    public static final String ACTION_SCHEDULE_CARD = "schedule_card";

    /**
     * 日程确认取消卡片
     */
    public static final String ACTION_SCHEDULE_CONFIRM_CARD = "schedule_confirm_card";



}
