/*
 * Holds string keys and default values for the messaging client's settings, all as public static
 * fields. Most settings come in pairs: a key string, whose text usually matches its constant name,
 * and a DEFAULT_ constant with the matching default. The defaults are host names, ports, booleans,
 * numbers and REST paths. Most paths hold positional %s slots in java.util.Formatter syntax, so a
 * caller must supply exactly as many arguments, in the same order, as the path has slots. Relative
 * paths begin with a slash and hold no host. Final fields of primitive or String type set from
 * literals are compile-time constants that javac copies into every class that reads them, so
 * changing one means recompiling those readers.
 */
package com.galnovex.sns.im.core;

/**
 * No constructor is declared, so Java supplies a public no-argument one. Every member is static,
 * so an instance would carry no state of its own.
 */
public class YYIMConfigConstants {
    /**imServer的default地址*/
    public static final String DEFAULT_IM_SERVER = "chat-gateway.example";
    /**imServer的地址*/
    public static final String IM_SERVER = "IM_SERVER";
    /**imServer的 的default服务器名称*/
    public static final String DEFAULT_IM_SERVER_NAME = "messaging.example";
	/**im服务参数*/
	public static final String IM_SERVER_NAME = "IM_SERVER_NAME";
	
	/**
	 * The plain port default is kept as a String, while the SSL port default below is an int, so
	 * code that needs this one as a number must parse it first.
	 */
	public static final String DEFAULT_IM_SERVER_PORT = "5227";
	public static final String IM_SERVER_PORT = "IM_SERVER_PORT";
	/**
	 * The short-connection server default holds the same text as DEFAULT_IM_SERVER_NAME, so the
	 * two defaults are equal.
	 */
	public static final String DEFAULT_IM_SHORT_SERVER = "messaging.example";
    public static final String IM_SHORT_SERVER = "IM_SHORT_SERVER";
	/**
	 * The scheme default has no colon or slashes, so any address built from it must add the
	 * separator itself.
	 */
	public static final String DEFAULT_IM_SHORT_SCHEME = "https";
    public static final String IM_SHORT_SCHEME = "IM_SHORT_SCHEME";
    /**imServer的 ssl连接端口*/
    public static final int DEFAULT_IM_SSL_SERVER_PORT = 5223;
    /**imServer的 ssl连接端口*/
    public static final String IM_SSL_SERVER_PORT = "IM_SSL_SERVER_PORT";
    /**
     * Unlike the relative templates further down, this default is a full absolute address with
     * scheme and host, and it has no %s slots.
     */
    public static final String DEFAULT_ESN_SHORT_SERVLET = "http://channels.example";
    public static final String ESN_PUBACCOUNT_URL = "ESN_PUBACCOUNT_URL";
    
    /**
     * 租户标识
     */
    public static final String COMPANY_IDENTIFER = "COMPANY_IDENTIFER";
	/**应用标识*/
    public static final String APP_IDENTIFY = "APP_IDENTIFY";
    /**是否使用安全连接，默认true*/
    public static final boolean DEFAULT_SLL_CONNECT = true;
    /**是否使用安全连接，默认true*/
    public static final String IS_SLL_CONNECT = "IS_SLL_CONNECT";
    /**流量优化_键*/
    public static final String IS_TRAFFIC_ON = "IS_TRAFFIC_ON";
    /**
     * Traffic optimisation is off by default, one of many false boolean defaults in this class.
     */
    public static final boolean DEFAULT_TRAFFIC_ON = false;
    /**
     * 从引导加载默认的rosterItem
     */
    public static final boolean DEFAULT_ROSTER_LOADED_IN_CUSTOMER = false;
    /**
     * The five *_LOADED_IN_CUSTOMER defaults in this class (roster, user, chat group, member and
     * token) are all false.
     */
    public static final String ROSTER_LOADED_IN_CUSTOMER = "ROSTER_LOADED_IN_CUSTOMER";
    /**是否自动接受好友邀请，默认false*/
    public static final boolean DEFAULT_AUTO_ACCEPT_ROSTER_INVITE = false;
    public static final String AUTO_ACCEPT_ROSTER = "AUTO_ACCEPT_ROSTER";
    /**是否自动拒绝好友邀请，默认false*/
    public static final boolean DEFAULT_AUTO_REFUSE_ROSTER_INVITE = false;
    /**
     * Auto-accept and auto-refuse are separate keys with separate false defaults, so both can be
     * stored as true at once; nothing in this class decides which one takes precedence.
     */
    public static final String AUTO_REFUSE_ROSTER = "AUTO_REFUSE_ROSTER";
    /**只有好友从服务器查询UserProfile*/
    public static final boolean DEFAULT_USER_LOADED_IN_CUSTOMER = false;
    public static final String USER_LOADED_IN_CUSTOMER = "USER_LOADED_IN_CUSTOMER";
    /**
     * Group loading defaults to false, like the roster and user loading flags; its key on the next
     * line has the same text as its name.
     */
    public static final boolean DEFAULT_CHATGROUP_LOADED_IN_CUSTOMER = false;
    public static final String CHATGROUP_LOADED_IN_CUSTOMER = "CHATGROUP_LOADED_IN_CUSTOMER";
    
    
    
    /**加载所关联的群组的成员的UserProfile*/
    public static final boolean DEFAULT_MEMBER_LOADED_IN_CUSTOMER = false;
    public static final String MEMBER_LOADED_IN_CUSTOMER = "MEMBER_LOADED_IN_CUSTOMER";
    /**群组显示名称KEY名*/
    public static final String CHATGROUP_SHOW_NAME = "CHATGROUP_SHOW_NAME";
    /**群组域名前缀KEY名*/
    public static final String CHATGROUP_DOMAIN_PREFIX = "CHATGROUP_DOMAIN_PREFIX";

