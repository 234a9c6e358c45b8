/*
 * Uploads a local file to the IM file server and reports the resulting attachId through a
 * ResUploadCallBack. upload fetches a session token asynchronously. doUpload then rejects files
 * over 100 MB or missing files, and lets the API provider take over the upload if it chooses.
 * Otherwise doImFileUpload posts the file synchronously. When a randomId is given, a stored upload
 * record keyed by it decides the Content-Range offset; its STATE is set to 2 while resuming, 3
 * after a parsable response and 1 on failure. The callback, the last attachId and the uploaded
 * size are instance fields shared by these steps.
 */
package com.galnovex.sns.im.util.message;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.YYFileHttpEntity;
import com.galnovex.sns.im.exception.YYIMException;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.common.FileUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上传资源文件到文件服务器
 */
public class MessageResUploadTask {
    private final static String TAG = MessageResUploadTask.class.getSimpleName();
    /**
     * Set by upload before any work starts and read by every success and failure path, so one
     * instance reports to a single callback at a time.
     */
    private ResHttpCallBack.ResUploadCallBack uploadCallBack;
    /**
     * Holds the attachId from the latest parsed upload response; it is empty when the response
     * lacks that key.
     */
    private String attachId;
    /**
     * Written only by the success branch in getFileUploadedSize; a failed query leaves the earlier
     * value, which starts at 0.
     */
    private long uploadedFileSize = 0;
    /**
     * 100*1024*1024 is 104,857,600 bytes; doUpload rejects any file longer than this.
     */
    private static final long MAX_FILE_SIZE = 100*1024*1024;//100MB

    /**
     * 文件类型
     */
    public enum MediaType {
        /**
         * The ordinal, not the name, is sent as the mediaType parameter, so reordering these
         * constants changes what the server receives: image is 1 and video is 5.
         */
        none, image, file, doc, micVideo, video
    }

    public MessageResUploadTask() {
    }

    public void setUploadCallBack(ResHttpCallBack.ResUploadCallBack uploadCallBack) {
        this.uploadCallBack = uploadCallBack;
    }

