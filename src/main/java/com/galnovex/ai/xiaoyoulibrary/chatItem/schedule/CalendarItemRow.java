/*
 * Binds schedule messages. The raw message JSON is parsed with Gson into a CalendarBean, cached on
 * the BaseBean, its text is shown, and its schedule card is filled into a YouZoneScheduleLabel.
 * Clicks on the card return through IMLabelCallback as JSON with an "action", which xyMessage
 * dispatches. Most actions are handed to the adapter's XYMessageListener. When it answers, the
 * bean's flags change, a bot reply is added to the chat, and the label is told what changed. The
 * calendarBean field is shared between binding and these callbacks, so each callback restores its
 * own bean first.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.schedule;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.bean.textbean.TextBean;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;
import com.galnovex.ai.xiaoyoulibrary.interfaces.MessageHandleListener;
import com.galnovex.ai.xiaoyoulibrary.interfaces.XYMessageListener;
import com.galnovex.xy.imlibrary.bean.CalendarAttributes;
import com.galnovex.xy.imlibrary.bean.CalendarBean;
import com.galnovex.xy.imlibrary.bean.CalendarParticipates;
import com.galnovex.xy.imlibrary.bean.CalendarPersonInfos;
import com.galnovex.xy.imlibrary.interfaces.IMLabelCallback;
import com.galnovex.xy.imlibrary.interfaces.LabelActionResultListener;
import com.galnovex.xy.imlibrary.youzonelabel.YouZoneScheduleLabel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼装  日程类型机器人消息基类
 */

public abstract class CalendarItemRow extends BaseItemRow {
    /**
     * Holds the bean of the message being bound or acted on; each label callback uses the bean of
     * the message it was bound with.
     */
    private CalendarBean calendarBean;
    /**
     * The constructor casts the given Context to Activity. It is needed for runOnUiThread and is
     * passed to the message listener.
     */
    private Activity context;

    public CalendarItemRow(Context context) {
        super(context);
        this.context=(Activity)context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, BaseBean message) {
        if (holder instanceof CalendarRowViewHolder) {
            CalendarBean messageBean = getmessageBean(message);
            calendarBean = messageBean;
            CalendarRowViewHolder viewHolder = (CalendarRowViewHolder) holder;
            // The bean and its showData must be non-null here; this line, the next check and
            // showCalendar all dereference them.
            String text = messageBean.getText();
            viewHolder.chat_text_message.setText(text);
            // A schedule without attributes hides the card, so a recycled holder shows no other one.
            viewHolder.scheduleView.setVisibility(messageBean.getShowData().getAttributes() != null ? View.VISIBLE : View.GONE);
            // showCalendar reads the field assigned just above, so these two steps must stay in
            // this order.
            showCalendar(viewHolder.scheduleLabel);
        }

    }

    /**
     * Uses the YouZone bean slot of the BaseBean, so the JSON is parsed at most once per message
     * once a bean is cached.
     */
    private CalendarBean getmessageBean(BaseBean baseBean) {
        CalendarBean messageBean = (CalendarBean) baseBean.getYouZoneMessageBean();
        if (messageBean == null) {
            messageBean = getCalendarBean(baseBean);
        }
        baseBean.setYouZoneMessageBean(messageBean);
        return messageBean;
    }

    private CalendarBean getCalendarBean(BaseBean baseBean) {
        JSONObject message = baseBean.getMessage();
        Gson gson = new Gson();
        // Gson maps the message's JSON fields onto CalendarBean by field name.
        return gson.fromJson(message.toString(), CalendarBean.class);
    }

