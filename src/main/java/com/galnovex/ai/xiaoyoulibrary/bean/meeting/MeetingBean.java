/*
 * Carries a meeting message as a serializable MessageBean subtype. It holds a list of users,
 * calendar model and show data, a model id, a code, text and several boolean flags, each behind a
 * getter and setter that store the value as given. Booleans start false, ints start 0 and object
 * fields start null until set.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.meeting;

import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;
import com.galnovex.xy.imlibrary.bean.CalendarModelData;
import com.galnovex.xy.imlibrary.bean.CalendarShowData;

import java.io.Serializable;
import java.util.List;

public class MeetingBean extends MessageBean implements Serializable{

    private List<String> atUser;
    private boolean selectcomfirm;
    private boolean clickcomfirm;
    private boolean clickcancel;
    private int code;
    private int modelID;
    private CalendarModelData modelData;
    private String text;
    private boolean inContext;
    private CalendarShowData showData;

    public List<String> getAtUser() {
        return atUser;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list are visible
     * through getAtUser.
     */
    public void setAtUser(List<String> atUser) {
        this.atUser = atUser;
    }

    public boolean isSelectcomfirm() {
        return selectcomfirm;
    }

    public void setSelectcomfirm(boolean selectcomfirm) {
        this.selectcomfirm = selectcomfirm;
    }

    public boolean isClickcomfirm() {
        return clickcomfirm;
    }

    public void setClickcomfirm(boolean clickcomfirm) {
        this.clickcomfirm = clickcomfirm;
    }

    public boolean isClickcancel() {
        return clickcancel;
    }

    public void setClickcancel(boolean clickcancel) {
        this.clickcancel = clickcancel;
    }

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
    public void setModelData(CalendarModelData modelData) {
        this.modelData = modelData;
    }
    public CalendarModelData getModelData() {
        return modelData;
    }
    /**
     * Overrides the parent text accessors, and the value is held in this class's own text field.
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
    /**
     * Boolean read through a get-prefixed method, which returns false until setInContext(true) is
     * called.
     */
    public boolean getInContext() {
        return inContext;
    }
    public void setShowData(CalendarShowData showData) {
        this.showData = showData;
    }
    public CalendarShowData getShowData() {
        return showData;
    }
}
