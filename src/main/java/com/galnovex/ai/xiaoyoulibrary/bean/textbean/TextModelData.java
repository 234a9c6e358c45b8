/*
 * Holds a single link flag for a text message. It reads false until setLink(true) is called.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.textbean;

public class TextModelData {

    private boolean link;

    public void setLink(boolean link) {
        this.link = link;
    }

    public boolean getLink() {
        return link;
    }

}
