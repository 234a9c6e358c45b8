/*
 * Turns calendar and meeting answer cards into routing codes, merges @-mentioned chat-group
 * members into a card's participant list, and builds outgoing chat bubbles for the chat screen.
 * getScheduleCode and getMeetingCode first pass mentions to setScheduleAtData, which removes
 * duplicate participant names and fills participants from the IM group-member lookup. They then
 * return CALENDAR_SELECT if any participant still has a number above 1, and the plain card code
 * otherwise. sendXYCustomMessage shares a static timestamp across calls, so a second send within
 * 300 ms is dropped. getMessageExtend unwraps a JSON object that is stored as a string inside a
 * message's extension JSON.
 */
package com.galnovex.ai.xiaoyoulibrary.utils;

import android.content.Context;
import android.text.TextUtils;

import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.adapter.MyRecyclerAdapter;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.bean.textbean.TextBean;
import com.galnovex.ai.xiaoyoulibrary.bean.textbean.TextModelData;
import com.galnovex.ai.xiaoyoulibrary.bean.textbean.TextShowData;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.xy.imlibrary.bean.CalendarAttributes;
import com.galnovex.xy.imlibrary.bean.CalendarBean;
import com.galnovex.xy.imlibrary.bean.CalendarParticipates;
import com.galnovex.xy.imlibrary.bean.CalendarPersonInfos;
import com.galnovex.xy.imlibrary.bean.MeetingBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:    问答集合修改数据
 */
public class ParamUtils {
    /**
     * Time in milliseconds of the last accepted sendXYCustomMessage call. It is static, so the 300
     * ms throttle applies across all callers and contexts. It starts at 0, so the first call
     * always passes.
     */
    private static long time;
    public static final int AI_CODE_400000 = 400000;//单纯的人员模板
    public static final int AI_CODE_110000 = 110000;//日历
    public static final int AI_CODE_300000 = 300000;//审批
    public static final int AI_CODE_302000 = 302000;//费用申请
    public static final int AI_CODE_308000 = 308000;//费用报销
    public static final int AI_CODE_410000 = 410000;//人员模版
    /**
     * Card type codes handed back to callers; getScheduleCode and getMeetingCode choose among
     * CALENDAR, MEETING and CALENDAR_SELECT.
     */
    public static final int TEXT = 121;
    public static final int WEATHER = 122;
    public static final int CALENDAR = 123;
    public static final int PERSON = 124;
    public static final int NEWSCOOK = 125;
    public static final int CALENDAR_SELECT = 126;
    public static final int MORE_QUESTION = 134;
    public static final int MEETING = 135;
    public static final int SUPPLIER = 136;
    public static final int MATERIEL = 137;
    public static final int PURCHASE_ORDERS = 138;
    public static final int REPORT_MALFUNCTION = 139;
    public static final int QUERY_MALFUNCTION = 140;
    /**
     * Upper bound on group members merged as participants; also the page size requested from the
     * group-member lookup when the whole group is mentioned.
     */
    public static final int atAllMaxSize = 100;

    /**
     * 设置会议多人选择，并判断多人选择跳转到模式卡还是列表
     *
     * @param toId
     * @param bean
     * @return
     */
    public static int getMeetingCode(String toId, MeetingBean bean) {
        CalendarAttributes attributes = bean.getShowData().getAttributes();
        List<String> atUser = bean.getAtUser();
        // Without attributes there is no participant list to merge into, so the plain meeting card
        // is chosen and mentions are ignored.
        if (attributes == null) return MEETING;
        List<CalendarParticipates> participates = attributes.getParticipates();
        // Mentions are merged into participates in place, so the check below also sees members
        // that were just added with number 1.
        if (atUser != null && atUser.size() > 0) {
            setScheduleAtData(toId, participates, atUser);
        }
        int length = participates != null && participates.size() > 0 ? participates.size() : 0;
        if (length > 0) {
            for (int i = 0; i < participates.size(); i++) {
                // A number above 1 on any participant routes to the selection list, and
                // setScheduleAtData sets number to 1 on each name it resolves. For example,
                // numbers 1,1,2 return CALENDAR_SELECT, while 1,1 return MEETING.
                if (participates.get(i).getNumber() > 1)
                    return CALENDAR_SELECT;
            }
        }
        return MEETING;
    }

