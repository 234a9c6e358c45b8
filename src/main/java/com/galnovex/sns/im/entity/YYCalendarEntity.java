/*
 * Holds the fields needed to add a calendar event: title, start and end, location and a channel
 * id. Each field is set separately through its setter, and nothing here checks the values, for
 * example that the end comes after the start.
 */
package com.galnovex.sns.im.entity;

/**
 * A conference reservation as an event of the device calendar (times in milliseconds).
 */
public class YYCalendarEntity {

    private String title;
    private long beginTime;
    private long endTime;
    private String location;
    private String channelId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
