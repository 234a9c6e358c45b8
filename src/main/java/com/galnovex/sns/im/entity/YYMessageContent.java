/*
 * Acts as one serializable body for every message type: the class has fields for text, files,
 * locations, shares, revokes and several nested payloads, and each type fills only the fields it
 * uses. Conversion to and from JSON goes through fastjson. On the way in, parseMessage falls back
 * to plain text and forces the type; on the way out, parseContent writes any intelligent data into
 * extend. Intelligent data therefore travels inside extend in the JSON but is held in
 * yyIntelligentContent in memory.
 */
package com.galnovex.sns.im.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.sns.im.entity.content.YYVoipNotifyContent;
import com.galnovex.sns.im.entity.content.YYVoipPubAccountContent;
import com.galnovex.sns.im.entity.esnnotify.ESNSrcData;
import com.galnovex.sns.im.entity.intelligent.YYIntelligentContent;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
import com.galnovex.sns.im.entity.message.YYCombineMessage;
import com.galnovex.sns.im.entity.message.YYRedPacketEntity;
import com.galnovex.sns.im.entity.message.YYRedPacketPromptEntity;

import java.io.Serializable;
import java.util.List;

/**
 * The body of a message: what a message packet carries as its content and what the chats table
 * keeps in its message column. parseContent writes it as JSON whose keys are the property names
 * below (message, extend, attachId, fileName, fileSize, ...); parseMessage reads that JSON back.
 * The content type travels with the packet and is given to parseMessage.
 */
public class YYMessageContent implements Serializable {

    private static final long serialVersionUID = 1L;

    private String message;
    /**
     * parseMessage overwrites this with its argument, so a type key inside the JSON never survives
     * parsing.
     */
    private int type;
    /**
     * Free text; for intelligent messages a JSON string (intelligentAnalysis, intelligentResponse).
     */
    private String extend;
    private List<String> atUser;
    /**
     * In milliseconds; the two-argument constructor sets it to now, while the no-argument one
     * leaves it at 0 until JSON or a setter fills it.
     */
    private long dateline;
    private int customType;

    /**
     * The id the uploaded file got; YYFile copies it into the file_url column.
     */
    private String attachId;
    private String fid;
    private String fileName;
    private long fileSize;
    private String fileExtension;
    /**
     * The local paths have getters and are not transient, so fastjson writes them into the JSON
     * along with everything else.
     */
    private String localFilePath;
    private String localThumbPath;
    /**
     * 0 when a picture is sent compressed, otherwise the original is sent.
     */
    private int original;
    /**
     * Tells a video from a micro video (type 10).
     */
    private boolean video;
    private int from;

    private String address;
    private String shareTitle;
    private String shareDesc;

    private String oppId;
    private String oppContent;
    private String operHand;
    private String cipher;
    private String createQrcodeUserId;
    /**
     * Boxed so that it can be absent; fastjson leaves null fields out of the JSON by default.
     */
    private Integer revokeType;

    private ESNSrcData esnSrcData;
    private YYMessagePubContent messagePubContent;
    private List<YYMessagePubContent> pubContentMap;
    /**
     * The inner messages of a combined message; CombineMessageDBTable stores them with one row
     * each.
     */
    private List<YYCombineMessage> messages;
    private YYAppBusinessEntity yyAppBusinessEntity;
    private YYRedPacketEntity yyRedPacketEntity;
    private YYRedPacketPromptEntity yyRedPacketPromptEntity;
    private YYVoipNotifyContent yyVoipNotifyContent;
    private YYVoipPubAccountContent yyVoipPubAccountContent;

    /**
     * Read from extend by parseMessage; parseContent writes it back into extend. Transient, so it
     * is not a JSON key of its own.
     */
    private transient YYIntelligentContent yyIntelligentContent;

    /**
     * Needed by fastjson, which builds an empty instance and then fills it through the setters.
     */
    public YYMessageContent() {
    }

    /**
     * A new content is dated now.
     */
    public YYMessageContent(String message, int type) {
        this.message = message;
        this.type = type;
        this.dateline = System.currentTimeMillis();
    }

    /**
     * The JSON of the content. Intelligent content read by parseMessage, possibly changed since,
     * is merged into extend first.
     */
    public static String parseContent(YYMessageContent content) {
        // Without intelligent content, extend is written exactly as it stands.
        if (content.yyIntelligentContent != null) {
            JSONObject extend = null;
            try {
                // A null, empty or non-JSON extend yields null or throws; either way a fresh
                // object is used, so a plain-text extend is replaced rather than kept.
                extend = JSON.parseObject(content.extend);
            } catch (Exception e) {
            }
            if (extend == null) {
                extend = new JSONObject();
            }
            // putAll overwrites keys present in both, so for any shared key the value from
            // yyIntelligentContent wins, while keys only in the old extend stay.
            extend.putAll(JSON.parseObject(content.yyIntelligentContent.toJsonString()));
            // This changes the content object itself, so extend stays merged after the call and
            // another call merges again over the result.
            content.extend = extend.toJSONString();
        }
        // yyIntelligentContent is not serialized here, so anything it holds reaches the JSON only
        // through the merge above.
        return JSON.toJSONString(content);
    }