    /**
     * 设置日程多人选择，并判断多人选择跳转到模式卡还是列表
     *
     * @param toId
     * @param bean
     * @return
     */
    public static int getScheduleCode(String toId, CalendarBean bean) {
        // Same flow as getMeetingCode with CALENDAR as the fallback, except that attributes are
        // null-checked before the mentions are read.
        CalendarAttributes attributes = bean.getShowData().getAttributes();
        if (attributes == null) return CALENDAR;
        List<CalendarParticipates> participates = attributes.getParticipates();
        List<String> atUser = bean.getAtUser();
        if (atUser != null && atUser.size() > 0) {
            setScheduleAtData(toId, participates, atUser);
        }
        int length = participates != null && participates.size() > 0 ? participates.size() : 0;
        if (length > 0) {
            for (int i = 0; i < participates.size(); i++) {
                if (participates.get(i).getNumber() > 1)
                    return CALENDAR_SELECT;
            }
        }
        return CALENDAR;
    }

    /**
     * Copies a group member into a participant info record. Name, id and icon are always copied;
     * department, company, phone and email are copied only when the member carries a user object,
     * and stay unset otherwise.
     */
    private static CalendarPersonInfos getUserBean(YYChatGroupMember bean) {
        CalendarPersonInfos infos = new CalendarPersonInfos();
        infos.setName(bean.getName());
        infos.setMemberid(bean.getId());
        infos.setAvatarUrl(bean.getIcon());
        if (bean.getUser() != null) {
            infos.setDepartment(bean.getUser().getOrg_name());
            infos.setCompany(bean.getUser().getOrg_unit());
            infos.setPhone(bean.getUser().getTelPhone());
            infos.setEmail(bean.getUser().getEmail());
        }
        return infos;
    }


    /**
     * 构造消息传送的格式，并加入到会话列表
     *
     * @param fromId
     * @param modelID
     * @param text
     * @param key
     * @param message 扩展数据
     */
    public static void sendXYCustomMessage(Context context, String fromId, int modelID, String text, String key, JSONObject message) {
        // Drops the call if the previous accepted send was less than 300 ms ago. For example,
        // calls at t=1000 and t=1200 keep only the first. The timestamp is updated only on
        // accepted calls, so a burst of rejected calls does not extend the window.
        if (System.currentTimeMillis() - time < 300) {
            return;
        }
        time = System.currentTimeMillis();
        // The context must be an XYAIChatActivityNew, or the cast throws ClassCastException; the
        // bubble goes straight into that activity's adapter.
        MyRecyclerAdapter adapter = ((XYAIChatActivityNew) context).getAdapter();
        BaseBean baseBean = new BaseBean();
        baseBean.setDirection(0);
        baseBean.setFromId(fromId);
        baseBean.setText(text);
        baseBean.setModelId(modelID);
        baseBean.setCode(1);
        baseBean.setMessage(message);
        // The wrapped TextBean repeats the outer bean's text, model id and code 1, and starts with
        // empty show and model data.
        TextBean textBean = new TextBean();
        textBean.setShowData(new TextShowData());
        textBean.setModelData(new TextModelData());
        textBean.setCode(1);
        textBean.setModelID(modelID);
        textBean.setText(text);
        // The extension JSON is stored under the caller's key, so readers must look it up with the
        // same key.
        textBean.setExtendValue(key, message);
        // The pid is the current millisecond time as a string; the 300 ms throttle keeps
        // successive pids apart.
        textBean.setPid("" + System.currentTimeMillis());
        baseBean.setMessageBean(textBean);
        adapter.addToData(baseBean);
    }


