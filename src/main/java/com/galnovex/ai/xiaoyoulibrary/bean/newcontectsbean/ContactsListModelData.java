/*
 * Holds list settings: the openMore, closeMore and itemClickAction strings plus an int row, all
 * plain fields with no validation.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.newcontectsbean;

public class ContactsListModelData {
    private String openMore;

    public String getOpenMore() {
        return openMore;
    }

    public void setOpenMore(String openMore) {
        this.openMore = openMore;
    }

    private String closeMore;

    public String getCloseMore() {
        return closeMore;
    }

    public void setCloseMore(String closeMore) {
        this.closeMore = closeMore;
    }

    private String itemClickAction;

    public void setItemClickAction(String itemClickAction) {
        this.itemClickAction = itemClickAction;
    }

    public String getItemClickAction() {
        return itemClickAction;
    }

    /**
     * Plain int with no range check, which reads 0 until setRow is called, and negative values are
     * stored as given.
     */
    private int row;

    public void setRow(int row) {
        this.row = row;
    }

    public int getRow() {
        return row;
    }
}
