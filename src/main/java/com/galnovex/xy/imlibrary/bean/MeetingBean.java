/*
 * Serializable message entity for a meeting reply, field for field the same as CalendarBean. The
 * two share no code, so a change to one is not seen in the other. IMParamUtils.getMeetingCode
 * reads showData's attributes and atUser to choose between a meeting card and a selection card.
 */
package com.galnovex.xy.imlibrary.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 会议 JavaBean
 * 对应消息实体
 */

public class MeetingBean extends YouZoneMessageBean implements Serializable {

	private int code;//响应码
	private int modelID ;//会议模型：0；日程模型：1
	private CalendarModelData modelData;//会议/日程模型JSON数据
	/**
	 * Must be non-null when the bean is passed to getMeetingCode, which dereferences it without a
	 * check.
	 */
	private CalendarShowData showData;// 会议/日程展示数据
	private String text;// 文字描述
	private boolean inContext;
	/**
	 * Ids of users @-mentioned in the message; an im_atall entry means the whole group, and null
	 * or empty skips merging.
	 */
	private List<String> atUser;
	/**
	 * These confirm and cancel flags are only stored; nothing in this class reads them.
	 */
	private boolean selectcomfirm ;
	private boolean clickcomfirm ;
	private boolean clickcancel ;

	public List<String> getAtUser() {
		return atUser;
	}

	public void setAtUser(List<String> atUser) {
		this.atUser = atUser;
	}

	public boolean isSelectcomfirm() {
		return selectcomfirm;
	}

	public void setSelectcomfirm(boolean selectcomfirm) {
		this.selectcomfirm = selectcomfirm;
	}

	public boolean isClickcomfirm() {
		return clickcomfirm;
	}

	public void setClickcomfirm(boolean clickcomfirm) {
		this.clickcomfirm = clickcomfirm;
	}

	public boolean isClickcancel() {
		return clickcancel;
	}

	public void setClickcancel(boolean clickcancel) {
		this.clickcancel = clickcancel;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public void setModelID(int modelID) {
		this.modelID = modelID;
	}

	public int getModelID() {
		return modelID;
	}

	public void setModelData(CalendarModelData modelData) {
		this.modelData = modelData;
	}

	public CalendarModelData getModelData() {
		return modelData;
	}

	/**
	 * Both overrides read and write this class's own text field.
	 */
	@Override
	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String getText() {
		return text;
	}

	public void setInContext(boolean inContext){this.inContext = inContext;}

	public boolean getInContext(){return this.inContext;}

	public void setShowData(CalendarShowData showData){this.showData = showData;}

	public CalendarShowData getShowData(){return showData;}
}
