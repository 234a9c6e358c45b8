/*
 * Holds a group's member list as a JSON parser fills it through the setters. list is null if the
 * reply has none, and the members' fields are copied as sent with nothing derived.
 */
package com.galnovex.sns.im.entity.chatgroup;

import java.util.List;

/**
 * A group's members changed since a timestamp (REST).
 */
public class YYChatGroupMembers {

    private List<Member> list;

    public List<Member> getList() {
        return list;
    }

    public void setList(List<Member> list) {
        this.list = list;
    }

    public static class Member {

        /**
         * Id as sent; no bare or full conversion is done here.
         */
        private String id;
        private String name;
        private String photo;
        /**
         * An Affiliation name.
         */
        private String affiliation;
        /**
         * Spelled all in lower case, unlike MembersBean, so a parser that maps by name needs the
         * reply's key in this spelling.
         */
        private long messageversionwhenjoin;
        /**
         * Defaults to 0 when absent.
         */
        private long assignAdminTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getAffiliation() {
            return affiliation;
        }

        public void setAffiliation(String affiliation) {
            this.affiliation = affiliation;
        }

        public long getMessageversionwhenjoin() {
            return messageversionwhenjoin;
        }

        public void setMessageversionwhenjoin(long messageversionwhenjoin) {
            this.messageversionwhenjoin = messageversionwhenjoin;
        }

        public long getAssignAdminTime() {
            return assignAdminTime;
        }

        public void setAssignAdminTime(long assignAdminTime) {
            this.assignAdminTime = assignAdminTime;
        }
    }
}