    /**
     * Never null: a content that is not JSON becomes the text of a content of this type.
     */
    public static YYMessageContent parseMessage(String content, int type) {
        YYMessageContent messageContent = null;
        try {
            // Any parse error is swallowed and handled below exactly like a null result.
            messageContent = JSON.parseObject(content, YYMessageContent.class);
        } catch (Exception e) {
        }
        if (messageContent == null) {
            // The raw string becomes the message text, for example "hi" with type 2 gives message
            // "hi", type 2 and dateline now.
            messageContent = new YYMessageContent(content, type);
        }
        // This runs for parsed JSON too, so the type the caller passes always wins over the type
        // in the JSON.
        messageContent.type = type;
        // For example, an extend of {"intelligentAnalysis":...} makes this true, while a
        // plain-text extend does not.
        if (isIntelligentExtend(messageContent.extend)) {
            // The whole content string given to this method is what YYIntelligentContent is built
            // from, not only extend.
            messageContent.yyIntelligentContent = new YYIntelligentContent(content);
        }
        return messageContent;
    }

    /**
     * True only when extend is non-empty, parses as a JSON object and has an intelligentAnalysis
     * key; plain text or malformed JSON gives false instead of throwing.
     */
    private static boolean isIntelligentExtend(String extend) {
        if (TextUtils.isEmpty(extend)) {
            return false;
        }
        try {
            JSONObject json = JSON.parseObject(extend);
            return json != null && json.containsKey("intelligentAnalysis");
        } catch (Exception e) {
            return false;
        }
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public List<String> getAtUser() {
        return atUser;
    }

    public void setAtUser(List<String> atUser) {
        this.atUser = atUser;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public int getCustomType() {
        return customType;
    }

    public void setCustomType(int customType) {
        this.customType = customType;
    }

    public String getAttachId() {
        return attachId;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getLocalThumbPath() {
        return localThumbPath;
    }

    public void setLocalThumbPath(String localThumbPath) {
        this.localThumbPath = localThumbPath;
    }

    public int getOriginal() {
        return original;
    }

    public void setOriginal(int original) {
        this.original = original;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public String getOppId() {
        return oppId;
    }

    public void setOppId(String oppId) {
        this.oppId = oppId;
    }

    public String getOppContent() {
        return oppContent;
    }

    public void setOppContent(String oppContent) {
        this.oppContent = oppContent;
    }

    public String getOperHand() {
        return operHand;
    }

    public void setOperHand(String operHand) {
        this.operHand = operHand;
    }

    public String getCipher() {
        return cipher;
    }

    public void setCipher(String cipher) {
        this.cipher = cipher;
    }

    public String getCreateQrcodeUserId() {
        return createQrcodeUserId;
    }

    public void setCreateQrcodeUserId(String createQrcodeUserId) {
        this.createQrcodeUserId = createQrcodeUserId;
    }

    /**
     * Null means no revoke type was set, and the field is then left out of the JSON.
     */
    public Integer getRevokeType() {
        return revokeType;
    }

    public void setRevokeType(Integer revokeType) {
        this.revokeType = revokeType;
    }

    public ESNSrcData getEsnSrcData() {
        return esnSrcData;
    }

    public void setEsnSrcData(ESNSrcData esnSrcData) {
        this.esnSrcData = esnSrcData;
    }

    public YYMessagePubContent getMessagePubContent() {
        return messagePubContent;
    }

    public void setMessagePubContent(YYMessagePubContent messagePubContent) {
        this.messagePubContent = messagePubContent;
    }

    public List<YYMessagePubContent> getPubContentMap() {
        return pubContentMap;
    }

    public void setPubContentMap(List<YYMessagePubContent> pubContentMap) {
        this.pubContentMap = pubContentMap;
    }

    public List<YYCombineMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<YYCombineMessage> messages) {
        this.messages = messages;
    }

    public YYAppBusinessEntity getYyAppBusinessEntity() {
        return yyAppBusinessEntity;
    }

    public void setYyAppBusinessEntity(YYAppBusinessEntity yyAppBusinessEntity) {
        this.yyAppBusinessEntity = yyAppBusinessEntity;
    }

    public YYRedPacketEntity getYyRedPacketEntity() {
        return yyRedPacketEntity;
    }

    public void setYyRedPacketEntity(YYRedPacketEntity yyRedPacketEntity) {
        this.yyRedPacketEntity = yyRedPacketEntity;
    }

    public YYRedPacketPromptEntity getYyRedPacketPromptEntity() {
        return yyRedPacketPromptEntity;
    }

    public void setYyRedPacketPromptEntity(YYRedPacketPromptEntity yyRedPacketPromptEntity) {
        this.yyRedPacketPromptEntity = yyRedPacketPromptEntity;
    }

    public YYVoipNotifyContent getYyVoipNotifyContent() {
        return yyVoipNotifyContent;
    }

    public void setYyVoipNotifyContent(YYVoipNotifyContent yyVoipNotifyContent) {
        this.yyVoipNotifyContent = yyVoipNotifyContent;
    }

    public YYVoipPubAccountContent getYyVoipPubAccountContent() {
        return yyVoipPubAccountContent;
    }

    public void setYyVoipPubAccountContent(YYVoipPubAccountContent yyVoipPubAccountContent) {
        this.yyVoipPubAccountContent = yyVoipPubAccountContent;
    }

    /**
     * There is no setter: parseMessage fills this, and changes made to the returned object reach
     * extend on the next parseContent.
     */
    public YYIntelligentContent getYyIntelligentContent() {
        return yyIntelligentContent;
    }
}