    private void showCalendar(final YouZoneScheduleLabel scheduleLabel) {
        // The field is overwritten by every later bind, so the bean for this card is kept in a
        // final local for the callback.
        final CalendarBean boundBean = calendarBean;
        // Without attributes the label is not filled and no action callbacks are wired; the bind
        // has hidden it.
        if (calendarBean.getShowData().getAttributes() != null) {
            scheduleLabel.setData(calendarBean, new IMLabelCallback() {
                @Override
                public void onCallback(final JSONObject msgContent, final LabelActionResultListener labelCallBacklistener) {
                    // Null content is dropped without dispatch or restoring the bean.
                    if (msgContent == null) {
                        return;
                    }
                    calendarBean = boundBean;
                    xyMessage(msgContent, labelCallBacklistener);
                }
            });
        }

    }

    /**
     * Copies the field into a final local so the listener callbacks below, which may answer later,
     * keep working on this bean even after another bind.
     */
    private void xyMessage(final JSONObject msgContent, final LabelActionResultListener labelCallBacklistener) {
        final CalendarBean calendarBean = this.calendarBean;
        final CalendarAttributes attributes = calendarBean.getShowData().getAttributes();
        String action = msgContent.optString("action");
        // When the adapter has no listener, every action except "schedule_select_confirm" does
        // nothing.
        final XYMessageListener messageListener = adapter.getMessageListener();
        // The reply is ignored if it is null, or a JSONObject whose "code" is 0 or missing. For
        // example, {"code":1} or any non-JSON reply sends the reply text, sets the cancel flag and
        // tells the label "cancel".
        if ("schedule_cancel".equals(action)) {//取消
            if (messageListener != null) {
                messageListener.callback(context, "schedule_cancel", attributes, new MessageHandleListener() {
                    @Override
                    public void callback(Object message) {
                        if (message == null) {
                            return;
                        }
                        if (message instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) message;
                            int code = jsonObject.optInt("code");
                            if ( code == 0) {
                                return;
                            }
                        }
                        sendTextMessage("好的，那我就不安排啦。");
                        calendarBean.setClickcancel(true);
                        labelCallBacklistener.callback("cancel");
                    }
                });
            }

        } else if ("schedule_select_confirm".equals(action)) {//机器人日程安排提交
            // Runs without the listener. "attendPerson" must hold a List of CalendarParticipates
            // put directly into the JSONObject, because opt returns the raw value. Each entry's
            // position selects the bean's own participant, whose infos are cut down to the checked
            // person.
            List<CalendarParticipates> list = (List<CalendarParticipates>) msgContent.opt("attendPerson");
            for (int i = 0; i < list.size(); i++) {
                int sPos = list.get(i).getParticipatesPosition();
                CalendarParticipates oAttPerson = (CalendarParticipates) calendarBean.getShowData().getAttributes().getParticipates().get(sPos);
                List<CalendarPersonInfos> infos = oAttPerson.getInfos();
                // Trace: with infos [A, B(checked), C], at j=1 the list becomes [B], the size
                // drops to 1 and the loop ends. If nobody is checked, the list is left unchanged.
                for (int j = 0; j < infos.size(); j++) {
                    if (infos.get(j).isChecked()) {
                        CalendarPersonInfos memberidinfos = infos.get(j);
                        infos.clear();
                        infos.add(memberidinfos);
                    }
                }
            }
            calendarBean.setSelectcomfirm(true);
            labelCallBacklistener.callback("selectcomfirm");
        } else if ("schedule_select".equals(action)) {
            if (messageListener != null) {
                // The raw "selectBean" object is passed to the listener. Only a
                // CalendarPersonInfos reply is acted on; other reply types are ignored.
                final CalendarParticipates finalSelectBean = (CalendarParticipates) msgContent.opt("selectBean");
                messageListener.callback(context, "schedule_select", finalSelectBean, new MessageHandleListener() {
                    @Override
                    public void callback(Object message) {
                        if (message == null) {
                            return;
                        }
                        if (message instanceof CalendarPersonInfos) {
                            CalendarPersonInfos information = (CalendarPersonInfos) message;

                            List<CalendarPersonInfos> infos = finalSelectBean.getInfos();
                            boolean booleanid = false;
                            // Exactly the entries whose memberid equals the reply's memberid
                            // become checked, and all others are unchecked. The reply's memberid
                            // must be non-null, since equals is called on it.
                            for (int i = 0; i < infos.size(); i++) {
                                if (information.getMemberid().equals(infos.get(i).getMemberid())) {
                                    infos.get(i).setChecked(true);
                                    booleanid = true;
                                } else {
                                    infos.get(i).setChecked(false);
                                }
                            }
                            // A person not yet in the list is appended, so the list grows by one.
                            if (!booleanid) {
                                infos.add(information);
                            }

                            // Writes the updated list back into the bean's participant at the
                            // selected position, then tells the label "selectperson".
                            CalendarParticipates oCalendarParticipates = (CalendarParticipates) calendarBean.getShowData().getAttributes().getParticipates().get(finalSelectBean.getParticipatesPosition());
                            oCalendarParticipates.setInfos(infos);
                            labelCallBacklistener.callback("selectperson");
                        }
                    }
                });
            }
        } else if ("schedule_confirm".equals(action)) {
            if (messageListener != null) {
                // Uses the same code filter as cancel. On success, the reply's "fromId" and "qzid"
                // are stored on the bean, and "schedule_confirm_card" later sends them back.
                messageListener.callback(context, "schedule_confirm", attributes, new MessageHandleListener() {
                    @Override
                    public void callback(Object message) {
                        if (message == null) {
                            return;
                        }
                        if (message instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) message;
                            int code = jsonObject.optInt("code");
                            if (code == 0) {
                                return;
                            }
                        }
                        JSONObject jsonObject = (JSONObject) message;
                        String fromId = jsonObject.optString("fromId");
                        String qzid = jsonObject.optString("qzid");
                        sendTextMessage("添加日程成功。");
                        calendarBean.setClickcomfirm(true);
                        calendarBean.setExtendValue("fromId",fromId);
                        calendarBean.setExtendValue("qzid",qzid);
                        labelCallBacklistener.callback("comfirm");
                    }
                });
            }

        } else if ("schedule_card".equals(action)) {
            // Handled exactly like "schedule_confirm": the same filter, reply text, confirm flag
            // and stored ids.
            if (messageListener != null) {
                messageListener.callback(context, "schedule_card", attributes, new MessageHandleListener() {
                    @Override
                    public void callback(Object message) {
                        if (message == null) {
                            return;
                        }
                        if (message instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) message;
                            int code = jsonObject.optInt("code");
                            if (code == 0) {
                                return;
                            }
                        }
                        JSONObject jsonObject = (JSONObject) message;
                        String fromId = jsonObject.optString("fromId");
                        String qzid = jsonObject.optString("qzid");
                        sendTextMessage("添加日程成功。");
                        calendarBean.setClickcomfirm(true);
                        calendarBean.setExtendValue("fromId",fromId);
                        calendarBean.setExtendValue("qzid",qzid);
                        labelCallBacklistener.callback("comfirm");
                    }
                });
            }
        } else if ("schedule_confirm_card".equals(action)) {
            // Sends the ids saved by an earlier confirm with no result listener, so nothing
            // changes locally. If a put fails, the partly filled object is still sent.
            if (messageListener != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("fromId",calendarBean.getExtendValue("fromId"));
                    jsonObject.put("qzid",calendarBean.getExtendValue("qzid"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                messageListener.callback(context, "schedule_confirm_card",jsonObject, null);
            }
        }


    }

    /**
     * Builds a text BaseBean with fixed direction 0 and code 1. It is added on the UI thread, so
     * the adapter's data changes there whatever thread the listener answers on.
     */
    private void sendTextMessage(String text) {
        final BaseBean baseBean = new BaseBean();
        TextBean textBean = new TextBean();
        textBean.setText(text);
        textBean.setCode(1);
        baseBean.setDirection(0);
        baseBean.setText(text);
        baseBean.setCode(1);
        baseBean.setMessageBean(textBean);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.addToData(baseBean);
            }
        });

    }
}
