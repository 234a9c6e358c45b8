/*
 * Declares, as abstract methods only, the member operations of a group keyed by its id: deleting,
 * fetching, adding and looking up members, a maximum count, and the banned lists and switch. Each
 * returns its result directly except addGroupMember, which reports through a YYIMCallBack.
 */
package com.galnovex.sns.im.provider;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.entity.YYChatGroupMember;

import java.util.List;

public abstract class IChatGroupMemberProvider {

    public abstract boolean deleteGroupMember(String chatGroupId, String memberId);

    public abstract List<YYChatGroupMember> getGroupMembers(String chatGroupId);

    public abstract void addGroupMember(List<String> userIds, String chatGroupId, YYIMCallBack callBack);

    public abstract List<YYChatGroupMember> queryGroupMembers(String chatGroupId);

    public abstract List<YYChatGroupMember> queryGroupMemberByMemberId(String chatGroupId,List<String> memberIds);

    public abstract int queryChatTeamMaxCount(String chatGroupId);


    public abstract List<YYChatGroupMember> queryBannedBlackListByGroupId(String groupId);

    public abstract List<YYChatGroupMember> queryBannedWhiteListByGroupId(String groupId);

    public abstract boolean querySwBannedByGroupId(String groupId);

}