	/**用户唯一ID*/
	public static final String ACCOUNT = "ACCOUNT";
	/**
	 * From TOKEN through EXPIRATION the keys have no DEFAULT_ partner, so this class gives no
	 * fallback value for any of them.
	 */
	public static final String TOKEN = "TOKEN";
	/**
	 * This key's text uses a hyphen, DEVICE-NAME, where the constant name has an underscore, so a
	 * lookup spelled from the constant name would miss it.
	 */
	public static final String DEVICE_NAME = "DEVICE-NAME";
	public static final String APP_VERSION = "APP_VERSION";
	public static final String DEVICE_ID = "DEVICE_ID";
	public static final String EXPIRATION = "EXPIRATION";
	/**YYIM自定义appKey*/
	public static final String APP_KEY = "APP_KEY";
	/**
	 * CUSTOM_APPKEY and CUSTOM_ETPKEY are keys distinct from APP_KEY and ETP_KEY, so a value
	 * stored under one is not found under the other.
	 */
	public static final String CUSTOM_APPKEY = "CUSTOM_APPKEY";
	public static final String CUSTOM_ETPKEY = "CUSTOM_ETPKEY";
	public static final String DEVICE_RES = "DEVICE_RES";
	/**用户ID**/
	public static final String USER_ID = "USER_ID";
	/**用户认证key，也是用户的Jid中@符号前的唯一串*/
	public static final String ETP_KEY = "ETP_KEY";
	public static final String APPKEY_TEMP = "APPKEY_TEMP";
	/**用户登录的full账号，包括通知和资源*/
	public static final String FULL_ACCOUNT = "FULL_ACCOUNT";
	/**
	 * The key text matches the constant name; no default for it is declared here.
	 */
	public static final String ONE_WAY_RELATIONSHIP = "ONE_WAY_RELATIONSHIP";
	/**是否匿名登录，或者是公众账号登录*/
	public static final boolean DEFAULT_ANONYMOUS_LOGIN = false;
	/**是否匿名登录，或者是公众账号登录*/
	public static final String IS_ANONYMOUS_LOGIN = "IS_ANONYMOUS_LOGIN";

	/**是否曾经登录成功过*/
	public static final String IS_EVER_LOGIN_SUCCESS = "IS_EVER_LOGIN_SUCCESS";
	/**系统模块上传文件服务器根地址*/
    public static final String DEFAULY_UPLOAD_FILE_SERVER = "store.messaging.example/sysadmin/rest/resource";
    /**系统模块上传文件服务器地址*/
    public static final String UPLOAD_FILE_SERVER = "UPLOAD_FILE_SERVER";
    /**系统模块上传文件Servlet地址*/
    public static final String UPLOAD_FILE_SERVLET = "UPLOAD_FILE_SERVLET";
    /**系统模块下载文件服务器根地址*/
    public static final String DEFAULY_DOWNLOAD_FILE_SERVER = "fetch.messaging.example/sysadmin/rest/resource";
    /**系统模块下载文件服务器地址*/
    public static final String DOWNLOAD_FILE_SERVER = "DOWNLOAD_FILE_SERVER";
    /**文件服务器地址*/
    public static final String DEFAULT_FILE_SERVER = "/sysadmin/rest/resource";
    /**
     * The default for this key is a bare path with no host. The upload and download defaults
     * above, by contrast, begin with a host name but carry no scheme.
     */
    public static final String FILE_SERVER = "FILE_SERVER";
    /**回话端口，第三方登录使用80端口*/
    public static final int DEFAULT_SERVLET_SHORT_PORT = 80;
    /**回话端口，第三方登录使用80端口*/
    public static final String SERVLET_PORT = "SERVLET_PORT";
    /**回话端口，第三方登录使用443端口*/
    public static final int DEFAULT_SERVLET_SSL_SHORT_PORT = 443;
    /**回话端口，第三方登录使用443端口*/
    public static final String SSL_SERVLET_PORT = "SSL_SERVLET_PORT";
    public static final String SERVLET_TIME = "SERVLET_TIME";
    public static final boolean DEFAULT_TOKEN_LOADED_IN_CUSTOMER = false;
    public static final String TOKEN_LOADED_IN_CUSTOMER = "TOKEN_LOADED_IN_CUSTOMER";
    public static final String TOKEN_SERVLET = "TOKEN_SERVLET";
    /**
     * This path has no %s slots, unlike most user paths in this class, which take the user parts
     * as arguments.
     */
    public static final String DEFAULT_MODIFY_PASSWORD_SERVLET = "/sysadmin/rest/user";
    public static final String MODIFY_PASSWORD_SERVLET = "MODIFY_PASSWORD_SERVLET";
    /**
     * This key's text is camel case, isAuxiliaryDevice, not the upper-case form of the constant
     * name that most keys use.
     */
    public static final String IS_AUXILIARY_DEVICE = "isAuxiliaryDevice";
    /**默认静默模式是关闭的*/
    public static final Boolean DEFAULT_SILENCE_MODE = false;
    /**静默模式*/
    public static final String SILENCE_MODE = "SILENCE_MODE";;
    
