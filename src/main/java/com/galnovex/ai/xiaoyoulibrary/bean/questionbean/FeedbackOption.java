/*
 * Serializable pair of strings, chatlogcol and contextid, nested in QuestionModelData. Both start
 * null and are stored as given. Being Serializable lets it travel inside a serialized
 * QuestionModelData.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.questionbean;

import java.io.Serializable;

public class FeedbackOption implements Serializable{

    private String chatlogcol;
    private String contextid;

    public void setChatlogcol(String chatlogcol) {
        this.chatlogcol = chatlogcol;
    }

    public String getChatlogcol() {
        return chatlogcol;
    }

    public void setContextid(String contextid) {
        this.contextid = contextid;
    }

    public String getContextid() {
        return contextid;
    }

}
