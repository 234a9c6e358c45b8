/*
 * Gives the app one shared entry point for wall space server calls and file uploads. Most public
 * methods take the caller's JSON string, or build a JSONObject through WSJsonUtil, and hand it
 * with a WSConfigUtil URL to postWSRequest, which POSTs it as a JSON body and reports the raw
 * response through onResult or a failure through onError. The user id and token are instance
 * state: init stores the user id and fills the token on a background thread, and later calls read
 * the cached token through getToken(true) without waiting. Uploads run on a cached thread pool and
 * retry once with a fresh token when the server answers 401. destroy shuts the pool down and
 * clears the singleton, so the next getInstance builds a new manager.
 */
package com.galnovex.sns.im.wallspace;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.FileUploadResult;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.builder.PostStringBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.provider.ITokenProvider;
import com.galnovex.sns.im.util.net.FileUploadTask;
import com.galnovex.sns.im.wallspace.wsconfig.WSConfigUtil;
import com.galnovex.sns.im.wallspace.wsconfig.WSJsonUtil;
import com.galnovex.sns.im.wallspace.wsconfig.WSSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.sollazo.util.StringUtils;

/**
 * 该类用于管理登入后的获取到的UserId和Token，并且需要对外提供接口让第三方使⽤wallspace的功能
 *
*/
public class WallSpaceManager{

	/**
	 * Created when the class loads, so the constructor runs then and reads the app context from
	 * YYIMChat at that moment; getInstance only builds another one after destroy has set this
	 * field to null.
	 */
	private static WallSpaceManager instance = new WallSpaceManager();
	public static final String TAG = WallSpaceManager.class.getName();

	/**
	 * Filled by registerListener, which turns away null listeners before they reach this list.
	 */
	private List<WSUpdateListener> updateListener = null;
	private Context context = null;

	/**
	 * 默认搜索数量size
	 */
	public static final int DEFAULT_SEARCH_PAGESIZE = 10;

	/**
	 * Cached token; empty until a getToken(false) call succeeds, and returned as-is by
	 * getToken(true), so bodies built before the first fetch completes carry whatever value is
	 * cached at that time.
	 */
	private String token = "";
	private String userId = "";

	/**
	 * Runs each FileUploadThread on a reused or new thread, so uploadFile returns to the caller at
	 * once.
	 */
	private ExecutorService sendThreadPool = null;

	private WallSpaceManager(){
		// The pool and list are set up first, then the context, because initConfig on the next
		// line reads that context.
		sendThreadPool = Executors.newCachedThreadPool();
		updateListener = new ArrayList<WSUpdateListener>();
		context = YYIMChat.getInstance().getAppContext();
		initConfig(context);
	}
	
	/**
	 * Being static synchronized, this locks the class monitor, the same lock destroy takes before
	 * clearing the field, so a rebuild and a clear cannot interleave.
	 */
	public static synchronized WallSpaceManager getInstance() {
		if (instance == null) {
			instance = new WallSpaceManager();
		}
		return instance;
	}

	/**
	 * 初始化参数配置文件
	 * 
	 * 
	 * @param context
	 */
	private void initConfig(Context context) {
		try {
			// Any failure in settings init is logged and swallowed, so construction still
			// completes.
			WSSettings.getInstance().initConfig(context);
		} catch (Exception e) {
			YYIMLogger.e(TAG, "init Config Exception in wallspace:" + e +e.toString());
		}
	}
	/**
	 * 对外提供接口，便于安卓第三方对wallspace模块进行基础配置初始化；
	 * 
	 * 注意: userId 是当前登录用户的userId，在初始化阶段就先在后台线程尝试
	 * 获取一次token。
	 * 
	 */
	public void init(String userId){
		YYIMLogger.i(TAG, "wall space manager init userID:" + userId);
		// Stored before the thread starts, so getCurrentUserId returns the new id immediately even
		// while the token is still being fetched.
		this.userId = userId;
		// A separate thread is used because getToken(false) blocks, waiting up to about 30 seconds
		// per attempt and repeating until a token arrives or the thread is interrupted.
		new Thread(){
			public void run() {
				getToken(false);
				// getToken(true) only reads the value just fetched; the log records whether it is
				// non-empty.
				YYIMLogger.i(TAG, "wall space token ready: " + !TextUtils.isEmpty(getToken(true)));
			}	
		}.start();
	
	}