    /**
     * This is a boxed Boolean, not a boolean, so it is not a compile-time constant and other
     * classes read the field instead of an inlined copy. Unboxing it cannot throw, because the
     * final field is set to true.
     */
    public static final Boolean GALNOVEX_IM_DEFAULT_ENABLE_MESSAGE_SYNC = true;
    public static final String GALNOVEX_IM_ENABLE_MESSAGE_SYNC = "GALNOVEX_IM_ENABLE_MESSAGE_SYNC";
    /**
     * The key text ends in an extra 2 that the constant name lacks, so a lookup written from the
     * name alone would miss it.
     */
    public static final String GALNOVEX_IM_GROUP_MAX_TS = "GALNOVEX_IM_GROUP_MAX_TS2";
    public static final String CHATGROUP_MSG_REMIND = "CHATGROUP_MSG_REMIND";
	/************会话模块 keys*****************************/
    public static final String GALNOVEX_IM_LOAD_CHATGROUP_BY_VERSION = "GALNOVEX_IM_LOAD_CHATGROUP_BY_VERSION";
    /**
     * Loading groups by version is on by default, unlike most boolean defaults here, which are
     * false.
     */
    public static final boolean DEFAULT_LOAD_CHATGROUP_BY_VERSION  = true;
    public static final String GET_DEL_RECENTCHAT_URL = "GET_DEL_RECENTCHAT_URL";
    /**
     * The default remove template for this key takes five slots, two more than the three-slot
     * delete template, because it ends in two more path parts after contacts.
     */
    public static final String REMOVE_RECENT_CHAT_URL = "REMOVE_RECENT_CHAT_URL";
    public static final String GET_LOAD_RECENTCHAT_URL = "GET_LOAD_RECENTCHAT_URL";
    /**取出用户最近会话的version，DB或者sp*/
    public static final String USER_LOAD_RECENTCHAT_TS = "USER_LOAD_RECENTCHAT_TS";
    /**************群聊模块keys**************************/
    public static final String CHAT_GROUP_LIST_URL = "CHAT_GROUP_LIST_URL";
    /**
     * The members template places /rooms/ after two slots and takes four in all, while the room
     * list template has three slots before /room/. The arguments are therefore not laid out the
     * same way for the two calls.
     */
    public static final String CHAT_GROUP_MEMBERS_BY_TS = "CHAT_GROUP_MEMBERS_BY_TS";
    public static final String GET_ACTIVE_CHATGROUPS_URL = "GET_ACTIVE_CHATGROUPS_URL";
    public static final String GET_ACTIVE_CHATGROUPS_LOAD_TS = "GET_ACTIVE_CHATGROUPS_LOAD_TS";
    /************群聊推送和聊天会话推送的key*****************************/
    public static final String CHAT_NO_PUSH_STATUS_URL = "CHAT_NO_PUSH_STATUS_URL";
    
    
    /************群聊相关的设置*****************************/
    public static final String GET_GROUP_ASSISTANT_URL = "GET_GROUP_ASSISTANT_URL";
    public static final String GET_EDIT_CHATGROUP_ANNOUNCEMENT_URL = "GET_EDIT_CHATGROUP_ANNOUNCEMENT_URL";
    public static final String GET_CHATGROUP_ADD_ADMIN_URL = "GET_CHATGROUP_ADD_ADMIN_URL";
    public static final String GET_CHATGROUP_DEL_ADMIN_URL = "GET_CHATGROUP_DEL_ADMIN_URL";
    /**
     * Here the fourth slot follows mucmemberatall instead of rooms, as it does in its neighbours,
     * but the count is still four.
     */
    public static final String GET_CHATGROUP_OPENCLOSE_ATALL_URL= "GET_CHATGROUP_OPENCLOSE_ATALL_URL";
    public static final String GET_CHATGROUP_SAFEMODE_URL = "GET_CHATGROUP_SAFEMODE_URL";
    //群消息已读状态
    public static final String GET_MUC_READ_STATE_URL = "GET_MUC_READ_STATE_URL";
    /**
     * The default read-members template takes five slots, one more than the read-state template,
     * for the part after readMem.
     */
    public static final String GET_MUC_READ_MEMBERS_URL = "GET_MUC_READ_MEMBERS_URL";
    
    //黑白名单
    public static final String GROUP_MUC_BANNED = "GROUP_MUC_BANNED";
    /**
     * These are the keys for the white and black lists; their four-slot default templates are
     * declared further down with the banned template.
     */
    public static final String GROUP_MUC_BANNED_WHITE_LIST = "GROUP_MUC_BANNED_WHITE_LIST";
    public static final String GROUP_MUC_BANNED_BLACK_LIST = "GROUP_MUC_BANNED_BLACK_LIST";
    //上传离线消息异常URL
    public static final String UPLOAD_EXCEPTION_URL = "UPLOAD_EXCEPTION_URL";
   
    
    /************获取版本号服务url*****************************/
    public static final String GROUP_MESSAGE_VERSION_SERVER = "GROUP_MESSAGE_VERSION_SERVER";
    public static final String MESSAGE_VERSION_SERVER = "MESSAGE_VERSION_SERVER";
	/**
	 * The key for a stored message version; its default on the next line is a long.
	 */
	public static final String MESSAGE_VERSION = "MESSAGE_VERSION";
	/**
	 * The negative default sits below any version of zero or more in a numeric comparison.
	 */
	public static final long DEFAULT_MESSAGE_VERSION = -1L;
	public static final String MESSAGE_TYPE_ID = "MESSAGE_TYPE_ID";
	
	
	/**
	 * The three history templates share a six-slot shape: three user slots, one slot before
	 * version and two after it. They differ only in the segment naming pubaccount, user or
	 * groupchat.
	 */
	public static final String GET_PUBACCOUNT_MESSAGE_HISTORY = "GET_PUBACCOUNT_MESSAGE_HISTORY";
	public static final String GET_USER_MESSAGE_HISTORY = "GET_USER_MESSAGE_HISTORY";
	public static final String GET_CHAT_GROUP_MESSAGE_HISTORY = "GET_CHAT_GROUP_MESSAGE_HISTORY";
	public static final String GET_CHATVERSION = "GET_CHATVERSION";
	public static final String GET_MESSSAGE_DIGEST = "GET_MESSSAGE_DIGEST";
	/**
	 * The key text matches the constant name, and no default is declared for it in this class.
	 */
	public static final String USER_LOAD_DIGEST = "USER_LOAD_DIGEST";
	
	
    /************待办模块*****************************/
    public static final String GET_TODO_TYPE = "GET_TODO_TYPE";
    public static final String GET_TODO_DATA_BY_TS = "GET_TODO_DATA_BY_TS";
    public static final String GET_TODO_DATA_BY_TS_NEW = "GET_TODO_DATA_BY_TS_NEW";
    public static final String GET_TODO_INCREMENTAL_TS = "GET_TODO_INCREMENTAL_TS";
    public static final String GET_TODO_HISTORY_DATA = "GET_TODO_HISTORY_DATA";
    public static final String GET_TODO_READED = "GET_TODO_READED";
    public static final String GET_TODO_SIGN_ONE_READED = "GET_TODO_SIGN_ONE_READED";
    public static final String GET_TODO_SHORT_URL = "GET_TODO_SHORT_URL";
    public static final String USER_VIEWED_GROUP_ASSISTANT = "USER_VIEWED_GROUP_ASSISTANT";
    /*********已订阅模块*********************************/
    public final static String LOAD_PUBACCOUNT_LIST_URL = "LOAD_PUBACCOUNT_LIST_URL";
    public final static String GET_LOAD_PUBACCOUNT_TS = "GET_LOAD_PUBACCOUNT_TS";
    public final static String DEFAULT_GET_TODO_SHORT_URL = "https://channels.example";
    public final static String USER_VIEWED_SUBSRIBED = "USER_VIEWED_SUBSRIBED";
    /*********netMeeting模块*********************************/
    public final static String NET_MEETING_RECORED = "NET_MEETING_RECORED";
    /**
     * The meeting record keys pair by name with the templates near the end of this class. The
     * record list template takes three slots and the detail template four.
     */
    public final static String NET_MEETING_RECORED_DETAIL = "NET_MEETING_RECORED_DETAIL";
    public final static String DELETE_NET_MEETING_RECORED = "DELETE_NET_MEETING_RECORED";
    public final static String RTC_VENDOR_KEY = "RTC_VENDOR_KEY";
    public final static String RTC_VENDOR_KEY_URL = "RTC_VENDOR_KEY_URL";
    public final static String INVITE_NET_MEETING_MEMBER_RESERVATION = "INVITE_NET_MEETING_MEMBER_RESERVATION";
    public final static String DELETE_NET_MEETING_MEMBER_RESERVATION = "DELETE_NET_MEETING_MEMBER_RESERVATION";
    public final static String CANCEL_NET_MEETING_RESERVATION = "CANCEL_NET_MEETING_RESERVATION";
    public final static String CREATE_NET_MEETING_RESERVATION = "CREATE_NET_MEETING_RESERVATION";
    
