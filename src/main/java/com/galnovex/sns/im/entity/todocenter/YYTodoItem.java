/*
 * Holds one to-do record and converts it between four sources: a database cursor row, a to-do list
 * item from the server, a history item, and another YYTodoItem. toContentValue writes the same
 * column keys that the Cursor constructor reads, so a saved item loads back with the same fields.
 * The user id goes out through JUMPHelper.getFullId and comes back through JUMPHelper.getBareId.
 * Read state is set differently per source: list items use the read timestamp and done status,
 * history items are always read, and copies keep the source's value. originUser and the parsed
 * businessJson are never written to the database.
 */
package com.galnovex.sns.im.entity.todocenter;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.BaseEntity;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待办数据实体，关于以下状态码：
 * doneStatus    0: 未处理   1:已处理
 * about readState   0:未读   1:已读
 */
public class YYTodoItem extends BaseEntity {
    /**
     * Values of doneStatus; the list constructor compares against STATUS_DEAL to force the item to
     * read.
     */
    public static final int STATUS_UNDEAL = 0;
    public static final int STATUS_DEAL = 1;

    /**
     * Values of readState, stored in the READ_STATUS column.
     */
    public static final int READ_STATE_UNREAD = 0;
    public static final int READ_STATE_READED = 1;

    /**
     * These strings serve both as database column names, used by the Cursor constructor and
     * toContentValue, so renaming one changes the table schema both methods expect.
     */
    public static final String APP_ICON_URL = "appIconUrl";
    public static final String APP_ID = "appId";
    public static final String APP_NAME = "appName";
    public static final String BUSINESS_KEY = "businessKey";
    public static final String CONTENT = "content";
    public static final String CREATE_TIME = "createTime";
    public static final String DEADLINE = "deadline";
    public static final String DONE_STATUS = "doneStatus";
    public static final String TODO_ID = "todo_id";
    public static final String URL = "url";
    public static final String MEM_ID = "memId";
    public static final String ORIGIN_MEM_ID = "originMemId";
    public static final String QZID = "qzId";
    public static final String TITLE = "title";
    public static final String TYPE_NAME = "typeName";
    public static final String UPDATE_TIME = "updateTime";
    public static final String INNER_TYPE = "innerType";
    public static final String INNER_JOIN_SPACE = "joinSpace";
    public static final String INNER_JOIN_GROUP = "joinGroup";

    /*DB only*/
    public static final String USER_ID = "userId";
    /**
     * Raw business payload text; getBusinessJson parses it on demand.
     */
    public static final String BUSINESS_DATA = "businessData";
    /**
     * Column for the readState field; the column name and the field name differ.
     */
    public static final String READ_STATUS = "readStatus";



    private String appIconUrl;
    private String appId;
    private String appName;
    private String businessKey;
    private String content;
    private long createTime;
    private long deadline;
    private int doneStatus;
    private int id;//DB
    private String mUrl;
    private String memId;
    private String originMemId;
    private String qzId;
    private String title;
    private String typeName;
    private long updateTime;
    private String innerType;
    private String userId;
    /**
     * Never persisted: the Cursor constructor fills it by a user query, and the other constructors
     * and setTodo leave it unchanged.
     */
    private YYUser originUser;
    /**
     * Parsed form of businessData, filled on the first successful parse and returned as-is
     * afterwards.
     */
    private JSONObject businessJson;
    private String businessData;
    private int readState;

    public YYTodoItem() {
    }

