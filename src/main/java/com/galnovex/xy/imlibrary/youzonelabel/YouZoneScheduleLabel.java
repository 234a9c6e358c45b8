/*
 * Builds and drives a chat card for a schedule: topic, time, participants, confirm and cancel
 * buttons, and, when participants still have to be chosen, a list for picking one person per
 * group. buildView must run first, because both setData overloads do nothing to the screen while
 * view is null. setData either parses the message's business content or takes a bean.
 * setSelectPersonData then chooses between the selection panel and the calendar card, and
 * setCallBackListener creates the listener that is sent with every action JSON to the
 * IMLabelCallback. Results come back through that listener: JSONObject results go to
 * intelligentMessage, which updates calendarBean, writes it into the stored message and redraws,
 * while String results go straight to refreshView.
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
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.xy.imlibrary.R;
import com.galnovex.xy.imlibrary.adapter.CalendarSelectAdapter;
import com.galnovex.xy.imlibrary.bean.CalendarAttributes;
import com.galnovex.xy.imlibrary.bean.CalendarBean;
import com.galnovex.xy.imlibrary.bean.CalendarParticipates;
import com.galnovex.xy.imlibrary.bean.CalendarPersonInfos;
import com.galnovex.xy.imlibrary.bean.YouZoneMessageBean;
import com.galnovex.xy.imlibrary.interfaces.IMLabelCallback;
import com.galnovex.xy.imlibrary.interfaces.LabelActionResultListener;
import com.galnovex.xy.imlibrary.utils.IMParamUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the inflated views, the parsed calendarBean and the callbacks, and handles clicks on the
 * card's title, body and two buttons.
 */
public class YouZoneScheduleLabel implements View.OnClickListener {

	private Activity ctx;
	private View view;
	private LinearLayout ll_bottom;

	private LinearLayout ll_todo;
	private TextView tv_done;
	private LinearLayout ll_schedule;
	private LinearLayout schedule_label;
	private View v_bottom;
	private TextView tv_label_title;
	private TextView tv_subject;
	private TextView tv_time;
	private TextView tv_actor;
	private TextView bt_positive;
	private TextView bt_negative;

	private LinearLayout schedule_select_label;
	private ListView listView;
	private TextView tv_action;

	private YouZoneMessageBean baseBean = null;
	private IMLabelCallback mCallback;
	private LabelActionResultListener labelCallBacklistener;

	private CalendarBean calendarBean;
	private CalendarSelectAdapter personSelectAdapter;
	/**
	 * Copies of the bean's cancel and confirm flags. showCalendar reloads them, refresh sets them,
	 * and onClick reads them to choose which card action to send.
	 */
	private boolean clickcancel;
	private boolean clickcomfirm;

	/**
	 * Set only by the YYMessage overload of setData and left null by the bean overload, so
	 * updateMessageExtend and the topic fallback are skipped for bean-based cards.
	 */
	private YYMessage yyMessage;

	public YouZoneScheduleLabel(Activity ctx, IMLabelCallback callback) {
		this.mCallback = callback;
		this.ctx = ctx;
	}

	public View buildView() {

		// Inflated with no parent; the caller is expected to attach the returned view.
		view = ctx.getLayoutInflater().inflate(R.layout.xy_youzone_im_schedule_label, null);
		ll_bottom =  view.findViewById(R.id.ll_bottom);
		ll_todo =  view.findViewById(R.id.ll_todo);
		tv_done = view.findViewById(R.id.tv_done);
		ll_schedule =  view.findViewById(R.id.ll_schedule);
		schedule_label =  view.findViewById(R.id.schedule_label);
		v_bottom =  view.findViewById(R.id.v_bottom);
		tv_label_title =  view.findViewById(R.id.tv_label_title);
		tv_subject =  view.findViewById(R.id.tv_subject);
		tv_time =  view.findViewById(R.id.tv_time);
		tv_actor =  view.findViewById(R.id.tv_actor);
		bt_positive =  view.findViewById(R.id.bt_positive);
		bt_negative =  view.findViewById(R.id.bt_negative);
		schedule_select_label =  view.findViewById(R.id.schedule_select_label);
		listView =  view.findViewById(R.id.lv_select);
		tv_action =  view.findViewById(R.id.tv_select_done);

		// Only these four views use this class's onClick; tv_action and the list rows get their
		// own listeners in setSelectPersonData.
		ll_schedule.setOnClickListener(this);
		tv_label_title.setOnClickListener(this);
		bt_positive.setOnClickListener(this);
		bt_negative.setOnClickListener(this);

		return view;
	}

