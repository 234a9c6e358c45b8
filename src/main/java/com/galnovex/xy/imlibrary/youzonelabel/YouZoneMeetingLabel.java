/*
 * Renders a meeting card inside a chat message and sends the user's taps on it to a host callback
 * as JSON actions. The card's data comes either from a chat message, whose business-entity content
 * is parsed into a MeetingBean through getModelJson and Gson, or from an already built bean.
 * buildView must run first, because both setData paths return early while the view is null.
 * setSelectPersonData chooses between the participant-picking list and the calendar details, and
 * every click sends an action JSON plus labelCallBacklistener to IMLabelCallback. A JSONObject
 * reply on that listener updates meetingBean, writes it back into the message via
 * updateMessageExtend, and then refreshes the widgets on the UI thread.
 */
package com.galnovex.xy.imlibrary.youzonelabel;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.xy.imlibrary.R;
import com.galnovex.xy.imlibrary.adapter.CalendarSelectAdapter;
import com.galnovex.xy.imlibrary.bean.CalendarAttributes;
import com.galnovex.xy.imlibrary.bean.CalendarParticipates;
import com.galnovex.xy.imlibrary.bean.CalendarPersonInfos;
import com.galnovex.xy.imlibrary.bean.MeetingBean;
import com.galnovex.xy.imlibrary.bean.YouZoneMessageBean;
import com.galnovex.xy.imlibrary.interfaces.IMLabelCallback;
import com.galnovex.xy.imlibrary.interfaces.LabelActionResultListener;
import com.galnovex.xy.imlibrary.utils.IMParamUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * extend:会议
 * 1.是否是能响应的会议卡片，根据code来判断
 */


public class YouZoneMeetingLabel implements View.OnClickListener {
    private View view;
    private Activity activity;
    private MeetingBean meetingBean;//传递过来的数据
    private LabelActionResultListener labelCallBacklistener;//回调
    /**
     * Holds the bean passed to the bean-based setData, kept even when the view has not been built
     * yet.
     */
    private YouZoneMessageBean baseBean = null;

    /**
     * Receives every action JSON built by this card; each setData or refreshData call replaces it.
     */
    private IMLabelCallback mCallback;
    private LinearLayout ll_todo;//标签部分和操作部分容器
    private LinearLayout ll_bottom;//一个圆角背景,背景灰色
    private TextView tv_done;//是否已经完成代办提示
    private LinearLayout ll_meeting;//会议条子
    private View v_bottom;//会议下部分分割线
    private TextView tv_label_title;//标签图标加上标题
    private TextView tv_inviter;//邀请人
    private TextView tv_subject;//主题
    private TextView tv_time;//会议时间
    private TextView tv_location;//地点
    /**
     * Confirm button under the participant list; its text, colour and clickability switch once the
     * selection is confirmed.
     */
    private TextView tv_action;
    private TextView bt_positive;//同意
    private TextView bt_negative;//否定
    private LinearLayout meeting_label;//标签部分
    private LinearLayout meeting_select_label;//选择人列表
    private ListView listView;
    private CalendarSelectAdapter personSelectAdapter;//多选adapter

    /**
     * Copied from meetingBean in showCalendar and set directly in refresh; onClick reads these
     * flags to decide what a tap on the title or the strip sends.
     */
    private boolean clickcancel;//是否点击了取消按钮的状态
    private boolean clickcomfirm;//是否点击了确认余名单按钮的状态

    /**
     * Set only by the message-based setData; when it is null, updateMessageExtend stores nothing
     * and showCalendar skips the title fallback.
     */
    private YYMessage yyMessage;

    /**
     * Only stores its arguments; no view exists until buildView is called.
     */
    public YouZoneMeetingLabel(Activity activity, IMLabelCallback callback) {
        this.activity = activity;
        this.mCallback = callback;
    }

