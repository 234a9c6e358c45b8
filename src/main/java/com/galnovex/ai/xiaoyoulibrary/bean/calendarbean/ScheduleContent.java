/*
 * Pairs a ScheduleModelData with a ScheduleShowData for one schedule message; both fields start
 * null and the setters store whatever reference they are given, with no checks.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.calendarbean;

public class ScheduleContent {
    private ScheduleModelData modelData;

    private ScheduleShowData showData;

    public void setModelData(ScheduleModelData modelData) {
        this.modelData = modelData;
    }

    public ScheduleModelData getModelData() {
        return modelData;
    }

    public void setShowData(ScheduleShowData showData) {
        this.showData = showData;
    }

    public ScheduleShowData getShowData() {
        return showData;
    }
}
