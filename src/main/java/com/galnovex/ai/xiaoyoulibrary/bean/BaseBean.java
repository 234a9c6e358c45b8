/*
 * Carries the state of one chat message: sender name, photo and ID, a position, direction, status,
 * ids, topic flags, a reply code, model ID and text, plus the raw JSON message and typed message
 * beans. Static constants give the values that direction, content type and status take, and the
 * chat-type key with its four string values. An open-ended map lets callers attach extra values
 * under non-empty keys, and toString prints every field including the nested beans.
 */
package com.galnovex.ai.xiaoyoulibrary.bean;

import android.text.TextUtils;

import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.NewMessageBean;
import com.galnovex.xy.imlibrary.bean.YouZoneMessageBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseBean {
    /**
     * 收
     */
    public static final int DIRECTION_RECEIVE = 0;
    /**
     * 发
     */
    public static final int DIRECTION_SEND = 1;

    /**
     * 消息内容为文本
     */
    public static final int CONTENT_TEXT = 2;

    /**
     * 发送失败
     */
    public static final int STATE_FAILD = 1;

    /**
     * 选项参数key
     */
    public static final String CHAT_TYPE = "chat_type";
    /**
     * 选项 聊天
     */
    public static final String TYPE_CHAT = "chat";
    /**
     * 选项 群组聊天
     */
    public static final String TYPE_GROUPCHAT = "groupchat";
    /**
     * 选项 公众号聊天
     */
    public static final String TYPE_PUB_ACCOUNT = "pubaccountchat";
    /**
     * 选项 系统消息聊天
     */
    public static final String TYPE_SYSTEM = "systemchat";
    private String name;
    private String photo;
    private String fromId;
    private int position;
    /**
     * Compared with DIRECTION_RECEIVE (0) and DIRECTION_SEND (1); since an int field starts at 0,
     * a new bean reads as received until setDirection(DIRECTION_SEND) is called.
     */
    private int direction;
    /**
     * STATE_FAILD is 1, so the default 0 never matches the failed state; a bean counts as failed
     * only after setStatus(STATE_FAILD).
     */
    private int status;
    private int _id;
    private String pid;

    //是否已经停止录音
    private boolean stopMicrophone = false;

    //当前话题是否在上下文中
    private boolean inContext = false;

    /**
     * 当前话题是否已加载
     */
    private boolean isLoad = false;
    /**
     * code, modelId and text share names with AppBean's code, modelID and text; AppBean extends
     * MessageBean, so an AppBean can also be held in messageBean below.
     */
    private int code;
    private int modelId;
    private String text;
    /**
     * The raw JSON is held alongside the typed beans below; nothing here keeps them in step, so a
     * caller that sets one must also set any of the others it relies on.
     */
    private JSONObject message;
    private MessageBean messageBean;
    private NewMessageBean newMessageBean;
    private YouZoneMessageBean youZoneMessageBean;
    /**
     * Created once per bean and never replaced, so getExtendValue works on a fresh bean and
     * returns null for any key.
     */
    private Map<String, Object> extendValues = new HashMap<String, Object>();

    public NewMessageBean getNewMessageBean() {
        return newMessageBean;
    }

    public void setNewMessageBean(NewMessageBean newMessageBean) {
        this.newMessageBean = newMessageBean;
    }

    public void setYouZoneMessageBean(YouZoneMessageBean youZoneMessageBean) {

    }

    public JSONObject getMessage() {
        return message;
    }

    public void setMessage(JSONObject message) {
        this.message = message;
    }

    public MessageBean getMessageBean() {
        return messageBean;
    }

    public void setMessageBean(MessageBean messageBean) {
        this.messageBean = messageBean;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Rejects a null or empty key with IllegalArgumentException before touching the map; a
     * repeated key overwrites the earlier value, and a null value is stored as given.
     */
    public void setExtendValue(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException();
        }

        extendValues.put(key, value);
    }

    /**
     * Returns null both for a key never set and for one set to null, so a null result cannot tell
     * the two apart; a null key is looked up without error because HashMap allows it.
     */
    public Object getExtendValue(String key) {
        return extendValues.get(key);
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public YouZoneMessageBean getYouZoneMessageBean() {
        return youZoneMessageBean;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isInContext() {
        return inContext;
    }

    public void setInContext(boolean inContext) {
        this.inContext = inContext;
    }

    public boolean isLoad() {
        return isLoad;
    }

    public void setLoad(boolean load) {
        isLoad = load;
    }

    public boolean isStopMicrophone() {
        return stopMicrophone;
    }

    public void setStopMicrophone(boolean stopMicrophone) {
        this.stopMicrophone = stopMicrophone;
    }

    /**
     * Concatenates every field; the JSON message, the nested beans and the map print through their
     * own toString, so output grows with whatever they contain, and null references print as
     * "null".
     */
    @Override
    public String toString() {
        return "BaseBean{" +
                "name='" + name + '\'' +
                ", photo='" + photo + '\'' +
                ", fromId='" + fromId + '\'' +
                ", position=" + position +
                ", direction=" + direction +
                ", status=" + status +
                ", _id=" + _id +
                ", pid='" + pid + '\'' +
                ", stopMicrophone=" + stopMicrophone +
                ", inContext=" + inContext +
                ", isLoad=" + isLoad +
                ", code=" + code +
                ", modelId=" + modelId +
                ", text='" + text + '\'' +
                ", message=" + message +
                ", messageBean=" + messageBean +
                ", newMessageBean=" + newMessageBean +
                ", youZoneMessageBean=" + youZoneMessageBean +
                ", extendValues=" + extendValues +
                '}';
    }
}
