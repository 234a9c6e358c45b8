/*
 * One key/value row with getters only, so both fields stay null until something writes them.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.commonbean;

/**
 * One key/value row of a common card's body.
 */
public class BodyData {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