    /**
     * Runs on the calling thread: execute blocks until the server answers, then the matching
     * callback branch runs inline.
     */
    private void doImFileUpload(final File file, final String randomId, MediaType mediaType, boolean cryptFile, String token) {
        final String etp_id = YYIMChatManager.getInstance().getYmSettings().getEtpKey();
        final String app_id = YYIMChatManager.getInstance().getYmSettings().getAppKey();
        // The upload endpoint is server/etpKey/appKey/upload; getFileUploadedSize uses the same
        // prefix ending in /uploaded.
        final String uploadUrl = YYIMChatManager.getInstance().getYmSettings().getUploadFileServer() + "/" + etp_id + "/" + app_id + "/upload";
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("token", token);
        try {
            // Encoded here because plusExtendUrlParam appends values as they are; if encoding
            // fails, the name parameter is simply absent.
            paramMap.put("name", URLEncoder.encode(file.getName(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
        }
        paramMap.put("creator", YYIMSessionManager.getInstance().getFullUserId());
        paramMap.put("mediaType", String.valueOf(mediaType.ordinal()));
        // A crypted file is sent with original=0, a plain one with original=1.
        paramMap.put("original", cryptFile ? "0" : "1");

        try {
            boolean isDebug = YYIMProviderHandler.getInstance().getEsnApiProvider().isDebug();
            if (isDebug) {
                // token is left out of logged urls
                Map<String, String> logParamMap = new HashMap<String, String>(paramMap);
                logParamMap.remove("token");
                String url = UrlUtils.plusExtendUrlParam(uploadUrl, logParamMap);
                Log.i(TAG, "yyimnet upload url :"+url);
            }
        } catch (Exception e) {
        }
        // Copy without the token, used only to build the URLs written to the debug log in the
        // callbacks.
        final Map<String, String> finalParamMap = new HashMap<String, String>(paramMap);
        finalParamMap.remove("token");
        BaseBuilder builder = YYHttpClient.post()
                .addFile(file.getName(), file.getName(), file)
                .url(UrlUtils.plusExtendUrlParam(uploadUrl, paramMap));

        // Resume logic applies only when a randomId is given and a record for it exists. If the
        // stored MD5 matches and the state is 3 or higher, the file is sent again from offset 0,
        // since the record keeps no attachment id. A matching MD5 below state 3 resumes from the
        // size the server reports, and a different MD5 restarts at offset 0.
        if (!TextUtils.isEmpty(randomId)) {
            YYFileHttpEntity fileHttpEntity = YYIMChatDBUtil.queryFileHttp(randomId);
            if (fileHttpEntity != null) {
                if (FileUtils.getFileMD5(file).equals(fileHttpEntity.getMd5())) {
                    if (fileHttpEntity.getState() >= 3) {
                        builder.addHeader("Content-Range", String.valueOf(0));
                    } else {
                        // Marks the record as resuming (state 2) before asking the server how many
                        // bytes it already holds.
                        ContentValues v = new ContentValues();
                        v.put("STATE", 2);
                        v.put("ID", randomId);
                        YYIMChatDBUtil.updateFileHttp(v);
                        builder.addHeader("Content-Range", String.valueOf(getFileUploadedSize(randomId, token)));
                    }
                } else {
                    builder.addHeader("Content-Range", String.valueOf(0));
                }
            }
        }

        // When a randomId is given, both outcomes update the record's STATE before notifying
        // uploadCallBack; onError passes on the request only if one is supplied.
        final StringCallback stringCallback = new StringCallback() {
            @Override
            public void onError(Request request, Throwable e) {
                YYIMLogger.d(TAG, e);
                try {
                    boolean isDebug = YYIMProviderHandler.getInstance().getEsnApiProvider().isDebug();
                    if (isDebug) {
                        String url = UrlUtils.plusExtendUrlParam(uploadUrl, finalParamMap);
                        Log.i(TAG, "yyimnet upload response :" + url+" ; exception : "+e);
                    }
                } catch (Exception e1) {

                }
                if (!TextUtils.isEmpty(randomId)) {
                    ContentValues v = new ContentValues();
                    v.put("STATE", 1);
                    v.put("ID", randomId);
                    YYIMChatDBUtil.updateFileHttp(v);
                }
                if (uploadCallBack != null) {
                    uploadCallBack.onFailure(request, e);
                }

            }

            @Override
            public void onSuccess(String s) {
                YYIMLogger.d(s);
                try {
                    boolean isDebug = YYIMProviderHandler.getInstance().getEsnApiProvider().isDebug();
                    if (isDebug) {
                        String url = UrlUtils.plusExtendUrlParam(uploadUrl, finalParamMap);
                        Log.i(TAG, "yyimnet upload response:" + s+" ; url :"+url);
                    }
                } catch (Exception e) {

                }
                try {
                    JSONObject oResponse = new JSONObject(s);
                    // optString yields an empty string when attachId is absent, which leads to the
                    // failure branch below.
                    attachId = oResponse.optString("attachId");
                    // State 3 is written whenever the body parses as JSON, even if no attachId
                    // follows.
                    if (!TextUtils.isEmpty(randomId)) {
                        ContentValues v = new ContentValues();
                        v.put("STATE", 3);
                        v.put("ID", randomId);
                        YYIMChatDBUtil.updateFileHttp(v);
                    }
                    if (uploadCallBack != null && !TextUtils.isEmpty(attachId)) {
                        uploadCallBack.onSuccess(attachId);
                    } else if (uploadCallBack != null) {
                        // A parsed response without attachId is reported as a failure carrying the
                        // raw response text.
                        uploadCallBack.onFailure(null, new Exception(s));
                    }
                } catch (Exception e) {
                    YYIMLogger.d(e);
                    if (!TextUtils.isEmpty(randomId)) {
                        ContentValues v = new ContentValues();
                        v.put("STATE", 1);
                        v.put("ID", randomId);
                        YYIMChatDBUtil.updateFileHttp(v);
                    }
                    if (uploadCallBack != null) {
                        uploadCallBack.onFailure(null, e);
                    }
                }
            }
        };

        try {
            // Read and write timeouts are 30 minutes (1,800,000 ms) and the connect timeout is 10
            // seconds; any exception from executing or parsing goes to onError with a null
            // request.
            stringCallback.onSuccess(stringCallback.parseNetworkResponse(builder.build().readTimeOut(30 * 60 * 1000L).writeTimeOut(30 * 60 * 1000L).connTimeOut(10 * 1000L).execute()));
        } catch (Exception e) {
            stringCallback.onError(null, e);
        }
    }

    private void doUpload(final File file, final String randomId, final MediaType mediaType, final boolean cryptFile, String token) {
        // File.length returns 0 for a missing file, so a missing file always passes this size
        // check and is caught by the exists check below.
        if(file.length()>MAX_FILE_SIZE){
            YYIMLogger.d(file.getName()+" : 文件超过了"+MAX_FILE_SIZE+" bytes大小限制");
            if (uploadCallBack != null) {
                uploadCallBack.onFailure(null, new YYIMException(file.getName()+" : 文件超过了"+MAX_FILE_SIZE+" bytes大小限制"));
            }
            return;
        }else if(!file.exists()){
            YYIMLogger.d(TAG,file.getName()+":文件不存在,上传失败");
            if (uploadCallBack != null) {
                uploadCallBack.onFailure(null, new YYIMException(file.getName()+":文件不存在"+",上传失败"));
            }
            return;
        }
        // When the provider returns true, it has taken over the upload along with the callback,
        // and the built-in upload is skipped.
        boolean ret = YYIMProviderHandler.getInstance().getEsnApiProvider().interceptUploadFile(file, mediaType, uploadCallBack);
        if (!ret) {
            doImFileUpload(file, randomId, mediaType, cryptFile, token);
        }
    }

    public void upload(final File file, final String randomId, final MediaType mediaType, final boolean cryptFile, final ResHttpCallBack.ResUploadCallBack uploadCallBack) {
        setUploadCallBack(uploadCallBack);
        // The token arrives asynchronously, so doUpload runs inside this callback; a token error
        // is reported as a failure with its description, and no upload is tried.
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                doUpload(file, randomId, mediaType, cryptFile, data);

            }

            @Override
            public void onError(int code, String description) {
                if (uploadCallBack != null) {
                    uploadCallBack.onFailure(null, new YYIMException(description));
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * Blocking GET on the /uploaded endpoint for the randomId; the response body is read as a
     * plain decimal byte count, so "52428" gives 52428.
     */
    private long getFileUploadedSize(String randomId, String token) {
        final String etp_id = YYIMChatManager.getInstance().getYmSettings().getEtpKey();
        final String app_id = YYIMChatManager.getInstance().getYmSettings().getAppKey();
        final String uploadedUrl = YYIMChatManager.getInstance().getYmSettings().getUploadFileServer() + "/" + etp_id + "/" + app_id + "/uploaded";
        BaseBuilder builder = YYHttpClient.get()
                .url(uploadedUrl);
        builder.addParams("randomId", randomId).addParams("token", token);

        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onError(Request request, Throwable e) {
                YYIMLogger.d(TAG, e);
            }

            @Override
            public void onSuccess(String s) {
                // A non-numeric body makes Long.valueOf throw; the outer catch sends that to
                // onError, leaving uploadedFileSize unchanged.
                uploadedFileSize = Long.valueOf(s);
            }
        };

        try {
            stringCallback.onSuccess(stringCallback.parseNetworkResponse(builder.build().execute()));
        } catch (Exception e) {
            stringCallback.onError(null, e);
        }

        return uploadedFileSize;
    }

}
