/*
 * Read-only holder of a card's description text.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean;

/**
 * A card's description text.
 */
public class Description {
    private String text;

    public String getText() {
        return text;
    }
}
