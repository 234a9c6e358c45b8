/*
 * A plain bean for the reply to following or leaving an account; callers compare getFlag with 0
 * and show getMsg when the two differ.
 */
package com.galnovex.sns.im.entity.pubaccount;

/**
 * The reply to following or leaving a public account (REST): flag 0 is success, msg the reason
 * otherwise.
 */
public class YYPubAccounDetailInfo {

    private int flag;
    private String msg;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
