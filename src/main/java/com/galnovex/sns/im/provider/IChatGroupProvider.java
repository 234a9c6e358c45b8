/*
 * Declares the group operations that ChatGroupProvider implements, all abstract. reNameChatGroup
 * and searchChatGroupsByKey throw to report failure. addChatGroup, joinChatGroups,
 * changeGroupOwner and dismissChatGroup report through a YYIMCallBack, and the rest through their
 * return value.
 */
package com.galnovex.sns.im.provider;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.entity.YYChatGroup;

import java.util.List;

public abstract class IChatGroupProvider {

    /**
     * ChatGroupProvider's version returns null when the server request fails.
     */
    public abstract List<YYChatGroup> getChatGroups();


    public abstract void addChatGroup(String customGroupId,String groupName, List<String> userIds, YYIMCallBack callBack);

    public abstract boolean deleteChatGroup(String chatGroupId);

    public abstract YYChatGroup queryChatGroup(String id);

    public abstract List<YYChatGroup> queryChatGroups();

    public abstract void reNameChatGroup(String chatGroupId, String newName)
            throws Exception;

    public abstract List<YYChatGroup> searchChatGroupsByKey(String key)
            throws Exception;

    public abstract void joinChatGroups(String chatGroupId, String qrId,YYIMCallBack callBack);

    public abstract void changeGroupOwner(String chatGroupId, String newOwner, YYIMCallBack callBack);

    public abstract void dismissChatGroup(String groupId, YYIMCallBack callBack);

    public abstract YYChatGroup getChatGroupInfo(String chatGroupId);

}
