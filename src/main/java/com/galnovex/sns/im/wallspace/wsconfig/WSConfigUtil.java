/*
 * Builds full service URLs. Each getter reads the prefix from WSSettings.getWallspaceUrl, which
 * loads the stored value and substitutes {etpId} and {appId}, then appends a fixed path from
 * YYWallSpaceConstants. Nothing is cached here, so a new prefix set through WSSettings takes
 * effect on the next call. WSSettings.initConfig stores the prefix, so it has to run first. If the
 * prefix is empty, replaceAppTag returns it unchanged, and for example getSpaceCreateServer yields
 * only "/friends/space/create".
 */
package com.galnovex.sns.im.wallspace.wsconfig;

import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.wallspace.entity.global.YYWallSpaceConstants;

/**
 * 空间配置辅助类
 */
public class WSConfigUtil {

	/**
	 * Private constructor; every member is static.
	 */
	private WSConfigUtil() {
	}
	
	/**
	 * 获取空间地址前缀
	 * @return
	 */
	public static String getWallspacePrefixUrl(){
		// Resolved on every call, so the placeholders are filled with the ids WSSettings holds at
		// that moment.
		return WSSettings.getInstance().getWallspaceUrl();		
	}
	
	/**
	 * 获取创建空间接口地址
	 * @return
	 */
	public static String getSpaceCreateServer() {
		return getWallspacePrefixUrl() + YYWallSpaceConstants.DEFAULT_WALLSPACE_CREATION_SERVICE;
	}
	
	/**
	 * 获取删除空间接口地址
	 * @return
	 */
	public static String getSpaceDeleteServer() {
		return getWallspacePrefixUrl() + YYWallSpaceConstants.DEFAULT_WALLSPACE_DELETION_SERVICE;
	}
	
	/**
	 * 获取修改空间接口地址
	 * @return
	 */
	public static String getSpaceModifyServer() {		
		return getWallspacePrefixUrl() + YYWallSpaceConstants.DEFAULT_WALLSPACE_MODIFICATION_SERVICE;
	}
	
	/**
	 * 获取我所属的空间列表接口地址
	 * @return
	 */
	public static String getMySpaceListServer() {		
		// Gives the same URL as getWallSpaceListServer, since both constants are
		// "/friends/space/page".
		return getWallspacePrefixUrl() + YYWallSpaceConstants.DEFAULT_MY_WALLSPACE_LIST_SERVICE;
	}
	
	/**
	 * 获取所有空间列表接口地址
	 * @return
	 */
	public static String getAllSpaceListServer() {		
		return getWallspacePrefixUrl() + YYWallSpaceConstants.DEFAULT_ALL_WALLSPACE_LIST_SERVICE;
	}
	
	/**
	 * 获取空间列表接口地址
	 * @return
	 */
	public static String getWallSpaceListServer() {		
		return getWallspacePrefixUrl() + YYWallSpaceConstants.DEFAULT_WALLSPACE_LIST_SERVICE;
	}
	
	/**
	 * 获取单个空间接口地址
	 * @return
	 */
	public static String getSingleSpaceServer() {		
		// The path ends in "/", so the returned URL also ends in a slash.
		return getWallspacePrefixUrl() + YYWallSpaceConstants.DEFAULT_SINGLE_WS_SERVICE;
	}
	
	/**
	 * 获取空间搜索接口地址
	 * @return
	 */
	public static String getWallSpaceSearchServer(String name) {
		return getWallspacePrefixUrl() + YYWallSpaceConstants.DEFAULT_WALLSPACE_SEARCH_SERVICE;
	}
	
	/**
	 * 退出空间接口地址
	 * @return
	 */
	public static String getSpaceQuitServer() {
		// Gives the same URL as getRemoveSbFromSpaceServer, since both constants are
		// "/friends/spaceUserRelation/remove".
		return getWallspacePrefixUrl() + YYWallSpaceConstants.DEFAULT_WALLSPACE_EXIT_SERVICE;
	}
	
	/**
	 * 获取加入空间接口地址
	 * @return
	 */
	public static String getSpaceJoinServer() {		
		return getWallspacePrefixUrl() + YYWallSpaceConstants.DEFAULT_WALLSPACE_ADDIN_SERVICE;
	}
	
	
	/**
	 * 获取申请加入空间接口地址
	 * @return
	 */
	public static String getSpaceApplyInServer() {		
		return getWallspacePrefixUrl() + YYWallSpaceConstants.DEFAULT_WALLSPACE_APPLYIN_SERVICE;
	}
	
	/**
	 * 获取创建者添加别人进空间接口地址
	 * @return
	 */
	public static String getAddSbInSpaceServer() {		
		return getWallspacePrefixUrl() + YYWallSpaceConstants.DEFAULT_ADD_OTHER_IN_SERVICE;
	}
	
	/**
	 * 获取管理员批量邀请接口地址
	 * @return
	 */
	public static String getBatchInviteServer() {		
		// Uses the "add4admin" path, a separate endpoint from the "add" path of
		// getAddSbInSpaceServer.
		return getWallspacePrefixUrl() + YYWallSpaceConstants.DEFAULT_BATCH_INVITE_SERVICE;
	}
	
	/**
	 * 获取创建者删除空间中别人接口地址
	 * @return
	 */
	public static String getRemoveSbFromSpaceServer() {		
		return getWallspacePrefixUrl() + YYWallSpaceConstants.DEFAULT_REMOVE_OTHER_SERVICE;
	}
	
	/**
	 * 获取某人关注的空间列表接口地址
	 * @return
	 */
	public static String getSpaceListBySbServer() {		
		return getWallspacePrefixUrl() + YYWallSpaceConstants.DEFAULT_SEARCH_SPACELIST_BY_USER_SERVICE;
	}
	
