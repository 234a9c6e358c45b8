/*
 * A plain bean for one menu reply; ts and messageModel are the same values that
 * YYLoadPubaccounts.ListBean.toMenuContentValues puts into the menu_ts and messageModel columns.
 */
package com.galnovex.sns.im.entity.pubaccount;

/**
 * A public account's menu (REST): its timestamp and message model; menuInfo holds the whole reply.
 */
public class YYPubAccountMenu {

    private String menuInfo;
    private long ts;
    private int messageModel;

    public String getMenuInfo() {
        return menuInfo;
    }

    public void setMenuInfo(String menuInfo) {
        this.menuInfo = menuInfo;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public int getMessageModel() {
        return messageModel;
    }

    public void setMessageModel(int messageModel) {
        this.messageModel = messageModel;
    }
}
