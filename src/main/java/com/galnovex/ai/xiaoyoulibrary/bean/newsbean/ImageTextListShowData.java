/*
 * Wraps the list of ListData entries that NewsBean exposes through showData. The list is stored
 * and returned as the same instance.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.newsbean;

import java.util.List;

public class ImageTextListShowData {

    private List<ListData> listData;

    public void setListData(List<ListData> listData) {
        this.listData = listData;
    }

    public List<ListData> getListData() {
        return listData;
    }

}
