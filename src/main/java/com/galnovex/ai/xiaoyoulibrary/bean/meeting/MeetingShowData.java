/*
 * Holds a meeting card's topic, time and location as plain strings, each readable and replaceable
 * through setters. The time is kept in whatever form it was given.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.meeting;

/**
 * A meeting card's subject, time and place.
 */
public class MeetingShowData {
    private String topic;
    private String time;
    private String location;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
