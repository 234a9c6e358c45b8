/*
 * Downloads message attachments over HTTP and records the result in the local message database.
 * The core doDownLoad builds the URL from the attach id and download mark and asks for the bytes
 * from the current length of any existing local file. It runs the request synchronously on the
 * calling thread and reports through ResDownloadCallBack. The two message-level wrappers use it
 * for combine messages and normal messages. Before returning to the caller's callback, they write
 * the local path, and for normal messages the resource status, into the message table.
 */
package com.galnovex.sns.im.util.message;

import android.content.ContentValues;
import android.net.Uri;
import android.util.Log;

import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.db.CombineMessageDBTable;
import com.galnovex.sns.im.db.MessageDBTable;
import com.galnovex.sns.im.entity.YYFile;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.message.YYCombineMessage;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.Response;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.callback.FileCallBack;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;

import java.io.File;

/**
 * 消息资源下载实现
 */
public class MessageResDownloadTask {
    private static final String TAG = MessageResDownloadTask.class.getSimpleName();
    /**
     * Single eager instance; the class holds no fields besides it, so calls share no state.
     */
    private static final MessageResDownloadTask instance = new MessageResDownloadTask();

    public static MessageResDownloadTask getInstance() {
        return instance;
    }

    private MessageResDownloadTask() {
    }

    /**
     * Callers pass ordinal() values as the int downloadMark, so reordering these constants changes
     * what every stored or passed mark means.
     */
    public enum DownloadMark {
        DOWNLOAD_COMPRESS,
        DOWNLOAD_ORIGINAL,
        DOWNLOAD_THRUMB,
        DOWNLOAD_VIDEO,
        DOWNLOAD_VIDEO_THUMBNAIL
    }

