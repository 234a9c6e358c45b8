/*
 * Read-only holder of one summary item's text.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean;

/**
 * One item of a card's summary row.
 */
public class Items {
    private String text;

    public String getText() {
        return text;
    }
}
