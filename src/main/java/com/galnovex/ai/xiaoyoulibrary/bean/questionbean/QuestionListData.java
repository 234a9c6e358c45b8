/*
 * Serializable holder for one listed question and its url string, used as an element of
 * QuestionShowData's list. Both fields are null until set and are stored without validation.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.questionbean;

import java.io.Serializable;

public class QuestionListData implements Serializable{

    private String question;
    private String url;

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestion() {
        return question;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

}