    /**
     * Inflates the layout without a parent, binds every widget and registers this object for four
     * views; tv_action gets its own listener later, in setSelectPersonData.
     */
    public View buildView() {
        view = activity.getLayoutInflater().inflate(R.layout.xy_youzone_meeting_label, null);
        ll_bottom = view.findViewById(R.id.ll_bottom);
        ll_todo = view.findViewById(R.id.ll_todo);
        tv_done = view.findViewById(R.id.tv_done);
        ll_meeting = view.findViewById(R.id.ll_meeting);
        meeting_label = view.findViewById(R.id.meeting_label);
        v_bottom = view.findViewById(R.id.v_bottom);
        tv_label_title = view.findViewById(R.id.tv_label_title);
        tv_inviter = view.findViewById(R.id.tv_inviter);
        tv_subject = view.findViewById(R.id.tv_subject);
        tv_time = view.findViewById(R.id.tv_time);
        tv_location = view.findViewById(R.id.tv_location);
        bt_positive = view.findViewById(R.id.bt_positive);
        bt_negative = view.findViewById(R.id.bt_negative);
        meeting_select_label = view.findViewById(R.id.meeting_select_label);
        listView = view.findViewById(R.id.lv_select);
        tv_action = view.findViewById(R.id.tv_select_done);
        ll_meeting.setOnClickListener(this);
        tv_label_title.setOnClickListener(this);
        bt_positive.setOnClickListener(this);
        bt_negative.setOnClickListener(this);
        return view;
    }

    /**
     * Binds a chat message. A null message or an unbuilt view leaves all state as it was.
     */
    public void setData(YYMessage message, IMLabelCallback callback) {
        if (view == null) {
            return;
        }
        if (message == null) {
            return;
        }
        this.mCallback = callback;
        yyMessage = message;
        try {
            // A parse failure clears meetingBean and hides the card, so nothing stale is shown.
            JSONObject entiryJson = getModelJson(new JSONObject(yyMessage.getChatContent()
                    .getYyAppBusinessEntity().getContent()));
            // getModelJson wraps bare attributes into the model shape, so Gson finds
            // showData.attributes in both input forms.
            meetingBean = new Gson().fromJson(entiryJson.toString(), MeetingBean.class);
            view.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
            meetingBean = null;
            view.setVisibility(View.GONE);
            return;
        }
        // The message's recipient id feeds IMParamUtils.getMeetingCode, which decides which
        // section is shown.
        setSelectPersonData(yyMessage.getToId());
        setListViewHeight();
        // A new listener is created on each bind, so replies are handled with the current state.
        setCallBackListener();
    }

    public void setData(YouZoneMessageBean extend, IMLabelCallback callback) {
        baseBean = extend;
        if (view == null) {
            return;
        }
        refreshData(extend, callback);
    }

    /**
     * extend is cast straight to MeetingBean, so it must be one. Unlike the message path, the
     * meeting code is computed from the bean's own toId.
     */
    public void refreshData(YouZoneMessageBean extend, IMLabelCallback callback) {
        if (view == null) {
            return;
        }
        if (extend == null) {
            return;
        }
        this.mCallback = callback;
        meetingBean = (MeetingBean) extend;
        view.setVisibility(View.VISIBLE);
        setSelectPersonData(meetingBean.getToId());
        setListViewHeight();
        setCallBackListener();
    }

    /**
     * Dispatches host replies by type: a JSONObject goes through intelligentMessage, which updates
     * and persists the bean; a String is treated as a refresh action; null is ignored.
     */
    private void setCallBackListener() {
        labelCallBacklistener = new LabelActionResultListener() {
            @Override
            public void callback(Object result) {
                if (result == null) {
                    return;
                }
                if (result instanceof JSONObject) {
                    intelligentMessage(result);
                } else if (result instanceof String) {
                    refreshView((String) result);
                }
            }
        };
    }

