/*
 * Holds an action code, a Gson JsonObject of extra parameters and two URL strings. ClickParam
 * keeps one of these in its appParams field.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean;

import com.google.gson.JsonObject;

public class AppParams {
    private String actionCode;//操作ID
    private String insighturl;
    public String getActionCode() {
        return actionCode;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    /**
     * Returns the stored JsonObject instance itself, so changes made through it are seen by every
     * holder of this AppParams. It stays null until setParams is called.
     */
    public JsonObject getParams() {
        return params;
    }

    public void setParams(JsonObject params) {
        this.params = params;
    }

    private JsonObject params;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private String url;


    public String getInsighturl() {
        return insighturl;
    }

    public void setInsighturl(String insighturl) {
        this.insighturl = insighturl;
    }
}
