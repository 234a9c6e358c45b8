/*
 * A NewMessageBean subtype whose content is a ScheduleListContent, and getContent returns null
 * until setContent has stored one.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.calendarlistbean;

import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.NewMessageBean;

public class ScheduleListBean extends NewMessageBean{
    private ScheduleListContent content;

    public void setContent(ScheduleListContent content) {
        this.content = content;
    }

    public ScheduleListContent getContent() {
        return content;
    }
}
