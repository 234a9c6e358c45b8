/*
 * Holds one schedule entry of a list as flat fields, each read and written through its own getter
 * and setter with no validation. Times, IDs and flags are all kept as strings, so any parsing,
 * comparison or date arithmetic happens in callers, and scheduleStatus is the only int. The
 * itemclieckParam field links the entry to a separate ScheduleListItemclieckParam object, which is
 * null until it is set.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.calendarlistbean;

public class ScheduleListData {

    private String cate;//日程类别代码

    private String cate_color;//日程背景色

    private String cate_title;//日程类别

    private String objTypeName;//他人日程显示日程来源

    private String member_id;//日程所属人

    private String allDayRemindTime;//全天事物提醒时间

    private String sub_id;//日程子表ID

    /**
     * Raw text, like start_time; nothing here parses it or checks that it falls after the start.
     */
    private String end_time;//日程结束时间

    private String avatar;//日程参与人头像

    private String title;//日程参与人标签 如： 审核人

    /**
     * Kept as a String, so callers compare the text "0" or "1" rather than numbers, and a null
     * means the value was never set.
     */
    private String isOtherObjType;//是否是他人代理日程 (0 本人日程 1 他人代理日程)

    private String start_time;//日程开始时间

    private String remindTime;//非全天事物提醒时间

    private String name;//日程标题

    /**
     * A single String rather than a list, so splitting it into separate IDs is left to callers.
     */
    private String partIds;//日程参与人ID

    /**
     * As a primitive int it defaults to 0, which the field comment reads as not started, so an
     * entry whose status was never set looks not started rather than missing.
     */
    private int scheduleStatus;//日程状态  0 未开始 1 进行中  2 已结束

    private String id;//日程ID

    private String addr;

    /**
     * Null unless setItemclieckParam has been called, so code that handles a click and reads it
     * must allow for that.
     */
    private ScheduleListItemclieckParam itemclieckParam;//日程item点击行为参数

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public String getCate_color() {
        return cate_color;
    }

    public void setCate_color(String cate_color) {
        this.cate_color = cate_color;
    }

    public String getCate_title() {
        return cate_title;
    }

    public void setCate_title(String cate_title) {
        this.cate_title = cate_title;
    }

    public String getObjTypeName() {
        return objTypeName;
    }

    public void setObjTypeName(String objTypeName) {
        this.objTypeName = objTypeName;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setAllDayRemindTime(String allDayRemindTime) {
        this.allDayRemindTime = allDayRemindTime;
    }

    public String getAllDayRemindTime() {
        return allDayRemindTime;
    }

    public void setSub_id(String sub_id) {
        this.sub_id = sub_id;
    }

    public String getSub_id() {
        return sub_id;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setIsOtherObjType(String isOtherObjType) {
        this.isOtherObjType = isOtherObjType;
    }

    public String getIsOtherObjType() {
        return isOtherObjType;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPartIds(String partIds) {
        this.partIds = partIds;
    }

    public String getPartIds() {
        return partIds;
    }

    /**
     * Any int is accepted and stored as given; nothing limits it to 0, 1 or 2.
     */
    public void setScheduleStatus(int scheduleStatus) {
        this.scheduleStatus = scheduleStatus;
    }

    public int getScheduleStatus() {
        return scheduleStatus;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getAddr() {
        return addr;
    }

    public void setItemclieckParam(ScheduleListItemclieckParam itemclieckParam) {
        this.itemclieckParam = itemclieckParam;
    }

    public ScheduleListItemclieckParam getItemclieckParam() {
        return itemclieckParam;
    }
}
