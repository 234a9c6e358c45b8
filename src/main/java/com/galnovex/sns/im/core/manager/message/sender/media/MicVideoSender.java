/*
 * Extracts a JPEG thumbnail from a short video before the normal media send runs. A frame is taken
 * from the local file named by res_local and written to the cache directory under a random UUID
 * name. Its path is stored as res_thumb_local. Any failure is only logged, so sending continues
 * without a thumbnail.
 */
package com.galnovex.sns.im.core.manager.message.sender.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.galnovex.sns.im.core.manager.message.sender.MediaMessageSender;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.common.YMStorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import lombok.SneakyThrows;

/**
 * <p>Title: 小视频消息发送</p>
 */
public class MicVideoSender extends MediaMessageSender {

    @Override
    protected void processSendMessage() {
        // The thumbnail comes first so its local path is already set on the message when the
        // parent send logic runs.
        buildVideoThumbnail();
        super.processSendMessage();
    }

    @SneakyThrows
    private void buildVideoThumbnail() {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(getMessage().getRes_local());
            // 获得第一帧图片
            Bitmap bitmap = media.getFrameAtTime(1, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
            // The random UUID in the name makes it unlikely that the existence check below ever
            // finds a file.
            File imageFile = new File(YMStorageUtil.getCachePath(8,getMessage().getChatGroupId()).getPath() + File.separator + UUID.randomUUID() + "_video_thumb.jpg");
            if (imageFile.exists()){
                imageFile.delete();
            }
            FileOutputStream imageOut = new FileOutputStream(imageFile);
            // If no frame could be read, bitmap is null and the resulting exception leaves
            // res_thumb_local unset.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, imageOut);
            imageOut.flush();
            imageOut.close();
            getMessage().setRes_thumb_local(imageFile.getPath());
        } catch(Exception e) {
            YYIMLogger.d(TAG, e);
        } finally {
            // The retriever is released on both the success and failure paths.
            media.release();
        }
    }
}