    /**
     * 同步网络请求下载资源
     *
     * @param fileLoadName  资源所属会话id
     * @param attachId      资源附件id
     * @param fileExtension 资源扩展名
     * @param msgType       资源类型
     * @param downloadMark  下载标志
     */
    public void doDownLoad(String fileLoadName, String attachId, String fileExtension, int msgType, int downloadMark, final ResHttpCallBack.ResDownloadCallBack callBack) {

        YYIMLogger.v(MessageResDownloadTask.class.getName(), "MessageResDownloadTask syncDownLoad");

        // The local target path comes from JUMPHelper using the same chat id, attach id, type,
        // extension and mark that select the URL.
        File resFile = new File(JUMPHelper.getLocalPathByAttachId(fileLoadName, attachId, msgType, fileExtension, downloadMark));

        long currentLength = 0;

        if (resFile.exists()) {
            // A partly existing file's length becomes the start offset sent with the request, for
            // example "bytes=2048-" for a 2048-byte file.
            currentLength = resFile.length();
        }

        FileCallBack fileCallBack = new FileCallBack(resFile) {

            @Override
            public void onProgress(int progress, int total) {
                if (callBack != null) {
                    callBack.onProgress(progress, total);
                }
            }

            @Override
            public void onError(Request request, Throwable e) {
                YYIMLogger.d("下载失败！", e);
                if (callBack != null) {
                    callBack.onFailure(request, e);
                }
            }

            @Override
            public void onSuccess(File file) {
                if (callBack != null) {
                    callBack.onSuccess(file.getAbsolutePath());
                }
            }
        };
        // For attach id "abc", a compressed type-8 request adds ".compress.jpg" and both thumbnail
        // marks add ".thumb.jpg". The original and video marks use the bare URL.
        String url = JUMPHelper.getFullFilePath(attachId);

        if (downloadMark == DownloadMark.DOWNLOAD_COMPRESS.ordinal() && msgType == 8) { //图片
            url = url + ".compress.jpg";
        } else if (downloadMark == DownloadMark.DOWNLOAD_THRUMB.ordinal()) { //缩率图片
            url = url + ".thumb.jpg";
        } else if (downloadMark == DownloadMark.DOWNLOAD_VIDEO_THUMBNAIL.ordinal()) { //视频缩略图
            url = url + ".thumb.jpg";
        }
        try {
            // Debug checks sit in their own try blocks, so a failing provider lookup never changes
            // the download outcome.
            if (YYIMProviderHandler.getInstance().getEsnApiProvider().isDebug()) {
                Log.i(TAG, "yyimnet download :" + url);
            }
        } catch (Exception e) {

        }

        BaseBuilder builder = YYHttpClient.get()
                .url(url)
                .addHeader("Content-Range", "bytes=" + currentLength + "-");

        Response response;
        try {
            // execute() blocks, so every callback fires on the calling thread before doDownLoad
            // returns.
            response = builder.build().execute();
            // The success handler runs inside this try, so an exception thrown by a caller's
            // success code is also caught and turned into onError.
            fileCallBack.onSuccess(fileCallBack.parseNetworkResponse(response));

        } catch (Exception e) {
            // The request passed to onError is always null here, because the failure is reported
            // from outside the HTTP client.
            fileCallBack.onError(null, e);
            try {
                if (YYIMProviderHandler.getInstance().getEsnApiProvider().isDebug()) {
                    Log.i(TAG, "yyimnet download response :" + url + " ; exception " + e);
                }
            } catch (Exception ex) {

            }
            return;
        }

        try {
            if (YYIMProviderHandler.getInstance().getEsnApiProvider().isDebug()) {
                Log.i(TAG, "yyimnet download response :" + url + " ; " + response);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 下载合并消息的资源
     *
     * @param fileLoadName
     * @param yyMessage
     * @param downloadMark
     * @param yyimcallback
     */
    public void downLoad(final String fileLoadName, final YYCombineMessage yyMessage, final int downloadMark, final ResHttpCallBack.ResDownloadCallBack yyimcallback) {

        // Attachment fields are read from the combine message's content, and the path is keyed by
        // fileLoadName.
        doDownLoad(fileLoadName, yyMessage.getMessageContent().getAttachId(), yyMessage.getMessageContent().getFileExtension(), yyMessage.getMessageContent().getType(), downloadMark, new ResHttpCallBack.ResDownloadCallBack() {

            @Override
            public void onProgress(int progress, int total) {
                if (yyimcallback != null)
                    yyimcallback.onProgress(progress, total);
            }

            @Override
            public void onSuccess(String localPath) {
                ContentValues values = new ContentValues();
                // The video-thumbnail mark fills thumb_path. Every other mark, including the plain
                // thumbnail, fills res_path.
                if (downloadMark == DownloadMark.DOWNLOAD_VIDEO_THUMBNAIL.ordinal()) {
                    values.put("thumb_path", localPath);
                } else {
                    values.put("res_path", localPath);
                }
                // Only the row matching both the message id and the current full user id is
                // updated.
                YYIMDBHandler.getInstance().update(
                        CombineMessageDBTable.CONTENT_URI,
                        values,
                        "id =? and user_id=?",
                        new String[]{yyMessage.getId(), YYIMSessionManager.getInstance().getFullUserId()});

                // Observers are notified after the row is written and before the caller's success
                // callback.
                YYIMDBNotifier.getInstance().notifyCombineMessage();
                if (yyimcallback != null) {
                    yyimcallback.onSuccess(localPath);
                }
            }

            @Override
            public void onFailure(Request request, Throwable e) {
                if (yyimcallback != null)
                    yyimcallback.onFailure(request, e);
            }
        });

    }

    /**
     * 下载消息资源
     *
     * @param entity YYMessage entity
     * @param yyimcallback
     */
    public void doDownLoad(final YYMessage entity, final int downloadMark, final ResHttpCallBack.ResDownloadCallBack yyimcallback) {
        // Uses the message's own content URI built from its _id.
        doDownLoad(entity, downloadMark, MessageDBTable.getContentURI(entity.get_id()), yyimcallback);
    }

    /**
     * 下载消息资源，并更新指定uri的消息记录
     *
     * @param entity YYMessage entity
     * @param uri
     * @param yyimcallback
     */
    public void doDownLoad(final YYMessage entity, final int downloadMark, final Uri uri, final ResHttpCallBack.ResDownloadCallBack yyimcallback) {

        String attachId = entity.getChatContent().getAttachId();
        String fileExtension = entity.getChatContent().getFileExtension();
        int type = entity.getChatContent().getType();

        // Type-4 messages get res_status 3 written before the request starts. Other types keep
        // their status until the download ends.
        if (entity.getType() == 4) {
            entity.setRes_status(3);
            YYIMChatDBUtil.updateMessage(uri, entity.toContentValues());
        }

        doDownLoad(entity.getChatGroupId(), attachId, fileExtension, type, downloadMark, new ResHttpCallBack.ResDownloadCallBack() {
            @Override
            public void onProgress(int progress, int total) {
                if (yyimcallback != null)
                    yyimcallback.onProgress(progress, total);
            }

            @Override
            public void onSuccess(String localPath) {
                YYIMLogger.d("下载成功！");
                ContentValues values = new ContentValues();
                // Column by mark: compressed or video goes to res_local, either thumbnail mark to
                // res_thumb_local, and the original to res_original_local.
                if (downloadMark == DownloadMark.DOWNLOAD_COMPRESS.ordinal() || downloadMark == DownloadMark.DOWNLOAD_VIDEO.ordinal()) {
                    values.put("res_local", localPath);
                } else if (downloadMark == DownloadMark.DOWNLOAD_THRUMB.ordinal() || downloadMark == DownloadMark.DOWNLOAD_VIDEO_THUMBNAIL.ordinal()) {
                    values.put("res_thumb_local", localPath);
                } else {
                    values.put("res_original_local", localPath);

                }

                // res_status becomes 1 unless a type-10 message only fetched its video thumbnail,
                // so a preview does not mark the video itself as present.
                if (!(entity.getType() == 10 && downloadMark == DownloadMark.DOWNLOAD_VIDEO_THUMBNAIL.ordinal())) {
                    values.put("res_status", 1);
                }

                YYIMChatDBUtil.updateMessage(uri, values);

                // The entity's res_local is set to the new path for every mark before the YYFile
                // record is built from it.
                entity.setRes_local(localPath);
                YYIMChatDBUtil.insertFile(new YYFile(entity));
                if (yyimcallback != null) {
                    yyimcallback.onSuccess(localPath);
                }
            }

            @Override
            public void onFailure(Request request, Throwable e) {
                YYIMLogger.d(TAG, e);
                // Failure writes res_status 2 through the full content values of the entity, not a
                // single column.
                entity.setRes_status(2);
                YYIMChatDBUtil.updateMessage(uri, entity.toContentValues());
                if (yyimcallback != null)
                    yyimcallback.onFailure(request, e);
            }
        });

    }
}