    public final static String VOIP_ON_CALENDER_ENABLE = "VOIP_ON_CALENDER_ENABLE";
    /**
     * This default is tied to the message-sync default. Flipping
     * GALNOVEX_IM_DEFAULT_ENABLE_MESSAGE_SYNC also flips this value.
     */
    public final static Boolean DEFAULT_VOIP_ON_CALENDER_ENABLE = YYIMConfigConstants.GALNOVEX_IM_DEFAULT_ENABLE_MESSAGE_SYNC;
    /*********slient模块*********************************/
    public final static String GET_SILENCE_MODE_URL = "GET_SILENCE_MODE_URL";
    /*********推送设置模块*********************************/
    /**
     * 是否开启勿扰模式
     */
    public final static String NEWMSG_ITERRUPTION = "NEWMSG_ITERRUPTION";
    /**
     * The key text keeps the INTERRPTION spelling of its name, and a lookup must match that text
     * exactly.
     */
    public final static String GET_SET_NO_INTERRPTION_URL = "GET_SET_NO_INTERRPTION_URL";
    /**
     * 开始时间的小时和分钟数
     */
    public final static String NEWMSG_ITERRUPTION_START_TIME_M = "NEWMSG_ITERRUPTION_START_TIME_M";
    /**
     * Hour and minute are stored under separate keys, so a start time of 23:00 is kept as two
     * values: hour 23 and minute 0.
     */
    public final static String NEWMSG_ITERRUPTION_START_TIME_H = "NEWMSG_ITERRUPTION_START_TIME_H";
    /**
     * 结束时间的小时和分钟数
     */
    public final static String NEWMSG_ITERRUPTION_END_TIME_M = "NEWMSG_ITERRUPTION_END_TIME_M";
    /**
     * End time is split the same way, so the default 07:00 is hour 7 under this key and minute 0
     * under the _M key.
     */
    public final static String NEWMSG_ITERRUPTION_END_TIME_H = "NEWMSG_ITERRUPTION_END_TIME_H";
    
    /**是否不推送新消息，默认false*/
    public static final String NEWMSG_NO_PUSH = "NEWMSG_NO_PUSH";
    /**是否不推送新消息，默认false*/
    public static final boolean DEFAULT_NEWMSG_NO_PUSH = false;
    /**是否预览通知，默认true*/
    public static final String NEWMSG_PREVIEW = "NEWMSG_PREVIEW";
    /**是否预览通知，默认true*/
    public static final boolean DEFAULT_NEWMSG_PREVIEW = true;
    /**是否新消息提醒，默认true*/
    public static final String NEWMSG_REMIND = "NEWMSG_REMIND";
    /**是否新消息提醒，默认true*/
    public static final boolean DEFAULT_NEWMSG_REMIND = true;
    /**提示音，默认系统提示音*/
    public static final String NEWMSG_RINGURI = "NEWMSG_RINGURI";
    /**是否开启提示音，默认true*/
    public static final String NEWMSG_RINGMODE = "SETTING_RINGMODE";
    /**
     * The key for this default, NEWMSG_RINGMODE, stores its value under the text SETTING_RINGMODE,
     * not under its own name.
     */
    public static final boolean DEFAULT_NEWMSG_RINGMODE = true;
    /**是否震动通知，默认true*/
    public static final String NEWMSG_VIBRATION = "NEWMSG_VIBRATION";
    /**是否震动通知，默认true*/
    public static final boolean DEFAULT_NEWMSG_VIBRATION = true;
    /**是否开启勿扰模式*/
    public static final boolean DEFAULT_NEWMSG_ITERRUPTION = false;
    /**开始时间的分钟和小时*/
    public static final int DEFAULT_NEWMSG_ITERRUPTION_START_TIME_M = 0;
    /**
     * With a start hour of 23 and an end hour of 7, the start is later than the end. The default
     * quiet window therefore crosses midnight, running from 23:00 to 07:00 the next morning: eight
     * hours.
     */
    public static final int DEFAULT_NEWMSG_ITERRUPTION_START_TIME_H = 23;
    /**结束时间的分钟和小时*/
    public static final int DEFAULT_NEWMSG_ITERRUPTION_END_TIME_M = 0;
    /**
     * The end minute default above is 0, so the default window closes at exactly 07:00.
     */
    public static final int DEFAULT_NEWMSG_ITERRUPTION_END_TIME_H = 7;
    
    
    