    /**
     * Returns the cached object when one exists; otherwise it parses businessData and caches the
     * result. When businessData is null, empty or not valid JSON, it returns a new empty
     * JSONObject that is not cached, so changes made to that object are lost on the next call.
     */
    public JSONObject getBusinessJson() {
        if (businessJson != null) {
            return businessJson;
        }
        if (!TextUtils.isEmpty(businessData)) {
            try {
                businessJson = new JSONObject(businessData);
                return businessJson;
            } catch (JSONException e) {
            }
        }
        return new JSONObject();
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    /**
     * Reads every column named by the constants above. Each row built this way also calls
     * queryUser for originUser, so loading many rows runs one user query per row.
     */
    public YYTodoItem(Cursor cursor) {
        this.appIconUrl = YMDbUtil.getString(cursor, APP_ICON_URL);
        this.appId = YMDbUtil.getString(cursor, APP_ID);
        this.appName = YMDbUtil.getString(cursor, APP_NAME);
        this.businessKey = YMDbUtil.getString(cursor, BUSINESS_KEY);
        this.content = YMDbUtil.getString(cursor, CONTENT);
        this.createTime = YMDbUtil.getLong(cursor, CREATE_TIME);
        this.deadline = YMDbUtil.getLong(cursor, DEADLINE);
        this.doneStatus = YMDbUtil.getInt(cursor, DONE_STATUS);
        this.id = YMDbUtil.getInt(cursor, TODO_ID);
        this.mUrl = YMDbUtil.getString(cursor, URL);
        this.memId = YMDbUtil.getString(cursor, MEM_ID);
        this.originMemId = YMDbUtil.getString(cursor, ORIGIN_MEM_ID);
        this.qzId = YMDbUtil.getString(cursor, QZID);
        this.title = YMDbUtil.getString(cursor, TITLE);
        this.typeName = YMDbUtil.getString(cursor, TYPE_NAME);
        this.updateTime = YMDbUtil.getLong(cursor, UPDATE_TIME);
        this.innerType = YMDbUtil.getString(cursor, INNER_TYPE);
        // The stored id was written with getFullId in toContentValue; getBareId converts it back
        // to the form used in memory.
        this.userId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, USER_ID));
        // An empty originMemId is passed to queryUser as "" instead of going through getBareId.
        this.originUser = YYIMChatManager.getInstance().queryUser(TextUtils.isEmpty(this.originMemId) ? "" : JUMPHelper.getBareId(this.originMemId));
        this.businessData = YMDbUtil.getString(cursor, BUSINESS_DATA);
        this.readState = YMDbUtil.getInt(cursor, READ_STATUS);
    }

    /**
     * Copies the server item and takes userId from the current session rather than from the item.
     */
    public YYTodoItem(YYToDoList.ResultBean.ItemsBean itemBean,long latestReadTs,long readTs) {
        this.appIconUrl = itemBean.getAppIconUrl();
        this.appId = itemBean.getAppId();
        this.appName = itemBean.getAppName();
        this.businessKey = itemBean.getBusinessKey();
        this.content = itemBean.getContent();
        this.createTime = itemBean.getCreateTime();
        this.deadline = itemBean.getDeadline();
        this.doneStatus = itemBean.getDoneStatus();
        this.id = itemBean.getId();
        this.mUrl = itemBean.getMUrl();
        this.memId = itemBean.getMemId();
        this.originMemId = itemBean.getOriginMemId();
        this.qzId = itemBean.getQzId();
        this.title = itemBean.getTitle();
        this.typeName = itemBean.getTypeName();
        this.updateTime = itemBean.getUpdateTime();
        this.innerType = itemBean.getInnerType();
        this.userId = YYIMSessionManager.getInstance().getUserId();
        this.businessData = itemBean.getBusinessData();
        // Read state comes from readTs: for example readTs = 0 gives READ_STATE_UNREAD, and any
        // positive value gives READ_STATE_READED.
        this.readState = readTs > 0 ? YYTodoItem.READ_STATE_READED : YYTodoItem.READ_STATE_UNREAD;
        // A handled item is always marked read, whatever readTs says; for example readTs = 0 with
        // doneStatus = 1 ends as READ_STATE_READED.
        if (itemBean.getDoneStatus() == YYTodoItem.STATUS_DEAL) {
            this.readState = YYTodoItem.READ_STATE_READED;
        }
    }

    /**
     * History entries are always created as read, with no timestamp check.
     */
    public YYTodoItem(YYTodoHistory.ResultBean itemBean) {
        this.appIconUrl = itemBean.getAppIconUrl();
        this.appId = itemBean.getAppId();
        this.appName = itemBean.getAppName();
        this.businessKey = itemBean.getBusinessKey();
        this.content = itemBean.getContent();
        this.createTime = itemBean.getCreateTime();
        this.deadline = itemBean.getDeadline();
        this.doneStatus = itemBean.getDoneStatus();
        this.id = itemBean.getId();
        this.mUrl = itemBean.getMUrl();
        this.memId = itemBean.getMemId();
        this.originMemId = itemBean.getOriginMemId();
        this.qzId = itemBean.getQzId();
        this.title = itemBean.getTitle();
        this.typeName = itemBean.getTypeName();
        this.updateTime = itemBean.getUpdateTime();
        this.innerType = itemBean.getInnerType();
        this.userId = YYIMSessionManager.getInstance().getUserId();
        this.businessData = itemBean.getBusinessData();
        this.readState = YYTodoItem.READ_STATE_READED;
    }

    public void setTodo(YYTodoItem todoItem) {
        this.appIconUrl = todoItem.getAppIconUrl();
        this.appId = todoItem.getAppId();
        this.appName = todoItem.getAppName();
        this.businessKey = todoItem.getBusinessKey();
        this.content = todoItem.getContent();
        this.createTime = todoItem.getCreateTime();
        this.deadline = todoItem.getDeadline();
        this.doneStatus = todoItem.getDoneStatus();
        this.id = todoItem.getId();
        this.mUrl = todoItem.getMUrl();
        this.memId = todoItem.getMemId();
        this.originMemId = todoItem.getOriginMemId();
        this.qzId = todoItem.getQzId();
        this.title = todoItem.getTitle();
        this.typeName = todoItem.getTypeName();
        this.updateTime = todoItem.getUpdateTime();
        this.innerType = todoItem.getInnerType();
        this.userId = YYIMSessionManager.getInstance().getUserId();
        this.businessData = todoItem.getBusinessData();
        this.readState = todoItem.getReadState();
    }

    public String getBusinessData() {
        return businessData;
    }

    public void setBusinessData(String businessData) {
        this.businessData = businessData;
    }

    public YYUser getOriginUser() {
        return originUser;
    }

    public void setOriginUser(YYUser originUser) {
        this.originUser = originUser;
    }

    /**
     * getExtendValue is inherited from BaseEntity. When the value is missing, String.valueOf turns
     * null into the text "null" instead of throwing, and safeParseInt decides the resulting
     * number.
     */
    public int getNewMessageCount() {
        Object val = getExtendValue("newCount");
        return JUMPHelper.safeParseInt(String.valueOf(val));
    }

    public int getTodoCount() {
        Object val = getExtendValue("todoCount");
        return JUMPHelper.safeParseInt(String.valueOf(val));
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public int getDoneStatus() {
        return doneStatus;
    }

    public void setDoneStatus(int doneStatus) {
        this.doneStatus = doneStatus;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMUrl() {
        return mUrl;
    }

    public void setMUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getMemId() {
        return memId;
    }

    public void setMemId(String memId) {
        this.memId = memId;
    }

    public String getOriginMemId() {
        return originMemId;
    }

    public void setOriginMemId(String originMemId) {
        this.originMemId = originMemId;
    }

    public String getQzId() {
        return qzId;
    }

    public void setQzId(String qzId) {
        this.qzId = qzId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getInnerType() {
        return innerType;
    }

    public void setInnerType(String innerType) {
        this.innerType = innerType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public ContentValues toContentValue() {
        ContentValues values = new ContentValues();
        values.put(APP_ICON_URL, getAppIconUrl());
        values.put(APP_ID, getAppId());
        values.put(APP_NAME, getAppName());
        values.put(BUSINESS_KEY, getBusinessKey());
        values.put(CONTENT, getContent());
        values.put(CREATE_TIME, getCreateTime());
        values.put(DEADLINE, getDeadline());
        values.put(DONE_STATUS, getDoneStatus());
        values.put(TODO_ID, getId());
        values.put(URL, getMUrl());
        values.put(MEM_ID, getMemId());
        values.put(ORIGIN_MEM_ID, getOriginMemId());
        values.put(QZID, getQzId());
        values.put(TITLE, getTitle());
        values.put(TYPE_NAME, getTypeName());
        values.put(UPDATE_TIME, getUpdateTime());
        values.put(INNER_TYPE, getInnerType());
        values.put(USER_ID, JUMPHelper.getFullId(getUserId()));
        values.put(BUSINESS_DATA, getBusinessData());
        values.put(READ_STATUS, getReadState());
        return values;
    }
}
