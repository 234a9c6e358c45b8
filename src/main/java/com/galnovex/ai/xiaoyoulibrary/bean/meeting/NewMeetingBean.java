/*
 * Extends NewMessageBean with one MeetingContent field, read and written through a plain getter
 * and setter, which starts null.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.meeting;

import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.NewMessageBean;

public class NewMeetingBean extends NewMessageBean{

    public void setContent(MeetingContent content) {
        this.content = content;
    }

    public MeetingContent getContent() {
        return content;
    }

    private MeetingContent content;


}
