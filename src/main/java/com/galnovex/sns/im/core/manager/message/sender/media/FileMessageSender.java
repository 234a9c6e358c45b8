/*
 * Sends file messages by uploading the attachment first and then sending the message that refers
 * to it. A first send inserts the message into the local database, and a resend resets the stored
 * state to 0; both then call uploadAndSendMessage. When the chat content already has an attach id,
 * the message is sent without uploading. Otherwise MessageUploadManage uploads it and
 * updateMediaMessagePath turns the returned JSON into a remote path and fid, rewrites the stored
 * message and marks it uploaded. Failures mark the message failed and pass the error to the
 * sender's callback when one is set.
 */
package com.galnovex.sns.im.core.manager.message.sender.media;

import android.content.ContentValues;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.manager.message.MessageUploadManage;
import com.galnovex.sns.im.core.manager.message.sender.MediaMessageSender;
import com.galnovex.sns.im.entity.YYFile;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.file.UploadResultEntity;

/**
 * <p>Title: 文件消息发送</p>
 */
public class FileMessageSender extends MediaMessageSender {

    /**
     * The row is inserted before uploading so the later update by pid in updateMediaMessagePath
     * has a row to change.
     */
    @Override
    protected void processSendMessage() {
        //将消息保存到本地库
        YYIMChatDBUtil.addMessageToDB(getMessage());
        //上传文件
        uploadAndSendMessage();
    }

    /**
     * A resend reuses the existing row by pid instead of inserting a new one.
     */
    @Override
    protected void processResendMessage() {
        //更新消息状态
        YYIMChatDBUtil.updateMessageState(getMessage().getPid(), 0);
        //上传文件
        uploadAndSendMessage();
    }

    @Override
    protected void uploadAndSendMessage() {
        // 上传后的filePath
        if(!TextUtils.isEmpty(getMessage().getChatContent().getAttachId())) {
            // A non-empty attach id skips the upload step entirely.
            sendMessage();
        } else {
            MessageUploadManage.getInstance().upload(getMessage(),
                    new YYIMCallBack<String>(){
                        @Override
                        public void onSuccess(String object) {
                            updateMediaMessagePath(object);
                            // Checked again because updateMediaMessagePath can return early or
                            // fail, leaving the attach id empty, and then nothing is sent.
                            if (!TextUtils.isEmpty(getMessage().getChatContent().getAttachId())) {
                                sendMessage();
                            }
                        }

                        @Override
                        public void onError(int code, String description) {
                            // An upload error marks the message failed and sends nothing.
                            updateMediaMessageFailed();
                            if (getYyimCallBack() != null) {
                                getYyimCallBack().onError(code, description);
                            }
                        }

                        @Override
                        public void onProgress(int progress, String status) {
                            //do nothing...
                        }

                    });
        }
    }

    @Override
    protected void updateMediaMessagePath(String resultStr) {
        try {
            // A null or unparsable result throws here and is handled by the catch below.
            UploadResultEntity resultEntity = JSON.parseObject(resultStr, UploadResultEntity.class);
            String remote = "";
            String fid = "";
            // Remote path and fid are taken only when the result has data and error code 0;
            // otherwise the message is marked failed and the caller is told.
            if(null != resultEntity.getData() && resultEntity.getError_code() == 0){
                remote = resultEntity.getData().getPath();
                fid = resultEntity.getData().getFid();
            } else {
                updateMediaMessageFailed();
                if (getYyimCallBack() != null) {
                    getYyimCallBack().onError(resultEntity.getError_code(), resultStr);
                }
                return;
            }
            getMessage().getChatContent().setAttachId(remote);
            getMessage().getChatContent().setFid(fid);
            getMessage().getChatContent().setFrom(0);
            // Content is serialized only after attach id, fid and from are set, so the stored
            // message text carries the new values.
            String content = YYMessageContent.parseContent(getMessage().getChatContent());
            //重设消息内容
            getMessage().setMessage(content);
            getMessage().setRes_status(1);
            //更新数据库
            ContentValues values = new ContentValues();
            // The database row receives the same status 1 and content that were just set on the
            // in-memory message.
            values.put("res_status", 1);
            values.put("message", content);
            YYIMChatDBUtil.updateMessage(getMessage().getPid(), values);

            // 文件消息另存入文件表
            if(getMessage().getType() == 4){
                // Only messages of type 4 also get a row in the file table.
                YYIMChatDBUtil.insertFile(new YYFile(getMessage()));
            }
        } catch (Exception e){
            // Any exception, including a parse failure, falls back to the parent handling of the
            // raw result string.
            super.updateMediaMessagePath(resultStr);
        }
    }
}
