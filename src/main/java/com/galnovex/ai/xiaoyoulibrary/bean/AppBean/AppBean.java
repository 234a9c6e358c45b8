/*
 * Holds one reply record as a MessageBean subtype: a numeric code, text, a model ID, an in-context
 * flag, and two nested parts, where the show part carries a list of YouZoneApp entries. Each field
 * keeps its Java default (0, null or false) until its setter runs.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.AppBean;

import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;

public class AppBean extends MessageBean {
	private  int code;
	private  String text;
	private int modelID;
	private  boolean inContext;
	private  AppModelData modelData;
	private  AppShowData showData;
	public void setCode(int code){
		this.code=code;
	}
	public int getCode(){
		return this.code;
	}
	public void setText(String text){
		this.text=text;
	}
	public String getText(){
		return this.text;
	}
	public void setModelID(int modelID){
		this.modelID=modelID;
	}
	public int getModelID(){
		return this.modelID;
	}
	public void setInContext(boolean inContext){ this.inContext=inContext; }
	public boolean getInContext(){return this.inContext; }
	public void setModelData(AppModelData modelData){ this.modelData=modelData; }
	public AppModelData getModelData(){ return this.modelData; }
	public void setShowData(AppShowData showData){ this.showData=showData; }
	public AppShowData getShowData(){return this.showData; }
}
