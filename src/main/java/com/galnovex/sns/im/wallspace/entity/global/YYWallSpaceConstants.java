/*
 * Collects the wall-space module's fixed strings and codes. These are a default host prefix plus
 * relative service paths that WSConfigUtil appends to the configured prefix, JSON field names that
 * WSJsonUtil writes into request bodies, result codes, and preference key names. Several constants
 * share a value. DEFAULT_WALLSPACE_LIST_SERVICE and DEFAULT_MY_WALLSPACE_LIST_SERVICE are both
 * "/friends/space/page", and DEFAULT_WALLSPACE_EXIT_SERVICE and DEFAULT_REMOVE_OTHER_SERVICE are
 * both "/friends/spaceUserRelation/remove". WS_PLUGIN_ADDRESS_NAME and WALLSPACE_URL_NAME both
 * hold "wallspaceUrl", the key WSSettings stores the prefix under. FILECHOOSE_ACTIVITYCLASS and
 * ALBUM_ACTIVITYCLASS hold the same strings WSSettings keys its activity map with. Changing one of
 * these values leaves its counterparts as they are.
 */
package com.galnovex.sns.im.wallspace.entity.global;

/**
 * 空间配置常量
 */
public class YYWallSpaceConstants {

	private YYWallSpaceConstants() {
	}
	/**
	 *缺省编码utf-8 
	 */
	public final static String DEFAULT_JSON_CHARSET = "utf-8";

	/**
	 * 默认端口 80
	 */
	public final static int DEFAULT_SERVICE_PORT = 80;

	/**
	 * 默认的接口地址前缀
	 */
	public final static String DEFAULT_URL_PREFIX = "http://im.wallspace.example/sysadmin/plugins";
	
	
	/**
	 * 默认空间列表接口
	 */
	public final static String DEFAULT_WALLSPACE_LIST_SERVICE = "/friends/space/page";
	
	/**
	 * 默认全部空间列表接口
	 */
	public final static String DEFAULT_ALL_WALLSPACE_LIST_SERVICE = "/friends/space/all";
	
	/**
	 * 默认我的空间列表接口
	 */
	public final static String DEFAULT_MY_WALLSPACE_LIST_SERVICE = "/friends/space/page";
	
	
	
	
	/**
	 * 默认单一空间消息接口
	 */
	public final static String DEFAULT_SINGLE_WS_SERVICE = "/friends/space/one/";
	
	/**
	 * 默认点赞接口
	 */
	public final static String DEFAULT_REPLY_PRAISE_SERVER = "/friends/reply/wallspace/praise";
	
	/**
	 * 默认取消赞接口
	 */
	public final static String DEFAULT_CANCEL_PRAISE_SERVER = "/friends/reply/wallspace/cancelPraise";
	
	/**
	 * 默认评论接口
	 */
	public final static String DEFAULT_REPLY_ADD_SERVER = "/friends/reply/wallspace/reply";
	
	/**
	 * 帖子赞接口
	 */
	public final static String DEFAULT_REPLY_PRAISE_COUNT_SERVER = "/friends/reply/wallspace/praiseCount";
	
	
	/**
	 * 帖子评论接口
	 */
	public final static String DEFAULT_REPLY_COUNT_SERVER = "/friends/reply/wallspace/replyCount";
	
	/**
	 * 帖子列表获取接口
	 */
	public final static String DEFAULT_DYNAMIC_LIST_SERVER = "/friends/dynamic/wallspace/postList";
	
	/**
	 * 与我相关的消息
	 */
	public final static String DEFAULT_RELATE_TO_ME_SERVICE = "/friends/dynamic/wallspace/relateToMe";
	
	/**
	 * 删除回复
	 */
	public final static String DEFAULT_DELETE_REPLY_SERVICE = "/friends/reply/wallspace/removeReply";

	/**
	 * 删除消息
	 */
	public final static String DEFAULT_DELETE_POST_SERVICE = "/friends/post/wallspace/delpost";
	