	/**
	 * 搜索空间中成员列表接口地址
	 * @return
	 */
	public static String getMembersInSpaceServer() {		
		return getWallspacePrefixUrl() + YYWallSpaceConstants.DEFAULT_SEARCH_MEMBERS_IN_SPACE;
	}
	
	/**
	 * 获取评论接口地址
	 * @return
	 */
	public static String getReplyAddServer() {
		return getWallspacePrefixUrl() + YYWallSpaceConstants.DEFAULT_REPLY_ADD_SERVER;
	}
	
	/**
	 * 获取点赞接口地址
	 * @return
	 */
	public static String getPraiseReplyServer() {
		return getWallspacePrefixUrl() + YYWallSpaceConstants.DEFAULT_REPLY_PRAISE_SERVER;
	}
	
	/**
	 * 获取取消赞接口地址
	 * @return
	 */
	public static String getPraiseCancelServer() {
		return getWallspacePrefixUrl() + YYWallSpaceConstants.DEFAULT_CANCEL_PRAISE_SERVER;
	}
	
	/**
	 * 获取帖子点赞数接口地址
	 * @return
	 */
	public static String getPraiseCountServer() {
		return getWallspacePrefixUrl() + YYWallSpaceConstants.DEFAULT_REPLY_PRAISE_COUNT_SERVER;
	}
	
	/**
	 * 获取帖子回复数接口地址
	 * @return
	 */
	public static String getReplyTextCountServer() {
		return getWallspacePrefixUrl() + YYWallSpaceConstants.DEFAULT_REPLY_COUNT_SERVER;
	}
	
	/**
	 * 获取帖子列表接口地址
	 * @return
	 */
	public static String getPostListServer() {
		return getWallspacePrefixUrl() + YYWallSpaceConstants.DEFAULT_DYNAMIC_LIST_SERVER;
	}
	
	/**
	 * 获取发帖接口地址
	 * @return
	 */
	public static String getPostPublishServer() {
		return getWallspacePrefixUrl() + YYWallSpaceConstants.DEFAULT_PUBLISH_POST_SERVICE;
	}
	
	/**
	 * 获取用户信息接口地址
	 * @return
	 */
	public static String getQueryUserInfoServer() {
		return getWallspacePrefixUrl() + YYWallSpaceConstants.DEFAULT_QUERY_USER_SERVER;
	}
	
	/**
	 * 获取上传文件地址
	 * @return
	 */
	public static String getFileUploadServer() {
		// Takes its address from YYIMSettings' file server rather than the wall-space prefix. A
		// changed wall-space URL therefore does not affect it, and no {etpId} or {appId}
		// substitution is applied here.
		return YYIMSettings.getInstance().getFileServer();
	}
	
	/**
	 * 获取关注和与我相关的
	 * @return
	 */
	public static String getRelatedPostsServer() {
		return getWallspacePrefixUrl() + YYWallSpaceConstants.DEFAULT_RELATE_TO_ME_SERVICE;
	}
	
	/**
	 * 删除回复
	 * @return
	 */
	public static String getReplyDeleteServer() {
		return getWallspacePrefixUrl() + YYWallSpaceConstants.DEFAULT_DELETE_REPLY_SERVICE;
	}
	
	/**
	 * 删除帖子
	 * @return
	 */
	public static String getDeletePostServer() {
		return getWallspacePrefixUrl() + YYWallSpaceConstants.DEFAULT_DELETE_POST_SERVICE;
	}
	
	/**
	 * 修改帖子
	 * @return
	 */
	public static String getModifyPostServer() {
		return getWallspacePrefixUrl() + YYWallSpaceConstants.DEFAULT_MODIFY_POST_SERVICE;
	}
	/**
	 * 批量同意申请地址
	 * @return
	 */
	public static String getBatchAgreeApplyServer() {
		return getWallspacePrefixUrl() + YYWallSpaceConstants.DEFAULT_BATCH_APPLYAGREEE_SERVICE;
	}
	
	/**
	 * 批量拒绝申请地址
	 * @return
	 */
	public static String getBatchDenyApplyServer() {
		return getWallspacePrefixUrl() + YYWallSpaceConstants.DEFAULT_BATCH_APPLYDENY_SERVICE;
	}
	
	/**
	 * 获取未处理申请
	 * @return
	 */
	public static String getUnSolvedAppliesServer() {
		return getWallspacePrefixUrl() + YYWallSpaceConstants.DEFAULT_GET_UNSOLVED_SPACEAPPLIES_SERVICE;
	}
	
	/**
	 * 获取管理员未处理申请
	 * @return
	 */
	public static String getAppliesByAdminServer() {
		return getWallspacePrefixUrl() + YYWallSpaceConstants.DEFAULT_GET_APPLIES_BY_ADMIN_SERVICE;
	}
	
	/**
	 * 获取通知列表
	 * @return
	 */
	public static String getNotifyListServer() {
		return getWallspacePrefixUrl() + YYWallSpaceConstants.DEFAULT_GET_NOTIFYLIST_SERVICE;
	}
	
	/**
	 * 获取单条消息
	 * @return
	 */
	public static String getSingleDynamicServer() {
		return getWallspacePrefixUrl() + YYWallSpaceConstants.DEFAULT_GET_SINGLE_DYNAMIC_SERIVCE;
	}
	
	/**
	 * 获取单个申请
	 * @return
	 */
	public static String getCheckApplyServer() {
		return getWallspacePrefixUrl() + YYWallSpaceConstants.DEFAULT_CHECK_APPLY_SERVICE;
	}
}
