/*
 * Holds one map of chat rooms, with string keys and long values, through a getter and a setter.
 */
package com.galnovex.sns.im.entity.chatgroup;

import java.util.Map;

public class YYActiveChatGroups {

    private Map<String, Long> rooms;//聊天室

    public Map<String, Long> getRooms() {
        return rooms;
    }

    public void setRooms(Map<String, Long> rooms) {
        this.rooms = rooms;
    }
}
