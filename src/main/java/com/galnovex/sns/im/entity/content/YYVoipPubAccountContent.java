/*
 * Holds a VoIP public-account message, such as a conference or reservation notice, and persists it
 * as a database row. The inner entity is filled either by setters or from a Cursor, and
 * toContenValues writes it back. Both directions use the same column-name constants, so they must
 * stay in step. Reservation progress is kept as a State stored by its ordinal, and buildState maps
 * a message type string onto a State. Setting the content also caches the operator's profile from
 * YYIMChatManager.
 */
package com.galnovex.sns.im.entity.content;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;

import java.io.Serializable;

public class YYVoipPubAccountContent implements Serializable{

    /**
     * Column names shared by the Cursor constructor and toContenValues, so renaming one changes
     * both the read and the write of that column.
     */
    public static final String CHANNEL_ID = "channel_id";
    public static final String TOPIC = "topic";
    public static final String TYPE = "type";
    public static final String OPERATOR = "operator";
    public static final String CONFERENCE_TYPE = "conference_type";
    public static final String CREATE_TIME = "create_time";
    public static final String MESSAGE_TYPE = "message_type";
    public static final String MESSAGE_DATE = "message_date";
    public static final String USERID = "userId";
    public static final String CHATGROUP_ID = "chatgroup_id";
    public static final String CREATOR = "CREATOR";
    public static final String RESERVATION = "reservation";
    public static final String RESERVATION_STATE = "reservation_state";
    public static final String PLAN_BEGIN_TIME = "plan_begin_time";

    /**
     * Message type strings; buildState turns each of these into a State.
     */
    public static final String TYPE_CREATE = "create";
    public static final String TYPE_INVITE = "invite";
    public static final String TYPE_END = "end";

    public static final String TYPE_RESERVATION = "reservation";
    public static final String TYPE_RESERVATION_INVITE = "reservationInvite";
    public static final String TYPE_RESERVATION_READY = "reservationReady";
    public static final String TYPE_RESERVATION_EDIT = "reservationEdit";
    public static final String TYPE_CANCEL_RESERVATION = "cancelReservation";
    public static final String TYPE_RESERVATION_KICK = "reservationKick";


    /**
     * Values expected in conferenceType.
     */
    public static final String CONFERENCE_TYPE_CONFERENCE = "conference";
    public static final String CONFERENCE_TYPE_LIVE = "live";
    public static final String CONFERENCE_TYPE_GROUPVIDEO = "groupChat";
    private ContentEntity content;
    private YYUser yyUser;

    /**
     * content must be non-null, since its operator is read at once. The profile is looked up only
     * here, so a later setOperator on the entity does not refresh yyUser.
     */
    public void setContent(ContentEntity content) {
        this.content = content;
        yyUser = YYIMChatManager.getInstance().queryUser(content.getOperator());
    }

    public YYUser getYyUser() {
        return yyUser;
    }

    public void setYyUser(YYUser yyUser) {
        this.yyUser = yyUser;
    }

    public ContentEntity getContent() {
        return content;
    }

    public static class ContentEntity implements Serializable {

        private String channelId;
        private String topic;
        private String type;
        private String operator;
        private String conferenceType;
        private long createTime;
        private int messageType;
        private long messageDate;
        private String userId;

        private String chatGroupId;
        private String creator;//预约语共时创建者

        private boolean reservation;
        /**
         * Null until set; toContenValues writes null as 0, which reads back as RESERVATION_INIT.
         */
        private State reservationState;
        private long planBeginTime;

        public ContentEntity(){
            super();
        }

        public State getReservationState() {
            return reservationState;
        }

        public void setReservationState(State reservationState) {
            this.reservationState = reservationState;
        }

        public boolean isReservation() {
            return reservation;
        }

        public void setReservation(boolean reservation) {
            this.reservation = reservation;
        }

        public String getCreator() {
            return creator;
        }

        public void setCreator(String creator) {
            this.creator = JUMPHelper.getBareId(creator);
        }

