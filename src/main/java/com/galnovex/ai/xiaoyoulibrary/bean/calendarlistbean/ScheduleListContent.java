/*
 * Groups a list's show data (the schedule entries and their date) with its model data (the item
 * click action, the more-button labels and the row count), storing each reference as given.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.calendarlistbean;

public class ScheduleListContent {

    private ScheduleListShowData showData;
    private ScheduleListModelData modelData;

    public void setShowData(ScheduleListShowData showData) {
        this.showData = showData;
    }

    public ScheduleListShowData getShowData() {
        return showData;
    }

    public void setModelData(ScheduleListModelData modelData) {
        this.modelData = modelData;
    }

    public ScheduleListModelData getModelData() {
        return modelData;
    }
}
