/*
 * Extends MessageBean with a set of order fields: chatlogcol, chatlogid and contextid, an int
 * inContext, and supplier and materiel each as an input string plus an object. It also holds
 * nastnum, an input unit with its Castunitid, natorigtaxprice and an entity string. haveloop and
 * loopValue add a list of LoopValue entries with the same materiel, nastnum, unit and price
 * fields. Every accessor only reads or writes its field, so nothing keeps the input strings and
 * their objects, or haveloop and loopValue, consistent.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.orderbean;

import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;

import java.util.List;

public class OrderBean extends MessageBean {
    /**
     * The accessors are named isBridge and setBridge. JavaBeans-style tools therefore see a
     * property called bridge, while the field itself is named isBridge.
     */
    private boolean isBridge;//标识是桥接句子

    public boolean isBridge() {
        return isBridge;
    }

    public void setBridge(boolean bridge) {
        isBridge = bridge;
    }

    public String getXiaoyoucachedatakey() {
        return xiaoyoucachedatakey;
    }

    public void setXiaoyoucachedatakey(String xiaoyoucachedatakey) {
        this.xiaoyoucachedatakey = xiaoyoucachedatakey;
    }

    private String xiaoyoucachedatakey;//桥梁句子的缓存的key

    private int code;

    private String originquestion;

    private String chatlogcol;

    private String chatlogid;

    private String contextid;

    /**
     * Declared as an int here, while NewsBean and NewMessageBean declare inContext as a boolean.
     * Code that moves values between these types must convert between them.
     */
    private int inContext;

    /**
     * inputSupplier and supplier are set separately, so the input string and the Supplier object
     * can differ, or either can be null.
     */
    private String inputSupplier;

    private Supplier supplier;

    private String inputMateriel;

    private Materiel materiel;

    private int nastnum;

    private String inputUnit;

    private Castunitid castunitid;

    /**
     * Kept as a String as in LoopValue, so no numeric checks or rounding happen here.
     */
    private String natorigtaxprice;
    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    private String entity;

    /**
     * haveloop and loopValue are set independently. haveloop can be true while loopValue is null
     * or empty, and the reverse, so readers need to check both.
     */
    private boolean haveloop;

    private List<LoopValue> loopValue;

    /**
     * setText and getText override MessageBean's versions to use this field. On an OrderBean, both
     * calls therefore go through this field.
     */
    private String text;


    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
    public void setOriginquestion(String originquestion) {
        this.originquestion = originquestion;
    }

    public String getOriginquestion() {
        return originquestion;
    }

    public void setChatlogcol(String chatlogcol) {
        this.chatlogcol = chatlogcol;
    }

    public String getChatlogcol() {
        return chatlogcol;
    }

    public void setChatlogid(String chatlogid) {
        this.chatlogid = chatlogid;
    }

    public String getChatlogid() {
        return chatlogid;
    }

    public void setContextid(String contextid) {
        this.contextid = contextid;
    }

    public String getContextid() {
        return contextid;
    }

    public void setInContext(int inContext) {
        this.inContext = inContext;
    }

    public int getInContext() {
        return inContext;
    }

    public void setInputSupplier(String inputSupplier) {
        this.inputSupplier = inputSupplier;
    }

    public String getInputSupplier() {
        return inputSupplier;
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
    }

    public Supplier getSupplier() {
        return supplier;
    }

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

    public void setHaveloop(boolean haveloop) {
        this.haveloop = haveloop;
    }

    public boolean getHaveloop() {
        return haveloop;
    }

    public void setLoopValue(List<LoopValue> loopValue) {
        this.loopValue = loopValue;
    }

    public List<LoopValue> getLoopValue() {
        return loopValue;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }

}
