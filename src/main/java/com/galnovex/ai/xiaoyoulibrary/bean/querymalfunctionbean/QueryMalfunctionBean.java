/*
 * Holds one query-malfunction message as a MessageBean subtype. It carries a code, a model ID,
 * reply text, an in-context flag and a QueryMalfunctionShowData whose list holds the
 * QueryMalfunctionListData rows. Every member is a plain accessor with no checks, so unset ints
 * read 0, the flag reads false and references read null.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.querymalfunctionbean;

import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;

public class QueryMalfunctionBean extends MessageBean{

    private int code;
    private boolean inContext;
    private int modelID;
    private String text;
    private QueryMalfunctionShowData showData;

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Overrides the MessageBean text accessors, so code that holds only the base type reads and
     * writes this class's text field.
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

    public void setShowData(QueryMalfunctionShowData showData) {
        this.showData = showData;
    }

    public QueryMalfunctionShowData getShowData() {
        return showData;
    }

}
