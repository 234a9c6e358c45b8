/*
 * Serializable display payload for a question message: the list of QuestionListData entries plus a
 * hints string.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.questionbean;

import java.io.Serializable;
import java.util.List;

public class QuestionShowData implements Serializable {

    /**
     * Stored and returned by reference, so it stays null until set. For the bean to serialize, the
     * list and its elements must be serializable, and QuestionListData is.
     */
    private List<QuestionListData> listData;


    private String hints;

    public void setListData(List<QuestionListData> listData) {
        this.listData = listData;
    }

    public List<QuestionListData> getListData() {
        return listData;
    }

    public void setHints(String hints) {
        this.hints = hints;
    }

    public String getHints() {
        return hints;
    }

}
