/*
 * Bridges JavaScript running in a WebView to WallSpaceManager. Each @JavascriptInterface method
 * takes a string from the page, runs it through filterJIDAndReplace, and hands it to the matching
 * manager call. The listener's onResult then sends the result string back through runJsFunction as
 * window.JSFN.<callback>(result). One static agent is shared: it is rebuilt whenever getInstance
 * gets a different WebView, and init must run first so userId is set and the update listener is
 * registered. A post with files is uploaded only for paths earlier handed to the page by
 * postPathListToJs; the post is then published with the returned download paths while a progress
 * dialog is shown.
 */
package com.galnovex.sns.im.wallspace;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.sns.im.entity.FileUploadResult;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.common.JSONTool;
import com.galnovex.sns.im.wallspace.entity.ReceivedResult;
import com.galnovex.sns.im.wallspace.provider.IProgressDialogProvider;
import com.galnovex.sns.im.wallspace.wsconfig.WSJsonUtil;
import com.galnovex.sns.im.wallspace.wsconfig.WSSettings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 墙空间 javascript 调用
 */
public class WSWebJSAgent {
    /**
     * 请求中的_wallspaceJID_字符串要被替换成JID
     */
    private static final String JIDMODESTRING = "_wallspaceJID_";
    /**
     * The agent handed out by both getInstance overloads. It is replaced, not reused, when a
     * different WebView arrives, and destroy sets it to null.
     */
    private static WSWebJSAgent instance;
    private static final String TAG = WSWebJSAgent.class.getName();

    /**
     * Used to reach the UI thread, show toasts and start the album and file-chooser activities.
     * After destroy it is null, and runJsFunction and the dialog helpers then do nothing.
     */
    private Activity activity;
    /**
     * Target of every loadUrl call that delivers a callback to the page. Also used by
     * backButtonPressed to step back through the page history.
     */
    private WebView webView;
    private String userId;
    /**
     * The WebView from the latest getInstance(Activity, WebView) call. It is compared by identity
     * to decide whether the shared agent must be rebuilt.
     */
    private WebView lastWebView;
    /**
     * When set, this provider is used for show and cancel in place of the built-in ProgressDialog.
     */
    private IProgressDialogProvider customProDialog;
    private ProgressDialog progressDialog;
    private Dialog cusDialog;
    /**
     * Registered with WallSpaceManager in init. Its callbacks push new-post, new-reply and
     * new-praise notices to the page.
     */
    private UpdateListenerImpl notifyListener = new UpdateListenerImpl();
    /**
     * Off by default, so an upload shows no dialog at all unless this is turned on or a custom
     * provider is set.
     */
    private boolean useDefaultProgressDialog = false;
    /**
     * 通过文件选择界面选中并传给 js 的文件路径
     */
    private final Set<String> chosenFilePaths = Collections.synchronizedSet(new HashSet<String>());


