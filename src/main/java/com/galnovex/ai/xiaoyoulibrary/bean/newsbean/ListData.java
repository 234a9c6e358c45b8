/*
 * Read-only entry shared by news and recipe cards: title, description, picture url and the link a
 * tap opens. Unset fields stay null.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.newsbean;

/**
 * One news or recipe item: title, description, picture url and the link it opens.
 */
public class ListData {
    private String title;
    private String describe;
    private String image;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
