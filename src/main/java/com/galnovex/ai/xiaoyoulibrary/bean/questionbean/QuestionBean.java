/*
 * Holds one question-type message as a Serializable MessageBean subtype. It bundles a code, model
 * ID, text and in-context flag with QuestionShowData (the listed questions and hints) and
 * QuestionModelData (row count, bottom text, click action and feedback option). All members are
 * plain accessors without checks.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.questionbean;

import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;

import java.io.Serializable;

/**
 * Java serialization needs every non-transient field to be serializable. QuestionShowData,
 * QuestionModelData and their nested types implement Serializable, so adding a field of a
 * non-serializable type would make writing this bean throw NotSerializableException.
 */
public class QuestionBean extends MessageBean implements Serializable {

    private int code;
    private int modelID;
    private QuestionShowData showData;
    private QuestionModelData modelData;
    private String text;
    private boolean inContext;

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

    public void setShowData(QuestionShowData showData) {
        this.showData = showData;
    }

    public QuestionShowData getShowData() {
        return showData;
    }

    public void setModelData(QuestionModelData modelData) {
        this.modelData = modelData;
    }

    public QuestionModelData getModelData() {
        return modelData;
    }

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

}
