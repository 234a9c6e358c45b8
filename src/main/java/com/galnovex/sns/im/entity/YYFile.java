/*
 * Converts a chat file record between three forms: a row of the files table, a sent or received
 * YYMessage, and ContentValues for FileDBTable. The message constructor takes the owner from the
 * current session rather than from the message, so it depends on who is logged in when it is
 * called.
 */
package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;

/**
 * A file sent or received in a chat, as a row of the files table. jid is the current user (full
 * id, or the anonymous id), opposite_jid the chat's other end, direction that of the message.
 */
public class YYFile {

    private String fileName;
    private String filePath;
    private long fileSize;
    private String fileUrl;
    private String jid;
    private String oppositeJid;
    private int direction;
    private String fileExtension;
    private long date;

    /**
     * Reads each column by name through YMDbUtil; the cursor must be positioned on a row.
     */
    public YYFile(Cursor cursor) {
        fileName = YMDbUtil.getString(cursor, "file_name");
        filePath = YMDbUtil.getString(cursor, "file_path");
        fileSize = YMDbUtil.getLong(cursor, "file_size");
        fileUrl = YMDbUtil.getString(cursor, "file_url");
        jid = YMDbUtil.getString(cursor, "jid");
        oppositeJid = YMDbUtil.getString(cursor, "opposite_jid");
        direction = YMDbUtil.getInt(cursor, "direction");
        fileExtension = YMDbUtil.getString(cursor, "file_extension");
        date = YMDbUtil.getLong(cursor, "date");
    }

    /**
     * The message's local file and the attachment it was sent as.
     */
    public YYFile(YYMessage message) {
        // Every file field comes from this content, so the message must have a chat content.
        YYMessageContent content = message.getChatContent();
        fileName = content.getFileName();
        filePath = message.getRes_local();
        fileSize = content.getFileSize();
        // The attachment id, not an address, is what ends up in the file_url column.
        fileUrl = content.getAttachId();
        fileExtension = content.getFileExtension();
        // All anonymous sessions share one fixed jid, so their file records are grouped under it
        // instead of under a user id.
        if (YYIMSessionManager.getInstance().isAnonymous()) {
            jid = "anonymousUserId/ANONYMOUS";
        } else {
            jid = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        }
        // The chat group id serves as the other end of the chat and goes through getFullId, just
        // as the user id does.
        oppositeJid = JUMPHelper.getFullId(message.getChatGroupId());
        direction = message.getDirection();
        date = message.getDate();
    }

    /**
     * The jid key is always put, even when its value is null, so FileDBTable's required-column
     * check always passes.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("file_name", fileName);
        values.put("file_path", filePath);
        values.put("file_size", fileSize);
        values.put("file_url", fileUrl);
        values.put("jid", jid);
        values.put("opposite_jid", oppositeJid);
        values.put("direction", direction);
        values.put("file_extension", fileExtension);
        values.put("date", date);
        return values;
    }
}
