/*
 * Carries a card's proposal as serializable plain data; the getters return the fields as stored,
 * null when unset, with no checks.
 */
package com.galnovex.xy.imlibrary.bean;

import java.io.Serializable;
import java.util.List;

/**
 * What a schedule or meeting card proposes: subject, time, place and participants. Handed to the
 * host as it is.
 */
public class CalendarAttributes implements Serializable {
    private String topic;
    /**
     * Kept as text in whatever form the card gave it; nothing here parses it.
     */
    private String time;
    private String location;
    /**
     * Each entry is one named participant who may match several people.
     */
    private List<CalendarParticipates> participates;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTime() {
        return time;
    }

    public String getLocation() {
        return location;
    }

    public List<CalendarParticipates> getParticipates() {
        return participates;
    }
}