    /**
     * A CALENDAR_SELECT code with no confirmed selection shows the picking list and hides
     * meeting_label; any other case hides the list and shows the label. The calendar part is
     * filled only for a MEETING code or an already confirmed selection. For example,
     * CALENDAR_SELECT with selectcomfirm true skips the list and shows the calendar.
     */
    private void setSelectPersonData(String toid) {
        // If the attributes are missing, the method returns before any section's visibility is
        // changed.
        CalendarAttributes calendarAttributes = meetingBean.getShowData().getAttributes();
        if (calendarAttributes == null) {
            return;
        }
        int code = IMParamUtils.getMeetingCode(toid, meetingBean);
        final boolean selectcomfirm = meetingBean.isSelectcomfirm();
        if (code == IMParamUtils.CALENDAR_SELECT && !selectcomfirm) {
            meeting_select_label.setVisibility(View.VISIBLE);
            if (!selectcomfirm) {
                meeting_label.setVisibility(View.GONE);
            } else {
                meeting_label.setVisibility(View.VISIBLE);
            }
            List<CalendarParticipates> participates = calendarAttributes.getParticipates();
            // Keeps only participant groups whose number is above 1 and records each group's index
            // in the full participates list. For numbers [1,3,2], the groups at indices 1 and 2
            // become list rows 0 and 1.
            final List attendPerson = new ArrayList();
            personSelectAdapter = new CalendarSelectAdapter(activity, attendPerson);
            for (int i = 0; i < participates.size(); i++) {
                CalendarParticipates calendarParticipates = participates.get(i);
                if (calendarParticipates.getNumber() > 1) {
                    calendarParticipates.setParticipatesPosition(i);
                    attendPerson.add(calendarParticipates);
                }
            }
            // The adapter is created even when no group qualifies, but it is attached to the list
            // only when at least one does.
            if (attendPerson.size() > 0)
                listView.setAdapter(personSelectAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The flag is read again at tap time, because the selection may have been
                    // confirmed after this listener was set.
                    boolean selectcomfirm = meetingBean.isSelectcomfirm();
                    if (selectcomfirm) {
                        return;
                    }
                    CalendarParticipates selectBean = (CalendarParticipates) attendPerson.get(position);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("action", "meeting_select_list_item");
                        // The bean is stored as a Java object, and intelligentMessage later casts
                        // it back from the reply.
                        jsonObject.put("selectBean", selectBean);
                        jsonObject.put("itemposition", position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // intelligentMessage expects the host's reply to carry this selectBean plus a
                    // userBean for the chosen person.
                    mCallback.onCallback(jsonObject, labelCallBacklistener);
                }
            });
            if (!selectcomfirm) {
                // Restores the button's active text, colour and clickability before the listener
                // is attached.
                tv_action.setClickable(true);
                tv_action.setText(R.string.xy_ai_chat_comfirm);
                tv_action.setTextColor(Color.parseColor("#47BAEE"));
                tv_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends nothing unless every group has at least one checked person. For
                        // infos [unchecked, checked], checked becomes true at j=1, the last index,
                        // so the check passes; for [unchecked, unchecked] the method returns at
                        // j=1. A group with no infos never enters the inner loop, so it does not
                        // block the send.
                        for (int i = 0; i < attendPerson.size(); i++) {
                            boolean checked = false;
                            for (int j = 0; j < ((CalendarParticipates) attendPerson.get(i)).getInfos().size(); j++) {
                                boolean ischeck = ((CalendarParticipates) attendPerson.get(i)).getInfos().get(j).isChecked();
                                if (ischeck) {
                                    checked = true;
                                }
                                if ((j == ((CalendarParticipates) attendPerson.get(i)).getInfos().size() - 1) && !checked) {
                                    return;
                                }
                            }
                        }
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("action", "meeting_select_confirm");
                            // The whole filtered list is sent, and the reply's copy is mapped back
                            // through each group's stored participatesPosition.
                            jsonObject.put("attendPerson", attendPerson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mCallback.onCallback(jsonObject, labelCallBacklistener);
                    }
                });
            }
        } else {
            meeting_select_label.setVisibility(View.GONE);
            meeting_label.setVisibility(View.VISIBLE);
        }
        if (code == IMParamUtils.MEETING || selectcomfirm) {
            showCalendar();
        }
    }

    /**
     * Reloads both click flags from the bean; a cancel takes precedence over a confirm. The method
     * then fills the subject, location, inviter and time from the attributes.
     */
    private void showCalendar() {
        clickcancel = meetingBean.isClickcancel();
        clickcomfirm = meetingBean.isClickcomfirm();
        ll_bottom.setVisibility(View.VISIBLE);
        if (clickcancel) {
            ll_todo.setVisibility(View.GONE);
            tv_done.setVisibility(View.VISIBLE);
            tv_done.setText(R.string.xy_ai_chat_cancel_result);
        } else if (clickcomfirm) {
            ll_todo.setVisibility(View.GONE);
            tv_done.setVisibility(View.VISIBLE);
            tv_done.setText(R.string.xy_ai_chat_comfirm_result);
        } else {
            v_bottom.setVisibility(View.GONE);
            ll_todo.setVisibility(View.VISIBLE);
            tv_done.setVisibility(View.GONE);
        }
        CalendarAttributes calendarInfo = meetingBean.getShowData().getAttributes();

        //刷新数据等
        String topic = calendarInfo.getTopic();
        // When the topic is empty and a message is bound, the entity title is written into the
        // attributes, so the next serialization of the bean carries it.
        if (TextUtils.isEmpty(topic) && yyMessage != null) {
            calendarInfo.setTopic(yyMessage.getChatContent().getYyAppBusinessEntity().getTitle());
            tv_subject.setText(yyMessage.getChatContent().getYyAppBusinessEntity().getTitle());
        } else {
            tv_subject.setText(topic);
        }
        tv_location.setText(calendarInfo.getLocation());
        // The inviter line shows the name of the currently logged-in user, looked up by the
        // session's user id; it stays unchanged if no user is found.
        YYUser yyUser = YYIMChatManager.getInstance().queryUser(YYIMSessionManager.getInstance().getUserId());
        if (yyUser != null)
            tv_inviter.setText(yyUser.getName());
        String time = calendarInfo.getTime();
        tv_time.setText(time);
    }

    /**
     * Posts the refresh to the UI thread, since the reply may arrive on another thread; it does
     * nothing before buildView has run.
     */
    public void refreshView(final String action) {
        if (ll_todo == null || tv_done == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh(action);
            }
        });
    }

    /**
     * Handles four cases: "selectperson", "selectcomfirm", "comfirm", and any other string, which
     * counts as a cancel (intelligentMessage sends "cancel").
     */
    private void refresh(String action) {
        if (action.equals("selectperson")) {
            // Redraws the rows after intelligentMessage has changed the group's infos in place.
            personSelectAdapter.notifyDataSetChanged();
        } else if (action.equals("selectcomfirm")) {
            meeting_label.setVisibility(View.VISIBLE);
            tv_action.setText(R.string.xy_ai_chat_comfirm_result);
            tv_action.setTextColor(Color.parseColor("#999999"));
            tv_action.setClickable(false);
            meeting_select_label.setVisibility(View.GONE);
            showCalendar();
        } else {
            // showCalendar below reloads both flags from meetingBean, so the bean must already
            // carry the new state. Otherwise the to-do buttons come back, as they do when a bare
            // String reply arrives.
            if (action.equals("comfirm")) {
                ll_todo.setVisibility(View.GONE);
                tv_done.setVisibility(View.VISIBLE);
                tv_done.setText(R.string.xy_ai_chat_comfirm_result);
                clickcomfirm = true;
            } else {
                ll_todo.setVisibility(View.GONE);
                tv_done.setVisibility(View.VISIBLE);
                tv_done.setText(R.string.xy_ai_chat_cancel_result);
                clickcancel = true;
            }
            showCalendar();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        JSONObject jsonObject = new JSONObject();
        // Confirm and cancel both send the current attributes; only the action name differs.
        if (id == R.id.bt_positive) {
            try {
                jsonObject.put("action", "meeting_confirm");
                jsonObject.put("calendarInfo", meetingBean.getShowData().getAttributes());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mCallback.onCallback(jsonObject, labelCallBacklistener);
        } else if (id == R.id.bt_negative) {
            try {
                jsonObject.put("calendarInfo", meetingBean.getShowData().getAttributes());
                jsonObject.put("action", "meeting_cancel");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mCallback.onCallback(jsonObject, labelCallBacklistener);
        } else if (id == R.id.tv_label_title) {
            try {
                if (clickcancel) {
                    return;
                }
                if (clickcomfirm) {
                    jsonObject.put("action", "meeting_confirm_card");
                    jsonObject.put("fromId", meetingBean.getExtendValue("fromId"));
                    jsonObject.put("qzid", meetingBean.getExtendValue("qzid"));
                } else {
                    jsonObject.put("action", "meeting_card");
                    jsonObject.put("calendarInfo", meetingBean.getShowData().getAttributes());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mCallback.onCallback(jsonObject, labelCallBacklistener);
        } else if (id == R.id.ll_meeting) {
            try {
                if (clickcancel) {
                    return;
                }
                if (clickcomfirm) {
                    jsonObject.put("action", "meeting_confirm_card");
                    jsonObject.put("fromId", meetingBean.getExtendValue("fromId"));
                    jsonObject.put("qzid", meetingBean.getExtendValue("qzid"));

                } else {
                    jsonObject.put("action", "meeting_card");
                    jsonObject.put("calendarInfo", meetingBean.getShowData().getAttributes());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mCallback.onCallback(jsonObject, labelCallBacklistener);
        }
    }

    /**
     * Sizes the list to show every row at once: each row is measured with a zero spec (unspecified
     * mode), and a divider is added between rows. Three 48px rows with a 2px divider give 144 +
     * 2×2 = 148.
     */
    public void setListViewHeight() {
        if (personSelectAdapter == null) return;

        int count = personSelectAdapter.getCount();
        int totalHeight = 0;
        for (int i = 0; i < count; i++) {
            View listItem = personSelectAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (personSelectAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Handles a JSONObject reply. For cancel, select-confirm, confirm and card replies, a code of
     * 0 stops processing, and so does a missing code, because optInt defaults to 0; only a
     * non-zero code goes on.
     */
    private void intelligentMessage(Object result) {
        JSONObject source = (JSONObject) result;
        String action = source.optString("action");
        //主动取消
        if ("meeting_cancel".equals(action)) {
            if (result instanceof JSONObject)
                if (source.optInt("code") == 0)
                    return;
            // The flag is set and persisted before the refresh, so showCalendar reads the
            // cancelled state from the bean.
            meetingBean.setClickcancel(true);
            String newmeetingJson = new Gson().toJson(meetingBean);
            updateMessageExtend(newmeetingJson);
            refreshView("cancel");
        } else if ("meeting_select_confirm".equals(action)) {
            if (result == null) {
                return;
            }
            if (result instanceof JSONObject) {
                if (source.optInt("code") == 0)
                    return;
            }
            // The reply must hold the Java list itself, because it is cast back from opt.
            List<CalendarParticipates> attendPerson = (List<CalendarParticipates>) source.opt("attendPerson");
            for (int i = 0; i < attendPerson.size(); i++) {
                // Each reply group is matched to the bean's group through its stored position, and
                // that group's infos are reduced to the checked person. For [A, B checked, C], at
                // j=1 the list is cleared and only B is added; the loop then ends because the size
                // is 1.
                CalendarParticipates calendarParticipates = meetingBean.getShowData().getAttributes().getParticipates().get(attendPerson.get(i).getParticipatesPosition());
                List<CalendarPersonInfos> infos = calendarParticipates.getInfos();
                for (int j = 0; j < infos.size(); j++) {
                    boolean checked = infos.get(j).isChecked();
                    if (checked) {
                        CalendarPersonInfos nametrue = infos.get(j);
                        infos.clear();
                        infos.add(nametrue);
                    }
                }
            }
            meetingBean.setSelectcomfirm(true);
            String newmeetingJson = new Gson().toJson(meetingBean);
            updateMessageExtend(newmeetingJson);
            refreshView("selectcomfirm");
        } else if ("meeting_select_list_item".equals(action)) {
            // selectBean is the instance sent in the item-tap request; a missing userBean ends the
            // handling with no change.
            CalendarParticipates selectBean = (CalendarParticipates) source.opt("selectBean");
            CalendarPersonInfos userBean = (CalendarPersonInfos) source.opt("userBean");
            if (userBean == null) {
                return;
            }
            List<CalendarPersonInfos> infos = selectBean.getInfos();
            boolean isexit = false;
            // Single selection: the person whose memberid matches is checked and all others are
            // unchecked; if none matches, userBean is appended. For infos [m1, m2] and userBean
            // m3, both are unchecked and m3 is added.
            for (int i = 0; i < infos.size(); i++) {
                boolean equals = userBean.getMemberid().equals(infos.get(i).getMemberid());
                if (equals) {
                    infos.get(i).setChecked(true);
                    isexit = true;
                } else {
                    infos.get(i).setChecked(false);
                }
            }
            if (!isexit) {
                infos.add(userBean);
            }
            // Writes the updated infos back into the bean's group at the position recorded when
            // the list was built.
            meetingBean.getShowData().getAttributes().getParticipates().get(selectBean.getParticipatesPosition()).setInfos(infos);
            String newmeetingJson = new Gson().toJson(meetingBean);
            updateMessageExtend(newmeetingJson);
            refreshView("selectperson");
        } else if ("meeting_confirm".equals(action)) {
            if (result == null) {
                return;
            }
            if (result instanceof JSONObject) {
                if (source.optInt("code") == 0)
                    return;
            }
            // The attributes in the reply replace the bean's attributes. fromId and qzid become
            // empty strings when absent, because optString defaults to "".
            CalendarAttributes calendarInfo = (CalendarAttributes) source.opt("calendarInfo");
            meetingBean.getShowData().setAttributes(calendarInfo);
            meetingBean.setClickcomfirm(true);
            String newmeetingJson = new Gson().toJson(meetingBean);

            String fromId = source.optString("fromId");
            String qzid = source.optString("qzid");
            if (yyMessage != null) {
                yyMessage.getChatContent().getYyAppBusinessEntity().setFrom_id(fromId);
                yyMessage.getChatContent().getYyAppBusinessEntity().setQz_id(qzid);
            }

            // Persisting after setting the ids stores them together with the new bean JSON in one
            // local update.
            updateMessageExtend(newmeetingJson);
            refreshView("comfirm");
        } else if ("meeting_card".equals(action)) {
            if (result == null) {
                return;
            }
            if (result instanceof JSONObject) {
                if (source.optInt("code") == 0)
                    return;
            }
            CalendarAttributes calendarInfo = (CalendarAttributes) source.opt("calendarInfo");
            meetingBean.getShowData().setAttributes(calendarInfo);
            meetingBean.setClickcomfirm(true);
            String newmeetingJson = new Gson().toJson(meetingBean);

            String fromId = source.optString("fromId");
            String qzid = source.optString("qzid");
            if (yyMessage != null) {
                yyMessage.getChatContent().getYyAppBusinessEntity().setFrom_id(fromId);
                yyMessage.getChatContent().getYyAppBusinessEntity().setQz_id(qzid);
            }

            updateMessageExtend(newmeetingJson);
            refreshView("comfirm");

        } else if ("meeting_confirm_card".equals(action)) {

        }
    }

    /**
     * Replaces the entity content with the bean's JSON and saves the message locally by its pid;
     * the message-based setData parses this JSON on the next bind.
     */
    private void updateMessageExtend(String content) {
        //更新数据
        if (yyMessage != null) {
            yyMessage.getChatContent().getYyAppBusinessEntity().setContent(content);
            YYIMChatManager.getInstance().updateLocalBusinessMessage(yyMessage.getPid(), yyMessage.getChatContent());
        }
    }

    /**
     * A source with a top-level "attributes" object is wrapped into a model object with a prompt
     * text, inContext false, and showData holding those attributes; any other source is returned
     * unchanged.
     */
    private JSONObject getModelJson(JSONObject source) {
        JSONObject attributes = source.optJSONObject("attributes");
        if (attributes == null) {
            return source;
        }
        JSONObject modelJson = new JSONObject();
        JSONObject showdata = new JSONObject();
        try {
            showdata.put("attributes", attributes);
            modelJson.put("code", 1);
            modelJson.put("modelID", 13);
            modelJson.put("modelData", new JSONObject());
            modelJson.put("text", "是否创建会议？");
            modelJson.put("inContext", false);
            modelJson.put("showData", showdata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return modelJson;
    }
}
