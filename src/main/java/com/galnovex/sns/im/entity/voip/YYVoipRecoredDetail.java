/*
 * Holds the details of one past or planned conference record: channel, state and type strings,
 * moderator, creation, end and planned times, topic, minutes text, a reservation flag, and the
 * member id list. Member ids are turned to bare form when set, and the moderator when it is read.
 */
package com.galnovex.sns.im.entity.voip;

import com.galnovex.sns.im.entity.BaseEntity;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.ArrayList;
import java.util.List;

public class YYVoipRecoredDetail extends BaseEntity {

    private String channelId;
    private String conferenceState;
    private String conferenceType;
    private long createTime;
    private long endTime;
    private String moderator;
    private long planBeginTime;
    private long planEndTime;
    private String proceedings;
    private String topic;
    private boolean reservation;

    /**
     * Stays null until setMembers is called.
     */
    private List<String> members;

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isReservation() {
        return reservation;
    }

    public void setReservation(boolean reservation) {
        this.reservation = reservation;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setConferenceState(String conferenceState) {
        this.conferenceState = conferenceState;
    }

    public void setConferenceType(String conferenceType) {
        this.conferenceType = conferenceType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setModerator(String moderator) {
        this.moderator = moderator;
    }

    public void setPlanBeginTime(long planBeginTime) {
        this.planBeginTime = planBeginTime;
    }

    public void setPlanEndTime(long planEndTime) {
        this.planEndTime = planEndTime;
    }

    public void setProceedings(String proceedings) {
        this.proceedings = proceedings;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    /**
     * Builds a new list of bare ids rather than keeping the caller's list, and a null input gives
     * an empty list.
     */
    public void setMembers(List<String> members) {
        ArrayList<String> list = new ArrayList<>();
        if (members != null)
            for (String id : members)
                list.add(JUMPHelper.getBareId(id));
        this.members = list;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getConferenceState() {
        return conferenceState;
    }

    public String getConferenceType() {
        return conferenceType;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Stored as given and turned to bare form only when read.
     */
    public String getModerator() {
        return JUMPHelper.getBareId(moderator);
    }

    public long getPlanBeginTime() {
        return planBeginTime;
    }

    public long getPlanEndTime() {
        return planEndTime;
    }

    public String getProceedings() {
        return proceedings;
    }

    public String getTopic() {
        return topic;
    }

    public List<String> getMembers() {
        return members;
    }
}
