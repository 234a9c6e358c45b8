/*
 * Wraps the list of SupplierListData entries for a list message; setListData keeps the given
 * reference, not a copy.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.listbean;

import java.util.List;

public class SupplierShowData {
    private List<SupplierListData> listData;

    public void setListData(List<SupplierListData> listData) {
        this.listData = listData;
    }

    public List<SupplierListData> getListData() {
        return listData;
    }


}
