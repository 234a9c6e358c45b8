/*
 * Holds five string fields, code, materialtype, materialspec, name and pk, each read and written
 * as given. OrderBean and LoopValue each hold one of these in a materiel field.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.orderbean;

public class Materiel {

    private String code;

    private String materialtype;

    private String materialspec;

    private String name;

    /**
     * pk has no uniqueness check here. Two Materiel objects with the same pk are still unequal,
     * because equals is not overridden.
     */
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
