/*
 * Holds the entries of one schedule list together with the date they belong to.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.calendarlistbean;

import java.util.List;

public class ScheduleListShowData {

    /**
     * Stored by reference, so the list returned by getListData is this same object and changes
     * made through it show here; it is null until set.
     */
    private List<ScheduleListData> listData;//日程数据列表

    private String scheduleDate;//日程日期

    public void setListData(List<ScheduleListData> listData) {
        this.listData = listData;
    }

    public List<ScheduleListData> getListData() {
        return listData;
    }

    public String getScheduleDate() {
        return scheduleDate;
    }

    public void setScheduleDate(String scheduleDate) {
        this.scheduleDate = scheduleDate;
    }
}
