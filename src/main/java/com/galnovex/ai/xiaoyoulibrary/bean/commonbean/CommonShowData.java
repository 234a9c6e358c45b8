/*
 * Holds the visible parts of a card: a bottom tip, an image, a title string named core, and a list
 * of BodyData rows.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.commonbean;

import java.util.List;

public class CommonShowData {

    private String tip; //底部提示

    private String image; //图片

    private String core;  //标题

    /**
     * Stored by reference and null until setBody is called, so callers must check it before
     * iterating.
     */
    private List<BodyData> body;

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getTip() {
        return tip;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setCore(String core) {
        this.core = core;
    }

    public String getCore() {
        return core;
    }

    public void setBody(List<BodyData> body) {
        this.body = body;
    }

    public List<BodyData> getBody() {
        return body;
    }
}
