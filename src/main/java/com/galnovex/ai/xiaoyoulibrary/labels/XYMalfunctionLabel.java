/*
 * Renders a chat card for a reported equipment malfunction: buildView inflates the layout and
 * caches its child views, then refreshData stores the MalfunctionBean and fills in the equipment
 * code and description. Button and notes taps post a fixed text reply through the host chat
 * activity, so ctx must be an XYAIChatActivityNew. refreshView redraws the bottom area after a
 * confirm or cancel and ends by calling showCalendar, which rereads the result flags from the
 * stored bean. buildView must run before the refresh methods, since they work on the cached views.
 */
package com.galnovex.ai.xiaoyoulibrary.labels;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.adapter.AdapterExtend;
import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;
import com.galnovex.ai.xiaoyoulibrary.bean.malfunctionbean.MalfunctionBean;
import com.galnovex.ai.xiaoyoulibrary.interfaces.MessageHandleListener;
import com.galnovex.ai.xiaoyoulibrary.labels.listener.XYLabelCallback;

public class XYMalfunctionLabel extends XYBaseLabel implements View.OnClickListener {
    private LinearLayout ll_malfunction;
    private LinearLayout ll_todo;
    private TextView bt_positive;
    private TextView bt_negative;
    private TextView malfunctionCode;
    private TextView malfunctionInfo;
    private TextView tv_done;
    private View v_bottom;
    private LinearLayout ll_bottom;

    /**
     * Message bound by the last refreshData call; setView and showCalendar read it, so refreshData
     * must have run before either of them.
     */
    private MalfunctionBean malfunctionBean;
    private TextView tv_notes;
    private MessageHandleListener labelCallBacklistener;
    /**
     * Result flags set in refreshView and then copied from the bean in showCalendar; the bean's
     * values decide the display because showCalendar reads them last.
     */
    private boolean clickcancel;
    private boolean clickcomfirm;

    public XYMalfunctionLabel(Activity act) {
        super(act);
    }

    @Override
    public View buildView() {
        View layout = ctx.getLayoutInflater().inflate(R.layout.xy_report_malfunction_label, null);
        ll_bottom = (LinearLayout) layout.findViewById(R.id.ll_bottom);
        ll_todo = (LinearLayout) layout.findViewById(R.id.ll_todo);
        tv_done = (TextView) layout.findViewById(R.id.tv_done);
        ll_malfunction = (LinearLayout) layout.findViewById(R.id.ll_malfunction);
        v_bottom = layout.findViewById(R.id.v_bottom);
        malfunctionCode = (TextView) layout.findViewById(R.id.tv_report_malfunction_code);
        malfunctionInfo = (TextView) layout.findViewById(R.id.tv_report_malfunction_info);
        bt_positive = (TextView) layout.findViewById(R.id.bt_positive);
        bt_negative = (TextView) layout.findViewById(R.id.bt_negative);
        tv_notes = (TextView) layout.findViewById(R.id.tv_notes);
        tv_notes.setOnClickListener(this);
        ll_malfunction.setOnClickListener(this);
        bt_positive.setOnClickListener(this);
        bt_negative.setOnClickListener(this);
        return layout;
    }

    @Override
    public void refreshData(View view, MessageBean data, XYLabelCallback callback) {
        // A null view or message leaves the card unchanged; otherwise the message must be a
        // MalfunctionBean or the cast throws.
        if (view == null || data == null) {
            return;
        }
        malfunctionBean = (MalfunctionBean) data;
        setView();
    }

    private void setView() {

        // Entity "queryBug" shows the notes link and builds the description from the type and
        // symptom names, e.g. type A and symptom B give the resource prefix followed by "fault
        // category is A; fault symptom is B". Any other entity, null included, hides the link and
        // appends the bean's malfunction value instead.
        if ("queryBug".equals(malfunctionBean.getEntity())) {
            tv_notes.setVisibility(View.VISIBLE);
            String malfunctionType = malfunctionBean.getTypeName();
            String malfunctionPheno = malfunctionBean.getSymptomName();
            String malfunctionObj = malfunctionBean.getEquipCode();
            String knowledgeInfo = ctx.getResources().getString(R.string.xy_report_malfunction_info);
            knowledgeInfo = knowledgeInfo + "故障类别是" + malfunctionType + ";" + "故障现象是" + malfunctionPheno;
            malfunctionCode.setText(malfunctionObj);
            malfunctionInfo.setText(knowledgeInfo);
        } else {
            tv_notes.setVisibility(View.GONE);
            String malfunctionObj = malfunctionBean.getEquipCode();
            String knowledgeInfo = malfunctionBean.getMalfunctionValue();
            malfunctionCode.setText(malfunctionObj);
            knowledgeInfo = ctx.getResources().getString(R.string.xy_report_malfunction_info) + knowledgeInfo;
            malfunctionInfo.setText(knowledgeInfo);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each button sends its fixed Chinese text (confirm, cancel, supplementary notes) as a
        // user message through the host activity, which must be an XYAIChatActivityNew.
        if (id == R.id.bt_positive) {
            ((XYAIChatActivityNew) ctx).sendMessage("确认");
        } else if (id == R.id.bt_negative) {
            ((XYAIChatActivityNew) ctx).sendMessage("取消");
        } else if (id == R.id.tv_notes) {
            ((XYAIChatActivityNew) ctx).sendMessage("补充说明");
        }
    }

    /**
     * Redraws the bottom area from the bean's stored flags; cancel is checked before confirm, so a
     * bean with both set shows the cancel result, and with neither set the action buttons come
     * back.
     */
    private void showCalendar() {

        clickcancel = malfunctionBean.isClickCancel();
        clickcomfirm = malfunctionBean.isClickComfirm();
        ll_bottom.setVisibility(View.VISIBLE);

        if (clickcancel) {//已取消，就不显示按钮
            ll_todo.setVisibility(View.GONE);
            tv_done.setVisibility(View.VISIBLE);
            tv_done.setText(R.string.xy_ai_chat_cancel_result);
        } else if (clickcomfirm) {//已确认，就不显示按钮
            ll_todo.setVisibility(View.GONE);
            tv_done.setVisibility(View.VISIBLE);
            tv_done.setText(R.string.xy_ai_chat_comfirm_result);
        } else {
            v_bottom.setVisibility(View.GONE);
            ll_todo.setVisibility(View.VISIBLE);
            tv_done.setVisibility(View.GONE);
        }
    }


    public void refreshView(AdapterExtend extend, String action) {
        // Does nothing until buildView has cached the views; action must be non-null, and any
        // value other than "comfirm" is handled as a cancel.
        if (ll_todo == null || tv_done == null) {
            return;
        }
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

        // The final layout comes from the bean's flags, so this call can replace what the branch
        // above just drew.
        showCalendar();

    }

}
