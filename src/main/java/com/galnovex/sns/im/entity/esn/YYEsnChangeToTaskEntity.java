/*
 * Holds a status flag and a result string, filled by a JSON parser.
 */
package com.galnovex.sns.im.entity.esn;

/**
 * The reply asking for the address that turns a message into a task (REST): flag 0 is success,
 * result the address.
 */
public class YYEsnChangeToTaskEntity {

    /**
     * Primitive, so a reply without flag reads as 0; test flag before using result.
     */
    private int flag;
    private String result;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
