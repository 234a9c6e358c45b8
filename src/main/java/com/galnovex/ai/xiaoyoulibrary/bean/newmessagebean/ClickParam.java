/*
 * Collects what a click carries: text, a URL, an app type, an optional AppParams and a JsonObject
 * of parameters. It also holds two flags that start false. isExcute and needForget are plain
 * booleans with no logic here, so their effect comes only from code that sets and reads them.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean;

import com.google.gson.JsonObject;

public class ClickParam {
    private String text;
    private String url;
    private AppParams appParams;
    private String appType;
    public boolean isExcute() {
        return isExcute;
    }

    public void setExcute(boolean excute) {
        isExcute = excute;
    }

    /**
     * Starts false, so a new ClickParam reports isExcute() as false until setExcute(true) is
     * called.
     */
    private boolean isExcute = false;
    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public JsonObject getParams() {
        return params;
    }

    public void setParams(JsonObject params) {
        this.params = params;
    }

    /**
     * This field is separate from appParams.getParams(). The two JsonObjects are not linked, so
     * setting one leaves the other unchanged.
     */
    private JsonObject params;
    public AppParams getAppParams() {
        return appParams;
    }

    public void setAppParams(AppParams appParams) {
        this.appParams = appParams;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
    private boolean needForget=false;
    public boolean isNeedForget() {
        return needForget;
    }

    public void setNeedForget(boolean needForget) {
        this.needForget = needForget;
    }

}
