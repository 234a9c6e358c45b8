/*
 * Wraps the YouZoneApp list that AppBean reaches through getShowData; getApp returns the very list
 * reference last passed to setApp, so later edits to that list show through.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.AppBean;

import java.util.List;

public class AppShowData{
	private List<YouZoneApp> app;
	public void setApp(List<YouZoneApp> app){
		this.app=app;
	}
	public List<YouZoneApp> getApp(){
		return this.app;
	}

}
