/*
 * Holds one named participant and the people that name may match, as plain serializable data
 * within a card's participant list.
 */
package com.galnovex.xy.imlibrary.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One participant named on a card: the name, how many people match it (more than one means the
 * user must pick), those people, and the participant's index in the card's list.
 */
public class CalendarParticipates implements Serializable {
    private String name;
    /**
     * Set separately from infos; nothing here keeps it equal to the size of that list.
     */
    private int number;
    /**
     * May be null; setInfos stores the given list itself, so later changes to it show here.
     */
    private List<CalendarPersonInfos> infos;
    /**
     * Stored as given; nothing here checks it against the bounds of the card's list.
     */
    private int participatesPosition;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public List<CalendarPersonInfos> getInfos() {
        return infos;
    }

    public void setInfos(List<CalendarPersonInfos> infos) {
        this.infos = infos;
    }

    public int getParticipatesPosition() {
        return participatesPosition;
    }

    public void setParticipatesPosition(int participatesPosition) {
        this.participatesPosition = participatesPosition;
    }
}
