/*
 * Holds one candidate entry as five plain strings: a code, a material type, a material spec, a
 * name and pk. Every field stays null until its setter runs, and the setters store values without
 * checks.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.listbean;

public class Candidate {

    /**
     * code is a String here, unlike the int code kept by the message beans.
     */
    private String code;
    private String materialtype;
    private String materialspec;
    private String name;
    private String pk;

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setMaterialtype(String materialtype) {
        this.materialtype = materialtype;
    }

    public String getMaterialtype() {
        return materialtype;
    }

    public void setMaterialspec(String materialspec) {
        this.materialspec = materialspec;
    }

    public String getMaterialspec() {
        return materialspec;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getPk() {
        return pk;
    }
}
