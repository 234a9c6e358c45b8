/*
 * Holds a schedule card's topic, time and participants. Topic and time can be replaced through
 * setters, while the participant holder is read-only.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.calendarbean;

/**
 * A schedule card's subject, time and participants.
 */
public class ScheduleShowData {
    private String topic;
    private String time;
    private ScheduleName name;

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

    public ScheduleName getName() {
        return name;
    }
}