	/**
	 * 自定义图片拍摄/选择activity
	 * @param customClass
	 */
	public void setCustomImageChooseActivity(Class<? extends Activity> customClass){
		WSSettings.getInstance().setAlbumActivityClass(customClass);
	}
	
	/**
	 * 自定义文件选择activity
	 * @param customClass
	 */
	public void setCustomFileChooseActivity(Class<? extends Activity> customClass){
		
		WSSettings.getInstance().setFilechooseActivityClass(customClass);
		
	}
	
	/**
	 * 设置自定义WallSpace服务器地址
	 * 
	 * 
	 * @param httpUrl
	 */
	public void setCustomWallspaceUrl(String httpUrl) {
		
		///check the url string
		if(TextUtils.isEmpty(httpUrl)||!StringUtils.isHttpOrHttps(httpUrl)){
			YYIMLogger.e(TAG, "the input http/https url format is not correct");
		}
		WSSettings.getInstance().setWallspaceUrl(httpUrl);
	}

	
	public Context getAppContext() {
		return context;
	}
	/**
	 * 获取token
	 */
	public String getToken(boolean usePreToken) {
		// true returns the cached value immediately, even when empty; false discards it and blocks
		// until the session manager supplies a new one.
		if(usePreToken){
			return token;
		}

		// Cleared first so the loop below runs at least once and only the callback's write can end
		// the wait.
		token = "";
		// Each pass requests a token and waits up to about 30 seconds; if none has arrived the
		// request is sent again. Thread.interrupted clears the interrupt flag when it reports it.
		while (TextUtils.isEmpty(token)&&!Thread.interrupted()) {
			// Only onSuccess writes the field; an error leaves it empty, so the wait below runs
			// out and the outer loop asks again.
			YYIMSessionManager.getInstance().getToken(true, new YYIMCallBack(){
				@Override
				public void onSuccess(Object obj) {
					token = (String)obj;
				}

				@Override
				public void onError(int errorCode, String errorMessage) {
					
				}

				@Override
				public void onProgress(int progress, String status) {
					
				}
			});
			//add timeout mechanism
			int waitNum = 30;
			// Checks once per second for at most 30 checks. Example: a token arriving after 3.5
			// seconds is seen after the fourth sleep and the loop exits.
			while (TextUtils.isEmpty(token)&&waitNum > 0) {
				waitNum--;
				// An interrupt during the sleep is caught and the countdown simply continues.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			}

		}
		return token;
	}

	/**
	 * 获取当前用户UserId
	 */
	private String getCurrentUserId(){
		return userId;
	}
	
	/**
	 * Parses the caller's JSON and adds the cached token only when no "token" key exists, so a
	 * token the caller supplies is kept even if it is empty. Example: {"spaceId":"a"} becomes
	 * {"spaceId":"a","token":<cached token>}.
	 */
	private JSONObject jsonReviseToObject(String json){
		JSONObject object = JSON.parseObject(json);
		if(!object.containsKey("token")){
			object.put("token", getToken(true));
		}
		return object;
	}
	/**************** 圈空间相关接口 ********************/


	
	/**
	 * 创建圈空间 
	 */
	public void createWallSpace(String json, final YYWSResultListener resultListener) {
		// This and the other JSON-string wrappers differ only in the URL they pick; the body is
		// always the caller's JSON plus the cached token when missing, sent asynchronously.
		sendSpaceRestRequest(WSConfigUtil.getSpaceCreateServer(), jsonReviseToObject(json), resultListener);
	}

	/**
	 * 修改圈空间 
	 */
	public void modifyWallSpace(String json, final YYWSResultListener resultListener){
		sendSpaceRestRequest(WSConfigUtil.getSpaceModifyServer(), jsonReviseToObject(json), resultListener);
	}
	
	
	/**
	 * 删除圈空间
	 * 
	 */
	public void deleteWallSpace(String json, final YYWSResultListener resultListener){
		sendSpaceRestRequest(WSConfigUtil.getSpaceDeleteServer(), jsonReviseToObject(json), resultListener);
	}

	/**
	 * 获取我的圈空间列表
	 */
	public void getMyWallSpaceList(String json, final YYWSResultListener resultListener){
		sendSpaceRestRequest(WSConfigUtil.getMySpaceListServer(), jsonReviseToObject(json), resultListener);
	}

	/**
	 * 根据关键字搜索我可以查看的所有圈空间
	 */
	public void getWallSpaceByKey(String json,final YYWSResultListener resultListener){
		// An empty key is given to the URL builder, so the search key travels only in the JSON
		// body, unlike searchWallSpaceByKeyword, which passes it to both.
		sendSpaceRestRequest(WSConfigUtil.getWallSpaceSearchServer(""), jsonReviseToObject(json), resultListener);
	}
	
    /**
     * 加入圈空间
     */
	public void joinWallSpace(String json, final YYWSResultListener resultListener){
		sendSpaceRestRequest(WSConfigUtil.getSpaceJoinServer(), jsonReviseToObject(json), resultListener);
	}

   /**
    * 提交圈空间加入申请
    */
	public void applyInWallSpace(String json, final YYWSResultListener resultListener){
		sendSpaceRestRequest(WSConfigUtil.getSpaceApplyInServer(), jsonReviseToObject(json), resultListener);
	}

	/* 退出圈空间 */
	public void quitWallSpace(String json, final YYWSResultListener resultListener){
		sendSpaceRestRequest(WSConfigUtil.getSpaceQuitServer(), jsonReviseToObject(json), resultListener);
	}
	/**
	 * 将用户从圈空间踢出
	 */
	public void removeSbFromSpace(String json, final YYWSResultListener resultListener){
		sendSpaceRestRequest(WSConfigUtil.getRemoveSbFromSpaceServer(), jsonReviseToObject(json), resultListener);
	}
	
	/**
	 * 将用户加入圈空间
	 */
	public void addSbInSpace(String json, final YYWSResultListener resultListener){
		sendSpaceRestRequest(WSConfigUtil.getAddSbInSpaceServer(), jsonReviseToObject(json), resultListener);
	}

	/**
	 * 获取所有的已加入圈空间列表
	 */
	public void getJoinedSpaces(String json, final YYWSResultListener resultListener) {
		sendSpaceRestRequest(WSConfigUtil.getSpaceListBySbServer(), jsonReviseToObject(json), resultListener);
	}

	/** 
	 * 	获取圈空间的成员列表
	 */
	public void getSpaceMembers(String json, final YYWSResultListener resultListener) {
		sendSpaceRestRequest(WSConfigUtil.getMembersInSpaceServer(), jsonReviseToObject(json), resultListener);
	}
	
	
	/******************* 动态相关接口 **********************/
	
	/**
	 * 获取与Me相关的动态Posts
	 * 
	 */
	public void getPostsRelatedToMe(String json, final YYWSResultListener	resultListener){
		sendSpaceRestRequest(WSConfigUtil.getRelatedPostsServer(), jsonReviseToObject(json), resultListener);
	}
	
	/**
	 * 删除回复。
	 * 
	 */
	public void deleteReply(String json, final YYWSResultListener resultListener){
		sendSpaceRestRequest(WSConfigUtil.getReplyDeleteServer(), jsonReviseToObject(json), resultListener);
	}

	/**
	 * 删除动态贴
	 * 
	 */
	public void deletePost(String json, final YYWSResultListener resultListener) {
		sendSpaceRestRequest(WSConfigUtil.getDeletePostServer(), jsonReviseToObject(json), resultListener);
	}
	
    /**
     * 修改发布的动态贴
     * @param json
     * @param resultListener
     */
	public void modifyPost(String json, final YYWSResultListener resultListener) {
		sendSpaceRestRequest(WSConfigUtil.getModifyPostServer(), jsonReviseToObject(json), resultListener);
	}
	
	/**
	 * 同意申请
	 */
	public void batchAgreeApplies(String json, final YYWSResultListener resultListener){
		sendSpaceRestRequest(WSConfigUtil.getBatchAgreeApplyServer(), jsonReviseToObject(json), resultListener);
	}
	/**
	 * 拒绝申请
	 */
	public void batchDenyApplies(String json, final YYWSResultListener resultListener){
		
		sendSpaceRestRequest(WSConfigUtil.getBatchDenyApplyServer(), jsonReviseToObject(json), resultListener);
	}
	
	/**
	 * 获取待处理消息列表
	 */
	public void searchUnSolvedAppliesInSpace(String json, final YYWSResultListener resultListener){
		sendSpaceRestRequest(WSConfigUtil.getUnSolvedAppliesServer(), jsonReviseToObject(json), resultListener);
	}
	
	/**
	 * 获取所有已被处理的圈申请列表
	 */
	public void getAppliesByAdmin(String json, final YYWSResultListener resultListener){
		sendSpaceRestRequest(WSConfigUtil.getAppliesByAdminServer(), jsonReviseToObject(json), resultListener);
	}
	

	/**
	 * 获取消息列表
	 */
	public void getNotifyList(String json, final YYWSResultListener resultListener){
		sendSpaceRestRequest(WSConfigUtil.getNotifyListServer(), jsonReviseToObject(json), resultListener);
	}	
	
	/**
	 * 获取某条单独的动贴
	 */
	public void getSingleDynamic(String json, final YYWSResultListener resultListener){
		sendSpaceRestRequest(WSConfigUtil.getSingleDynamicServer(), jsonReviseToObject(json), resultListener);
	}
	
/**
 * 批量拉成员进入圈空间
 */
	public void batchPullInSpace(String json, final YYWSResultListener resultListener){
		sendSpaceRestRequest(WSConfigUtil.getBatchInviteServer(), jsonReviseToObject(json), resultListener);
	}
	
	/**
	 * 查询加入圈空间申请的状态
	 */
    public void checkApplyStatus(String json, final YYWSResultListener resultListener){
     	sendSpaceRestRequest(WSConfigUtil.getCheckApplyServer(), jsonReviseToObject(json), resultListener);
    }
	/* 创建圈空间，不指定管理员 */
	public void createWallSpace(String spaceName, String desc,
			List<String> leadersList, int isJoin,
			final YYWSResultListener resultListener) {
		
		// Passing null admins makes the overload below use a list holding only the current user.
		createWallSpace(spaceName, desc, leadersList, null, isJoin,
				resultListener);
	}

	/* 使用指定token创建圈空间 */

	public void createWallSpace(String token, String spaceName, String desc,
			List<String> leadersList, List<String> adminsList, int isJoin, final YYWSResultListener listener) {
		// Uses the token exactly as given rather than the cached one, and adds no user ids itself.
		JSONObject jsonObject = WSJsonUtil.getWSCreationJson(token, spaceName, desc, leadersList, adminsList,
				isJoin);
		String createUrl = WSConfigUtil.getSpaceCreateServer();
		sendSpaceRestRequest(createUrl, jsonObject, listener);
	}
	

	/* 创建圈空间，当前用户总是加入负责人和管理员列表 */
	public void createWallSpace(String spaceName, String desc,
			List<String> leadersList, List<String> adminsList, int isJoin,
			final YYWSResultListener listener) {

		// The current user is appended only when absent, so it is never duplicated, and the
		// caller's own list is changed in place. Example: ["u1"] with current user "u2" becomes
		// ["u1","u2"], and the caller sees that too.
		if (leadersList != null && !leadersList.contains(getCurrentUserId())) {

			leadersList.add(getCurrentUserId());
		} else if (leadersList == null) {

			leadersList = new ArrayList<String>();
			leadersList.add(getCurrentUserId());
		}

		// Only a null admin list is replaced; a non-null one is sent unchanged, without the
		// current user added.
		if (adminsList == null) {
			adminsList = new ArrayList<String>();
			adminsList.add(getCurrentUserId());
		}

		// Uses the cached token, so this call never waits for a token fetch.
		createWallSpace(getToken(true), spaceName, desc, leadersList, adminsList,
				isJoin, listener);
	}

	/* 提供文本回复 */
	public void addTextReply(String json, final YYWSResultListener resultListener){

		sendSpaceRestRequest(WSConfigUtil.getReplyAddServer(), jsonReviseToObject(json), resultListener);
	}

	
	/* 提供点赞 */
	public void addPraiseReply(String json, final YYWSResultListener resultListener) {

		sendSpaceRestRequest(WSConfigUtil.getPraiseReplyServer(), jsonReviseToObject(json), resultListener);
	}
	
	
	/* 提供取消点赞 */
	public void cancelPraiseReply(String json, final YYWSResultListener resultListener) {
		sendSpaceRestRequest(WSConfigUtil.getPraiseCancelServer(), jsonReviseToObject(json), resultListener);
	}

	/* 获取点赞人数及列表 */
	public void getPraiseNum(String json, final YYWSResultListener resultListener){
		sendSpaceRestRequest(WSConfigUtil.getPraiseCountServer(), jsonReviseToObject(json), resultListener);
	}
	
	
	/* 获取动态列表 */
	public void getPostList(String json, final YYWSResultListener resultListener) {
		sendSpaceRestRequest(WSConfigUtil.getPostListServer(), jsonReviseToObject(json), resultListener);
	}
	
	
	/* 获取回复分散数量 */
	public void getTextReplyNum(String json, final YYWSResultListener resultListener) {
		sendSpaceRestRequest(WSConfigUtil.getReplyTextCountServer(), jsonReviseToObject(json), resultListener);
	}

	
	
	
	/* 获取圈空间列表 */
	public void getWallSpaceList(String json, final YYWSResultListener resultListener) {

		sendSpaceRestRequest(WSConfigUtil.getWallSpaceListServer(), jsonReviseToObject(json), resultListener);
	}
	
	
	/* 发布动态(同步) */
	public void publishPostSync(String json, final YYWSResultListener resultListener) {

		// The only path here that sets sync to true: the HTTP call and the listener callback both
		// run on the calling thread.
		sendSyncRestRequest(WSConfigUtil.getPostPublishServer(), jsonReviseToObject(json), resultListener);
	}
	
	/* 发布动态(异步) */
	public void publishPostAsync(String json, final YYWSResultListener resultListener) {

		sendSpaceRestRequest(WSConfigUtil.getPostPublishServer(), jsonReviseToObject(json), resultListener);
	}
	
	/*搜索用户接口*/
	public void searchUser(String json, final YYWSResultListener resultListener) {

		sendSpaceRestRequest(WSConfigUtil.getQueryUserInfoServer(), jsonReviseToObject(json), resultListener);
	}
	
	/**
	 * Both send helpers serialize the JSONObject to a string; they differ only in the sync flag
	 * passed on.
	 */
	private void sendSyncRestRequest(String url,
			JSONObject	jsonObject,
			final YYWSResultListener resultListener) {
		postWSRequest(url, true, jsonObject.toJSONString(), resultListener);
	}
	
	
	private void sendSpaceRestRequest(String url,
			JSONObject	jsonObject,
			final YYWSResultListener resultListener) {
		postWSRequest(url, false, jsonObject.toJSONString(), resultListener);
	}
	/**
	 * Blocks until a fresh token arrives, swaps it in only when the body already has a "token"
	 * key, then re-posts in the same sync mode.
	 */
	private void updateTokenAndReSend(String url, boolean sync, String content, final YYWSResultListener resultListener) {

		String newToken = getToken(false);
		JSONObject newJson = JSON.parseObject(content);
		if(newJson.containsKey("token")){
			newJson.put("token", newToken);
		}
		postWSRequest(url, sync, newJson.toJSONString(), resultListener);
	}
	
	/**
	 * Requests are always POSTed as a JSON string body. Results go to onResult of the listener and
	 * failures to onError; onSuccess is used by uploads.
	 */
	private void postWSRequest(final String url, boolean sync,
			String content, final YYWSResultListener resultListener) {
		// Building is deferred so the same builder serves both the blocking and the callback-based
		// branch below.
		BaseBuilder builder = YYHttpClient.postString()
				.content(content).mediaType(PostStringBuilder.JSON_MEDIA_TYPE)
				.url(url);
		
		// Both paths report through this one callback, so resultListener must be non-null for
		// every request.
		StringCallback callback = new StringCallback() {

			@Override
			public void onError(Request request, Throwable e) {
				YYIMLogger.e(TAG, e);
				resultListener.onError("request failure: " + e);
			}

			@Override
			public void onSuccess(String response) {
				// A successful response goes to onResult as a raw string, not to onSuccess.
				YYIMLogger.i(TAG,"receieve request  response" + response.toString());
				resultListener.onResult(response.toString());
			}
		};
		if(sync){
			try {
				// The response is parsed and the callback invoked directly on this thread; any
				// exception here, including one thrown from the listener's onResult, is passed to
				// onError with a null request.
				String result = callback.parseNetworkResponse(builder.build().execute());
				callback.onSuccess(result);
			} catch (Exception e) {
				callback.onError(null, e);
			}
		} else {
			// The HTTP client calls back into this callback once the request finishes.
			builder.build().execute(callback);
		}
	}

	/* 修改圈空间 */
	public void modifyWallSpace(String spaceID, String spaceName, String desc,
			List<String> leadersList, List<String> adminsList, int isJoin,
			final YYWSResultListener resultListener) {

		// The body is built by WSJsonUtil with the cached token and the given fields.
		JSONObject jsonObject = WSJsonUtil.getWSModifyJson(getToken(true), spaceID, spaceName,
				desc, leadersList, adminsList, isJoin);
		
		String modifyUrl = WSConfigUtil.getSpaceModifyServer();
		sendSpaceRestRequest(modifyUrl, jsonObject, resultListener);
	}

	/* 分页获取我的圈空间列表 */

	public void getMyWallSpaceList(String userID, int start, int limit,
			final YYWSResultListener resultListener){
		
		// Lists the spaces of the userID passed in, which need not be the current user; start and
		// limit set the page.
		JSONObject jsonObject = WSJsonUtil.getUserSpaceListJson(getToken(true), userID, start, limit);
		String getMySpaceListUrl = WSConfigUtil.getMySpaceListServer();
		sendSpaceRestRequest(getMySpaceListUrl, jsonObject, resultListener);
	}

	/* 获取所有圈空间列表 */

	@SuppressWarnings("unused")
	@Deprecated
	public void getAllSpaceList(final YYWSResultListener resultListener) {
		
		String getAllSpaceListUrl = WSConfigUtil.getAllSpaceListServer();
		// An empty object, so the body carries only the cached token.
		sendSpaceRestRequest(getAllSpaceListUrl, jsonReviseToObject("{}"), resultListener);
	}
    
	/* 按关键字搜索圈空间 */
	public void searchWallSpaceByKeyword(final String searchKey,
			final YYWSResultListener resultListener) {
		
		// First page only: start 0 and DEFAULT_SEARCH_PAGESIZE, that is 10 results.
		searchWallSpaceByKeyword(searchKey, 0, DEFAULT_SEARCH_PAGESIZE,
				resultListener);
		
	}

	/* 按关键字分页搜索圈空间 */
	public void searchWallSpaceByKeyword(final String searchKey, int start,
			int limit, final YYWSResultListener resultListener) {
		
		// The key goes into the body here and into the URL builder on the next line.
		JSONObject jsonObject = WSJsonUtil.getSpaceListByNameJson(getToken(true), searchKey, start, limit);

		String wallSpaceByKeywordUrl = WSConfigUtil.getWallSpaceSearchServer(searchKey);
		sendSpaceRestRequest(wallSpaceByKeywordUrl, jsonObject, resultListener);
		
	}

	public void getOneSpaceById(final String id, final YYWSResultListener resultListener) {
		
		
	}

	/* 当前用户加入圈空间 */
	public void joinInWallSpace(final String id, final YYWSResultListener resultListener) {
		
		// The user id is the one stored by init.
		JSONObject jsonObject = WSJsonUtil.getWSJoinJson(getToken(true), getCurrentUserId(), id);

		String spaceJoinUrl = WSConfigUtil.getSpaceJoinServer();
		
		sendSpaceRestRequest(spaceJoinUrl, jsonObject, resultListener);
	}

	/* 当前用户退出圈空间 */
	public void quitWallSpacebyName(String spaceName,
			final YYWSResultListener resultListener) {

		// Unlike quitWallSpace, the space is named here rather than given as JSON, and the current
		// user is added to the body.
		JSONObject jsonObject = WSJsonUtil.getWSQuitJson(getToken(true), getCurrentUserId(), spaceName);
		
		String spaceQuitUrl = WSConfigUtil.getSpaceQuitServer();
		
		sendSpaceRestRequest(spaceQuitUrl, jsonObject, resultListener);
	}

	

	/* 上传文件，使用当前用户和默认参数 */
	public void uploadFile(File[] file, 
			int mediaType,
			final YYWSResultListener resultListener){
		
		// mediaType is passed through; FileUploadThread turns 1 into media type 1 with "original"
		// set and any other value into 2.
		if(mediaType==1){
			
			uploadFile(file, mediaType, getCurrentUserId(), null,1,0,0,0,0, resultListener);
		}
		else {
			uploadFile(file, mediaType, getCurrentUserId(), null,1,0,0,0,0, resultListener);
		}
		
	}
	
	
	public void uploadFile(File[] file, 
			int mediaType,
			String userID, 
			String attachName,
			int open,
			int thirdPart,
			long expire,
			int width,
			int height,
			final YYWSResultListener resultListener){
		
		// Queues the upload and returns at once; the listener is later called from a pool thread.
		sendThreadPool.execute(new FileUploadThread(file, mediaType, resultListener));
	
	}

	
   /**
    * 和IMCore模块同步信息，如接受到某个广播，提高部分新消息的实时更新可能性。
    */
	
	public void processNewPost(){
	}
	public void processNewPraise(){
		//to do 处理新的点赞信息
	}
	
	public void processNewReply(String receivedBroMsg){
		//to do 处理新的回复信息 
	}
	
	/**
	 * Inner class so the task can use the manager's getCurrentUserId and getToken.
	 */
	class FileUploadThread implements Runnable {
		private File[] file;
		private int type;
		private final YYWSResultListener resultListener;
		
		public FileUploadThread(File[] file, int type, final YYWSResultListener resultListener) {
			this.file = file;
			this.type = type;
			this.resultListener = resultListener;
		}
		
		@Override
		public void run() {
			Map<String, Object> params = new HashMap<String, Object>();
			// Maps the caller's type: 1 gives mediaType 1 plus original=1; any other value, for
			// example 3, gives mediaType 2 without "original".
			int mediaType = 1;
			if(type != 1){
				mediaType = 2;
			} else {
				params.put("original", 1);
			}
			params.put("mediaType", mediaType);
			// The user id is read when the task runs, not when it was queued.
			FileUploadResult result = upload(file, getCurrentUserId(), params);
			// Success means at least one download path came back, so a partial upload still
			// reaches onSuccess, with the partial-success message set on the result.
			if (!isEmpty(result.getDownloadPath())) {
				resultListener.onSuccess(result);
				return;
			} 
		
			// Only a 401 triggers one token refresh and retry; any other code goes straight to
			// onError.
			if (result.getResultCode() == 401) {
				updateTokenAndReUpload(file, params);
			} else {
				resultListener.onError("upload failure , error code:" + result.getResultCode());
			}
			
		}
		
		private boolean isEmpty(List<?> list) {
			// Null and empty lists are both treated as empty.
			return list == null ? true :list.size()>0?false:true;
		}

		private void updateTokenAndReUpload(File[] file, Map<String, Object> params) {
			
			// Blocks this pool thread until a new token is cached in the manager; the retry reuses
			// the same files and params.
			getToken(false);
			FileUploadResult result = upload(file, getCurrentUserId(), params);
			if(!isEmpty(result.getDownloadPath())){
				resultListener.onSuccess(result);
			} else {
				// The retry is the last attempt; a second 401 is reported like any other failure.
				resultListener.onError("reupload failure , error code:" + result.getResultCode());
			}
		}

		/**
		 * 上传文件
		 * 
		 * @param file
		 * @param userId
		 * @param params
		 * @return
		 */
		private FileUploadResult upload(File[] file, String userId, Map<String, Object> params) {
			FileUploadResult result = new FileUploadResult();
			FileUploadTask task = new FileUploadTask();
			// Files are uploaded one by one under their own names; a failure records its code and
			// the loop carries on, so the last failing file's code is the one kept.
			for(File f: file){
				if(task.upload(f, f.getName(), userId, params)){
					result.add(task.getDownLoadPath());
				} else {
					result.setResultCode(task.getCode());
				}
			}
			// Code 200 is set only when every file produced a path. Example: 3 files with 2 paths
			// sets the partial message and keeps the last failure code. An empty array gives 0 ==
			// 0, so code 200 with no paths, which run then reports through onError.
			if (file.length == result.getDownloadPath().size()) {
				result.setResultCode(200);
			} else if (!isEmpty(result.getDownloadPath()) && file.length > result.getDownloadPath().size()) {
				result.setErrorMessage("part success, not all files upload success");
			}
			return result;
		}
	}
	
	/**
	 * 安卓第三方客户端可以注册监听器实时获取数据更新
	 * 
	 * 
	 * @param listener
	 */
	public void registerListener(WSUpdateListener listener){
		// A null listener is logged and ignored instead of being added.
		if(listener==null){
			YYIMLogger.e(TAG, "the listener to register can't be null");
			return;
		}
		updateListener.add(listener);
	}
	
	/**
	 * 返回内部的provider<p>方便外部使用更详细的接口
	 *  
	 * @return
	 */
	public ITokenProvider getWsTokenProvider (){
		// Returns the provider held by YYIMProviderHandler, the same one the rest of the IM core
		// gets from it.
		return YYIMProviderHandler.getInstance().getTokenProvider();	
	}
	
	/**
	 * 释放wallSpaceManager内部所有资源，不再使用的时候需要调用次destroy；
	 */
	public void destroy(){
		if(sendThreadPool != null){
			// shutdown lets queued uploads finish but takes no new tasks, so a later uploadFile on
			// this instance is rejected by the executor.
			sendThreadPool.shutdown();		
		}
		// The singleton field is cleared, so getInstance builds a fresh instance next time.
		synchronized (WallSpaceManager.class) {
			// Clears the field only while it still points at this instance, so destroying an old
			// manager leaves a newer one in place.
			if (instance == this) {
				instance = null;
			}
		}
		// After this the instance keeps no listener list or context; callers should get a new
		// manager through getInstance.
		updateListener = null;
		context = null;
	}
	
	
}
