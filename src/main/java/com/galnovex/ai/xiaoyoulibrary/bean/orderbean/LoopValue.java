/*
 * Holds six fields that OrderBean also declares at top level. OrderBean keeps a list of LoopValue
 * objects in loopValue alongside its haveloop flag. Each input string sits beside an object field
 * that is set separately, inputMateriel with Materiel and inputUnit with Castunitid, so the two
 * can disagree or one can be null.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.orderbean;

public class LoopValue {

    private String inputMateriel;

    private Materiel materiel;

    /**
     * Declared as an int, so it defaults to 0 and cannot hold a fractional value.
     */
    private int nastnum;

    private String inputUnit;

    private Castunitid castunitid;

    /**
     * Kept as a String rather than a number, so no parsing or rounding happens here. Callers must
     * convert it before doing arithmetic.
     */
    private String natorigtaxprice;

    public void setInputMateriel(String inputMateriel) {
        this.inputMateriel = inputMateriel;
    }

    public String getInputMateriel() {
        return inputMateriel;
    }

    public void setMateriel(Materiel materiel) {
        this.materiel = materiel;
    }

    public Materiel getMateriel() {
        return materiel;
    }

    public void setNastnum(int nastnum) {
        this.nastnum = nastnum;
    }

    public int getNastnum() {
        return nastnum;
    }

    public void setInputUnit(String inputUnit) {
        this.inputUnit = inputUnit;
    }

    public String getInputUnit() {
        return inputUnit;
    }

    public void setCastunitid(Castunitid castunitid) {
        this.castunitid = castunitid;
    }

    public Castunitid getCastunitid() {
        return castunitid;
    }

    public void setNatorigtaxprice(String natorigtaxprice) {
        this.natorigtaxprice = natorigtaxprice;
    }

    public String getNatorigtaxprice() {
        return natorigtaxprice;
    }

}
