/*
 * Holds one fault-related message as a MessageBean subtype. It has plain string fields for type,
 * symptom, reason, equipment code and value, plus an int code and three boolean flags, all set and
 * read through accessors with no checks. Unset strings stay null, the flags start false and the
 * code starts at 0.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.malfunctionbean;

import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;

public class MalfunctionBean extends MessageBean {

    private String typeName;
    private String symptomName;
    private String reasonName;
    private String equipCode;
    private String malfunctionValue;
    private String text;
    /**
     * Plain int with no range check, which reads 0 until setCode is called.
     */
    private int code;
    /**
     * Kept apart from clickComfirm and clickCancel: each flag has its own setter, and none of the
     * setters changes another flag.
     */
    private boolean comfirm;
    private boolean clickComfirm;
    private boolean clickCancel;
    private String entity; //语义的原文

    public boolean isComfirm() {
        return comfirm;
    }

    public void setComfirm(boolean comfirm) {
        this.comfirm = comfirm;
    }
    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getSymptomName() {
        return symptomName;
    }

    public void setSymptomName(String symptomName) {
        this.symptomName = symptomName;
    }

    public String getReasonName() {
        return reasonName;
    }

    public void setReasonName(String reasonName) {
        this.reasonName = reasonName;
    }

    public String getEquipCode() {
        return equipCode;
    }

    public void setEquipCode(String equipCode) {
        this.equipCode = equipCode;
    }

    public String getMalfunctionValue() {
        return malfunctionValue;
    }

    public void setMalfunctionValue(String malfunctionValue) {
        this.malfunctionValue = malfunctionValue;
    }


    public boolean isClickComfirm() {
        return clickComfirm;
    }

    public void setClickComfirm(boolean clickComfirm) {
        this.clickComfirm = clickComfirm;
    }

    public boolean isClickCancel() {
        return clickCancel;
    }

    public void setClickCancel(boolean clickCancel) {
        this.clickCancel = clickCancel;
    }


    public void setCode(int code) {
        this.code = code;
    }
    public int getCode() {
        return code;
    }
    /**
     * Overrides the parent text accessors so the value lives in this class's own text field, and
     * setText and getText here read and write only that field.
     */
    @Override
    public void setText(String text) {
        this.text = text;
    }
    @Override
    public String getText() {
        return text;
    }
    public void setEntity(String entity) {
        this.entity = entity;
    }
    public String getEntity() {
        return entity;
    }

}
