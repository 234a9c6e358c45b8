/*
 * Carries list-level settings for a schedule list: the click action string for its items, the
 * labels for the open-more and close-more buttons, and the number of schedules found.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.calendarlistbean;

public class ScheduleListModelData {

    private String itemClickAction;//日程item点击行为


    private String openMore;//打开更多按钮说明

    private String closeMore;//关闭更多按钮说明

    /**
     * A primitive int, so it reads 0 when never set, the same as an empty result.
     */
    private int row;//查询到的日程数

    public void setItemClickAction(String itemClickAction) {
        this.itemClickAction = itemClickAction;
    }

    public String getItemClickAction() {
        return itemClickAction;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getRow() {
        return row;
    }

    public void setOpenMore(String openMore) {
        this.openMore = openMore;
    }

    public String getOpenMore() {
        return openMore;
    }

    public void setCloseMore(String closeMore) {
        this.closeMore = closeMore;
    }

    public String getCloseMore() {
        return closeMore;
    }
}
