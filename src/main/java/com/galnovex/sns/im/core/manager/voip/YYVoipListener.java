/*
 * Receives net-meeting events from elsewhere in the program: changes in membership and
 * invitations, per-member and meeting-wide audio, video and lock states, topic changes, the end of
 * a meeting and numeric errors. Members arrive as YYVoipMember lists, and users mostly as plain
 * strings or string sets. No method has a default body, so an implementer must supply every one.
 */
package com.galnovex.sns.im.core.manager.voip;

import com.galnovex.sns.im.entity.voip.YYVoipMember;

import java.util.List;
import java.util.Set;

public interface YYVoipListener {

    void onUserJoin( List<YYVoipMember> members);

    void onUserExit(String userInfo);

    void onUserKick(String target, Set<String> operator);

    void onRoleConversion(String user, String role);

    void invite(String invitor, Set<String> userNames, List<YYVoipMember> members);

    void onUserAgree(List<YYVoipMember> members);

    void onUserBusy(String user, YYVoipMember.Type type);

    void onUserTimeOut(String user);

    void onUserRefuse(String user);

    void onUserNoCommPermissions(Set<String> users);

    void onNetMeetingEnd(String extension);

    void onUserHand(String data);

    void onUserMuzzle(String target,boolean enable);

    void onUserMuteAudio(String target,boolean enable);

    void onUserMuteVideo(String target,boolean enable);

    void onNetMeetingLock(boolean enable);

    void onNetMeetingMuzzle(boolean enable);

    void onNetMeetingTopicChange(String topic);

    void onError(int errorCode);

}