	/**
	 * 修改消息文字
	 */
	public final static String DEFAULT_MODIFY_POST_SERVICE = "/friends/post/update";
	
	/**
	 * 批量同意申请
	 */
	public final static String DEFAULT_BATCH_APPLYAGREEE_SERVICE = "/friends/spaceUserAuth/agreeApply";
	
	/**
	 * 批量拒绝申请
	 */
	public final static String DEFAULT_BATCH_APPLYDENY_SERVICE = "/friends/spaceUserAuth/denyApply";
	
	/**
	 * 获取私密空间未处理申请
	 */
	public final static String DEFAULT_GET_UNSOLVED_SPACEAPPLIES_SERVICE = "/friends/spaceUserAuth/getApplyListBySid";
	
	/**
	 * 获取管理员未处理申请
	 */
	public final static String DEFAULT_GET_APPLIES_BY_ADMIN_SERVICE = "/friends/spaceUserAuth/getApplyListByManger";
	
	/**
	 * 获取关注消息列表
	 */
	public final static String DEFAULT_GET_NOTIFYLIST_SERVICE = "/friends/wsNotify/notifyList";
	
	/**
	 * 获取单条消息
	 */
	public final static String DEFAULT_GET_SINGLE_DYNAMIC_SERIVCE = "/friends/dynamic/wallspace/oneNewDynamic";
	
	/**
	 * 获取单条申请
	 */
	public final static String DEFAULT_CHECK_APPLY_SERVICE = "/friends/spaceUserRelation/oneApplyById";
	
	/**
	 * 空间更新的时间戳
	 */
	public final static String WS_TIMESTAMP = "ts";
	
	/**
	 * 关注通知号
	 */
	public final static String DEFAULT_NOTIFY_PUBACCOUNT = "wallspace";
	
	/**
	 * 服务器地址
	 */
	public final static String WS_PLUGIN_ADDRESS_NAME = "wallspaceUrl";
	
	/**
	 * 空间地址的名字
	 */
	public final static String WALLSPACE_URL_NAME = "wallspaceUrl";
	
	/**
	 * Token服务器地址
	 */
	public final static String TOKEN_URL_NAME = "token_url";
	
	/**
	 * 空间ID的名字
	 */
	public final static String WS_ID_ITEM = "id";
	
	/**
	 * 空间名字的名字
	 */
	public final static String WS_NAME_ITEM = "name";
	
	/**
	 * 空间类型的名字
	 */
	public final static String WS_TYPE_ITEM = "type";
	
	/**
	 * 空间创建者的名字
	 */
	public final static String WS_CRATOR_ITEM = "creator";
	
	/**
	 * 空间管理员的名字
	 */
	public final static String WS_ADMIN_ITEM = "admin";
	
	/**
	 * 空间简介的名字
	 */
	public final static String WS_INTRO_ITEM  = "intro";
	
	/**
	 * 空间用户ID列表的名字
	 */
	public final static String WS_USER_IDS_ITEM  = "user_ids";
	
	/**
	 * 空间实体的名字
	 */
	public final static String SPACE_ENTITY_NAME  = "space";
	
	/**
	 * Token字段名字
	 */
	public final static String TOKEN_ITEM = "token";
	
	/**
	 * 用户名字段名字
	 */
	public final static String USER_NAME_ITEM  = "userName";
	
	/**
	 * 分页当前页字段名字
	 */
	public final static String WS_PAGE_ITEM = "page";
	
	/**
	 * 分页每页大小字段名字
	 */
	public final static String WS_PAGESIZE_ITEM = "pageSize";
	
	/**
	 * 搜索关键字的名字
	 */
	public final static String KEY_WORD_ITEM = "key";
	
	/**
	 * 空间列表字段名字
	 */
	public final static String WS_LIST_ITEM = "wsList";
	
