/*
 * Describes one button with an action string, an id and a ClickParam, and offers two shortcut
 * getters that reach into that param.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.newcontactsinfobean;

import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.AppParams;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.ClickParam;

public class ContactsInfoButtons {
    private String action;

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    private String id;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    private ClickParam param;

    public void setParam(ClickParam param) {
        this.param = param;
    }

    public ClickParam getParam() {
        return param;
    }

    /**
     * Returns "" when no param is set, and otherwise defers to param.getAppType().
     */
    public String getAppType(){
        if(param == null){
            return "";
        }
        return param.getAppType();
    }

    /**
     * Walks from param to its AppParams. A null param or a null AppParams both yield "", and
     * otherwise the AppParams action code is returned unchanged.
     */
    public String getActionCode(){
        String ac = "";
        if(param == null){
            return ac;
        }
        AppParams appParams = param.getAppParams();
        if(appParams!= null){
            ac = appParams.getActionCode();
        }
        return ac;

    }

}