    /**设置用户静音DEFAULT_SET_USER_MESSAGE_MUTE*/
    public static final String SET_USER_MESSAGE_MUTE = "SET_USER_MESSAGE_MUTE";
    /**
     * Three slots, all before /profile/mute. The push template on the next lines has the same
     * three-slot prefix, so one argument list fits both.
     */
    public static final String DEFAULT_SET_USER_MESSAGE_MUTE = "/sysadmin/rest/user/%s/%s/%s/profile/mute";
    public static final String SET_USER_MESSAGE_PUSH = "SET_USER_MESSAGE_PUSH";
    public static final String DEFAULT_SET_USER_MESSAGE_PUSH = "/sysadmin/rest/user/%s/%s/%s/profile/stick";
    
    /**手机型号的key*/
    public static final String PHONE_MODLE = "_phone_modle";
    
    /**
     * The key for a device-token address. The three-slot template with the matching DEFAULT_ name
     * is declared near the end of this class.
     */
    public static final String SET_HMS_DEVICE_TOKEN_URL = "SET_HMS_DEVICE_TOKEN_URL";
    
    
    
	//与server交互的接口 - 默认值
	//获取公众帐号文本消息历史URL
	public static final String DEFAULT_GET_PUBACCOUNT_MESSAGE_HISTORY = "/sysadmin/rest/user/%s/%s/%s/msghistory/pubaccount/%s/version/%s/%s";
	//获取用户消息历史URL
	public static final String DEFAULT_GET_USER_MESSAGE_HISTORY = "/sysadmin/rest/user/%s/%s/%s/msghistory/user/%s/version/%s/%s";
	//获取群聊消息历史URL
	public static final String DEFAULT_GET_CHAT_GROUP_MESSAGE_HISTORY = "/sysadmin/rest/user/%s/%s/%s/msghistory/groupchat/%s/version/%s/%s";
	
	//与server交互的接口 - 默认值
	//获取当前用户的所有群组版本url
	public static final String DEFAULT_CHAT_GROUP_LIST_URL = "/sysadmin/rest/user/%s/%s/%s/room/increment";
	//获取当前群组的所有成员的ts与成员集合
	public static final String DEFAULT_CHAT_GROUP_MEMBERS_BY_TS = "/sysadmin/rest/user/%s/%s/rooms/%s/%s/version/members";
	
	//群聊共享文件
	public static final String DEFAULT_CHAT_GROUP_MEDIAS = "/sysadmin/rest/user/%s/%s/shareattachment/room/attachment/%s/%s";
	/**
	 * The group and single-chat media templates each take four slots. The searching variants add a
	 * /searching segment but no extra slot.
	 */
	public static final String CHAT_GROUP_MEDIAS = "CHAT_GROUP_MEDIAS";
	/**
	 * This field is not final, so any code can reassign this template at run time and later
	 * readers see the new value. Because it is not a compile-time constant, readers are not given
	 * an inlined copy.
	 */
	public static String DEFAULT_CHAT_GROUP_MEDIAS_SEARCH = "/sysadmin/rest/user/%s/%s/shareattachment/room/attachment/searching/%s/%s";
	public static final String CHAT_GROUP_MEDIAS_SEARCH = "CHAT_GROUP_MEDIAS_SEARCH";
	//单聊共享文件
	public static String DEFAULT_CHAT_MEDIAS = "/sysadmin/rest/user/%s/%s/shareattachment/persional/attachment/%s/%s";
	public static final String CHAT_MEDIAS = "CHAT_MEDIAS";
	public static String DEFAULT_CHAT_MEDIAS_SEARCH = "/sysadmin/rest/user/%s/%s/shareattachment/persional/attachment/searching/%s/%s";
	public static final String CHAT_MEDIAS_SEARCH = "CHAT_MEDIAS_SEARCH";
	
	/**
	 * Three slots ending in /rooms/activeRooms, so unlike the per-room templates there is no
	 * fourth slot.
	 */
	public static final String DEFAULT_GET_ACTIVE_CHATGROUPS_URL = "/sysadmin/rest/user/%s/%s/%s/rooms/activeRooms";
	/**
	 * 消息推送状态设置
	 */
	public static final String DEFAULT_CHAT_NO_PUSH_STATUS_URL = "/sysadmin/rest/user/%s/%s/%s/profile/push";
	
	
	/* ****************群相关接口********************************/
	//群助手的URL
	public static final String DEFAULT_GET_GROUP_ASSISTANT_URL = "/sysadmin/rest/user/%s/%s/%s/profile/groupassistant";
	//编辑群公告
	public static final String DEFAULT_GET_EDIT_CHATGROUP_ANNOUNCEMENT_URL = "/sysadmin/rest/user/%s/%s/%s/rooms/%s/announcement";
	//群添加管理员
	public static final String DEFAULT_GET_CHATGROUP_ADD_ADMIN_URL = "/sysadmin/rest/user/%s/%s/%s/rooms/%s/administrator/assignment";
	//群解除管理员
	public static final String DEFAULT_GET_CHATGROUP_DEL_ADMIN_URL = "/sysadmin/rest/user/%s/%s/%s/rooms/%s/administrator/cancel";
	//群开启关闭@所有人
	public static final String DEFAULT_GET_CHATGROUP_OPENCLOSE_ATALL_URL = "/sysadmin/rest/user/%s/%s/%s/mucmemberatall/%s";
	//群配置强制模式 ，取消安全模式
	public static final String DEFAULT_GET_CHATGROUP_SAFEMODE_URL = "/sysadmin/rest/user/%s/%s/%s/rooms/%s/safeModel";
	//群消息已读状态
	public static final String DEFAULT_GET_MUC_READ_STATE_URL = "/sysadmin/rest/user/%s/%s/%s/rooms/msgStatRead/%s";
	//群消息已读成员
	public static final String DEFAULT_GET_MUC_READ_MEMBERS_URL = "/sysadmin/rest/user/%s/%s/%s/rooms/msgStatRead/%s/readMem/%s";
	
	
	/**
	 * The banned, white-list and black-list templates take the same four slots and differ only in
	 * their last segment, so one argument list fits all three.
	 */
	public static final String DEFAULT_GROUP_MUC_BANNED = "/sysadmin/rest/user/%s/%s/%s/mucbanned/%s";
    public static final String DEFAULT_GROUP_MUC_BANNED_WHITE_LIST = "/sysadmin/rest/user/%s/%s/%s/mucbanned/%s/whiteList";
    public static final String DEFAULT_GROUP_MUC_BANNED_BLACK_LIST = "/sysadmin/rest/user/%s/%s/%s/mucbanned/%s/blackList";
	/**
	 * The delete-member template takes three slots because it puts one between reservation and
	 * members. The invite template on the next line takes two.
	 */
	public static final String DEFAULT_DEL_NET_MEETING__RESERVATION_MEMBER = "/sysadmin/rest/user/%s/%s/netconference/reservation/%s/members";
	public static final String DEFAULT_INVITE_NET_MEETING__RESERVATION_MEMBER = "/sysadmin/rest/user/%s/%s/netconference/reservation/members";
	/**
	 * Cancel takes three slots, the last one after reservation. Create on the next line stops at
	 * reservation and takes two.
	 */
	public static final String DEFAULT_CANCEL_NET_MEETING_RESERVATION = "/sysadmin/rest/user/%s/%s/netconference/reservation/%s";
	public static final String DEFAULT_CREATE_NET_MEETING_RESERVATION = "/sysadmin/rest/user/%s/%s/netconference/reservation";
	/**
	 * Four slots, two of them between netconference and record.
	 */
	public static final String DEFAULT_DELETE_NET_MEETING_RECORED = "/sysadmin/rest/user/%s/%s/netconference/%s/%s/record";
	//获取NetMeeting的vendorKey
	public static final String DEFAULT_GET_NET_MEETING_VENDOR_KEY = "/sysadmin/rest/user/phosvraccount/%s/%s/%s/vendorkey";
    /**删除最近会话**/
    public static final String DEFAULT_REMOVE_RECENT_CHAT_URL = "/sysadmin/rest/user/%s/%s/%s/contacts/%s/%s";
	/**删除最近会话聊天**/
	public static final String DEFAULT_GET_DEL_RECENTCHAT_URL = "/sysadmin/rest/user/%s/%s/%s/contacts";
	//获取最近聊天列表的
	public static final String DEFAULT_GET_LOAD_RECENTCHAT_URL = "/sysadmin/rest/user/%s/%s/%s/contactsmessage/digests";
	//获取消息摘要
	public static final String DEFAULT_GET_MESSSAGE_DIGEST = "/sysadmin/rest/user/%s/%s/%s/contactsmessage/digest";
	
