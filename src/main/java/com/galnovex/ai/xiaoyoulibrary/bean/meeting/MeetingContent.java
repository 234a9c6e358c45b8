/*
 * Groups a meeting's model data and show data in one object, and both references start null and
 * are stored exactly as passed to the setters.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.meeting;

public class MeetingContent {
    private MeetingModelData modelData;

    public void setModelData(MeetingModelData modelData) {
        this.modelData = modelData;
    }

    public MeetingModelData getModelData() {
        return modelData;
    }

    private MeetingShowData showData;

    public void setShowData(MeetingShowData showData) {
        this.showData = showData;
    }

    public MeetingShowData getShowData() {
        return showData;
    }

}
