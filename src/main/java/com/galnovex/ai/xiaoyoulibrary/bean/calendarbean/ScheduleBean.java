/*
 * Wraps a ScheduleContent as the content of a NewMessageBean subtype, and getContent returns null
 * until setContent has stored one.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.calendarbean;

import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.NewMessageBean;

public class ScheduleBean extends NewMessageBean{
    private ScheduleContent content;

    public void setContent(ScheduleContent content) {
        this.content = content;
    }

    public ScheduleContent getContent() {
        return content;
    }
}
