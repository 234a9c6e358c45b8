/*
 * Read-only holder of a text card's single link.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.textbean;

/**
 * A text card's link, opened when its underlined text is tapped.
 */
public class TextShowData {
    private String link;

    public String getLink() {
        return link;
    }
}
