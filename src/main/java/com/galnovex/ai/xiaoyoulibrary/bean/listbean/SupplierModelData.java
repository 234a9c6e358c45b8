/*
 * Holds settings for a list message: a title, row, line and column counts, four column weights, a
 * bottom string, a column-title flag and an item-click action. Each setter stores its value
 * without range checks, so zero or negative counts pass through unchanged.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.listbean;

public class SupplierModelData {

    private String title;
    private int row;
    private int rowMaxLine;
    private int column;
    /**
     * Weights start at 1, not 0, so an object built without any weights set reports 1 for each of
     * the four, reading 1, 1, 1, 1.
     */
    private int columnWeight1 = 1;
    private int columnWeight2 = 1;
    private int columnWeight3 = 1;

    /**
     * These accessors sit above the columnWeight4 field they use; Java allows this, and the
     * field's initializer still runs at construction, so a new object returns 1 here.
     */
    public int getColumnWeight4() {
        return columnWeight4;
    }

    public void setColumnWeight4(int columnWeight4) {
        this.columnWeight4 = columnWeight4;
    }

    private int columnWeight4 = 1;
    private String bottom;
    private boolean haveColumnTitle;
    private String itemClickAction;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getRow() {
        return row;
    }

    public void setRowMaxLine(int rowMaxLine) {
        this.rowMaxLine = rowMaxLine;
    }

    public int getRowMaxLine() {
        return rowMaxLine;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getColumn() {
        return column;
    }

    public void setColumnWeight1(int columnWeight1) {
        this.columnWeight1 = columnWeight1;
    }

    public int getColumnWeight1() {
        return columnWeight1;
    }

    public void setColumnWeight2(int columnWeight2) {
        this.columnWeight2 = columnWeight2;
    }

    public int getColumnWeight2() {
        return columnWeight2;
    }

    public void setColumnWeight3(int columnWeight3) {
        this.columnWeight3 = columnWeight3;
    }

    public int getColumnWeight3() {
        return columnWeight3;
    }

    public void setBottom(String bottom) {
        this.bottom = bottom;
    }

    public String getBottom() {
        return bottom;
    }

    public void setHaveColumnTitle(boolean haveColumnTitle) {
        this.haveColumnTitle = haveColumnTitle;
    }

    public boolean getHaveColumnTitle() {
        return haveColumnTitle;
    }

    public void setItemClickAction(String itemClickAction) {
        this.itemClickAction = itemClickAction;
    }

    public String getItemClickAction() {
        return itemClickAction;
    }


}
