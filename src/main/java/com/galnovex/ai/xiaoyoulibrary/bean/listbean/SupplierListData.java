/*
 * One row of a list card, holding up to three column texts in key1 to key3; an unset column stays
 * null.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.listbean;

/**
 * One row of a list card: up to three columns.
 */
public class SupplierListData {
    private String key1;
    private String key2;
    private String key3;

    public String getKey1() {
        return key1;
    }

    public String getKey2() {
        return key2;
    }

    public String getKey3() {
        return key3;
    }
}
