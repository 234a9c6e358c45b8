/*
 * Turns chat messages into the beans the assistant chat screen renders. getMessageBean builds a
 * BaseBean: direction 1 messages become plain text with the sender's name and avatar, while others
 * are read from the extend JSON and also clear the screen's list data. getModelMessageBean then
 * re-parses that stored JSON with Gson into the class matching its modelID.
 */
package com.galnovex.ai.xiaoyoulibrary.utils;

import com.google.gson.Gson;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.bean.calendarbean.ScheduleBean;
import com.galnovex.ai.xiaoyoulibrary.bean.calendarlistbean.ScheduleListBean;
import com.galnovex.ai.xiaoyoulibrary.bean.listtext.DataDTO;
import com.galnovex.ai.xiaoyoulibrary.bean.meeting.NewMeetingBean;
import com.galnovex.ai.xiaoyoulibrary.bean.newcontactsinfobean.ContactsInfoBean;
import com.galnovex.ai.xiaoyoulibrary.bean.newcontectsbean.ContactsListBean;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.NewMessageBean;
import com.galnovex.ai.xiaoyoulibrary.bean.newselectbean.SelectListBean;
import com.galnovex.ai.xiaoyoulibrary.bean.textbean.TextBean;
import com.galnovex.ai.xiaoyoulibrary.bean.textbean.TextModelData;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYUser;

import org.json.JSONObject;

public class BeanUtil {

    /**
     * Returns null for a null message or when a non-1 direction message has no readable extend
     * JSON; otherwise the shared id, status and direction fields are copied at the end.
     */
    public static BaseBean getMessageBean(XYAIChatActivityNew instance, YYMessage message) {
        if (message == null) {
            return null;
        }
        BaseBean bean = new BaseBean();
        int dirction = message.getDirection();

        if (dirction == 1) {
            // The sender is looked up by from-id so the bubble can show their avatar and name.
            YYUser yyUser = YYIMChatManager.getInstance().queryUser(message.getFromId());
            String photo = yyUser.getAvatar();
            String name = yyUser.getName();

            String msg = message.getChatContent().getMessage();
            TextBean textBean = new TextBean();
            textBean.setText(msg);
            // The same model id 1002 is set on the inner TextBean and, below, on the wrapper.
            textBean.setModelID(1002);
            textBean.setModelData(new TextModelData());
            bean.setMessageBean(textBean);
            bean.setPhoto(photo);
            bean.setName(name);
            bean.setText(msg);
            bean.setModelId(1002);

        } else {
            JSONObject jsonBody = ParamUtils.getMessageExtend(message.getChatContent().getExtend());
            // A message without parsable extend JSON is dropped entirely, and the list data is
            // then left untouched.
            if (jsonBody == null) {
                return null;
            }
            bean.setMessage(jsonBody);
            bean.setText(jsonBody.optString("text"));
            // A missing modelID reads as 0, which getModelMessageBean maps to NewMessageBean.
            bean.setModelId(jsonBody.optInt("modelID"));
            bean.setInContext(jsonBody.optBoolean("inContext"));
            bean.setStopMicrophone(jsonBody.optBoolean("stopMicrophone", false));
            // Runs for every such message, so each non-1 direction message clears the adapter's
            // data.
            deleteListLable(instance);

        }
        bean.setFromId(message.getFromId());
        bean.set_id(message.get_id());
        bean.setDirection(dirction);
        bean.setStatus(message.getStatus());
        bean.setPid(message.getPid());

        return bean;
    }

    // 去掉列表标签
    private static void deleteListLable(XYAIChatActivityNew instance) {
        // instance and its adapter must be non-null.
        instance.getAdapter().deleteData();
    }

    /**
     * Expects a bean whose message JSON was set, as the non-1 direction path above does; the JSON
     * is turned back into text and parsed by a new Gson on each call, and every target class is
     * assignable to NewMessageBean.
     */
    public static NewMessageBean getModelMessageBean(BaseBean base) {

        // Selects the Gson target class by modelID; 16 and 20 share a type, 102 and 104 too, and
        // 18, 23 and any unlisted id fall back to NewMessageBean.
        int modelId = base.getModelId();
        if (modelId == 15) {
            // 通讯录
            return new Gson().fromJson(base.getMessage().toString(), ContactsListBean.class);
        } else if (modelId == 16 || modelId == 20) {
            // 联系人详情
            return new Gson().fromJson(base.getMessage().toString(), ContactsInfoBean.class);
        } else if (modelId == 17) {
            // 日程
            return new Gson().fromJson(base.getMessage().toString(), ScheduleBean.class);
        } else if (modelId == 22) {
            // 返回列表
            return new Gson().fromJson(base.getMessage().toString(), SelectListBean.class);
        } else if (modelId == 19) {
            // 会议
            return new Gson().fromJson(base.getMessage().toString(), NewMeetingBean.class);
        } else if (modelId == 18) {
            // 正常消息 输入框
            return new Gson().fromJson(base.getMessage().toString(), NewMessageBean.class);
        } else if (modelId == 23) {
            // 正常返回文字
            return new Gson().fromJson(base.getMessage().toString(), NewMessageBean.class);
        } else if (modelId == 25) {
            //返回日程列表
            return new Gson().fromJson(base.getMessage().toString(), ScheduleListBean.class);
        } else if (modelId == 102 || modelId == 104) {
            // 新选择列表
            return new Gson().fromJson(base.getMessage().toString(), DataDTO.class);
        }

        return new Gson().fromJson(base.getMessage().toString(), NewMessageBean.class);
    }



}