	/**
	 * 消息提示名字
	 */
	public final static String ERROR_MSG_ITEM = "errorMsg";	
	
	/**
	 * 结果码字段名字
	 */
	public final static String RESULT_CODE_ITEM = "result";		
	
	/**
	 * 结果：成功
	 */
	public final static int RESULT_OK = 1;	
	
	/**
	 * 结果：失败
	 */
	public final static int RESULT_FAILURE = 0;	

	/**
	 * 默认的空间创建接口
	 */
	public final static String DEFAULT_WALLSPACE_CREATION_SERVICE = "/friends/space/create";
	
	/**
	 * 默认的空间删除接口
	 */
	public final static String DEFAULT_WALLSPACE_DELETION_SERVICE = "/friends/space/delete";
	
	/**
	 * 默认的空间修改接口
	 */
	public final static String DEFAULT_WALLSPACE_MODIFICATION_SERVICE = "/friends/space/modify";
	
	/**
	 * 空间搜索接口
	 */
	public final static String DEFAULT_WALLSPACE_SEARCH_SERVICE = "/friends/space/nameLike";	
	
	/**
	 * 退出空间接口
	 */
	public final static String DEFAULT_WALLSPACE_EXIT_SERVICE = "/friends/spaceUserRelation/remove";
	
	/**
	 * 申请成员角色加入空间接口
	 */
	public final static String DEFAULT_WALLSPACE_APPLYIN_SERVICE = "/friends/spaceUserRelation/apply";
	
	/**
	 * 进入空间接口
	 */
	public final static String DEFAULT_WALLSPACE_ADDIN_SERVICE = "/friends/spaceUserRelation/join";
	
	/**
	 * 创建者把别人加入空间接口
	 */
	public final static String DEFAULT_ADD_OTHER_IN_SERVICE = "/friends/spaceUserRelation/add";
	
	/**
	 * 管理员批量邀请接口
	 */
	public final static String DEFAULT_BATCH_INVITE_SERVICE = "/friends/spaceUserRelation/add4admin";
	
	/**
	 * 创建者把别人移出空间接口
	 */
	public final static String DEFAULT_REMOVE_OTHER_SERVICE = "/friends/spaceUserRelation/remove";
	
	/**
	 * 获取某人关注的空间列表接口
	 */
	public final static String DEFAULT_SEARCH_SPACELIST_BY_USER_SERVICE = "/friends/spaceUserRelation/spaceByUser";
	
	/**
	 * 获取空间成员列表接口
	 */
	public final static String DEFAULT_SEARCH_MEMBERS_IN_SPACE = "/friends/spaceUserRelation/usersBySpace";
	
	/**
	 * 发帖接口
	 */
	public final static String DEFAULT_PUBLISH_POST_SERVICE = "/friends/post/publish";
	
	/**
	 * 获取用户信息接口
	 */
	public final static String DEFAULT_QUERY_USER_SERVER  = "/friends/util/searchUser";
	
	/**
	 * 退出接口服务器
	 */
	public final static String WS_EXIT_SERVER_NAME = "ws_exit_server";
	
	/**
	 * 添加空间服务器
	 */
	public final static String WS_ADDIN_SERVER_NAME = "ws_addin_server";
	
	/**
	 * 添加别人空间服务器
	 */
	public final static String ADD_OTHER_IN_SERVER_NAME = "ws_addin_sb_server";
	
	/**
	 * 移除别人空间服务器
	 */
	public final static String REMOVE_OTEHER_SERVER_NAME = "ws_remove_sb_server";
	
	/**
	 * 获取某人关注的空间列表服务器
	 */
	public final static String SEARCH_SPACELIST_BY_USER_SERVER_NAME = "ws_search_spacelist_by_user_server";
	
	/**
	 * 获取某个空间所有成员的接口服务器地址
	 */
	public final static String SEARCH_MEMBER_IN_SPACE_SERVER_NAME = "ws_search_member_server";
	
