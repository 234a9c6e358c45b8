/*
 * A plain data holder for a user's profile settings: notification switches, lists of conversation
 * ids for pinned, muted, group-assistant and intelligent-feature items, a push flag, and the next
 * time the intelligent module may be used. It does no validation or conversion. Its getters return
 * the stored list objects themselves, so any change a caller makes to a returned list also changes
 * this profile.
 */
package com.galnovex.sns.im.entity.user;

import java.util.List;

public class YYUserProfile {
    /**
     * Both constant pairs use the same "on" and "off" text, so a value matches either pair the
     * same way.
     */
    public static final String NO_DISTURBS_WITCH_ON = "on";
    public static final String NO_DISTURBS_WITCH_OFF = "off";

    public static final String INTELLIGENT_ON = "on";
    public static final String INTELLIGENT_OFF = "off";

    private ProfileBean profile;
    private String userId;
    /**
     * These lists start as null and stay null until a setter runs, so callers must check for null
     * before iterating.
     */
    private List<String> groupAssistantItems;
    private List<String> stickItems;//置顶个人会话
    private List<String> muteItems;//单个免打扰
    /**
     * An int that is never set stays 0, which by the comment means push messages are not received.
     */
    private int noPushStatus;//0 不接收消息推送  1 接收消息推送
    private long intelligentWordsTime;//记录智能模块下次可使用的时间
    private String intelligentable;//指定用户是否具备智能功能，on 具备智能功能，off 不具备智能功能
    private List<String> intelligentableItems;

    public List<String> getGroupAssistantItems() {
        return groupAssistantItems;
    }

    public void setGroupAssistantItems(List<String> groupAssistantItems) {
        this.groupAssistantItems = groupAssistantItems;
    }

    public int getNoPushStatus() {
        return noPushStatus;
    }

    public void setNoPushStatus(int noPushStatus) {
        this.noPushStatus = noPushStatus;
    }

    public ProfileBean getProfile() {
        return profile;
    }

    public void setProfile(ProfileBean profile) {
        this.profile = profile;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<String> getMuteItems() {
        return muteItems;
    }

    public void setMuteItems(List<String> muteItems) {
        this.muteItems = muteItems;
    }

    public List<String> getStickItems() {
        return stickItems;
    }

    public void setStickItems(List<String> stickItems) {
        this.stickItems = stickItems;
    }

    public long getIntelligentWordsTime() {
        return intelligentWordsTime;
    }

    public void setIntelligentWordsTime(long intelligentWordsTime) {
        this.intelligentWordsTime = intelligentWordsTime;
    }

    public String getIntelligentable() {
        return intelligentable;
    }

    public void setIntelligentable(String intelligentable) {
        this.intelligentable = intelligentable;
    }

    public List<String> getIntelligentableItems() {
        return intelligentableItems;
    }

    public void setIntelligentableItems(List<String> intelligentableItems) {
        this.intelligentableItems = intelligentableItems;
    }

    /**
     * Notification settings nested inside the profile. The no-disturb start and end times are
     * stored as separate hour and minute strings with no range or format check, and switch fields
     * carry the "on" and "off" text.
     */
    public static class ProfileBean {
        private String silenceModeSwitch;//off  on
        private String noDisturbSwitch;// off  on
        private String noDisturbBeginTimeHour;
        private String noDisturbBeginTimeMinute;
        private String noDisturbEndTimeHour;
        private String noDisturbEndTimeMinute;

        /**
         * These four flags start as true, so an instance whose setters are never called keeps
         * vibration, sound, preview and remind turned on.
         */
        private boolean vibration = true;
        private boolean sound = true;
        private boolean preview = true;
        private boolean remind = true;

        public String getSilenceModeSwitch() {
            return silenceModeSwitch;
        }

        public void setSilenceModeSwitch(String silenceModeSwitch) {
            this.silenceModeSwitch = silenceModeSwitch;
        }

        public String getNoDisturbSwitch() {
            return noDisturbSwitch;
        }

        public void setNoDisturbSwitch(String noDisturbSwitch) {
            this.noDisturbSwitch = noDisturbSwitch;
        }

        public String getNoDisturbBeginTimeHour() {
            return noDisturbBeginTimeHour;
        }

        public void setNoDisturbBeginTimeHour(String noDisturbBeginTimeHour) {
            this.noDisturbBeginTimeHour = noDisturbBeginTimeHour;
        }

        public String getNoDisturbBeginTimeMinute() {
            return noDisturbBeginTimeMinute;
        }

        public void setNoDisturbBeginTimeMinute(String noDisturbBeginTimeMinute) {
            this.noDisturbBeginTimeMinute = noDisturbBeginTimeMinute;
        }

        public String getNoDisturbEndTimeHour() {
            return noDisturbEndTimeHour;
        }

        public void setNoDisturbEndTimeHour(String noDisturbEndTimeHour) {
            this.noDisturbEndTimeHour = noDisturbEndTimeHour;
        }

        public String getNoDisturbEndTimeMinute() {
            return noDisturbEndTimeMinute;
        }

        public void setNoDisturbEndTimeMinute(String noDisturbEndTimeMinute) {
            this.noDisturbEndTimeMinute = noDisturbEndTimeMinute;
        }

        public boolean isVibration() {
            return vibration;
        }

        public void setVibration(boolean vibration) {
            this.vibration = vibration;
        }

        public boolean isSound() {
            return sound;
        }

        public void setSound(boolean sound) {
            this.sound = sound;
        }

        public boolean isPreview() {
            return preview;
        }

        public void setPreview(boolean preview) {
            this.preview = preview;
        }

        public boolean isRemind() {
            return remind;
        }

        public void setRemind(boolean remind) {
            this.remind = remind;
        }
    }
}