        public String getChatGroupId() {
            return chatGroupId;
        }

        public void setChatGroupId(String chatGroupId) {
            this.chatGroupId = chatGroupId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public long getMessageDate() {
            return messageDate;
        }

        public void setMessageDate(long messageDate) {
            this.messageDate = messageDate;
        }

        public int getMessageType() {
            return messageType;
        }

        public void setMessageType(int messageType) {
            this.messageType = messageType;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
        /**
         * Rebuilds an entity from the cursor's current row; the id columns pass through getBareId,
         * the same conversion the id setters apply.
         */
        public ContentEntity(Cursor cursor){
            super();
            this.channelId = YMDbUtil.getString(cursor,YYVoipPubAccountContent.CHANNEL_ID);
            this.topic = YMDbUtil.getString(cursor,YYVoipPubAccountContent.TOPIC);
            this.type = YMDbUtil.getString(cursor,YYVoipPubAccountContent.TYPE);
            this.conferenceType = YMDbUtil.getString(cursor,YYVoipPubAccountContent.CONFERENCE_TYPE);
            this.createTime = YMDbUtil.getLong(cursor,YYVoipPubAccountContent.CREATE_TIME);
            this.messageType = YMDbUtil.getInt(cursor,YYVoipPubAccountContent.MESSAGE_TYPE);
            this.messageDate = YMDbUtil.getLong(cursor,YYVoipPubAccountContent.MESSAGE_DATE);
            this.userId = JUMPHelper.getBareId(YMDbUtil.getString(cursor,YYVoipPubAccountContent.USERID));
            this.operator = JUMPHelper.getBareId(YMDbUtil.getString(cursor,YYVoipPubAccountContent.OPERATOR));
            this.chatGroupId = JUMPHelper.getBareId(YMDbUtil.getString(cursor,YYVoipPubAccountContent.CHATGROUP_ID));
            this.creator = JUMPHelper.getBareId(YMDbUtil.getString(cursor,YYVoipPubAccountContent.CREATOR));
            String reservation = YMDbUtil.getString(cursor,YYVoipPubAccountContent.RESERVATION);
            // Missing or empty text counts as false. Boolean.valueOf gives true only for "true" in
            // any letter case, so "yes", for example, also gives false.
            this.reservation = Boolean.valueOf(TextUtils.isEmpty(reservation)?"false":reservation);
            // The stored integer is an ordinal; out-of-range values become RESERVATION_START_END
            // through State.getState.
            this.reservationState = State.getState(YMDbUtil.getInt(cursor,YYVoipPubAccountContent.RESERVATION_STATE));
            this.planBeginTime = YMDbUtil.getLong(cursor,YYVoipPubAccountContent.PLAN_BEGIN_TIME);
        }

        public long getPlanBeginTime() {
            return planBeginTime;
        }

        public void setPlanBeginTime(long planBeginTime) {
            this.planBeginTime = planBeginTime;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setOperator(String operator) {
            this.operator = JUMPHelper.getBareId(operator);
        }

        public void setConferenceType(String conferenceType) {
            this.conferenceType = conferenceType;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getTopic() {
            return topic;
        }

        public String getType() {
            return type;
        }

        public String getOperator() {
            return operator;
        }

        public String getConferenceType() {
            return conferenceType;
        }

        /**
         * Uses only its argument, not this entity's type field. Returns RESERVATION_START_END both
         * for TYPE_END and for any unmatched type, including null, since equals on a constant just
         * returns false for null.
         */
        public State buildState(String type){
            if(TYPE_RESERVATION.equals(type)){
                return State.RESERVATION_INIT;
            }

            if(TYPE_RESERVATION_INVITE.equals(type)){
                return State.RESERVATION_INIT_INVITE;
            }

            if(TYPE_RESERVATION_READY.equals(type)){
                return State.RESERVATION_READY;
            }

            if(TYPE_CANCEL_RESERVATION.equals(type)){
                return State.RESERVATION_CANCEL;
            }

            if(TYPE_RESERVATION_KICK.equals(type)){
                return State.RESERVATION_KICK;
            }

            if(TYPE_CREATE.equals(type)){
                return State.RESERVATION_START;
            }

            if(TYPE_INVITE.equals(type)){
                return State.RESERVATION_START_INVITE;
            }

            if(TYPE_END.equals(type)){
                return State.RESERVATION_START_END;
            }

            return State.RESERVATION_START_END;
        }

        /**
         * Writes each column the Cursor constructor reads; id columns go out through getFullId and
         * come back through getBareId.
         */
        public ContentValues toContenValues(){
            ContentValues cv = new ContentValues();
            cv.put(YYVoipPubAccountContent.CHANNEL_ID,getChannelId());
            cv.put(YYVoipPubAccountContent.TOPIC,getTopic());
            cv.put(YYVoipPubAccountContent.TYPE,getType());
            cv.put(YYVoipPubAccountContent.CONFERENCE_TYPE,getConferenceType());
            cv.put(YYVoipPubAccountContent.CREATE_TIME,getCreateTime());
            cv.put(YYVoipPubAccountContent.MESSAGE_TYPE,getMessageType());
            cv.put(YYVoipPubAccountContent.MESSAGE_DATE,getMessageDate());
            cv.put(YYVoipPubAccountContent.OPERATOR, JUMPHelper.getFullId(getOperator()));
            cv.put(YYVoipPubAccountContent.USERID,JUMPHelper.getFullId(getUserId()));
            cv.put(YYVoipPubAccountContent.CHATGROUP_ID,JUMPHelper.getFullId(getChatGroupId()));
            cv.put(YYVoipPubAccountContent.CREATOR,JUMPHelper.getFullId(getCreator()));
            // Stored as the text "true" or "false", which the Cursor constructor parses back.
            cv.put(YYVoipPubAccountContent.RESERVATION,String.valueOf(isReservation()));
            // A null state is written as 0, the ordinal of RESERVATION_INIT, so after a reload it
            // becomes RESERVATION_INIT rather than null.
            cv.put(YYVoipPubAccountContent.RESERVATION_STATE,getReservationState()==null?0:getReservationState().ordinal());
            cv.put(YYVoipPubAccountContent.PLAN_BEGIN_TIME,getPlanBeginTime());
            return cv;
        }
    }

    /**
     * Persisted by ordinal, so reordering or inserting constants changes the meaning of rows
     * already stored. getState must also be extended for any new constant.
     */
    public enum State{
        RESERVATION_INIT,//预约初始化
        RESERVATION_INIT_INVITE,//预约初始化邀请
        RESERVATION_READY,//预约准备会议
        RESERVATION_CANCEL,//预约取消
        RESERVATION_KICK,//预约被踢出
        RESERVATION_START,//会议开始
        RESERVATION_START_INVITE,//会议邀请
        RESERVATION_START_END;//会议结束

        /**
         * Compares against each ordinal in declaration order. For example, 3 returns
         * RESERVATION_CANCEL, while 7, any negative number or anything above 7 falls through to
         * RESERVATION_START_END.
         */
        public static State getState(int ordinal){
            if(ordinal == RESERVATION_INIT.ordinal()){
                return RESERVATION_INIT;
            }else if(ordinal == RESERVATION_INIT_INVITE.ordinal()){
                return RESERVATION_INIT_INVITE;
            }else if(ordinal == RESERVATION_READY.ordinal()){
                return RESERVATION_READY;
            }else if(ordinal == RESERVATION_CANCEL.ordinal()){
                return RESERVATION_CANCEL;
            }else if(ordinal == RESERVATION_KICK.ordinal()){
                return RESERVATION_KICK;
            }else if(ordinal == RESERVATION_START.ordinal()){
                return RESERVATION_START;
            }else if(ordinal == RESERVATION_START_INVITE.ordinal()){
                return RESERVATION_START_INVITE;
            }
            return RESERVATION_START_END;
        }
    }
}
