/*
 * Holds one app entry as a flat record of string properties, each with a plain setter and getter
 * and no logic between them. Every field, including ones whose names suggest times, flags,
 * ordering or IDs, is typed String, so nothing is parsed, checked or defaulted here. A field reads
 * null until set, and any reader that needs a number, date or boolean must convert the text
 * itself. The setters keep whatever the caller passes, including null or empty strings.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.AppBean;

public class YouZoneApp{
	/**
	 * mtime, like ctime further down, is stored as the given text; nothing here enforces a format
	 * or compares the two.
	 */
	private String mtime;
	private String classify_id;
	private String app_status;
	private String web_url;
	/**
	 * Fields named like flags (isbase, is_oauth, isiframe, is_new_first, is_home) are strings, not
	 * booleans, so the values they accept are whatever text the source supplies.
	 */
	private String isbase;
	private String u8_acc_id;
	private String sys_status;
	private String power;
	private String ext_id;
	private String space_type;
	private String display;
	private String u8_app_id;
	private String navColor;
	/**
	 * highest_ver and lowest_ver are separate strings with no check here that one is not below the
	 * other.
	 */
	private String highest_ver;
	private String lowest_ver;
	private String open_appid;
	/**
	 * Held as text, so sorting entries by this value with String comparison puts "10" before "9";
	 * parse it to an int first when ordering numerically.
	 */
	private String display_order;
	private String app_type;
	private String extend;
	private String member_id;
	private String name;
	private String packagetype;
	/**
	 * url, web_url and pc_url are independent fields; nothing here falls back from one to another
	 * when one is null.
	 */
	private String url;
	/**
	 * The id is text, so matching two entries needs equals rather than ==, since the setter keeps
	 * whatever String instance it receives.
	 */
	private String id;
	private String is_oauth;
	private String target;
	private String apply_code;
	/**
	 * icon, web_icon and pc_icon likewise stay independent, with no fallback between them.
	 */
	private String icon;
	private String modify_member_id;
	private String app_company;
	private String web_icon;
	private String qz_id;
	private String des;
	private String isiframe;
	private String from_appid;
	private String is_new_first;
	private String navShow;
	private String service_code;
	private String pc_param;
	private String pc_url;
	private String pc_icon;
	private String isv_appid;
	private String ctime;
	private String is_home;
	private String pc_open_type;
	private String module_id;
	/**
	 * Like every setter here, stores the argument as is, so passing null clears the value.
	 */
	public void setMtime(String mtime){
		this.mtime=mtime;
	}
	/**
	 * Like every getter here, returns the stored reference with no default, so it yields null if
	 * the setter was never called.
	 */
	public String getMtime(){
		return this.mtime;
	}
	public void setClassify_id(String classify_id){
		this.classify_id=classify_id;
	}
	public String getClassify_id(){
		return this.classify_id;
	}
	public void setApp_status(String app_status){ this.app_status=app_status; }
	public String getApp_status(){
		return this.app_status;
	}
	public void setWeb_url(String web_url){ this.web_url=web_url; }
	public String getWeb_url(){
		return this.web_url;
	}
	public void setIsbase(String isbase){
		this.isbase=isbase;
	}
	public String getIsbase(){
		return this.isbase;
	}
	public void setU8_acc_id(String u8_acc_id){
		this.u8_acc_id=u8_acc_id;
	}
	public String getU8_acc_id(){
		return this.u8_acc_id;
	}
	public void setSys_status(String sys_status){ this.sys_status=sys_status; }
	public String getSys_status(){
		return this.sys_status;
	}
	public void setPower(String power){
		this.power=power;
	}
	public String getPower(){
		return this.power;
	}
	public void setExt_id(String ext_id){
		this.ext_id=ext_id;
	}
	public String getExt_id(){
		return this.ext_id;
	}
	public void setSpace_type(String space_type){ this.space_type=space_type; }
	public String getSpace_type(){
		return this.space_type;
	}
	public void setDisplay(String display){
		this.display=display;
	}
	public String getDisplay(){
		return this.display;
	}
	public void setU8_app_id(String u8_app_id){ this.u8_app_id=u8_app_id; }
	public String getU8_app_id(){
		return this.u8_app_id;
	}
	public void setNavColor(String navColor){ this.navColor=navColor; }
	public String getNavColor(){
		return this.navColor;
	}
	public void setHighest_ver(String highest_ver){ this.highest_ver=highest_ver; }
	public String getHighest_ver(){
		return this.highest_ver;
	}
	public void setLowest_ver(String lowest_ver){ this.lowest_ver=lowest_ver; }
	public String getLowest_ver(){
		return this.lowest_ver;
	}
	public void setOpen_appid(String open_appid){ this.open_appid=open_appid; }
	public String getOpen_appid(){
		return this.open_appid;
	}
	public void setDisplay_order(String display_order){ this.display_order=display_order; }
	public String getDisplay_order(){
		return this.display_order;
	}
	public void setApp_type(String app_type){
		this.app_type=app_type;
	}
	public String getApp_type(){
		return this.app_type;
	}
	public void setExtend(String extend){
		this.extend=extend;
	}
	public String getExtend(){
		return this.extend;
	}
	public void setMember_id(String member_id){
		this.member_id=member_id;
	}
	public String getMember_id(){
		return this.member_id;
	}
	public void setName(String name){
		this.name=name;
	}
	public String getName(){
		return this.name;
	}
	public void setPackagetype(String packagetype){ this.packagetype=packagetype; }
	public String getPackagetype(){
		return this.packagetype;
	}
	public void setUrl(String url){
		this.url=url;
	}
	public String getUrl(){
		return this.url;
	}
	public void setId(String id){
		this.id=id;
	}
	public String getId(){
		return this.id;
	}
	public void setIs_oauth(String is_oauth){ this.is_oauth=is_oauth; }
	public String getIs_oauth(){
		return this.is_oauth;
	}
	public void setTarget(String target){
		this.target=target;
	}
	public String getTarget(){
		return this.target;
	}
	public void setApply_code(String apply_code){ this.apply_code=apply_code; }
	public String getApply_code(){
		return this.apply_code;
	}
	public void setIcon(String icon){
		this.icon=icon;
	}
	public String getIcon(){
		return this.icon;
	}
	public void setModify_member_id(String modify_member_id){ this.modify_member_id=modify_member_id; }
	public String getModify_member_id(){
		return this.modify_member_id;
	}
	public void setApp_company(String app_company){ this.app_company=app_company; }
	public String getApp_company(){
		return this.app_company;
	}
	public void setWeb_icon(String web_icon){ this.web_icon=web_icon; }
	public String getWeb_icon(){
		return this.web_icon;
	}
	public void setQz_id(String qz_id){ this.qz_id=qz_id; }
	public String getQz_id(){
		return this.qz_id;
	}
	public void setDes(String des){
		this.des=des;
	}
	public String getDes(){
		return this.des;
	}
	public void setIsiframe(String isiframe){ this.isiframe=isiframe; }
	public String getIsiframe(){
		return this.isiframe;
	}
	public void setFrom_appid(String from_appid){ this.from_appid=from_appid; }
	public String getFrom_appid(){
		return this.from_appid;
	}
	public void setIs_new_first(String is_new_first){ this.is_new_first=is_new_first; }
	public String getIs_new_first(){
		return this.is_new_first;
	}
	public void setNavShow(String navShow){ this.navShow=navShow; }
	public String getNavShow(){
		return this.navShow;
	}
	public void setService_code(String service_code){ this.service_code=service_code; }
	public String getService_code(){
		return this.service_code;
	}
	public void setPc_param(String pc_param){ this.pc_param=pc_param; }
	public String getPc_param(){
		return this.pc_param;
	}
	public void setPc_url(String pc_url){ this.pc_url=pc_url; }
	public String getPc_url(){
		return this.pc_url;
	}
	public void setPc_icon(String pc_icon){ this.pc_icon=pc_icon; }
	public String getPc_icon(){
		return this.pc_icon;
	}
	public void setIsv_appid(String isv_appid){ this.isv_appid=isv_appid; }
	public String getIsv_appid(){
		return this.isv_appid;
	}
	public void setCtime(String ctime){ this.ctime=ctime; }
	public String getCtime(){
		return this.ctime;
	}
	public void setIs_home(String is_home){ this.is_home=is_home; }
	public String getIs_home(){
		return this.is_home;
	}
	public void setPc_open_type(String pc_open_type){ this.pc_open_type=pc_open_type; }
	public String getPc_open_type(){
		return this.pc_open_type;
	}
	/**
	 * module_id, like classify_id and space_type, is kept as text; grouping entries by it uses
	 * string equality, so "01" and "1" count as different groups.
	 */
	public void setModule_id(String module_id){ this.module_id=module_id; }
	public String getModule_id(){
		return this.module_id;
	}
}
