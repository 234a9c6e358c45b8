/*
 * Plain beans filled by a JSON parser through their setters. The top-level reply holds ts, the
 * changed groups with their nested members, and the ids of every group the user still belongs to.
 * Nothing is computed here, and each getter returns the field as set. Lists are null when the
 * reply leaves them out, so callers must check them. A stored group whose id is missing from
 * roomNames is one the user no longer belongs to.
 */
package com.galnovex.sns.im.entity.chatgroup;

import com.galnovex.uap.sns.protocol.packet.muc.entity.AnnouncementEntity;

import java.util.List;

/**
 * The user's chat groups changed since a timestamp (REST): the groups with their members, and the
 * ids of all groups the user still belongs to.
 */
public class YYChatGroupList {

    /**
     * Primitive, so it stays 0 when the reply has no ts.
     */
    private long ts;
    /**
     * Holds only the groups that changed, and may be empty or null.
     */
    private List<RoomItemsBean> roomItems;
    /**
     * Holds ids of all groups the user still belongs to, not only the changed ones.
     */
    private List<String> roomNames;

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public List<RoomItemsBean> getRoomItems() {
        return roomItems;
    }

    public void setRoomItems(List<RoomItemsBean> roomItems) {
        this.roomItems = roomItems;
    }

    public List<String> getRoomNames() {
        return roomNames;
    }

    public void setRoomNames(List<String> roomNames) {
        this.roomNames = roomNames;
    }

    /**
     * One group with its settings and members, as the reply gives them.
     */
    public static class RoomItemsBean {

        /**
         * Kept exactly as sent; no bare or full conversion is done here.
         */
        private String jid;
        private String name;
        private String photo;
        /**
         * The ints stay as sent and default to 0 when absent.
         */
        private int collected;
        private int maxUsers;
        /**
         * numberOfMembers is a value of its own and is never checked against the size of members.
         */
        private int numberOfMembers;
        /**
         * The boolean flags default to false when the reply leaves them out.
         */
        private boolean superLarge;
        private boolean safeModel;
        private boolean memberAtAll;
        private boolean banned;
        /**
         * This group's own timestamp, separate from the reply's ts.
         */
        private long ts;
        private AnnouncementEntity announcement;
        /**
         * Both lists are kept as sent and are null when absent.
         */
        private List<String> blackList;
        private List<String> whiteList;
        /**
         * Holds only the members sent with this group, which may not be every member.
         */
        private List<MembersBean> members;

        public String getJid() {
            return jid;
        }

        public void setJid(String jid) {
            this.jid = jid;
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

        public int getCollected() {
            return collected;
        }

        public void setCollected(int collected) {
            this.collected = collected;
        }

        public int getMaxUsers() {
            return maxUsers;
        }

        public void setMaxUsers(int maxUsers) {
            this.maxUsers = maxUsers;
        }

        public int getNumberOfMembers() {
            return numberOfMembers;
        }

        public void setNumberOfMembers(int numberOfMembers) {
            this.numberOfMembers = numberOfMembers;
        }

        public boolean isSuperLarge() {
            return superLarge;
        }

        public void setSuperLarge(boolean superLarge) {
            this.superLarge = superLarge;
        }

        public boolean isSafeModel() {
            return safeModel;
        }

        public void setSafeModel(boolean safeModel) {
            this.safeModel = safeModel;
        }

        public boolean isMemberAtAll() {
            return memberAtAll;
        }

        public void setMemberAtAll(boolean memberAtAll) {
            this.memberAtAll = memberAtAll;
        }

        public boolean isBanned() {
            return banned;
        }

        public void setBanned(boolean banned) {
            this.banned = banned;
        }

        public long getTs() {
            return ts;
        }

        public void setTs(long ts) {
            this.ts = ts;
        }

        public AnnouncementEntity getAnnouncement() {
            return announcement;
        }

        public void setAnnouncement(AnnouncementEntity announcement) {
            this.announcement = announcement;
        }

        public List<String> getBlackList() {
            return blackList;
        }

        public void setBlackList(List<String> blackList) {
            this.blackList = blackList;
        }

        public List<String> getWhiteList() {
            return whiteList;
        }

        public void setWhiteList(List<String> whiteList) {
            this.whiteList = whiteList;
        }

        public List<MembersBean> getMembers() {
            return members;
        }

        public void setMembers(List<MembersBean> members) {
            this.members = members;
        }

        /**
         * One member entry of a group as sent.
         */
        public static class MembersBean {

            private String jid;
            private String name;
            /**
             * An Affiliation name.
             */
            private String affiliation;
            /**
             * Both longs default to 0 when the reply has no value.
             */
            private long messageVersionWhenJoin;
            private long assignAdminTime;

            public String getJid() {
                return jid;
            }

            public void setJid(String jid) {
                this.jid = jid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAffiliation() {
                return affiliation;
            }

            public void setAffiliation(String affiliation) {
                this.affiliation = affiliation;
            }

            public long getMessageVersionWhenJoin() {
                return messageVersionWhenJoin;
            }

            public void setMessageVersionWhenJoin(long messageVersionWhenJoin) {
                this.messageVersionWhenJoin = messageVersionWhenJoin;
            }

            public long getAssignAdminTime() {
                return assignAdminTime;
            }

            public void setAssignAdminTime(long assignAdminTime) {
                this.assignAdminTime = assignAdminTime;
            }
        }
    }
}
