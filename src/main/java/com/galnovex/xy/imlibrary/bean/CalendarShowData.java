/*
 * Holds the attributes whose participant list IMParamUtils merges and scans for a card code.
 */
package com.galnovex.xy.imlibrary.bean;

public class CalendarShowData {

	private CalendarAttributes attributes;// 日程展示数据的扩展字段

	public void setAttributes(CalendarAttributes attributes){this.attributes = attributes;}

	public CalendarAttributes getAttributes(){return attributes;}
}
