/*
 * Wraps the SelectListData entries of a select list. In the JSON example each entry has a text and
 * a value, and two entries share the value "bbb", so values are not unique.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.newselectbean;

import java.util.List;

public class SelectListShowData {

    private List<SelectListData> listData;

    public void setListData(List<SelectListData> listData) {
        this.listData = listData;
    }

    public List<SelectListData> getListData() {
        return listData;
    }

}
