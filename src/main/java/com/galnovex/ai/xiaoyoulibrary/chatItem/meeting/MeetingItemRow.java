/*
 * Binds meeting messages into chat rows: the MeetingBean is parsed from the message JSON once and
 * cached on the BaseBean, its text is shown, and the meeting card is filled when the bean has
 * attributes. Card actions come back through the label callback to xyMessage, which forwards them
 * to the adapter's message listener and, on a non-zero reply, updates the bean's flags or
 * participants, may append a fixed text reply and reports a status string to the label. Replies
 * read the meetingBean field, which each bind overwrites and each label callback resets to its own
 * bean before dispatching.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.meeting;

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
import com.galnovex.xy.imlibrary.bean.CalendarParticipates;
import com.galnovex.xy.imlibrary.bean.CalendarPersonInfos;
import com.galnovex.xy.imlibrary.bean.MeetingBean;
import com.galnovex.xy.imlibrary.interfaces.IMLabelCallback;
import com.galnovex.xy.imlibrary.interfaces.LabelActionResultListener;
import com.galnovex.xy.imlibrary.youzonelabel.YouZoneMeetingLabel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MeetingItemRow extends BaseItemRow {


    /**
     * Activity used for runOnUiThread and passed to every listener call; the constructor's cast
     * requires one.
     */
    private   Activity context;

    public MeetingItemRow(Context context) {
        super(context);
        this.context = (Activity) context;
    }

    /**
     * This holds the most recently bound bean. A label callback first sets it to the bean its own
     * row was bound with, and xyMessage keeps that bean for its later replies.
     */
    private MeetingBean meetingBean;


    @Override
    public void onBindViewHolder(BaseViewHolder holder, BaseBean metaData) {


        if (holder instanceof MeetingRowViewHolder) {
            meetingBean = getmessageBean(metaData);
            MeetingRowViewHolder myHolder = (MeetingRowViewHolder) holder;
            String text = meetingBean.getText();
            myHolder.chat_text_message.setText(text);
            // A meeting without attributes hides the card, so a recycled holder shows no other one.
            myHolder.meetingView.setVisibility(meetingBean.getShowData().getAttributes() != null ? View.VISIBLE : View.GONE);
            showMeeting(meetingBean, myHolder.meetingLabel);


        }
    }


    private MeetingBean getmessageBean(BaseBean metaData) {
        // A bean cached in the YouZone slot by an earlier bind is reused, so parsing happens only
        // on the first bind.
        MeetingBean messageBean = (MeetingBean) metaData.getYouZoneMessageBean();
        if (messageBean == null) {
            messageBean = getMeetingBean(metaData);
        }
        metaData.setYouZoneMessageBean(messageBean);
        return messageBean;

    }


    private MeetingBean getMeetingBean(BaseBean baseBean) {

        // The message's toString must be JSON that Gson can map to MeetingBean.
        String message = baseBean.getMessage().toString();
        return new Gson().fromJson(message, MeetingBean.class);
    }








    /**
     * meetingBean1 is final so the callback, even when run after other rows were bound, still
     * refers to this row's bean.
     */
    private void showMeeting(final MeetingBean meetingBean1, YouZoneMeetingLabel meetingLabel) {
        // With no attributes, setData is never called; the card is hidden instead.
        if (meetingBean1.getShowData().getAttributes() != null) {
            meetingLabel.setData(meetingBean1, new IMLabelCallback() {
                @Override
                public void onCallback(JSONObject jsonObject, LabelActionResultListener actionResultListener) {
                    // A null payload is ignored and leaves the shared field unchanged.
                    if (jsonObject == null) {
                        return;
                    }
                    meetingBean = meetingBean1;
                    xyMessage(jsonObject, actionResultListener);
                }
            });
        }
    }

    /**
     * Handles six actions by name; any other action does nothing. Every branch except
     * meeting_select_confirm needs a message listener on the adapter and is skipped without one.
     */
    private void xyMessage(JSONObject jsonObject, final LabelActionResultListener labelCallBacklistener) {
        // The local copy keeps each reply tied to this bean even if a later bind or callback
        // changes the field before the listener answers.
        final MeetingBean meetingBean = this.meetingBean;
        final CalendarAttributes calendarAttributes = meetingBean.getShowData().getAttributes();
        final String action = jsonObject.optString("action");
        XYMessageListener messageListener = adapter.getMessageListener();
        if ("meeting_cancel".equals(action)) {
            if (messageListener != null) {
                messageListener.callback(context, "meeting_cancel", calendarAttributes, new MessageHandleListener() {
                    @Override
                    public void callback(Object any) {
                        if (any == null) {
                            return;
                        }
                        if (any instanceof JSONObject) {
                            JSONObject resultJson = (JSONObject) any;
                            int code = resultJson.optInt("code");
                            // optInt returns 0 for a missing code, so a JSONObject reply without
                            // code stops here just as code 0 does; a non-null reply of another
                            // type goes on.
                            if (code == 0) {
                                return;
                            }
                        }
                        // Marks the card cancelled, appends a fixed text reply and tells the label
                        // "cancel".
                        meetingBean.setClickcancel(true);
                        String text = "好的，那我就不安排啦。";
                        sendTextMessage(text);
                        labelCallBacklistener.callback("cancel");
                    }
                });

            }
        } else if ("meeting_select_confirm".equals(action)) {
            // attendPerson holds the chosen participant groups; each one's participatesPosition
            // indexes the bean's own participates list.
            List<CalendarParticipates> selectBeanList = (List<CalendarParticipates>) jsonObject.opt("attendPerson");
            for (int i = 0; i < selectBeanList.size(); i++) {
                CalendarParticipates calendarParticipates = selectBeanList.get(i);
                CalendarParticipates calendarParticipates1 = meetingBean.getShowData().getAttributes().getParticipates().get(calendarParticipates.getParticipatesPosition());
                List<CalendarPersonInfos> infos1 = calendarParticipates1.getInfos();
                // Keeps only the first checked person: say infos1 is [A, B checked, C checked]; at
                // j = 1 the list becomes [B], size 1, j moves to 2 and the loop ends. With none
                // checked the list is left as it was.
                for (int j = 0; j < infos1.size(); j++) {
                    if (infos1.get(j).isChecked()) {
                        CalendarPersonInfos data1 = infos1.get(j);
                        infos1.clear();
                        infos1.add(data1);
                    }
                }
            }
            // This branch works without a listener and tells the label "selectcomfirm" at once.
            meetingBean.setSelectcomfirm(true);
            labelCallBacklistener.callback("selectcomfirm");

        } else if ("meeting_select_list_item".equals(action)) {
            if (messageListener != null) {
                final CalendarParticipates finalSelectBean = (CalendarParticipates) jsonObject.opt("selectBean");
                jsonObject.optInt("itemposition");
                // The listener answers with the person picked for this group; any other reply type
                // is ignored.
                messageListener.callback(context, "meeting_select_list_item", finalSelectBean, new MessageHandleListener() {
                    @Override
                    public void callback(Object any) {
                        if (any == null) {
                            return;
                        }
                        if (any instanceof CalendarPersonInfos) {
                            CalendarPersonInfos moreBean = (CalendarPersonInfos) any;
                            List<CalendarPersonInfos> infos = finalSelectBean.getInfos();
                            boolean flag = false;
                            // 清除其他所有的选中状态，只保留单选
                            for (int i = 0; i < infos.size(); i++) {
                                // Example: infos [A, B] and reply B leaves A unchecked and B
                                // checked; reply C unchecks both and appends C as given.
                                if (moreBean.getMemberid().equals(infos.get(i).getMemberid())) {
                                    infos.get(i).setChecked(true);
                                    flag = true;
                                } else {
                                    infos.get(i).setChecked(false);
                                }
                            }
                            if (!flag) {
                                infos.add(moreBean);
                            }
                            // The updated list is stored back on the group at the same
                            // participatesPosition in this bean.
                            meetingBean.getShowData().getAttributes().getParticipates().get(finalSelectBean.getParticipatesPosition()).setInfos(infos);
                            labelCallBacklistener.callback("selectperson");
                        }
                    }
                });

            }
        } else if ("meeting_confirm".equals(action)) {
            if (messageListener != null) {
                messageListener.callback(context, "meeting_confirm", calendarAttributes, new MessageHandleListener() {
                    @Override
                    public void callback(Object any) {
                        if (any == null) {
                            return;
                        }
                        if (any instanceof JSONObject) {
                            int code = ((JSONObject) any).optInt("code");
                            if (code == 0) {
                                return;
                            }
                        }
                        JSONObject resultJson = (JSONObject) any;

                        // fromId and qzid are kept as extend values so a later
                        // meeting_confirm_card action can send them back.
                        String fromId = resultJson.optString("fromId");
                        String qzid = resultJson.optString("qzid");
                        meetingBean.setClickcomfirm(true);
                        meetingBean.setExtendValue("fromId", fromId);
                        meetingBean.setExtendValue("qzid", qzid);
                        String text = "创建会议成功。";
                        sendTextMessage(text);
                        labelCallBacklistener.callback("comfirm");
                    }
                });

            }
        } else if ("meeting_card".equals(action)) {
            if (messageListener != null) {
                messageListener.callback(context, "meeting_card", calendarAttributes, new MessageHandleListener() {
                    @Override
                    public void callback(Object any) {
                        if (any == null) {
                            return;
                        }
                        if (any instanceof JSONObject) {
                            int code = ((JSONObject) any).optInt("code");
                            if (code == 0) {
                                return;
                            }
                        }
                        JSONObject resultJson = (JSONObject) any;

                        String fromId = resultJson.optString("fromId");
                        String qzid = resultJson.optString("qzid");
                        meetingBean.setClickcomfirm(true);
                        meetingBean.setExtendValue("fromId", fromId);
                        meetingBean.setExtendValue("qzid", qzid);
                        String text = "创建会议成功。";
                        sendTextMessage(text);
                        labelCallBacklistener.callback("comfirm");
                    }
                });

            }
        } else if ("meeting_confirm_card".equals(action)) {
            if (messageListener != null) {
                // The payload reuses the fromId and qzid stored by an earlier meeting_confirm or
                // meeting_card reply.
                JSONObject toFordrawJson = new JSONObject();
                try {
                    toFordrawJson.put("fromId", meetingBean.getExtendValue("fromId"));
                    toFordrawJson.put("qzid", meetingBean.getExtendValue("qzid"));
                } catch (JSONException e) {
                    // A JSONException is only printed; the call below still goes out.
                    e.printStackTrace();
                }
                // No result handler is passed, so this action neither changes the bean nor appends
                // a reply.
                messageListener.callback(context, "meeting_confirm_card", toFordrawJson, null);
            }
        }

    }

    /**
     * Appends a text message with direction 0 and code 1 to the adapter; the add runs on the UI
     * thread whatever thread the listener replied on.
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
        this.context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.addToData(baseBean);

            }
        });
    }


}