	/**
	 *静默模式设置
	 */
	public static final String DEFAULT_GET_SILENCE_MODE_URL="/sysadmin/rest/user/%s/%s/%s/profile/silencemode";
	/**
	 *勿扰模式设置
	 */
	public static final String DEFAULT_GET_SET_NO_INTERRPTION_URL="/sysadmin/rest/user/%s/%s/%s/profile/nodisturbance";


  /**
	 多终端绑定用户列表地址
	 **/
	public static final String GET_MULTI_BINDUSERS_LIST_URL_URL="/sysadmin/rest/user/%s/%s/%s/multiterminals/devices/%s/bindingUses";
	/**
	 * The template for this key sits in the constant above, whose name has no DEFAULT_ prefix and
	 * ends in an extra _URL.
	 */
	public static final String GET_MULTI_BINDUSERS_LIST_URL = "GET_MULTI_BINDUSERS_LIST_URL";

	/**
	 * Four slots. The last one follows devices, which is where the device list template on the
	 * later line ends.
	 */
	public static final String DEFAULT_MULTITERMINALS_DEVICES_URL="/sysadmin/rest/user/%s/%s/%s/multiterminals/devices/%s";
	/**
	 * The menu and event templates each take four slots before pubaccountmenu. Neither is final.
	 */
	public static String DEFAULT_GET_PUBACCOUNT_TAG_MENU="/sysadmin/rest/user/%s/%s/%s/%s/pubaccountmenu/menu";
	public static String DEFAULT_GET_PUBACCOUNT_TAG_MENU_EVENT="/sysadmin/rest/user/%s/%s/%s/%s/pubaccountmenu/event";
	/**
	 * These two keys are non-final Strings, unlike the other keys, so the key text itself can be
	 * changed at run time.
	 */
	public static String GET_PUBACCOUNT_TAG_MENU = "GET_PUBACCOUNT_TAG_MENU";
	public static String GET_PUBACCOUNT_TAG_MENU_EVENT = "GET_PUBACCOUNT_TAG_MENU_EVENT";
	public static final String DEFAULT_GET_MULTI_TERMINALS_LIST_URL="/sysadmin/rest/user/%s/%s/%s/multiterminals/devices";
	/**
	 * The list and command templates each take three slots, all in the user part.
	 */
	public static final String GET_MULTI_TERMINALS_LIST_URL = "GET_MULTI_TERMINALS_LIST_URL";
	public static final String DEFAULT_GET_MULTI_TERMINALS_COMMAND_URL="/sysadmin/rest/user/%s/%s/%s/multiterminals/command";
	public static final String GET_MULTI_TERMINALS_COMMAND_URL = "GET_MULTI_TERMINALS_COMMAND_URL";
	
	//获取长连接状态的url
	public static final String DEFAULT_GET_ONLINE_CLIENT_LIST_URL="/sysadmin/rest/user/%s/%s/%s/onlineClient/count";
	public static final String GET_ONLINE_CLIENT_LIST_URL = "GET_ONLINE_CLIENT_LIST_URL";
	//剔除用户的指定长连接
	public static final String DEFAULT_GET_KICK_ONLINE_CLIENT_URL="/sysadmin/rest/user/%s/%s/%s/onlineClient/kickout/%s";
	/**
	 * The kick template takes four slots, one more than the three-slot count template, with the
	 * extra slot after kickout.
	 */
	public static final String GET_KICK_ONLINE_CLIENT_URL = "GET_KICK_ONLINE_CLIENT_URL";
	
	
	/**获取ESN空间token的URL地址*/
	public static final String DEFAULT_ESN_SPACE_TOKEN_URL = "/sysadmin/rest/stellar/upesn/%s/%s/%s/%s/token";
    /**
     * The token template above goes through /rest/stellar instead of /rest/user and takes four
     * slots in a row.
     */
    public static final String ESN_SPACE_TOKEN_URL = "ESN_SPACE_TOKEN_URL";
	//获取离线消息版本服务url
	public static final String DEFAULT_MESSAGE_VERSION_SERVER = "/sysadmin/rest/version";
	
