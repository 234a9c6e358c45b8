/*
 * Holds the settings part of an image-text list: a title, a defaultRow int, a bottom string and an
 * itemClickAction string. NewsBean keeps one in its modelData field.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.newsbean;

public class ImageTextListModelData {

    private String title;

    /**
     * An int that defaults to 0 when never set. There is no bounds check, so negative values are
     * stored as given.
     */
    private int defaultRow;

    private String bottom;
    private String itemClickAction;

    public String getItemClickAction() {
        return itemClickAction;
    }

    public void setItemClickAction(String itemClickAction) {
        this.itemClickAction = itemClickAction;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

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

}
