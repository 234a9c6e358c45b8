/*
 * Holds a single link flag for an image message, false until set.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.imagebean;

public class ImageModelData {

    private boolean link;

    public void setLink(boolean link) {
        this.link = link;
    }

    public boolean getLink() {
        return link;
    }
}