    /**
     * 单纯发送消息传递的参数，
     */
    public static JSONObject getMessageExtend(String message) {
        // Returns null for empty input, for a missing or empty intelligentResponse field, and for
        // text that fails to parse. Otherwise the field's string value is parsed again. For
        // example, an outer object whose intelligentResponse holds the text {"a":1} yields an
        // object with a equal to 1.
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        try {
            JSONObject ext = new JSONObject(message);
            String intelligentResponse = ext.optString("intelligentResponse");
            if (TextUtils.isEmpty(intelligentResponse))
                return null;
            else
                return new JSONObject(intelligentResponse);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 设置选择人
     */
    public static void setScheduleAtData(String toId, List<CalendarParticipates> participates, List<String> atUsers) {
        List<YYChatGroupMember> chatMember;
        // The whole merge is skipped when participates is null. atUsers must be non-null, because
        // it is iterated without a check.
        if (participates != null) {
            int memberCount;
            // Removes later duplicates by name in place, scanning j from the end so that a removal
            // does not shift entries still to be checked. For example, names A,B,A,C,B become
            // A,B,C. Every name must be non-null, because equals is called on it.
            if (participates.size() > 1) {
                for (int i = 0; i < participates.size() - 1; i++) {
                    for (int j = participates.size() - 1; j > i; j--) {
                        if (participates.get(j).getName().equals(participates.get(i).getName())) {
                            participates.remove(j);
                        }
                    }
                }
            }
            // The literal im_atall among the mentions means the whole group, so up to atAllMaxSize
            // members are fetched by group id; otherwise only the mentioned member ids are looked
            // up.
            boolean isSelectAll = false;
            for (int i = 0; i < atUsers.size(); i++) {
                if (atUsers.get(i).equals("im_atall")) {
                    isSelectAll = true;
                    break;
                }
            }
            if (isSelectAll) {
                chatMember = YYIMChatManager.getInstance().getChatGroupMemberByid(toId, atAllMaxSize).getList();
            } else {
                chatMember = YYIMChatManager.getInstance().getChatGroupMemberByMemberId(toId, atUsers);
            }
            // Caps the merge at atAllMaxSize; for example, 150 returned members still give
            // memberCount 100.
            int atAllSize = chatMember.size();
            memberCount = atAllSize > atAllMaxSize ? atAllMaxSize : atAllSize;
            // Each member is matched by name against the existing participants. A match replaces
            // that participant's infos with this single member and sets number to 1. A member that
            // matches nobody is appended once the last participant has been compared.
            if (participates.size() > 0) {
                //最外层循环是用来判断人员是否已经存在
                for (int i = 0; i < memberCount; i++) {
                    YYChatGroupMember atBean = chatMember.get(i);
                    for (int j = 0; j < participates.size(); j++) {
                        CalendarParticipates bean = participates.get(j);
                        String name = bean.getName();
                        // A member with an empty name is skipped and never added.
                        if (TextUtils.isEmpty(atBean.getName())){
                            break;
                        }
                        if (atBean.getName().equals(name)) {
                            //更新人员信息
                            CalendarPersonInfos infos = getUserBean(atBean);
                            List<CalendarPersonInfos> atInfos = new ArrayList<>();
                            atInfos.add(infos);
                            bean.setInfos(atInfos);
                            bean.setNumber(1);
                            break;
                        } else if (j == participates.size() - 1) {
                            //直接添加
                            CalendarParticipates participate = new CalendarParticipates();
                            CalendarPersonInfos infos = getUserBean(atBean);
                            List<CalendarPersonInfos> atInfos = new ArrayList<>();
                            atInfos.add(infos);
                            participate.setName(atBean.getName());
                            participate.setNumber(1);
                            participate.setInfos(atInfos);
                            participates.add(participate);
                        }
                    }
                }
            } else {
                // With no existing participants, each of the first memberCount members becomes its
                // own participant with number 1, without any name check.
                for (int i = 0; i < memberCount; i++) {
                    YYChatGroupMember bean = chatMember.get(i);
                    CalendarParticipates participate = new CalendarParticipates();
                    CalendarPersonInfos infos = getUserBean(bean);
                    List<CalendarPersonInfos> atInfos = new ArrayList<>();
                    atInfos.add(infos);
                    participate.setName(bean.getName());
                    participate.setNumber(1);
                    participate.setInfos(atInfos);
                    participates.add(participate);
                }
            }
        }
    }

}