	/**
	 * 发帖接口服务器名字
	 */
	public final static String PUBLISH_POST_SERVER_NAME = "publish_post_server";
	
	/**
	 * 获取用户信息接口服务器地址
	 */
	public final static String QUERY_USER_INFO_NAME = "query_user_info_server";
	
	/**
	 * 搜索空间接口服务器地址
	 */
	public final static String WS_SEARCH_SERVER_NAME = "ws_search_server";
	
	/**
	 * 空间创建接口服务器地址
	 */
	public final static String WS_CREATION_SERVER_NAME = "ws_creation_server";
	
	/**
	 * 空间删除接口服务器地址
	 */
	public final static String WS_DELETION_SERVER_NAME = "ws_deletion_server";
	
	/**
	 * 空间修改接口服务器地址
	 */
	public final static String WS_MODIFICATION_SERVER_NAME = "ws_modify_server";
	
	/**
	 * 全部空间列表接口服务器地址
	 */
	public final static String All_WALLSPACE_LIST_SERVER_NAME = "all_ws_list_server";
	
	/**
	 * 空间列表接口服务器地址
	 */
	public final static String WALLSPACE_LIST_SERVER_NAME = "ws_list_server";
	
	/**
	 * 我的空间列表接口服务器地址
	 */
	public final static String My_WALLSPACE_LIST_SERVER_NAME = "my_ws_list_server";
	
	/**
	 * 单个空间接口服务器地址
	 */
	public final static String SINGLE_WALLSPACE_SERVER_NAME = "single_ws_server";
	
	/**
	 * 回复接口地址
	 */
	public final static String REPLY_ADD_SERVER_NAME = "reply_add_server";
	
	/**
	 * 获取动态列表接口地址
	 */
	public final static String DYNAMIC_LIST_SERVER_NAME = "dynamic_list_server";
	
	/**
	 * 点赞接口名字
	 */
	public final static String REPLY_PRAISE_SERVER_NAME = "reply_praise_server";
	
	/**
	 * 帖子赞接口
	 */
	public final static String REPLY_PRAISE_COUNT_SERVER_NAME = "reply_praise_count_server";
	
	/**
	 * 帖子评论接口
	 */
	public final static String REPLY_COUNT_SERVER_NAME = "reply_count_server";
	
	/**
	 * 服务端口名字
	 */
	public final static String WS_SERVICE_PORT_NAME = "ws_service_port";
	
	/**
	 * 文件选择activity
	 */
	public final static String FILECHOOSE_ACTIVITYCLASS = "filechoose_activity_class";
	
	/**
	 * 图片查看activity
	 */
	public final static String ALBUM_ACTIVITYCLASS = "album_activty_class";
	
	/**
	 * 关注通知的Action
	 */
	public final static String DEFAULT_REPLY_NOTIFY_ACTION="galnovex.intent.action.imwallspace.newreply";
	
	/**
	 * 关注消息
	 */
	public final static String NOTIFY_PUBACCOUNT_NAME = "wallspace_notify_pub_account";
	
	
	/**
	 * 帖子ID的Key
	 */
	public final static String WS_POST_ID_NAME = "post_id";
	
	/**
	 * 空间类型
	 *
	 */
	public static class WallSpaceType{
		/**
		 * 公开的
		 */
		public final static int TYPE_OPEN = 1;
		
		/**
		 * 私密的
		 */
		public final static int TYPE_CLOSED = 2;
	}

	/**
	 * 消息类型
	 *
	 */
	public static class MessageType{
		/**
		 * Private constructor; MessageType only holds the string tag for reply notifications. By
		 * contrast, WallSpaceType's open and closed values are the ints 1 and 2, the kind of value
		 * WSJsonUtil writes under the "type" key.
		 */
		private MessageType(){}
		/*
		 * 回复通知
		 */
		public final static String TYPE_WS_REPLY = "replynotification";
	}

}
