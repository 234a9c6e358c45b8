/*
 * Chooses the card code for a schedule or meeting message and unwraps an embedded JSON payload.
 * Both code methods first fold the @-mentioned users into the show data's participant list via
 * setScheduleAtData, which edits that list in place using group members fetched from
 * YYIMChatManager. They then return CALENDAR_SELECT if any participant still has several
 * candidates.
 */
package com.galnovex.xy.imlibrary.utils;

import android.text.TextUtils;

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

public class IMParamUtils {

	public final static int CALENDAR = 123;
	public final static int CALENDAR_SELECT = 126;
	public final static int MEETING = 135;
	/**
	 * Caps both the members fetched for an @-all and the members merged per call.
	 */
	public final static int atAllMaxSize = 100;

	/**
	 * The participant list inside calendarBean may be modified as a side effect.
	 */
	public static int getScheduleCode(String chatid, CalendarBean calendarBean){
		CalendarAttributes calendarAttributes = calendarBean.getShowData().getAttributes();
		if(calendarAttributes==null){
			return CALENDAR;
		}
		List<CalendarParticipates> participatesList = calendarAttributes.getParticipates();
		List<String> atusers = calendarBean.getAtUser();
		if(atusers!=null && atusers.size()>0){
			setScheduleAtData(chatid,participatesList, atusers);
		}
		if(participatesList !=null && participatesList.size()>0){
			for(int i=0;i<participatesList.size();i++){
				// A number above 1 means several candidates remain; e.g. numbers [1, 3] give
				// CALENDAR_SELECT, while [1, 1] or an empty list give CALENDAR.
				if(participatesList.get(i).getNumber()>1){
					return CALENDAR_SELECT;
				}
			}
		}
		return CALENDAR;
	}

	/**
	 * 去掉重名的参与人，并把被@的群成员合并到参与人列表中
	 */
	public static void setScheduleAtData(String chatid, List<CalendarParticipates> participatesList, List<String> atusers) {
		// A null participant list makes the call a no-op; atusers is iterated without a check, so
		// it must be non-null.
		if (participatesList != null) {
			if (participatesList.size() > 1) {
				for (int i = 0; i < participatesList.size() - 1; i++) {
					// Drops later entries whose name equals entry i, scanning j downward so
					// removals never shift unvisited indices; e.g. names [A, B, A, A] become [A,
					// B].
					for (int j = participatesList.size() - 1; j > i; j--) {
						if (participatesList.get(j).getName().equals(participatesList.get(i).getName())) {
							participatesList.remove(j);
						}
					}

				}
			}
			// An im_atall entry anywhere in atusers switches to fetching the whole group instead
			// of the listed members.
			boolean atall = false;
			for (int i = 0; i < atusers.size(); i++) {
				if (atusers.get(i).equals("im_atall")) {
					atall = true;
					break;
				}
			}
			List<YYChatGroupMember> yyChatGroupMemberList = null;
			if (atall) {
				yyChatGroupMemberList = YYIMChatManager.getInstance().getChatGroupMemberByid(chatid, atAllMaxSize).getList();
			} else {
				yyChatGroupMemberList = YYIMChatManager.getInstance().getChatGroupMemberByMemberId(chatid, atusers);
			}
			int len = yyChatGroupMemberList.size();
			// Only the first atAllMaxSize members are merged, even if the lookup returned more.
			len = len > atAllMaxSize ? atAllMaxSize : len;
			if (participatesList.size() > 0) {
				for (int i = 0; i < len; i++) {
					YYChatGroupMember item = yyChatGroupMemberList.get(i);
					for (int j = 0; j < participatesList.size(); j++) {
						CalendarParticipates participates = participatesList.get(j);
						String name = participates.getName();
						// A member with an empty name is skipped by breaking out of the
						// participant scan.
						if (!TextUtils.isEmpty(item.getName())) {
							// A name match pins the participant to this one member with number 1,
							// taking it out of the CALENDAR_SELECT check.
							if (item.getName().equals(name)) {
								CalendarPersonInfos userinfo = getUserBean(item);
								List<CalendarPersonInfos> infoBeans = new ArrayList<>();
								infoBeans.add(userinfo);
								participates.setInfos(infoBeans);
								participates.setNumber(1);
								break;
							} else {
								// Reached only when no participant matched, so the member is
								// appended; the loop then visits the new entry, matches it by name
								// and breaks.
								if (j == participatesList.size() - 1) {
									CalendarParticipates participates2 = new CalendarParticipates();
									CalendarPersonInfos personInfoBeans = getUserBean(item);
									List<CalendarPersonInfos> infoBeans2 = new ArrayList<>();
									infoBeans2.add(personInfoBeans);
									participates2.setName(item.getName());
									participates2.setNumber(1);
									participates2.setInfos(infoBeans2);
									participatesList.add(participates2);
								}
							}
						} else {
							break;
						}
					}
				}
			} else {
				// With no existing participants, every fetched member is appended, including
				// members with empty names.
				for (int i = 0; i < len; i++) {
					YYChatGroupMember item = yyChatGroupMemberList.get(i);
					CalendarParticipates participates = new CalendarParticipates();
					CalendarPersonInfos userinfo = getUserBean(item);
					List<CalendarPersonInfos> infoBeans = new ArrayList<>();
					infoBeans.add(userinfo);
					participates.setName(item.getName());
					participates.setNumber(1);
					participates.setInfos(infoBeans);
					participatesList.add(participates);
				}
			}
		}
	}

