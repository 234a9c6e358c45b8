/*
 * Serializable settings block for a question message: a defaultRow count, bottom text, an
 * itemClickAction string and a nested FeedbackOption. All values are stored exactly as given.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.questionbean;

import java.io.Serializable;

public class QuestionModelData implements Serializable {

    /**
     * Plain int with no range check. It reads 0 when never set, and negative values are accepted
     * as they are.
     */
    private int defaultRow;
    private String bottom;
    private String itemClickAction;
    private FeedbackOption feedbackOption;

    public void setDefaultRow(int defaultRow) {
        this.defaultRow = defaultRow;
    }

    public int getDefaultRow() {
        return defaultRow;
    }

    public void setBottom(String bottom) {
        this.bottom = bottom;
    }

    public String getBottom() {
        return bottom;
    }

    public void setItemClickAction(String itemClickAction) {
        this.itemClickAction = itemClickAction;
    }

    public String getItemClickAction() {
        return itemClickAction;
    }

    /**
     * The FeedbackOption is kept by reference, so edits to that object after this call show
     * through getFeedbackOption.
     */
    public void setFeedbackOption(FeedbackOption feedbackOption) {
        this.feedbackOption = feedbackOption;
    }

    public FeedbackOption getFeedbackOption() {
        return feedbackOption;
    }

}
