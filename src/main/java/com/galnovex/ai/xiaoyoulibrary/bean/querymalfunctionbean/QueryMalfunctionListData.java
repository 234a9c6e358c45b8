/*
 * Carries one row of a malfunction query result: three display names (reason, type and symptom)
 * and four pk_ strings. Setters store values as given and getters return them unchanged, so every
 * field stays null until it is set.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.querymalfunctionbean;

public class QueryMalfunctionListData {

    /**
     * The name fields and the pk_ fields are independent strings, and nothing here ties
     * reason_name to pk_failure_reason. Callers must fill both from the same source to keep them
     * consistent.
     */
    private String reason_name;
    private String pk_failure_reason;
    private String pk_failure_tree;
    private String pk_failure_type;
    private String pk_failure_symptom;
    private String type_name;
    private String symptom_name;

    /**
     * Accessor names keep the underscore spelling of the fields, as in setReason_name. Renaming a
     * field here without renaming its accessors leaves the public method names unchanged.
     */
    public void setReason_name(String reason_name) {
        this.reason_name = reason_name;
    }

    public String getReason_name() {
        return reason_name;
    }

    public void setPk_failure_reason(String pk_failure_reason) {
        this.pk_failure_reason = pk_failure_reason;
    }

    public String getPk_failure_reason() {
        return pk_failure_reason;
    }

    public void setPk_failure_tree(String pk_failure_tree) {
        this.pk_failure_tree = pk_failure_tree;
    }

    public String getPk_failure_tree() {
        return pk_failure_tree;
    }

    public void setPk_failure_type(String pk_failure_type) {
        this.pk_failure_type = pk_failure_type;
    }

    public String getPk_failure_type() {
        return pk_failure_type;
    }

    public void setPk_failure_symptom(String pk_failure_symptom) {
        this.pk_failure_symptom = pk_failure_symptom;
    }

    public String getPk_failure_symptom() {
        return pk_failure_symptom;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getType_name() {
        return type_name;
    }

    public void setSymptom_name(String symptom_name) {
        this.symptom_name = symptom_name;
    }

    public String getSymptom_name() {
        return symptom_name;
    }
}
