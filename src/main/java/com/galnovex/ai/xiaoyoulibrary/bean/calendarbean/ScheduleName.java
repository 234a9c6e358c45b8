/*
 * Wraps the participant names of a schedule card. With no setter, the list stays null unless
 * something writes the field.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.calendarbean;

import java.util.List;

/**
 * The participants' names of a schedule card.
 */
public class ScheduleName {
    private List<String> names;

    public List<String> getNames() {
        return names;
    }
}
