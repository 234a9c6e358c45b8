/*
 * Shows one schedule message as a chat card and handles the buttons attached to it. The
 * constructor inflates the card layout and then binds the topic, the time and a comma-joined
 * participant list from the message's show data. refreshData and setData swap in a new bean and
 * bind it again. buttonsClick dispatches on the button's action string: it opens a web page, sends
 * the text back into the chat, or hands an action code and its params to the activity's static
 * message listener.
 */
package com.galnovex.ai.xiaoyoulibrary.labels.calendar;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.activity.XYWebViewActivity;
import com.galnovex.ai.xiaoyoulibrary.bean.calendarbean.ScheduleBean;
import com.galnovex.ai.xiaoyoulibrary.bean.calendarbean.ScheduleName;
import com.galnovex.ai.xiaoyoulibrary.bean.calendarbean.ScheduleShowData;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.AppParams;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.Buttons;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardAction;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardClickAction;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.ClickParam;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.NewMessageBean;
import com.galnovex.ai.xiaoyoulibrary.labels.CommonLabel;
import com.galnovex.ai.xiaoyoulibrary.labels.meeting.MessageHandleListenerImp;

import java.util.List;

/**
 * 描述：日历
 */
public class CalendarLabel implements CommonLabel, View.OnClickListener {


	private View view;
	private XYAIChatActivityNew ctx;
	private ScheduleBean calendarBean;

	private TextView tv_subject;
	private TextView tv_time;
	private TextView tv_actor;

	/**
	 * The message is cast to ScheduleBean, so any other NewMessageBean type throws
	 * ClassCastException here. buildView has to run before showCalendar, because showCalendar
	 * writes into the TextViews that buildView looks up.
	 */
	public CalendarLabel(XYAIChatActivityNew ctx, NewMessageBean message) {

		this.ctx = ctx;
		this.calendarBean = (ScheduleBean) message;
		buildView(); //生成View
		showCalendar();//绑定数据

	}

	/**
	 * The layout is inflated with no parent. The card is attached to a container only after
	 * getView hands it out.
	 */
	private View buildView() {
		view = ctx.getLayoutInflater().inflate(R.layout.robot_youzone_im_schedule_label, null);

		tv_subject = (TextView) view.findViewById(R.id.tv_subject);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_actor = (TextView) view.findViewById(R.id.tv_actor);

		return view;
	}

	/**
	 * Replaces the bound bean and fills the existing views again. No view is created here, so this
	 * relies on buildView having already run.
	 */
	public void refreshData(NewMessageBean newMessageBean) {
		calendarBean = (ScheduleBean) newMessageBean;
		showCalendar();
	}

	/**
	 * Each level is checked for null. When showData is null, or the name list is null or empty,
	 * the affected TextViews keep whatever text an earlier binding gave them.
	 */
	private void showCalendar() {
		ScheduleShowData showData = calendarBean.getContent().getShowData();
		if (showData != null) {
			tv_subject.setText(showData.getTopic());
			tv_time.setText(showData.getTime());
			ScheduleName name = showData.getName();
			if (name != null) {
				List<String> names = name.getNames();
				if (names != null && names.size() > 0) {
					// Builds a comma-joined string, so ["A","B","C"] becomes "A,B,C". A separator
					// goes in only when actor is already non-empty, so ["", "B"] gives "B" with no
					// leading comma.
					String actor = "";
					for (String s : names) {
						if (!TextUtils.isEmpty(actor)) {
							actor = actor + "," + s;
						} else {
							actor = s;
						}
					}
					tv_actor.setText(actor);
				}
			}
		}
	}



	/**
	 * The bean is stored even when there is no view yet. Once the constructor has built the view,
	 * every call goes on to rebind through refreshData.
	 */
	@Override
	public void setData(NewMessageBean newMessageBean) {
		calendarBean = (ScheduleBean) newMessageBean;
		if (view == null) {
			return;
		}

		refreshData(newMessageBean);

	}

	/**
	 * Returns true whatever the action is, including action strings that match none of the three
	 * branches below.
	 */
	@Override
	public boolean buttonsClick(View view, Buttons buttonsItem, String longText) {

		String action = buttonsItem.getAction();

		ClickParam param = buttonsItem.getParam();

		// For "weblink", the button's URL is passed to XYWebViewActivity as the "url" extra.
		if ("weblink".equals(action)) {
			String url = param.getUrl();
			Intent intent = new Intent(ctx, XYWebViewActivity.class);
			intent.putExtra("url", url);
			ctx.startActivity(intent);
		} else if ("airobot".equals(action)) {
			// The text goes straight to the activity's sendMessage, with no listener and no bean
			// attached.
			String text = param.getText();
			//注意airobot没有needForget
			ctx.sendMessage(text);
		} else if ("applink".equals(action)) {

			String appType = param.getAppType();
			AppParams appParams = param.getAppParams();
			String actionCode = appParams.getActionCode();
			JsonObject params = appParams.getParams();
			// Each click builds a new handler that carries this card's bean and the button's
			// needForget flag. The callback on the activity's static xyMessageListener receives it
			// along with the action code and params.
			MessageHandleListenerImp messageHandleListener = new MessageHandleListenerImp(ctx);
			boolean needForget = param.isNeedForget();
			messageHandleListener.setMessageBean(calendarBean);
			messageHandleListener.setNeedForget(needForget);
			XYAIChatActivityNew.xyMessageListener.callback(ctx, actionCode, params, messageHandleListener);
		}





		return true;
	}

	@Override
	public void onClick(View v) {

		int viewId = v.getId();

	}

	@Override
	public View getView() {
		return view;
	}

	/**
	 * Card actions and card click actions are not handled by this label, so both return false.
	 */
	@Override
	public boolean cardAction(CardAction cardAction) {
		return false;
	}

	@Override
	public boolean cardClickAction(CardClickAction cardClickAction) {
		return false;
	}
}