	//获取群离线消息版本服务url
	public static final String DEFAULT_GROUP_MESSAGE_VERSION_SERVER = "/sysadmin/rest/user/muc/version";
	//上传离线消息异常URL
	public static final String DEFAULT_UPLOAD_EXCEPTION_URL = "/sysadmin/rest/user/%s/%s/%s/feedback";
	
	//获取todo类型
	public static final String DEFAULT_GET_TODO_TYPE = "/todocenter/rest/user/todo/types/i18n";
	public static final String DEFAULT_GET_TODO_DATA_BY_TS = "/todocenter/user/todo/incremental/items";
	//增量获取待办
	public static final String DEFAULT_GET_TODO_DATA_BY_TS_NEW = "/todocenter/rest/v2/client/items/%s/incremental/%s";
	//获取历史URL
	public static final String DEFAULT_GET_TODO_HISTORY_DATA = "/todocenter/user/todo/items";
	//标记已读状态
	public static final String DEFAULT_GET_TODO_READED = "/todocenter/user/todo/read/latest";
	//标记某个待办已读
	public static final String DEFAULT_SIGN_ONETODO_READED = "/todocenter/rest/v2/client/items/%s/%s/%s/%s/read";
	/***********已订阅的URL**********************************/
	//已订阅的公众号列表
	public static final String DEFAULT_LOAD_PUBACCOUNT_LIST_URL = "/sysadmin/rest/user/%s/%s/pubaccount/%s/contacts/items";
	//获取服务器时间
	public static final String DEFAULT_GET_SERVER_TIME_URL = "/sysadmin/rest/system/time";
	/**
	 * The server time path has no slots, so it needs no user arguments.
	 */
	public static final String GET_SERVER_TIME_URL = "GET_SERVER_TIME_URL";
	//展示office文件
	public static final String DEFAULT_DOC_VIEW_URL = "/sysadmin/rest/%s/%s/doc/view";
    /**
     * The doc-view template takes two slots directly after /rest, ahead of /doc/view.
     */
    public static final String DOC_VIEW_URL = "DOC_VIEW_URL";
	
	/*修改用户信息url*/
	public static final String DEFAULT_GET_SET_USERPROFILE_URL = "/sysadmin/rest/user/%s/%s/%s/userprofile";
	/**
	 * The userprofile and profile templates each take three slots, all in the user part.
	 */
	public static final String GET_SET_USERPROFILE_URL = "GET_SET_USERPROFILE_URL";
	
	//获取用户信息的URL
	public static final String DEFAULT_GET_USER_PROFILE = "/sysadmin/rest/user/%s/%s/%s/profile";
	public static final String GET_USER_PROFILE = "GET_USER_PROFILE";
	
	//获取解析URL的信息
	public static final String DEFAULT_GET_PARSE_URL_INFO_URL = "/sysadmin/rest/user/%s/%s/assistant/webpage/information";
	/**
	 * This template takes two slots before /assistant.
	 */
	public static final String GET_PARSE_URL_INFO_URL = "GET_PARSE_URL_INFO_URL";
	
	//二维码信息获取
	public static final String DEFAULT_QRCODE_INFO = "/sysadmin/rest/user/%s/%s/qrcode/group/info";
	/**
	 * The key text has a "GALNOVEX_IM_" prefix that the constant name lacks. Code that looks the key
	 * up by the name's wording will miss it.
	 */
	public static final String QRCODE_INFO = "GALNOVEX_IM_QRCODE_INFO";
	
	//二维码创建
	public static final String CREATE_QRCODE = "GALNOVEX_IM_CREATE_QRCODE";
	/**
	 * The key on the line above also carries a text prefix that its constant name lacks, the same
	 * as QRCODE_INFO. This template takes two slots.
	 */
	public static final String DEFAULT_CREATE_QRCODE = "/sysadmin/rest/user/%s/%s/qrcode/group";
	
	/***********公众账号模块相关的URL**********************************/
	//获取公众账号信息
	public static final String DEFAULT_PUBACCOUNT_INFO_URL = "/sysadmin/rest/user/%s/%s/%s/%s/pubaccount/info";
	/**
	 * Four slots, all before /pubaccount/info.
	 */
	public static final String PUBACCOUNT_INFO_URL = "PUBACCOUNT_INFO_URL";
	
	
	/***********红包相关的配置**********************************/
	public static final String DEFAULT_REDPACKET_NOTIFY = "/sysadmin/rest/user/%s/%s/luckymoney/msg";
	/**
	 * Two slots before /luckymoney/msg.
	 */
	public static final String REDPACKET_NOTIFY = "REDPACKET_NOTIFY";
	
	/***********个人消息相关**********************************/
	public static final String DEFAULT_MESSAGE_REVOKE = "/sysadmin/rest/user/%s/%s/revokeservice/personalmessage/%s";
	public static final String MESSAGE_REVOKE = "MESSAGE_REVOKE";
	
	/***********群消息相关**********************************/
	public static final String DEFAULT_GROUP_MESSAGE_REVOKE = "/sysadmin/rest/user/%s/%s/revokeservice/groupmessage/%s";
	/**
	 * Personal and group revoke templates each take three slots. The no-limit group template below
	 * adds one between revokeservice and groupmessage, for four.
	 */
	public static final String GROUP_MESSAGE_REVOKE = "GROUP_MESSAGE_REVOKE";
	
	public static final String DEFAULT_GROUP_MESSAGE_REVOKE_NO_LIMIT = "/sysadmin/rest/user/%s/%s/revokeservice/%s/groupmessage/%s";
	public static final String GROUP_MESSAGE_REVOKE_NO_LIMIT = "GROUP_MESSAGE_REVOKE_NO_LIMIT";
	
	
	/***********查询网页**********************************/
	public static final String DEFAULT_WebPAGE_PREVIEW_URL = "/sysadmin/rest/user/%s/%s/%s/webpreview?url=%s";
	
