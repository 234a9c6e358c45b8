/*
 * Holds the string keys that identify card clicks, robot commands and pages to open, plus static
 * mutable state shared across the library: the current request key, a clicked position and a map
 * from key to MessageHandleListener. getInstance creates one instance on its first call and keeps
 * the Context from that call; later calls ignore their argument. Matching against these keys is by
 * value, so the literal strings matter, not the constant names.
 */
package com.galnovex.ai.xiaoyoulibrary.utils;

import android.content.Context;

import com.galnovex.ai.xiaoyoulibrary.interfaces.MessageHandleListener;

import java.util.HashMap;

public class XYConfig {
    //插入卡片数据标志
    public final static  int XY_Welcome = 1;
    //点击的位置
    public static int deletePosition = -1;
    /**
     * Click and command keys. Some of them share a value: ACTION_ROBOT_WEB and ROBOT_OPEN_WEB_APP
     * are both robot_open_web_app, so the two cannot be told apart when matched by value.
     */
    public static final String ACTION_SEND_MESSAGE = "action_send_message";
    public static final String ACTION_CALL_PHONE = "action_call_phone";//打电话
    public static final String ACTION_OPEN_APP = "action_open_app";//打开应用
    public static final String ACTION_OPEN_WEBAPP = "action_open_webapp";//打开网址应用
    public static final String ACTION_CMD_GARMMAR = "command_garmmar";//录音
    public static final String ACTION_CONTACTS_CARD = "contacts_card";//联系人卡片
    public static final String ACTION_CONTACTS_CALL = "contacts_call";//联系人电话
    public static final String ACTION_CONTACTS_CHAT = "contacts_chat";//联系人信息
    public static final String ACTION_ROBOT_OPEN = "robot_open_origin_insight";//机器人打开应用
    public static final String ACTION_ROBOT_INPUT = "robot_input_origin_insight";//机器人输入
    public static final String ACTION_ROBOT_WEB = "robot_open_web_app";//机器人打开链接
    // 订单确认
    public static final String ACTION_ORDER_CONFIRM = "order_confirm";//订单确定
    public static final String ACTION_ORDER_CANCEL = "order_cancel";//订单取消
    public static final String ACTION_YRCHR_LEAVE = "yrc_leave";//办公

    /**************************************
     * 小友设置参数常量
     *****************************************/
    public static final String FILLTER_GARMMAR = "filtter_garmmar";//语法过滤
    /**
     * Robot command keys; each is compared as an exact string.
     */
    public static final String ROBOT_OPEN_ORIGIN_APP = "robot_open_origin_app";//打开原生应用
    public static final String ROBOT_OPEN_BOOK = "robot_book_origin_insight";//打开原生应用
    public static final String ROBOT_OPEN_WEB_APP = "robot_open_web_app";//打开网址应用

    public static final String ROBOT_CONTACTS_CARD = "robot_contacts_card";//联系人卡片
    public static final String ROBOT_CONTACTS_CALL = "robot_contacts_call";//联系人电话
    public static final String ROBOT_CONTACTS_CHAT = "robot_contacts_chat";//联系人信息
    public static final String ROBOT_CONTACTS_MESSAGE = "robot_action_send_message";//联系人消息发送

    /**
     * Schedule and meeting page keys. The two meeting page keys are upper case, so case-sensitive
     * matching must use them exactly as written.
     */
    public final static String ROBOT_SCHEDULE_SELECT = "robot_schedule_select";//多个日程数据查询
    public final static String ROBOT_SCHEDULE_CREATE = "robotschedulecreate";//日程创造
    public final static String ROBOT_PAGE_MEETING_DETAIL = "ROBOT_PAGE_MEETING_DETAIL";//机器人打开会议详情
    public final static String ROBOT_PAGE_ORDER_CONFERENCE = "ROBOT_PAGE_ORDER_CONFERENCE";//机器人预定会议室
    /**
     * XY_VERSION_CODE is a version string, not a command key, and sits among the keys only by
     * placement.
     */
    public static final String XY_VERSION_CODE = "3.3";//机器人版本信息
    public static final String OPEN_SIGNIN = "opensignin";//打开签到列表
    public static final String OPEN_SCHEDULE_DETAIL = "openscheduledetail";//打开日程详情
    public static final String OPEN_SCHEDULE_SEARCH = "openschedulesearch";//打开日程查询列表
    public static final String OPEN_SCHEDULE_SETTING = "openschedulesetting";//打开日程设置列表
    public static final String OPEN_SCHEDULE_EDIT = "openscheduleedit";//创建日程
    public static final String OPEN_HHT_PERSONALPAY = "openhhtpersonalpay";//打卡个人账户充值
    public static final String OPEN_HHT_DEPARTMENTPAY = "openhhtdepartmentpay";//打卡部门账户充值
    public static final String SEARCHPEOPLE = "searchpeople";//人员搜索
    public static final String SENDMESSAGE = "sendmessage";//人员聊天
    public static final String PHONECALL = "phonecall";//打电话
    public static final String OPEN_SCHEDULE_UNTREATED="openscheduleuntreated";//打开代办日程
    public static final String OPEN_SCHEDULE_SHARE = "openscheduleshare"; //在图表分享给自己
    public static final String SEARCHAPP = "searchapp";//app搜索

    /**
     * Static and mutable, so the process holds a single current request key; a new request
     * overwrites the previous one.
     */
    public static String key;//当前请求标志

    private Context mContext;
    /**
     * Created on the first getInstance call and kept for the life of the process; the Context from
     * that first call is the one retained.
     */
    private static XYConfig xyConfig;
    //用来传递类
    public static HashMap<String, MessageHandleListener> handleListenerHashMap=new HashMap<>();

    /**
     * Both start as empty strings, and nothing in this class assigns them again.
     */
    private String memberId = "";
    private String qzid = "";

    public static XYConfig getInstance(Context context) {
        // The instance is created only on the first call; later calls return it unchanged,
        // whatever context they pass.
        if (xyConfig == null) {
            xyConfig = new XYConfig(context);
        }
        return xyConfig;
    }
    private XYConfig(Context mContext) {
        this.mContext = mContext;
    }





}