	/**
	 * Returns without doing anything when buildView has not run or msg is null. The content string
	 * is either a full bean JSON or a bare one with top-level attributes, and getModelJson turns
	 * both into the bean shape.
	 */
	public void setData(YYMessage msg, IMLabelCallback callback) {
	  	if(view != null && msg != null) {
			this.mCallback = callback;
			this.yyMessage  = msg;
			try {
				JSONObject contentJson = new JSONObject(yyMessage.getChatContent().getYyAppBusinessEntity()
						.getContent());
				JSONObject calendarJSON = getModelJson(contentJson);
				calendarBean = new Gson().fromJson(calendarJSON.toString(), CalendarBean.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Order matters: setSelectPersonData may create personSelectAdapter, which
			// setListViewHeight measures.
			setSelectPersonData(msg.getToId());
			setListViewHeight();
			setCallBackListener();
		}
	}

	/**
	 * The bean is stored even before buildView, but the view is only filled once it exists.
	 */
	public void setData(YouZoneMessageBean messageBean, IMLabelCallback callback) {
		this.baseBean = messageBean;
		if (view == null)
			return;
		refreshData(baseBean, callback);
	}

	public void refreshData(YouZoneMessageBean messageBean, IMLabelCallback callback) {
		this.mCallback = callback;
		// The bean passed in must be a CalendarBean at runtime, or this cast throws
		// ClassCastException.
		calendarBean = (CalendarBean) messageBean;
		setSelectPersonData(messageBean.getToId());
		setListViewHeight();
		setCallBackListener();
	}

	/**
	 * Uses IMParamUtils.getScheduleCode to pick the panel. CALENDAR_SELECT without a confirmed
	 * selection shows the picker; every other case shows the card. The card is filled by
	 * showCalendar only for CALENDAR or an already confirmed selection.
	 */
	private void setSelectPersonData(String toid) {
		CalendarAttributes attributes = calendarBean.getShowData().getAttributes();
		if (attributes == null)
			return;
		int code = IMParamUtils.getScheduleCode(toid, calendarBean);
		boolean selectcomfirm = calendarBean.isSelectcomfirm();
		//参与人存在多选
		if (code == IMParamUtils.CALENDAR_SELECT && !selectcomfirm) {
			schedule_select_label.setVisibility(View.VISIBLE);
			if (!selectcomfirm) {
				schedule_label.setVisibility(View.GONE);
			} else {
				schedule_label.setVisibility(View.VISIBLE);
			}
			final List<CalendarParticipates> participates = attributes.getParticipates();
			// Only groups whose getNumber() exceeds 1 need a choice. Each keeps its index in the
			// full participant list for later write-back; for example, participants [A(number 1),
			// B(number 3)] give attendPerson [B] with position 1.
			final List<CalendarParticipates> attendPerson = new ArrayList<>();
			personSelectAdapter = new CalendarSelectAdapter(ctx, attendPerson);
			for (int i = 0; i < participates.size(); i++) {
				CalendarParticipates item = participates.get(i);
				if (item.getNumber() > 1) {
					item.setParticipatesPosition(i);
					attendPerson.add(item);
				}
			}
			// The adapter is attached only when at least one group needs a choice, but it is
			// created either way, so setListViewHeight still measures it.
			if (attendPerson.size() > 0)
				listView.setAdapter(personSelectAdapter);
			// Row taps are ignored once the selection is confirmed. Otherwise the group and its
			// row index are sent as schedule_select, and intelligentMessage applies the result
			// only if it carries a userBean.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					boolean selectcomfirm = calendarBean.isSelectcomfirm();
					if (selectcomfirm)
						return;
					CalendarParticipates calendarParticipates = attendPerson.get(position);
					JSONObject json = new JSONObject();
					try {
						json.put("action", "schedule_select");
						// The object itself goes into the JSONObject, and the result handler reads
						// objects back with opt and casts them.
						json.put("selectBean", calendarParticipates);
						json.put("itemposition", position);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mCallback.onCallback(json, labelCallBacklistener);
				}
			});
			if (!selectcomfirm) {
				tv_action.setClickable(true);
				tv_action.setText(R.string.xy_ai_chat_comfirm);
				tv_action.setTextColor(Color.parseColor("#47BAEE"));
				tv_action.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sends nothing unless every group has at least one checked person. For
						// example, infos [x unchecked, y checked] pass, and a group with all
						// entries unchecked stops at its last entry. A group with no infos skips
						// the inner loop and passes.
						for (int i = 0; i < attendPerson.size(); i++) {
							boolean flag = false;
							for (int j = 0; j < attendPerson.get(i).getInfos().size(); j++) {
								if (attendPerson.get(i).getInfos().get(j).isChecked())
									flag = true;
								if (j == attendPerson.get(i).getInfos().size() - 1 && !flag) {
									return;
								}
							}
						}
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("action", "schedule_select_confirm");
							jsonObject.put("attendPerson", attendPerson);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mCallback.onCallback(jsonObject, labelCallBacklistener);
					}
				});
			}
		} else {
			schedule_select_label.setVisibility(View.GONE);
			schedule_label.setVisibility(View.VISIBLE);
		}
		if (code == IMParamUtils.CALENDAR || selectcomfirm)
			showCalendar();
	}

	/**
	 * 设置我的日程卡片
	 */
	private void showCalendar() {
		// Cancel wins over confirm when both flags are set. With neither set, the action buttons
		// show and the divider is hidden.
		clickcancel = calendarBean.isClickcancel();
		clickcomfirm = calendarBean.isClickcomfirm();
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
		CalendarAttributes attributes = calendarBean.getShowData().getAttributes();
		String subject = attributes.getTopic();
		// An empty topic falls back to the message title and is written into attributes, so the
		// next serialization of the bean carries it.
		if (TextUtils.isEmpty(subject) && yyMessage != null){
			attributes.setTopic(yyMessage.getChatContent().getYyAppBusinessEntity().getTitle());
			tv_subject.setText(yyMessage.getChatContent().getYyAppBusinessEntity().getTitle());
		}
		else {
			tv_subject.setText(subject);
		}
		// A group with exactly one person shows that person's name; any other group shows the
		// group name. Names are joined with commas, so [G1: Ann] and [Team: x, y] give "Ann,Team".
		List<CalendarParticipates> participates = attributes.getParticipates();
		String actor = "";
		if (participates != null && participates.size() > 0) {
			for (int i = 0; i < participates.size(); i++) {
				CalendarParticipates item = participates.get(i);
				if (item.getInfos().size() == 1) {
					CalendarPersonInfos infos = item.getInfos().get(0);
					if (TextUtils.isEmpty(actor))
						actor = infos.getName();
					else
						actor = actor + "," + infos.getName();
				} else {
					if (TextUtils.isEmpty(actor))
						actor = item.getName();
					else
						actor = actor + "," + item.getName();
				}
			}
			tv_actor.setText(actor);
		} else {
			tv_actor.setText("");
		}
		String time = attributes.getTime();
		tv_time.setText(time);
	}



	/**
	 * Returns before buildView has run. Otherwise it posts the redraw to the UI thread, so it can
	 * be called from any thread.
	 */
	public void refreshView(final String action) {
		if (ll_todo == null || tv_done == null) {
			return;
		}
		ctx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refresh(action);
			}
		});
	}

	/**
	 * "selectperson" only redraws the list; "selectcomfirm" locks the confirm text and switches to
	 * the card; "comfirm" marks the card confirmed; any other string, including "cancel", marks it
	 * cancelled.
	 */
	private void refresh(String action) {
		if (action.equals("selectperson")) {
			personSelectAdapter.notifyDataSetChanged();
		} else if (action.equals("selectcomfirm")) {
			schedule_label.setVisibility(View.VISIBLE);
			tv_action.setText(R.string.xy_ai_chat_comfirm_result);
			tv_action.setTextColor(Color.parseColor("#999999"));
			tv_action.setClickable(false);
			schedule_select_label.setVisibility(View.GONE);
			showCalendar();
		} else {
			if (action.equals("comfirm")) {
				ll_todo.setVisibility(View.GONE);
				tv_done.setVisibility(View.VISIBLE);
				tv_done.setText(R.string.xy_ai_chat_comfirm_result);
				// showCalendar below reloads both flags from calendarBean, so the value set here
				// lasts only when the bean carries the same flag, as it does on the
				// intelligentMessage paths.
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

	/**
	 * Each branch sends an action JSON together with labelCallBacklistener, so the outcome returns
	 * through intelligentMessage or refreshView.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		JSONObject json = new JSONObject();
		if (id == R.id.bt_positive) {
			try {
				json.put("action", "schedule_confirm");
				json.put("calendarInfo", calendarBean.getShowData().getAttributes());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mCallback.onCallback(json, labelCallBacklistener);
		} else if (id == R.id.bt_negative) {

			try {
				json.put("calendarInfo", calendarBean.getShowData().getAttributes());
				json.put("action", "schedule_cancel");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mCallback.onCallback(json, labelCallBacklistener);

		} else if (id == R.id.tv_label_title || id == R.id.ll_schedule) {
			try {
				// Once the card is confirmed or cancelled, a tap sends the fromId and qzid stored
				// in the bean's extend values; before that it sends the current attributes.
				if (clickcomfirm || clickcancel) {
					json.put("action", "schedule_confirm_card");
					json.put("fromId", calendarBean.getExtendValue("fromId"));
					json.put("qzid", calendarBean.getExtendValue("qzid"));
				} else {
					json.put("action", "schedule_card");
					json.put("calendarInfo", calendarBean.getShowData().getAttributes());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mCallback.onCallback(json, labelCallBacklistener);
		}
	}

	/**
	 * Sums each row's measured height (measured with unspecified specs) plus the dividers between
	 * rows, so the ListView is as tall as all its rows. For example, 3 rows of 60px with a 2px
	 * divider give 184.
	 */
	public void setListViewHeight() {
		if (personSelectAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < personSelectAdapter.getCount(); i++) {
			View listItem = personSelectAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (personSelectAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * Created again on every setData. The click handlers read the field at click time, so they
	 * always pass the newest listener. A null result or one of any other type is ignored.
	 */
	private void setCallBackListener() {
		labelCallBacklistener = new LabelActionResultListener() {
			@Override
			public void callback(Object obj) {
				if (obj == null) {
					return;
				}
				if (obj instanceof JSONObject) {
					//消息的回调
					JSONObject json = (JSONObject) obj;
					intelligentMessage(json);
				} else if (obj instanceof String) {
					//刷新界面的回调
					String type = (String) obj;
					refreshView(type);
				}
			}
		};
	}

	/**
	 * For actions that check code, a missing code reads as 0 through optInt and leaves everything
	 * unchanged. Each handled branch updates calendarBean, saves it with updateMessageExtend and
	 * then redraws.
	 */
	private void intelligentMessage(JSONObject json) {
		String action = json.optString("action");
		if ("schedule_cancel".equals(action)) {
			int code = json.optInt("code");
			if (code == 0)
				return;
			calendarBean.setClickcancel(true);
			String caldendarinfo = new Gson().toJson(calendarBean);
			updateMessageExtend(caldendarinfo);
			refreshView("cancel");
		} else if ("schedule_select_confirm".equals(action)) {
			int code = json.optInt("code");
			if (code == 0)
				return;
			// Maps each selected group back to the full list through its stored position and cuts
			// that group's infos down to the first checked person it finds; for example, [x, y
			// checked, z] becomes [y].
			List<CalendarParticipates> attendperson = (List<CalendarParticipates>) json.opt("attendPerson");
			for (int i = 0; i < attendperson.size(); i++) {
				CalendarParticipates calendarparticipates = calendarBean.getShowData().getAttributes().getParticipates().get(
						attendperson.get(i).getParticipatesPosition());
				List<CalendarPersonInfos> person = calendarparticipates.getInfos();
				for (int m = 0; m < person.size(); m++) {
					if (person.get(m).isChecked()) {
						CalendarPersonInfos where = person.get(m);
						person.clear();
						person.add(where);
					}
				}
			}
			calendarBean.setSelectcomfirm(true);
			String calendarString = new Gson().toJson(calendarBean);
			updateMessageExtend(calendarString);
			refreshView("selectcomfirm");
		} else if ("schedule_select".equals(action)) {
			// userBean is the chosen person. Only the entry with the same memberid stays checked,
			// a person not yet in the group is appended, and the list is written back at the
			// group's position in the full participant list.
			CalendarParticipates calendarparticipates = (CalendarParticipates) json.opt("selectBean");
			CalendarPersonInfos calendarPersonInfos = (CalendarPersonInfos) json.opt("userBean");
			if (calendarPersonInfos == null) {
				return;
			}
			List<CalendarPersonInfos> person = calendarparticipates.getInfos();
			boolean has = false;
			for (int m = 0; m < person.size(); m++) {
				if (calendarPersonInfos.getMemberid().equals(person.get(m).getMemberid())) {
					person.get(m).setChecked(true);
					has = true;
				} else {
					person.get(m).setChecked(false);
				}
			}
			if (!has)
				person.add(calendarPersonInfos);
			calendarBean.getShowData().getAttributes().getParticipates().get(calendarparticipates.getParticipatesPosition()).setInfos(person);
			String calendarString = new Gson().toJson(calendarBean);
			updateMessageExtend(calendarString);
			refreshView("selectperson");
		} else if ("schedule_confirm".equals(action)) {
			int code = json.optInt("code");
			if (code == 0)
				return;
			CalendarAttributes attributes = (CalendarAttributes) json.opt("calendarInfo");
			calendarBean.getShowData().setAttributes(attributes);
			calendarBean.setClickcomfirm(true);
			String calendarString = new Gson().toJson(calendarBean);
			String fromId = json.optString("fromId");
			String qzid =  json.optString("qzid");
			// The ids are set on the business entity before updateMessageExtend, because that
			// method saves the whole chat content, these fields included.
			if (yyMessage != null) {
				yyMessage.getChatContent().getYyAppBusinessEntity().setFrom_id(fromId);
				yyMessage.getChatContent().getYyAppBusinessEntity().setQz_id(qzid);
			}
			updateMessageExtend(calendarString);
			refreshView("comfirm");
		} else if ("schedule_card".equals(action)) {
			int code = json.optInt("code");
			if (code == 0)
				return;
			CalendarAttributes attributes = (CalendarAttributes) json.opt("calendarInfo");
			calendarBean.getShowData().setAttributes(attributes);
			calendarBean.setClickcomfirm(true);
			String calendarString = new Gson().toJson(calendarBean);
			String fromId = json.optString("fromId");
			String qzid =  json.optString("qzid");
			if (yyMessage != null) {
				yyMessage.getChatContent().getYyAppBusinessEntity().setFrom_id(fromId);
				yyMessage.getChatContent().getYyAppBusinessEntity().setQz_id(qzid);
			}
			updateMessageExtend(calendarString);
			refreshView("comfirm");
		} else if ("schedule_confirm_card".equals(action)) {
			
		}
	}
	/**
	 * Replaces the business content with the serialized bean and saves the local message by pid.
	 * The saved JSON has no top-level attributes, so a later setData passes it through
	 * getModelJson unchanged.
	 */
	private void updateMessageExtend( String extend){
		if (yyMessage != null) {
			yyMessage.getChatContent().getYyAppBusinessEntity().setContent(extend);
			YYIMChatManager.getInstance().updateLocalBusinessMessage(yyMessage.getPid(), yyMessage.getChatContent());
		}
	}

	/**
	 * Bare content with top-level attributes is wrapped into showData with fixed values for code,
	 * modelID, modelData, text and inContext. Content without that key is returned as is.
	 */
	private JSONObject getModelJson(JSONObject contentJSON) {
		JSONObject attributesJSON = contentJSON.optJSONObject("attributes");
		if (attributesJSON == null) {
			return contentJSON;
		}
		JSONObject calendarJSON = new JSONObject();
		JSONObject showDataJson = new JSONObject();
		try {
			showDataJson.put("attributes", attributesJSON);
			calendarJSON.put("code", 1);
			calendarJSON.put("modelID", 12);
			calendarJSON.put("modelData", new JSONObject());
			calendarJSON.put("text", "是否创建日程？");
			calendarJSON.put("inContext", false);
			calendarJSON.put("showData", showDataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return calendarJSON;
	}
}
