/*
 * Holds the itemClickAction string for a select list. The JSON example in SelectListContent sets
 * it to "ask".
 */
package com.galnovex.ai.xiaoyoulibrary.bean.newselectbean;

public class SelectListModelData {
    private String itemClickAction;

    public void setItemClickAction(String itemClickAction) {
        this.itemClickAction = itemClickAction;
    }

    public String getItemClickAction() {
        return itemClickAction;
    }

}