	private static CalendarPersonInfos getUserBean(YYChatGroupMember item) {
		CalendarPersonInfos userinfo = new CalendarPersonInfos();
		userinfo.setName(item.getName());
		userinfo.setMemberid(item.getId());
		userinfo.setAvatarUrl(item.getIcon());
		// Department, company, phone and email are filled only when the member has a user record;
		// otherwise they stay unset.
		if (item.getUser()!=null){
			userinfo.setDepartment(item.getUser().getOrg_name());
			userinfo.setCompany(item.getUser().getOrg_unit());
			userinfo.setPhone(item.getUser().getTelPhone());
			userinfo.setEmail(item.getUser().getEmail());
		}
		return userinfo;
	}

	/**
	 * Returns the JSON object stored as a string under intelligentResponse; null for empty input,
	 * a missing or empty field, or malformed JSON at either level.
	 */
	public static JSONObject getMessageExtend(String specific){
		if(TextUtils.isEmpty(specific)){
			return null;
		}
		try {
			JSONObject jsSpecific=new JSONObject(specific);
			String intelligentResponse=jsSpecific.optString("intelligentResponse");
			if (TextUtils.isEmpty(intelligentResponse)){
				return null;
			}else{
				return new JSONObject(intelligentResponse);
			}
		} catch (JSONException e) {
			e.printStackTrace();								}
		return null;
	}
	/**
	 * Same flow as getScheduleCode with MEETING as the default, though a list needing selection
	 * still yields CALENDAR_SELECT.
	 */
	public static int getMeetingCode(String chatid, MeetingBean meetingBean){
		CalendarAttributes calendarAttributes = meetingBean.getShowData().getAttributes();
		List<String> atusers = meetingBean.getAtUser();
		if(calendarAttributes==null){
			return MEETING;
		}
		List<CalendarParticipates> participatesList = calendarAttributes.getParticipates();
		if(atusers!=null && atusers.size()>0){
			setScheduleAtData(chatid,participatesList, atusers);
		}
		if(participatesList !=null && participatesList.size()>0){
			for(int i=0;i<participatesList.size();i++){
				if(participatesList.get(i).getNumber()>1){
					return CALENDAR_SELECT;
				}
			}
		}
		return MEETING;
	}
}