	//查看文档
	public static final String DEFAULT_VIEW_MESSAGE_FILE = "/sysadmin/document/transform/resource/html";
	/**
	 * This default has no slots and sits under /sysadmin/document instead of /sysadmin/rest.
	 */
	public static final String VIEW_MESSAGE_FILE = "VIEW_MESSAGE_FILE";
	
	
	public static final String ESN_SERVER_URL = "ESN_SERVER_URL";
	public static final String IM_CONFERENCE_URL = "IM_CONFERENCE_URL";
	public static final String CONFERENCE_URL = "CONFERENCE_URL";
	/**
	 * This is an absolute address with scheme and host, unlike the conference default on the next
	 * line, which is a relative path.
	 */
	public static final String DEFAULT_CONFERENCE_SERVICE = "http://conference.example/httpIntf/createConference.do";
	public static final String DEFAULT_IM_CONFERENCE_SERVICE = "/sysadmin/rest/user/voip/make";
	/**
	 * An absolute base with no slots. The two query templates after the next key each begin with a
	 * question mark and take one slot.
	 */
	public static final String DEFAULT_QRCODE_URL = "https://short-links.example/a";
	public static final String QRCODE_URL = "QRCODE_URL";
	public static final String DEFAULT_QRCODE_TEXT = "?upesntype=joinImGroup&qrid=%s";
	/**
	 * Same shape as the query template on the line above, one slot after qrid=; only the type
	 * value differs.
	 */
	public static final String DEFAULT_QRCODE_TEXT2 = "?upesntype=joinTeam&qrid=%s";
	/**
	 * A scheme name with no colon; any address built from it must add the separator itself.
	 */
	public static final String DEFAULT_QRCODE_SCHEME = "yyim";
	/* 语义理解的URL*/
	//语义理解语句
	public static final String DEFAULT_INTELLIGENT_WORDS_URL = "/sysadmin/rest/user/%s/%s/%s/intelligent/words";
	public static final String INTELLIGENT_WORDS_URL = "INTELLIGENT_WORDS_URL";
	//修改智能助手状态
	public static final String DEFAULT_INTELLIGENT_ABLE_URL = "/sysadmin/rest/user/%s/%s/%s/profile/intelligentable";
	public static final String INTELLIGENT_ABLE_URL = "INTELLIGENT_ABLE_URL";
	//修改智能列表详情状态
	public static final String DEFAULT_INTELLIGENT_ITEM_ABLE_URL = "/sysadmin/rest/user/%s/%s/%s/profile/intelligentItems";
	public static final String INTELLIGENT_ITEM_ABLE_URL = "INTELLIGENT_ITEM_ABLE_URL";
	//通知服务器流程结束
	public static final String DEFAULT_INTELLIGENT_FINISH_URL = "/sysadmin/rest/user/%s/%s/%s/intelligent/context";
	/**
	 * The words, able, item-able, finish and pass-through templates each take three slots. The
	 * pass-through template has no key constant in this class.
	 */
	public static final String INTELLIGENT_FINISH_URL = "INTELLIGENT_FINISH_URL";
	//透传 智能助手配置信息团队ID
	public static final String DEFAULT_INTELLIGENT_PASSTHROUGHINFO_URL = "/sysadmin/rest/user/%s/%s/%s/intelligent/passThroughInfo";
	/**
	 * These three keys keep the WRODS spelling in their text, and a lookup must match it exactly.
	 */
	public static final String INTELLIGENT_WRODS_TIME = "INTELLIGENT_WRODS_TIME";
	public static final String INTELLIGENT_WRODS_LIST = "INTELLIGENT_WRODS_LIST";
	public static final String INTELLIGENT_WRODS_ABLE = "INTELLIGENT_WRODS_ABLE";
	
	
	public static final String SET_USER_TAG = "SET_USER_TAG";
	/**
	 * This template is non-final, as are the roster and pubaccount tag templates and their keys
	 * below. SET_USER_TAG itself is final.
	 */
	public static String DEFAULT_SET_USER_TAG = "/sysadmin/rest/user/%s/%s/%s/vcard/tag";
	/**
	 * Four slots: the usual three user slots plus one before /roster/tag.
	 */
	public static String DEFAULT_SET_ROSTER_TAG = "/sysadmin/rest/user/%s/%s/%s/%s/roster/tag";
	public static String SET_ROSTER_TAG = "SET_ROSTER_TAG";
	
	public static String SET_PUBACCOUNT_TAG = "SET_PUBACCOUNT_TAG";
	/**
	 * This template goes through /rest/remote instead of /rest/user and takes three slots, the
	 * last one after pubaccount.
	 */
	public static String DEFAULT_SET_PUBACCOUNT_TAG = "/sysadmin/rest/remote/%s/%s/pubaccount/%s/tag";
	
	public static final String CLOUD_DISK_PUBLIC_MANAGER = "CLOUD_DISK_PUBLIC_MANAGER";
	/**
	 * An int default of 0. Its name ends in MANAGE, while the key above ends in MANAGER.
	 */
	public static final int DEFAULT_CLOUD_DISK_PUBLIC_MANAGE = 0;
	
	
	/**
	 * Three slots. No key constant for this template is declared here, unlike the next template,
	 * which has a matching key declared earlier.
	 */
	public static final String DEFAULT_SET_GOOGLE_DEVICE_TOKEN_URL = "/sysadmin/rest/user/%s/%s/%s/android/google";
	
	public static final String DEFAULT_SET_HMS_DEVICE_TOKEN_URL = "/sysadmin/rest/user/%s/%s/%s/android/huawei";
	
	
	
	public static final String EVEN_INIT_LASTTODO = "EVEN_INIT_LASTTODO";
	/**
	 * This key and the one above have no DEFAULT_ partner in this class.
	 */
	public static final String SET_INIT_CHAT_VERSION = "SET_INIT_CHAT_VERSION";
	
	//获取原始记录
	public static final String DEFAULT_GET_NET_MEETING_RECORED_DETAIL = "/sysadmin/rest/user/%s/%s/netconference/%s/%s/record/info";
	/**
	 * Three slots with nothing after the last one. The detail template above adds a fourth slot
	 * and /record/info.
	 */
	public static final String DEFAULT_GET_NET_MEETING_RECORED = "/sysadmin/rest/user/%s/%s/netconference/%s";
}
