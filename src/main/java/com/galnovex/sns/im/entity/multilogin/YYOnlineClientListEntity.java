/*
 * Holds the parsed list of the user's online clients as a plain bean; parsing sets the list and
 * callers read it back unchanged, each entry pairing an id with a client kind.
 */
package com.galnovex.sns.im.entity.multilogin;

import java.util.List;

/**
 * The user's clients that are online (REST), handed to the caller as parsed: each one's id, which
 * kicking it out (MultiLoginHandler.kickoutOnlineClient) takes, and its kind.
 */
public class YYOnlineClientListEntity {

    /**
     * Stays null until parsing sets it, so callers should check before iterating.
     */
    private List<OnlineClient> list;

    public List<OnlineClient> getList() {
        return list;
    }

    public void setList(List<OnlineClient> list) {
        this.list = list;
    }

    public static class OnlineClient {

        private String mid;
        /**
         * What kind of client it is: its resource up to the version, e.g. android.
         */
        private String clientType;

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public String getClientType() {
            return clientType;
        }

        public void setClientType(String clientType) {
            this.clientType = clientType;
        }
    }
}
