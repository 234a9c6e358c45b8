/*
 * Read-only title line of a card, holding the text and the icon url.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean;

/**
 * A card's title line: an icon url and the text.
 */
public class Title {
    private String text;
    private String icon;

    public String getText() {
        return text;
    }

    public String getIcon() {
        return icon;
    }
}
