/*
 * A MessageBean subtype for template-rendered messages: it holds a result code, text, a template
 * ID, a context flag, template model data, show data and a raw JSONObject. Its setText and getText
 * overrides keep the text in this class's own field.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.commonbean;

import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;

import org.json.JSONObject;

public class CommonBean extends MessageBean{

    /**
     * Starts false and changes only through setConfirm.
     */
    private boolean confirm = false;

   private int code;

    private String text; //文本

   private int modelID;//模版类型，前端渲染展示

   private boolean inContext;//是否在上下文

   private CommonModelData modelData; //模版数据，模版相关字段

   private CommonShowData showData;

   /**
    * Kept as an untyped org.json JSONObject rather than the TransData class, so its keys and value
    * types are not checked at compile time.
    */
   private JSONObject transData; //双聊数据


    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Overrides the parent's accessor so reads and writes of text both go to this class's field.
     */
    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }

    public void setModelID(int modelID) {
        this.modelID = modelID;
    }

    public int getModelID() {
        return modelID;
    }

    public void setInContext(boolean inContext) {
        this.inContext = inContext;
    }

    public boolean getInContext() {
        return inContext;
    }

    public void setModelData(CommonModelData modelData) {
        this.modelData = modelData;
    }

    public CommonModelData getModelData() {
        return modelData;
    }

    public void setShowData(CommonShowData showData) {
        this.showData = showData;
    }

    public CommonShowData getShowData() {
        return showData;
    }

    public void setTransData(JSONObject transData) {
        this.transData = transData;
    }

    public JSONObject getTransData() {
        return transData;
    }

    public boolean isConfirm() {
        return confirm;
    }

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }

}
