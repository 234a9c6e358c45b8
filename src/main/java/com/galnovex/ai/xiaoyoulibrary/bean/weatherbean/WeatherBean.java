/*
 * Holds one weather message as a MessageBean subtype: code, model ID, text, in-context flag and a
 * WeatherShowData with the weather values. Besides plain accessors, it overrides toString to print
 * every field, nesting the WeatherShowData's own toString.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.weatherbean;

import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;

public class WeatherBean extends MessageBean {

    private int code;
    private int modelID;
    private String text;
    private boolean inContext;
    private WeatherShowData showData;

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setModelID(int modelID) {
        this.modelID = modelID;
    }

    public int getModelID() {
        return modelID;
    }

    /**
     * Overrides the MessageBean text accessors. This text is separate from the text field inside
     * WeatherShowData, and nothing keeps the two in step.
     */
    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }

    public void setInContext(boolean inContext) {
        this.inContext = inContext;
    }

    public boolean getInContext() {
        return inContext;
    }

    public void setShowData(WeatherShowData showData) {
        this.showData = showData;
    }

    public WeatherShowData getShowData() {
        return showData;
    }



    /**
     * Only text is wrapped in single quotes. showData is added by string concatenation, which
     * calls WeatherShowData.toString or prints null. Example: code 0, modelID 3, text "hi",
     * inContext false and no showData give WeatherBean{code=0, modelID=3, text='hi',
     * inContext=false, showData=null}.
     */
    @Override
    public String toString() {
        return "WeatherBean{" +
                "code=" + code +
                ", modelID=" + modelID +
                ", text='" + text + '\'' +
                ", inContext=" + inContext +
                ", showData=" + showData +
                '}';
    }
}
