package com.galnovex.ai.xiaoyoulibrary.bean.calendarlistbean;

import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.ClickParam;

/**
 * What tapping a schedule of the list does: a card click's parameters (url, appType, appParams).
 */
public class ScheduleListItemclieckParam extends ClickParam {
}
