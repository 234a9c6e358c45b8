/*
 * Wraps one account's details in data, whose type reuses the list bean, so the same fields and
 * toMenuContentValues apply to it.
 */
package com.galnovex.sns.im.entity.pubaccount;

/**
 * One public account's details (REST).
 */
public class YYPubAccountInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The same data as an account of the list.
     */
    public static class DataBean extends YYLoadPubaccounts.ListBean {
    }
}
