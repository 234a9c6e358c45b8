/*
 * Builds request bodies as fastjson JSONObjects. Each method fills a HashMap with the token and
 * the operation's fields under key names from YYWallSpaceConstants, then wraps the map. Create and
 * modify nest the space fields inside a "space" object, while the delete, join, quit and list
 * bodies are flat. Arguments are put in as given, with no checks on null, empty or range. The
 * attachment helper turns a list into a JSON array string.
 */
package com.galnovex.sns.im.wallspace.wsconfig;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.sns.im.wallspace.entity.global.YYWallSpaceConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 空间JSON封装
 */
public class WSJsonUtil {

	private WSJsonUtil(){}
	
	/**
	 *  空间创建json封装
	 * @param token
	 * @param name 空间名
	 * @param intro 空间简介
	 * @param user_ids 用户ID数组
	 * @param admins 管理员ID数组
	 * @param type 空间类型
	 * @return
	 */
	public static JSONObject getWSCreationJson(String token,String name,String intro,List<String> user_ids,List<String> admins,int type){
		Map<String,Object> params = new HashMap<String,Object>();
		params.put(YYWallSpaceConstants.TOKEN_ITEM, token);
		Map<String,Object> spaceItems = new HashMap<String,Object>();
		spaceItems.put(YYWallSpaceConstants.WS_NAME_ITEM, name);
		spaceItems.put(YYWallSpaceConstants.WS_INTRO_ITEM, intro);
		spaceItems.put(YYWallSpaceConstants.WS_USER_IDS_ITEM, user_ids);
		spaceItems.put(YYWallSpaceConstants.WS_ADMIN_ITEM, admins);
		spaceItems.put(YYWallSpaceConstants.WS_TYPE_ITEM, type);
		
		params.put(YYWallSpaceConstants.SPACE_ENTITY_NAME, spaceItems);
		// For token "t", name "n", intro "i", users ["u1"], admins ["a1"] and type 1, the result
		// is
		// {"token":"t","space":{"name":"n","intro":"i","user_ids":["u1"],"admin":["a1"],"type":1}}.
		// The admin list goes under the singular key "admin".
		return new JSONObject(params);
	}
	
	/**
	 * 空间删除json封装
	 * @param token
	 * @param spaceId
	 * @return
	 */
	public static JSONObject getWSDeletionJson(String token,String spaceId){
		Map<String,Object> params = new HashMap<String,Object>();
		params.put(YYWallSpaceConstants.TOKEN_ITEM, token);
		// The space id goes under "id" at the top level, beside the token.
		params.put(YYWallSpaceConstants.WS_ID_ITEM, spaceId);
		return new JSONObject(params);
	}
	
	/**
	 * 空间修改json封装
	 * @param token
	 * @param name 空间名
	 * @param intro 空间简介
	 * @param creator 创建者
	 * @param user_ids 用户ID数组
	 * @param admins 管理员ID数组
	 * @param type 空间类型
	 * @return
	 */
	public static JSONObject getWSModifyJson(String token,String name,String intro,String creator,List<String> user_ids,List<String> admins,int type){
		Map<String,Object> params = new HashMap<String,Object>();
		params.put(YYWallSpaceConstants.TOKEN_ITEM, token);
		Map<String,Object> spaceItems = new HashMap<String,Object>();
		spaceItems.put(YYWallSpaceConstants.WS_NAME_ITEM, name);
		spaceItems.put(YYWallSpaceConstants.WS_INTRO_ITEM, intro);
		// Modify carries the same space fields as create plus "creator".
		spaceItems.put(YYWallSpaceConstants.WS_CRATOR_ITEM, creator);
		spaceItems.put(YYWallSpaceConstants.WS_USER_IDS_ITEM, user_ids);
		spaceItems.put(YYWallSpaceConstants.WS_ADMIN_ITEM, admins);
		spaceItems.put(YYWallSpaceConstants.WS_TYPE_ITEM, type);
		
		params.put(YYWallSpaceConstants.SPACE_ENTITY_NAME, spaceItems);
		return new JSONObject(params);
	}
	
	/**
	 * 空间加入接口封装
	 * @param token
	 * @param userId 用户ID
	 * @param spaceId 空间ID
	 * @return
	 */
	public static JSONObject getWSJoinJson(String token,String userId,String spaceId){
		Map<String,Object> params = new HashMap<String,Object>();
		params.put(YYWallSpaceConstants.TOKEN_ITEM, token);
		// The user id goes under the "userName" key, not a separate id key.
		params.put(YYWallSpaceConstants.USER_NAME_ITEM, userId);
		params.put(YYWallSpaceConstants.WS_ID_ITEM, spaceId);
		
		return new JSONObject(params);
	}
	
	/**
	 * 空间退出接口封装
	 * @param token
	 * @param userId
	 * @param spaceId
	 * @return
	 */
	public static JSONObject getWSQuitJson(String token,String userId,String spaceId){
		Map<String,Object> params = new HashMap<String,Object>();
		params.put(YYWallSpaceConstants.TOKEN_ITEM, token);
		params.put(YYWallSpaceConstants.USER_NAME_ITEM, userId);
		params.put(YYWallSpaceConstants.WS_ID_ITEM, spaceId);
		
		// The quit body has exactly the same shape as the join body; only the endpoint it is sent
		// to differs.
		return new JSONObject(params);
	}
	
	/**
	 * 获取某人关注的空间列表接口封装
	 * @param token
	 * @param userName
	 * @return
	 */
	public static JSONObject getUserSpaceListJson(String token,String userName,int page,int pageSize){
		Map<String,Object> params = new HashMap<String,Object>();
		params.put(YYWallSpaceConstants.TOKEN_ITEM, token);	
		params.put(YYWallSpaceConstants.USER_NAME_ITEM, userName);	
		// Page and page size go in as ints just as passed, with no lower bound or limit applied
		// here.
		params.put(YYWallSpaceConstants.WS_PAGE_ITEM, page);	
		params.put(YYWallSpaceConstants.WS_PAGESIZE_ITEM, pageSize);	
		return new JSONObject(params);
	}
	
	/**
	 * 搜索空间接口封装
	 * @param token
	 * @param name
	 * @return
	 */
	public static JSONObject getSpaceListByNameJson(String token,String name,int page,int pageSize){
		Map<String,Object> params = new HashMap<String,Object>();
		params.put(YYWallSpaceConstants.TOKEN_ITEM, token);	
		// The search term goes under "name", not under KEY_WORD_ITEM ("key").
		params.put(YYWallSpaceConstants.WS_NAME_ITEM, name);	
		params.put(YYWallSpaceConstants.WS_PAGE_ITEM, page);	
		params.put(YYWallSpaceConstants.WS_PAGESIZE_ITEM, pageSize);	
		return new JSONObject(params);
	}
	
	/**
	 * 把list转换为json字串
	 * @param attachList 文件附件信息列表
	 * @return
	 */
	public static String getFileListJson(List<Object> attachList){
		JSONArray array = new JSONArray(attachList);
		// fastjson serializes each element. For example, a list holding two maps becomes a JSON
		// array of two objects.
		return array.toJSONString();
	}
}