    /**
     * Private, so new agents come only from getInstance. A new agent has no userId until init is
     * called on it.
     */
    private WSWebJSAgent(Activity activity, WebView webView) {
        super();
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * The first call creates the agent. A later call with the same WebView returns the existing
     * agent and keeps its original activity, even if a different activity is passed. A call with
     * another WebView builds a fresh agent, which must be init-ed again before bridge calls can
     * substitute the user id.
     */
    public static synchronized WSWebJSAgent getInstance(Activity activity, WebView webView) {
        if (instance == null) {
            instance = new WSWebJSAgent(activity,webView);
        }else{
            if(instance.lastWebView != webView){
                instance = new WSWebJSAgent(activity,webView);
            }
        }
        // Written on whichever agent is now current, so the next call compares against this
        // WebView.
        WSWebJSAgent.getInstance().lastWebView = webView;
        return instance;
    }

    /**
     * Returns null before the first getInstance(Activity, WebView) call and after destroy.
     */
    public static WSWebJSAgent getInstance() {
        return instance;
    }

    /**
     * 初始化
     *
     * @param userId 用户id
     * @return WSWebJSAgent
     */
    public WSWebJSAgent init (final String userId) {
        // Any exception from the manager's init or listener registration is logged and swallowed,
        // so the caller still gets a return value. The value returned is the static field, which
        // need not be this object.
        try {
            this.userId = userId;
            WallSpaceManager.getInstance().init(userId);
            WallSpaceManager.getInstance().registerListener(notifyListener);
        } catch (Exception e) {
            YYIMLogger.e(TAG, e.toString() + e);
        }
        return instance;
    }

    /**
     * 创建墙空间
     *
     * @param spaceInfo 墙空间信息
     */
    @JavascriptInterface
    public void createWallSpace(String spaceInfo) {
        // Same pattern as most bridge methods below. The argument is filtered, forwarded, and only
        // onResult reaches the page. The result string is pasted unquoted into the JavaScript
        // call, so it must already be a valid JavaScript expression, such as JSON text.
        spaceInfo = filterJIDAndReplace(spaceInfo);
        WallSpaceManager.getInstance().createWallSpace(spaceInfo, new YYWSResultListener() {
            @Override
            public void onSuccess(ReceivedResult result) {

            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onResult(String result) {
                runJsFunction("createSpaceCallback",result);
            }
        });
    }

    /**
     * 删除墙空间
     */
    @JavascriptInterface
    public void deleteWallSpace(String deleteSpaceInfo) {
        deleteSpaceInfo = filterJIDAndReplace(deleteSpaceInfo);
        WallSpaceManager.getInstance().deleteWallSpace(deleteSpaceInfo, new YYWSResultListener() {
            @Override
            public void onSuccess(ReceivedResult result) {

            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onResult(String result) {
                runJsFunction("deleteSpaceCallback",result);
            }
        });
    }

    /**
     * 修改墙空间
     */
    @JavascriptInterface
    public void modifyWallSpace(String wallSpaceInfo) {
        wallSpaceInfo = filterJIDAndReplace(wallSpaceInfo);
        WallSpaceManager.getInstance().modifyWallSpace(wallSpaceInfo, new YYWSResultListener() {
            @Override
            public void onSuccess(ReceivedResult result) {

            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onResult(String result) {
                runJsFunction("modifyWallSpaceCallback",result);
            }
        });
    }

    /**
     * 获取用户的空间列表
     */
    @Deprecated
    @JavascriptInterface
    public void getMyWallSpace() {
        // Takes no argument from the page, so there is nothing to pass through
        // filterJIDAndReplace.
        WallSpaceManager.getInstance().getAllSpaceList(new YYWSResultListener() {
            @Override
            public void onSuccess(ReceivedResult result) {

            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onResult(String result) {
                YYIMLogger.i("TT", result);
                runJsFunction("functionName",result);
            }
        });
    }

    /**
     * 获取墙空间列表
     */
    @JavascriptInterface
    public void getWallSpaceList(String spaceKey) {
        // The argument text may contain _wallspaceJID_ anywhere. filterJIDAndReplace turns it into
        // the current userId before the manager sees it.
        spaceKey = filterJIDAndReplace(spaceKey);
        WallSpaceManager.getInstance().getWallSpaceList(spaceKey, new YYWSResultListener() {
            @Override
            public void onSuccess(ReceivedResult result) {

            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onResult(String result) {
                runJsFunction("listSpacesCallback",result);
                YYIMLogger.i("getWallSpaceList", result);
            }
        });
    }

    /**
     * 根据关键字搜索墙空间
     */
    @JavascriptInterface
    public void searchWallSpaceByKey(String spaceKey) {
        spaceKey = filterJIDAndReplace(spaceKey);
        WallSpaceManager.getInstance().getWallSpaceByKey(spaceKey, new YYWSResultListener() {
            @Override
            public void onSuccess(ReceivedResult result) {

            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onResult(String result) {
                runJsFunction("spaceSearchCallback",result);
            }
        });
    }

    /**
     * 加入空间
     *
     * @param spaceAndJID
     */
    @JavascriptInterface
    public void joinWallSpace(String spaceAndJID) {
        spaceAndJID = filterJIDAndReplace(spaceAndJID);
        WallSpaceManager.getInstance().joinWallSpace(spaceAndJID, new YYWSResultListener() {
            @Override
            public void onSuccess(ReceivedResult result) {

            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onResult(String result) {
                runJsFunction("joinSpaceCallback",result);
            }
        });
    }

    /**
     * 申请加入空间
     */
    @JavascriptInterface
    public void applyInWallSpace(String applyInSpaceMsg) {
        applyInSpaceMsg = filterJIDAndReplace(applyInSpaceMsg);
        WallSpaceManager.getInstance().applyInWallSpace(applyInSpaceMsg, new YYWSResultListener() {
            @Override
            public void onSuccess(ReceivedResult result) {

            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onResult(String result) {
                runJsFunction("applyInSpaceCallback",result);
            }
        });
    }

    /**
     * 主动退出
     */
    @JavascriptInterface
    public void quitWallSpace(String quitMsg) {
        quitMsg = filterJIDAndReplace(quitMsg);
        WallSpaceManager.getInstance().quitWallSpace(quitMsg, new YYWSResultListener() {
            @Override
            public void onSuccess(ReceivedResult result) {

            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onResult(String result) {
                runJsFunction("quitSpaceCallback",result);
            }
        });
    }

    /**
     * 移除某个人
     */
    @JavascriptInterface
    public void removeSbFromSpace(String quitMsg) {
        quitMsg = filterJIDAndReplace(quitMsg);
        WallSpaceManager.getInstance().removeSbFromSpace(quitMsg, new YYWSResultListener() {
            @Override
            public void onSuccess(ReceivedResult result) {

            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onResult(String result) {

            }
        });
    }

    /**
     * 邀请人加入空间
     */
    @JavascriptInterface
    public void addSbInSpace(String sbInfo) {
        sbInfo = filterJIDAndReplace(sbInfo);
        WallSpaceManager.getInstance().addSbInSpace(sbInfo, new YYWSResultListener() {
            @Override
            public void onSuccess(ReceivedResult result) {

            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onResult(String result) {
                runJsFunction("addSbInCallback",result);
                YYIMLogger.i(TAG + "addSbInSpace:", result );
            }
        });
    }

    /**
     * 获取已加入的空间
     */
    @JavascriptInterface
    public void getJoinedSpaces(String spaceKey) {
        spaceKey = filterJIDAndReplace(spaceKey);
        WallSpaceManager.getInstance().getJoinedSpaces(spaceKey, new YYWSResultListener() {
            @Override
            public void onSuccess(ReceivedResult result) {

            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onResult(String result) {
                runJsFunction("mySpacesCallback",result);
            }
        });
    }

    /**
     * 获取空间成员
     */
    @JavascriptInterface
    public void getSpaceMembers(String spaceKey) {
        spaceKey = filterJIDAndReplace(spaceKey);
        WallSpaceManager.getInstance().getSpaceMembers(spaceKey, new YYWSResultListener() {
            @Override
            public void onSuccess(ReceivedResult result) {

            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onResult(String result) {
                runJsFunction("getSpaceMembersCallback",result);
            }
        });
    }

    /**
     * 处理返回键：webview 可后退时后退，否则关闭 activity
     */
    @JavascriptInterface
    public void backButtonPressed() {
        // js 调用不在 ui 线程，需要 post 到 webview
        webView.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread because of the post above. WebView history navigation must
                // happen there.
                if (null != webView && webView.canGoBack()) {
                    webView.goBack();
                } else if (null != webView) {
                    // When the page has no history left, the back press closes the hosting
                    // activity instead.
                    activity.finish();
                }
            }
        });
    }

    @JavascriptInterface
    public void addTextReply(String replyInfo) {
        YYIMLogger.e(TAG, "reply:" + replyInfo);
        // The raw text is logged before filtering, so the log shows the placeholder rather than
        // the substituted user id.
        replyInfo = filterJIDAndReplace(replyInfo);
        WallSpaceManager.getInstance().addTextReply(replyInfo, new YYWSResultListener() {
            @Override
            public void onSuccess(ReceivedResult result) {

            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onResult(String result) {
                runJsFunction("replyCallback",result);
                YYIMLogger.i(TAG + ".addTextReply", result);
            }
        });
    }

    @JavascriptInterface
    public void getReplyCount(String postId) {
        postId = filterJIDAndReplace(postId);
        // The page calls this getReplyCount, but the manager method behind it is getTextReplyNum.
        WallSpaceManager.getInstance().getTextReplyNum(postId, new YYWSResultListener() {
            @Override
            public void onSuccess(ReceivedResult result) {

            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onResult(String result) {
                runJsFunction("getReplyCountCallback",result);
                YYIMLogger.i(TAG + ".getTextReplyCount", result);
            }
        });
    }

    @JavascriptInterface
    public void addPraiseReply(String postId) {
        postId = filterJIDAndReplace(postId);
        WallSpaceManager.getInstance().addPraiseReply(postId, new YYWSResultListener() {
            @Override
            public void onSuccess(ReceivedResult result) {

            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onResult(String result) {
                runJsFunction("praiseCallback",result);
                YYIMLogger.i(TAG + ".addPraiseReply", result);
            }
        });
    }

    @JavascriptInterface
    public void getPraiseCount(String postId) {
        postId = filterJIDAndReplace(postId);
        WallSpaceManager.getInstance().getPraiseNum(postId, new YYWSResultListener() {
            @Override
            public void onSuccess(ReceivedResult result) {

            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onResult(String result) {
                runJsFunction("getPraiseCountCallback",result);
                YYIMLogger.i("getPraiseCount",result);
            }
        });
    }

    @JavascriptInterface
    public void getPostList(String spaceKey) {
        spaceKey = filterJIDAndReplace(spaceKey);
        WallSpaceManager.getInstance().getPostList(spaceKey, new YYWSResultListener() {
            @Override
            public void onSuccess(ReceivedResult result) {

            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onResult(String result) {
                runJsFunction("postRefreshCallback",result);
                YYIMLogger.i(TAG + ".getPostList", result);
            }
        });
    }

    /**
     * Shows the progress dialog, then uploads the files. On success the returned download paths
     * are written into content under "attachIds", and the post is published through
     * publishPostSync. After that the page gets publishPostCallback and the dialog is closed
     * without a message. On upload failure the failure text is toasted and the dialog closed.
     */
    protected void uploadFileWithContent(final JSONObject content, File[] filePaths, int mediaType) {
        showDialog();
        WallSpaceManager.getInstance().uploadFile(filePaths, mediaType, new YYWSResultListener() {
            @Override
            public void onSuccess(ReceivedResult result) {
                if (result instanceof FileUploadResult) {
                    FileUploadResult fileUploadResult = (FileUploadResult) result;
                    List<String> downloadUrls = fileUploadResult.getDownloadPath();
                    // content is the post object that publishPost already stripped of "files". The
                    // published body therefore carries the uploaded paths under "attachIds"
                    // instead of the local file paths.
                    content.put("attachIds", downloadUrls);
                    WallSpaceManager.getInstance().publishPostSync(content.toJSONString(), new YYWSResultListener() {
                        @Override
                        public void onSuccess(ReceivedResult result) {

                        }

                        @Override
                        public void onError(String errorMsg) {

                        }

                        @Override
                        public void onResult(String result) {
                            runJsFunction("publishPostCallback",result);
                            // Passing null closes the dialog without a toast. cancelDialog shows
                            // text only for a non-empty message.
                            cancelDialog(null);
                        }
                    });
                }
            }

            @Override
            public void onError(String errorMsg) {
                YYIMLogger.e(TAG, "upload error:" + errorMsg);
                // This message is toasted to the user before the dialog is closed.
                cancelDialog("文件发送失败");
            }

            @Override
            public void onResult(String result) {

            }
        });
    }

    // 判断是否为空
    private static boolean hasItem(List<Object> filePaths) {
        // Gives true only for a non-null list with at least one element. null and [] both give
        // false.
        if (filePaths == null) {
            return false;
        } else {
            return filePaths.isEmpty() ? false : true;
        }
    }

    /**
     * 发送动态，可附带文件
     *
     * @param postContent
     */
    @JavascriptInterface
    public void publishPost(String postContent) {
        // The filtered string is parsed once. When parsing yields null, the method returns and the
        // page gets no callback.
        postContent = filterJIDAndReplace(postContent);
        JSONObject post = (JSONObject) JSONObject.parseObject(postContent);
        if (post == null) {
            return;
        }
        // "files" may arrive as a JSON array or a string. Either way it is turned into text so the
        // empty checks below can compare it, and it is then removed from the post object.
        final Object filesValue = post.get("files");
        final String files = filesValue == null ? null : filesValue.toString();
        post.remove("files");
        // Text-only branch: the files value is absent, "" or "[]". Here the filtered original
        // string is sent, not the post object, so a "files" key with an empty value stays in the
        // request body.
        if ("".equals(files) || "[]".equals(files) || files == null) {
            // 单发文字
            WallSpaceManager.getInstance().publishPostAsync(postContent, new YYWSResultListener() {
                @Override
                public void onSuccess(ReceivedResult result) {

                }

                @Override
                public void onError(String errorMsg) {

                }

                @Override
                public void onResult(String result) {
                    runJsFunction("publishPostCallback",result);
                    YYIMLogger.i(TAG + ".publishPost", result + Thread.currentThread().getName());
                }
            });
        } else {
            // docType is read from the nested "post" object and defaults to 2. For example
            // {"post":{"docType":1}} gives mediaType 1, while a missing key or docType 5 gives 2.
            JSONObject post_content = post.getJSONObject("post");
            int docType = 2;
            if (post_content != null && post_content.containsKey("docType")) {
                docType = post_content.getIntValue("docType");
            }
            int mediaType = transToMediaType(docType);
            // The files text is turned back into a list of path entries. Null entries are skipped
            // in the loop below.
            List<Object> filePaths = JSONTool.transformJSONStr2List(files);
            File[] fileToSend = null;
            if (filePaths != null && hasItem(filePaths)) {
                List<File> chosenFiles = new ArrayList<File>();
                for (Object filePath : filePaths) {
                    if (filePath == null) {
                        continue;
                    }
                    String path = filePath.toString();
                    // Each requested path is canonicalized before lookup, so "/a/b/../c.jpg"
                    // matches a recorded "/a/c.jpg". The File that gets uploaded is still built
                    // from the path exactly as the page sent it.
                    if (chosenFilePaths.contains(canonicalPathOf(path))) {
                        chosenFiles.add(new File(path));
                    } else {
                        YYIMLogger.e(TAG, "file was not chosen by user, skip: " + path);
                    }
                }
                // When none of the requested paths was recorded by postPathListToJs, nothing is
                // uploaded and the page receives no publish callback.
                if (!chosenFiles.isEmpty()) {
                    fileToSend = chosenFiles.toArray(new File[chosenFiles.size()]);
                    //发送多媒体动态
                    uploadFileWithContent(post, fileToSend, mediaType);
                }
            }
        }
    }

    /**
     * 根据关键字搜索用户
     */
    @JavascriptInterface
    public void searchUser(String userString) {
        userString = filterJIDAndReplace(userString);
        WallSpaceManager.getInstance().searchUser(userString, new YYWSResultListener() {
            @Override
            public void onSuccess(ReceivedResult result) {

            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onResult(String result) {
                runJsFunction("searchUserCallback",result);
                YYIMLogger.i(TAG + ".getUsersInfo", result);
            }
        });
    }

    @JavascriptInterface
    public void cancelPraiseReply(String param) {
        param = filterJIDAndReplace(param);
        WallSpaceManager.getInstance().cancelPraiseReply(param, new YYWSResultListener() {
            @Override
            public void onSuccess(ReceivedResult result) {

            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onResult(String result) {
                runJsFunction("",result);
                YYIMLogger.i(TAG + ".cancelPraiseReply", result);
            }
        });
    }

    @JavascriptInterface
    public void getPostsRelatedToMe(String params) {
        params = filterJIDAndReplace(params);
        WallSpaceManager.getInstance().getPostsRelatedToMe(params, new YYWSResultListener() {
            @Override
            public void onSuccess(ReceivedResult result) {

            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onResult(String result) {
                runJsFunction("postRelatedCallback",result);
                YYIMLogger.i(TAG + "getPostsRelatedToMe:", result);
            }
        });
    }

    @JavascriptInterface
    public void getNotifyList(String params) {
        params = filterJIDAndReplace(params);
        WallSpaceManager.getInstance().getNotifyList(params, new YYWSResultListener() {
            @Override
            public void onSuccess(ReceivedResult result) {

            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onResult(String result) {
                runJsFunction("getNotifyListCallback",result);
                YYIMLogger.i(TAG + "notify list result:", result);
            }
        });
    }

    @JavascriptInterface
    public void deleteReply(String params) {
        params = filterJIDAndReplace(params);
        WallSpaceManager.getInstance().deleteReply(params, new YYWSResultListener() {
            @Override
            public void onSuccess(ReceivedResult result) {

            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onResult(String result) {
                runJsFunction("replyDeleteCallback",result);
                YYIMLogger.i(TAG + ".delete reply  result:", result);
            }
        });
    }

    @JavascriptInterface
    public void deletePost(String params) {
        // params goes to the manager unchanged. _wallspaceJID_ is not replaced here, unlike in the
        // filtered methods.
        WallSpaceManager.getInstance().deletePost(params, new YYWSResultListener() {
            @Override
            public void onSuccess(ReceivedResult result) {

            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onResult(String result) {
                runJsFunction("deletePostCallback",result);
            }
        });
    }

    @JavascriptInterface
    public void modifyPost(String params) {
        // Like deletePost, this forwards params without filterJIDAndReplace.
        WallSpaceManager.getInstance().modifyPost(params, new YYWSResultListener() {
            @Override
            public void onSuccess(ReceivedResult result) {

            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onResult(String result) {
                runJsFunction("modifyPostCallback",result);
            }
        });
    }

    @JavascriptInterface
    public void batchAgreeApplies(String params) {
        params = filterJIDAndReplace(params);
        WallSpaceManager.getInstance().batchAgreeApplies(params, new YYWSResultListener() {
            @Override
            public void onSuccess(ReceivedResult result) {

            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onResult(String result) {
                runJsFunction("batchAgreeAppliesCallback",result);
                YYIMLogger.i(TAG + "batchAgreeApplies:", result);
            }
        });
    }

    @JavascriptInterface
    public void batchDenyApplies(String params) {
        params = filterJIDAndReplace(params);
        WallSpaceManager.getInstance().batchDenyApplies(params, new YYWSResultListener() {
            @Override
            public void onSuccess(ReceivedResult result) {

            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onResult(String result) {
                runJsFunction("batchDenyAppliesCallback",result);
                YYIMLogger.i(TAG + "batchDenyApplies:", result);
            }
        });
    }

    @JavascriptInterface
    public void searchUnSolvedAppliesInSpace(String params) {
        params = filterJIDAndReplace(params);
        WallSpaceManager.getInstance().searchUnSolvedAppliesInSpace(params, new YYWSResultListener() {
            @Override
            public void onSuccess(ReceivedResult result) {

            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onResult(String result) {
                runJsFunction("searchUnSolvedAppliesCallback",result);
                YYIMLogger.i(TAG + "searchUnSolvedApply", result);
            }
        });
    }

    @JavascriptInterface
    public void getAppliesByAdmin(String params) {
        params = filterJIDAndReplace(params);
        WallSpaceManager.getInstance().getAppliesByAdmin(params, new YYWSResultListener() {
            @Override
            public void onSuccess(ReceivedResult result) {

            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onResult(String result) {
                runJsFunction("getAppliesByAdminCallback",result);
                YYIMLogger.i(TAG + "getAppliesByAdmin:", result);
            }
        });
    }

    @JavascriptInterface
    public void getSingleDynamic(String params) {
        params = filterJIDAndReplace(params);
        WallSpaceManager.getInstance().getSingleDynamic(params, new YYWSResultListener() {
            @Override
            public void onSuccess(ReceivedResult result) {

            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onResult(String result) {
                runJsFunction("getSingleDynamicCallback",result);
                YYIMLogger.i(TAG + "getSingleDynamic:", result);
            }
        });
    }

    @JavascriptInterface
    public void batchPullInSpace(String params) {
        params = filterJIDAndReplace(params);
        WallSpaceManager.getInstance().batchPullInSpace(params, new YYWSResultListener() {
            @Override
            public void onSuccess(ReceivedResult result) {

            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onResult(String result) {
                runJsFunction("batchPullInSpaceCallback",result);
                YYIMLogger.i(TAG + "batchPullInSpace:", result);
            }
        });
    }

    @JavascriptInterface
    public void checkApplyStatus(String params) {
        params = filterJIDAndReplace(params);
        WallSpaceManager.getInstance().checkApplyStatus(params, new YYWSResultListener() {
            @Override
            public void onSuccess(ReceivedResult result) {

            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onResult(String result) {
                runJsFunction("checkApplyStatusCallback",result);

            }
        });
    }

    /**
     * 调用js方法
     *
     * @param fullName 全名
     * @param args     参数
     */
    public void runJsFunction(String fullName, String args) {
    	// Builds a javascript: URL that calls window.JSFN.<fullName>(args), with args inserted
    	// verbatim. For example ("getJIDCallback", "'u1'") gives
    	// "javascript:window.JSFN.getJIDCallback('u1')", and empty args give a call with no
    	// arguments.
    	final String jsCallStr = "javascript:window.JSFN."
    			+ fullName + "("
    			+ args + ")";
      // Bridge and manager callbacks may arrive off the UI thread, and loadUrl must run on it.
      // When activity is null, as after destroy, the call is dropped.
      if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    webView.loadUrl(jsCallStr);
                }
            });
        }
    }

    /**
     * 启动图库界面
     */
    @JavascriptInterface
    public void startPhotoActivity() {
        // Uses request code 0, the same code as startFileChooseActivity, so the host's
        // onActivityResult cannot tell the two apart by code alone. Any exception, such as one
        // from an unset album class, is logged instead of reaching the page.
        Class cls = null;
        try {
            cls = WSSettings.getInstance().getAlbumActivityClass();
            activity.startActivityForResult(new Intent(activity.getApplicationContext(), cls), 0);
        } catch (Exception e) {
            if (cls == null) {
                YYIMLogger.e(TAG, "photo album gallery activity class is null, please set your own photo activity, " + e);
            }
            YYIMLogger.e(TAG, "activity  of WSWebAgent may be not init correctly, " + e);
        }
    }

    /**
     * 启动文件选择界面
     */
    @JavascriptInterface
    public void startFileChooseActivity() {
        // Unlike startPhotoActivity, only NullPointerException is caught here. Any other failure
        // while starting the chooser propagates to the caller.
        Class cls = null;
        try {
            cls = WSSettings.getInstance().getFilechooseActivityClass();
            activity.startActivityForResult(new Intent(activity.getApplicationContext(), cls), 0);
        } catch (NullPointerException e) {
            if (cls == null) {
                YYIMLogger.e(TAG, "file choose  activity class is null, please set your own filechoose activity, " + e);
            }
            YYIMLogger.e(TAG, "activity of WSWebAgent may be not init correctly, " + e);
        }

    }

    /**
     * 将选择文件的路径拼接成json
     *
     * @param paths 文件路径列表
     */
    public String getFileListJsonString(List<Object> paths) {
        return WSJsonUtil.getFileListJson(paths);
    }

    /**
     * 将文件路径列表传给js
     *
     * @param paths 文件路径
     */
    public void postPathListToJs(List<Object> paths) {
        // Paths are recorded as canonical paths before the callback is queued, so by the time the
        // page can reply with publishPost they are already accepted. A null list or null entry is
        // skipped, but the JSON built below still comes from the full list as given.
        if (paths != null) {
            for (Object path : paths) {
                if (path != null) {
                    chosenFilePaths.add(canonicalPathOf(path.toString()));
                }
            }
        }
        // WSJsonUtil builds the JSON argument that is passed unquoted into fileChooseCallback.
        String jsonPaths = getFileListJsonString(paths);
        runJsFunction("fileChooseCallback", jsonPaths);
    }

    /**
     * 获取文件的规范路径
     *
     * @param path 文件路径
     * @return 规范路径
     */
    private static String canonicalPathOf(String path) {
        // The canonical form resolves "." and "..", and symbolic links where the platform supports
        // them. If that fails with IOException, the absolute path is used, so "pic.jpg" becomes
        // the working directory joined with "pic.jpg".
        File file = new File(path);
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }

    /**
     * 获取上下文
     *
     * @return app 上下文
     */
    public Context getAppContext() {
        return WallSpaceManager.getInstance().getAppContext();
    }

    /**
     * 过滤 并替换字符串
     *
     * @param filterString 待过滤字符串
     * @return 过滤后字符串
     */
    private String filterJIDAndReplace(String filterString) {
        // Every occurrence of the placeholder becomes userId. For example
        // {"owner":"_wallspaceJID_"} with userId "u1" becomes {"owner":"u1"}. replaceAll reads
        // userId as a regex replacement, so a "$" or "\" in it carries special meaning.
        if (filterString.contains(JIDMODESTRING)) {
            filterString = filterString.replaceAll(JIDMODESTRING, userId);
        }
        // json 格式校验，只记录日志
        try {
            // This JSON check only logs: invalid text, or a JSON array, still continues through
            // the method unchanged.
            JSON.parseObject(filterString);
        } catch (Exception e) {
            YYIMLogger.i(TAG, "The input string is not a json Object format ,but maybe a JsonArray" + e);
            try {
                JSON.parseArray(filterString);
            } catch (Exception e1) {
                YYIMLogger.e(TAG, filterString + "the request format of json body is illegal, please check the construction of json" + e1);
            }
        }
        // The first pattern matches text holding "<script" followed later by ">". The second
        // matches "<", then "javascript:", then ">", then a later "<". For example "<a
        // href='javascript:x'>t</a>" matches the second, and the text is replaced by "" after a
        // toast, so the manager receives an empty string.
        String regexstr = "(.)*(<script)(.)*(>|(/>))(.)*";
        String regex_htmlTag = "(.)*(<)(.)*(javascript:)(.)*(>)(.)*(<)(.)*";
        if (filterString.matches(regexstr) || filterString.matches(regex_htmlTag)) {
            YYIMLogger.e(TAG, "prevent xss attach!");
            Toast.makeText(activity, "输入文字格式不合法", Toast.LENGTH_SHORT).show();
            filterString = "";
        }
        return filterString;
    }

    /**
     * 获取userid
     */
    @JavascriptInterface
    public void getJID() {
        // userId is wrapped in single quotes so the page receives a JavaScript string literal.
        // With userId u1 the call becomes getJIDCallback('u1').
        runJsFunction("getJIDCallback", "'" + userId + "'");
    }

    /**
     * 回收
     */
    public void destroy() {
        // Once activity is null, runJsFunction and the dialog helpers stop doing anything for this
        // agent. Nulling the static instance makes the next getInstance(Activity, WebView) create
        // a fresh agent. chosenFilePaths and the dialog settings are left as they are.
        activity = null;
        webView = null;
        notifyListener = null;
        lastWebView = null;
        instance = null;
    }

    /**
     * 更新监听的实现类
     */
    @Deprecated
    private class UpdateListenerImpl implements WSUpdateListener {

        /**
         * Each notice calls its JavaScript callback with empty args, e.g.
         * window.JSFN.newPostCallback(). onNewReply therefore does not pass its postId to the
         * page.
         */
        @Override
        public void onNewPost() {
            //有新的动态
            runJsFunction("newPostCallback", "");
        }

        @Override
        public void onNewReply(String postId) {
            //有新的评论
            runJsFunction("newReplyCallback", "");
        }

        @Override
        public void onNewPraise() {
            //有新的点赞
            runJsFunction("newPraiseCallback", "");

        }
    }

    /**
     * 获取 dialog
     */
    private ProgressDialog getProgressDialog() {
        // Created on first use with the activity held at that moment, then cached and reused for
        // every later show and cancel.
        if (progressDialog != null) {
            return progressDialog;
        }
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("努力传送中...");
        this.progressDialog = progressDialog;
        return progressDialog;
    }

    /**
     * 显示dialog
     */
    private void showDialog() {
        // The custom provider wins when it is set. The built-in dialog is used only when
        // useDefaultProgressDialog is true, and otherwise nothing is shown. Both run on the UI
        // thread.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (customProDialog != null) {
                        customProDialog.showDialog();
                    } else if (useDefaultProgressDialog) {
                        getProgressDialog().show();
                    }
                }
            });
        }

    }

    /**
     * 取消dialog，如果取消消息不为空，消息提示用户 cancelMsg
     *
     * @param cancelMsg 取消dialog理由
     */
    private void cancelDialog(final String cancelMsg) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // A toast is shown only for a non-null, non-empty message.
                    if (cancelMsg != null && !"".equals(cancelMsg)) {
                        Toast.makeText(activity, cancelMsg, Toast.LENGTH_SHORT).show();
                    }
                    if (customProDialog != null) {
                        customProDialog.cancelDialog();
                    } else if (useDefaultProgressDialog) {
                        getProgressDialog().cancel();
                    }
                }
            });
        }

    }

    /**
     * 设置自定义 progressDialog
     *
     * @param progressDialog 自定义 进度框
     */
    public void setCustomProgressDialog(IProgressDialogProvider progressDialog) {
        // A non-null provider takes precedence over the default flag in both showDialog and
        // cancelDialog.
        this.customProDialog = progressDialog;
    }

    /**
     * 使用默认进度框
     *
     * @param flag true  使用默认
     */
    public void useDefaultProgressDialog(boolean flag) {
        // Matters only while no custom provider is set.
        useDefaultProgressDialog = flag;
    }

    /**
     * docType 转化为 mediaType
     *
     * @param docType 文档类型
     * @return mediaType
     */
    private int transToMediaType(int docType) {
        // Only docType 1 maps to mediaType 1. Every other value, including the default 2 from
        // publishPost, gives mediaType 2.
        int result = 2;
        switch (docType) {
            case 1:
                result = 1;
                break;
            default:
                break;
        }
        return result;
    }
}
