/*
 * Read-only image card data: the text shown, the picture's url and the link a tap opens. Each is
 * null when absent.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.imagebean;

/**
 * An image card's text, picture url and the link the picture opens.
 */
public class ImageShowData {
    private String content;
    private String image;
    private String link;

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
