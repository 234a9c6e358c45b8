/*
 * Wraps the list of QueryMalfunctionListData rows shown for a malfunction query. The list is
 * stored and returned by reference, so it is null until set, and later changes to it show through
 * the getter.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.querymalfunctionbean;

import java.util.List;

public class QueryMalfunctionShowData {

    private List<QueryMalfunctionListData> listData;

    public void setListData(List<QueryMalfunctionListData> listData) {
        this.listData = listData;
    }

    public List<QueryMalfunctionListData> getListData() {
        return listData;
    }

}
